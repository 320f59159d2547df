/*
 * Exercises the message, query, description and plain modal boxes of uti.boxes, both shown
 * modelessly and run modally. A modal run blocks the test thread, so Gui.answer presses the wanted
 * button from another thread once the box is up. Each test ends with Gui.closeAll, so no box
 * outlives it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.TextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import uti.boxes.DescriptionBox;
import uti.boxes.MessageBox;
import uti.boxes.ModalBox;
import uti.boxes.QueryBox;

class BoxesTest
{
	@AfterEach
	void close()
	{
		Gui.closeAll();
	}

	@Test
	void messageBoxSetTextChangesTheTextShown()
	{
		MessageBox box = new MessageBox( null, "Note", "old text" );
		box.doModeless();
		assertEquals( "old text\n", Gui.text( box ) );
		// setText runs on the event thread because it changes a box already showing; Gui.text puts
		// each label or text on its own line, hence the trailing newline.
		Gui.edt( () -> box.setText( "a much longer first line of text\nand a second line" ) );
		assertEquals( "a much longer first line of text\nand a second line\n", Gui.text( box ) );
		// the X server's answer to the first showing can set the old size back for a moment
		Gui.waitFor( () -> box.getWidth() >= box.getPreferredSize().width && box.getHeight() >= box.getPreferredSize().height );
	}

	@Test
	void queryBoxAnswersYesOrNo()
	{
		Gui.answer( "Question", "Yes" );
		// doModal blocks until the answering thread presses a button, then returns 2 for Yes and 3
		// for No.
		assertEquals( 2, new QueryBox( null, "Question", "Sure?" ).doModal() );
		Gui.answer( "Question", "No" );
		assertEquals( 3, new QueryBox( null, "Question", "Sure?" ).doModal() );
	}

	@Test
	void modalAndModelessBoxes()
	{
		DescriptionBox about = new DescriptionBox( null, "Info" );
		about.tell( "line one\n" );
		about.tell( "line two" );
		// tell appends without a separator, so the second text follows the newline ending the
		// first.
		assertEquals( "line one\nline two", Gui.find( about, TextArea.class ).get( 0 ).getText() );
		Gui.answer( "Info", "Ok" );
		assertEquals( ModalBox.BOX_OK, about.doModal() );

		ModalBox free = new ModalBox( null, "Free" );
		// doModeless returns at once while the box stays up, so this thread can press Ok itself
		// through Gui.click.
		assertEquals( ModalBox.BOX_OPENED, free.doModeless() );
		assertTrue( free.isShowing() );
		Gui.click( free, "Ok" );
		assertFalse( free.isShowing() );
	}
}

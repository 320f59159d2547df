/*
 * Drives DictionaryBox against the test database. Each test opens a box modelessly on the event
 * thread, sets the mode and language choices, presses Query and reads the result list and the two
 * text areas. The tests cover exact, starts-with, ends-with and contains matching, the ? and *
 * wildcards, and the marking of terms with already-used letters. They also cover the messages for
 * an empty query and a missing connection, and the Ctrl shortcuts for mode and language.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DictionaryBoxTest
{
	@BeforeAll
	static void db()
	{
		Gui.useTestDB();
	}

	@AfterEach
	void close()
	{
		Gui.closeAll();
	}

	static DictionaryBox open( String query, String used )
	{
		// The one-element array lets the lambda on the event thread hand the new box back; Gui.edt
		// waits, so the box is set before the return.
		DictionaryBox[] box = new DictionaryBox[ 1 ];
		Gui.edt( () -> { box[ 0 ] = new DictionaryBox( null, "Dict", query, used ); box[ 0 ].doModeless(); } );
		return box[ 0 ];
	}

	/** Queries in the given mode and language and returns the listed terms. */
	static String query( DictionaryBox box, int mode, int language )
	{
		// Both choices are set on the event thread before the click, so the query sees them.
		Gui.edt( () -> { box.queryMode.select( mode ); box.queryLanguage.select( language ); } );
		Gui.click( box, "Query" );
		// The items are joined as Arrays.toString does, for example [saa, safari, samaki], so one
		// string compares both the results and their order.
		return Arrays.toString( Gui.find( box, List.class ).get( 0 ).getItems() );
	}

	/** Picks the term at index as a click would and returns the translation shown. */
	static String pick( DictionaryBox box, int index )
	{
		List results = Gui.find( box, List.class ).get( 0 );
		Gui.edt( () -> {
			results.select( index );
			// List.select fires no item event by itself, so the event a click would send is
			// dispatched by hand to make the box show the translation.
			results.dispatchEvent( new ItemEvent( results, ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf( index ), ItemEvent.SELECTED ) );
		} );
		return shown( box, 1 );
	}

	/** The text of the message area (0) or of the translation area (1). */
	static String shown( DictionaryBox box, int area )
	{
		return Gui.find( box, TextArea.class ).get( area ).getText();
	}

	@Test
	void dictionaryFindsTermsAndJoinsTranslations()
	{
		DictionaryBox box = open( "simba", "" );
		assertEquals( "[simba]", query( box, DictionaryBox.MODE_EXACT, 0 ) );
		// With an exact query, the translation area shows the first result's translation without
		// any pick.
		assertEquals( "lion", shown( box, 1 ) );

		Gui.edt( () -> Gui.find( box, TextField.class ).get( 0 ).setText( "ndege" ) );
		query( box, DictionaryBox.MODE_EXACT, 0 );
		// A term with several translations shows them one per line.
		assertEquals( "bird\naeroplane", shown( box, 1 ) );

		Gui.edt( () -> Gui.find( box, TextField.class ).get( 0 ).setText( "lion" ) );
		// Language index 1 queries the English side, so the translation shown is the Swahili term.
		assertEquals( "[lion]", query( box, DictionaryBox.MODE_EXACT, 1 ) );
		assertEquals( "simba", shown( box, 1 ) );

		Gui.edt( () -> Gui.find( box, TextField.class ).get( 0 ).setText( "sa" ) );
		assertEquals( "[saa, safari, samaki]", query( box, DictionaryBox.MODE_STARTSWITH, 0 ) );
		// The translation of the first listed term, saa, is shown at once; pick with index 1 then
		// shows the translation of safari.
		assertEquals( "hour\nclock", shown( box, 1 ) );
		assertEquals( "journey", pick( box, 1 ) );
	}

	@Test
	void matchModesAndWildcards()
	{
		DictionaryBox box = open( "ki", "" );
		assertEquals( "[kiatu, kiboko, kijiji, kisu, kitabu]", query( box, DictionaryBox.MODE_STARTSWITH, 0 ) );
		assertEquals( "[]", query( box, DictionaryBox.MODE_EXACT, 0 ) );
		// No hit leaves the list empty and puts the not-found text in the message area.
		assertEquals( "Entry not found!", shown( box, 0 ) );

		Gui.edt( () -> Gui.find( box, TextField.class ).get( 0 ).setText( "ba" ) );
		assertEquals( "[nyumba, simba]", query( box, DictionaryBox.MODE_ENDSWITH, 0 ) );
		Gui.edt( () -> Gui.find( box, TextField.class ).get( 0 ).setText( "ung" ) );
		assertEquals( "[chungwa]", query( box, DictionaryBox.MODE_CONTAINS, 0 ) );
		Gui.edt( () -> Gui.find( box, TextField.class ).get( 0 ).setText( "ch?i" ) );
		// In exact mode, ? stands for one character and * for any run of them, as the chai, chui
		// and mwezi results show.
		assertEquals( "[chai, chui]", query( box, DictionaryBox.MODE_EXACT, 0 ) );
		Gui.edt( () -> Gui.find( box, TextField.class ).get( 0 ).setText( "*ezi" ) );
		assertEquals( "[mwezi]", query( box, DictionaryBox.MODE_EXACT, 0 ) );
	}

	@Test
	void usedLettersOutsideTheTypedPartMarkTheTerm()
	{
		// With pattern m???? and used letters A and M, terms with a used letter at a ? position,
		// such as mkate, are listed last and in brackets; the typed m does not count.
		DictionaryBox box = open( "m????", "AM" );
		assertEquals( "[mbuzi, mtoto, mwezi, [mkate], [mlima], [mwaka]]", query( box, DictionaryBox.MODE_EXACT, 0 ) );
		// a marked term shows the translation of the term itself
		assertEquals( "bread", pick( box, 3 ) );

		// With ki and used K, only kiboko has a K outside the typed prefix, so it alone is
		// bracketed and moved to the end.
		box.setQueryText( "ki", "K" );
		assertEquals( "[kiatu, kijiji, kisu, kitabu, [kiboko]]", query( box, DictionaryBox.MODE_STARTSWITH, 0 ) );
		box.setQueryText( "ba", "AB" );
		// Neither nyumba nor simba has an A or B before the matched ending, so nothing is marked.
		assertEquals( "[nyumba, simba]", query( box, DictionaryBox.MODE_ENDSWITH, 0 ) );
		box.setQueryText( "ar", "A" );
		// The bracketed terms each hold a further A outside the matched ar, while gari and sukari
		// do not.
		assertEquals( "[gari, sukari, [bahari], [barabara], [farasi], [safari]]", query( box, DictionaryBox.MODE_CONTAINS, 0 ) );
		box.setQueryText( "m*", "A" );
		// With m* every letter after the m is outside the typed part, so any term holding an A is
		// bracketed.
		assertEquals( "[maji, mbuzi, mti, mto, mtoto, mwezi, [mbwa], [meza], [mkate], [mlango], [mlima], [mvua], [mwaka], [mwalimu]]",
			query( box, DictionaryBox.MODE_EXACT, 0 ) );
	}

	@Test
	void emptyQueryAndLostConnection()
	{
		DictionaryBox box = open( "", "" );
		Gui.click( box, "Query" );
		assertEquals( "Enter word to query!", shown( box, 0 ) );

		// A failing connection is reported in the message area instead of a result.
		DBWrapper.setdbPort( "1" );
		try
		{
			Gui.edt( () -> Gui.find( box, TextField.class ).get( 0 ).setText( "simba" ) );
			Gui.click( box, "Query" );
			assertEquals( "No database connection!", shown( box, 0 ) );
		}
		finally
		{
			DBWrapper.setdbPort( "3306" );
		}
	}

	@Test
	void ctrlKeysPickModeAndLanguage()
	{
		DictionaryBox box = open( "", "" );
		TextField field = Gui.find( box, TextField.class ).get( 0 );
		// Each row holds a key, the expected mode index and the expected language index: Ctrl+1 to
		// Ctrl+4 pick the mode, while Ctrl+E and Ctrl+S pick the English and Swahili side, and
		// each press leaves the other choice unchanged.
		int[][] keys = { { KeyEvent.VK_4, 3, 0 }, { KeyEvent.VK_2, 1, 0 }, { KeyEvent.VK_E, 1, 1 },
			{ KeyEvent.VK_3, 2, 1 }, { KeyEvent.VK_1, 0, 1 }, { KeyEvent.VK_S, 0, 0 } };
		for( int[] k : keys )
		{
			Gui.edt( () -> field.dispatchEvent( new KeyEvent( field, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, k[ 0 ], KeyEvent.CHAR_UNDEFINED ) ) );
			assertEquals( k[ 1 ], box.queryMode.getSelectedIndex() );
			assertEquals( k[ 2 ], box.queryLanguage.getSelectedIndex() );
		}
	}
}

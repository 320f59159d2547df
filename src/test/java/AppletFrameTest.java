/*
 * Checks how the game's frame gathers its parameters and stores its window position. One test
 * writes a properties file into the working directory, starts the game through Gui.start with
 * command-line arguments in other letter cases, and reads values from both sources. The other test
 * runs main below in a separate JVM inside a temporary directory. It then reads back the
 * properties file that closing the window left there.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AppletFrameTest
{
	@Test
	void propertiesFileFirstThenCommandLine() throws Exception
	{
		// the tests' working directory is target/
		File file = new File( "properties" );
		// The file sets maxwords=4 while the command line sets MAXWORDS=2; the expected 2 below
		// shows that keys match whatever their case and that the command line is applied after the
		// file.
		Files.writeString( file.toPath(), "# test\nmaxwords=4\nbgcolor=255\nwidth=500\n" );
		try
		{
			HangMan hm = Gui.start( "MAXWORDS=2", "height=300" );
			assertEquals( 2, hm.maxWords );
			assertEquals( new Color( 255 ), hm.backgroundColor );
			assertEquals( "500", hm.getParameter( "width" ) );
			assertEquals( "300", hm.getParameter( "height" ) );
		}
		finally
		{
			// Removing the file keeps its values out of later games started in the same working
			// directory.
			file.delete();
			Gui.closeAll();
		}
	}

	@Test
	void closingTheWindowWritesItsPosition() throws Exception
	{
		File dir = Files.createTempDirectory( "hangman" ).toFile();
		// The child uses this JVM's Java and class path but runs in dir, so the properties file it
		// writes lands there and not in target/; it must exit with 0 within 60 seconds.
		Process child = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp",
			System.getProperty( "java.class.path" ), "AppletFrameTest", "maxwords=3" ).directory( dir ).inheritIO().start();
		assertTrue( child.waitFor( 60, TimeUnit.SECONDS ) );
		assertEquals( 0, child.exitValue() );
		Properties saved = new Properties();
		try( FileInputStream in = new FileInputStream( new File( dir, "properties" ) ) )
		{
			saved.load( in );
		}
		// 40 and 50 are the location the child's main sets just before closing, and maxwords comes
		// from its command-line argument.
		assertEquals( "40", saved.getProperty( "posx" ) );
		assertEquals( "50", saved.getProperty( "posy" ) );
		assertEquals( "3", saved.getProperty( "maxwords" ) );
	}

	/** The child of closingTheWindowWritesItsPosition: the game as its main starts it, moved and closed. */
	public static void main( String[] args )
	{
		HangMan.main( args );
		Frame frame = Frame.getFrames()[ 0 ];
		frame.setLocation( 40, 50 );
		// A closing event is dispatched rather than calling dispose, so the frame's own closing
		// handling runs and writes the properties file.
		frame.dispatchEvent( new WindowEvent( frame, WindowEvent.WINDOW_CLOSING ) );
	}
}

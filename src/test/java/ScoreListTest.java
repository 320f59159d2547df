/*
 * Tests the ten-place high-score list: how new entries are ranked, how rows in HighScore are
 * inserted or reused, and how the list is saved as a serialized file on disk or posted to a web
 * server. Entries go in through checkForEntry, whose modal Congratulations dialog Gui.answer fills
 * in and confirms from another thread. seed writes its rows through the program's own saveDB.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Panel;
import java.awt.TextField;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.Date;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScoreListTest
{
	static final Date DAY = Date.valueOf( "2026-12-01" );

	@BeforeEach
	void db()
	{
		Gui.useTestDB();
	}

	@AfterEach
	void close()
	{
		Gui.closeAll();
	}

	/** Stores rows with these points (and words) through the program's own saveDB. */
	static void seed( int[][] rows )
	{
		ScoreList list = new ScoreList();
		list.loadDB();
		for( int[] r : rows )
		{
			// Only slot 0 is reused, yet each call leaves one more row in the table, as the row
			// counts below show.
			list.entries.set( 0, new ScoreEntry( "P" + r[ 0 ], r[ 1 ], r[ 0 ], DAY, 0 ) );
			list.saveDB( 0 );
		}
	}

	static Vector rows()
	{
		return DBWrapper.queryResultVector( "SELECT * FROM HighScore ORDER BY Points DESC" );
	}

	/** Enters a score and types name into the Congratulations list; returns the rank it showed. */
	static int enter( ScoreList list, int words, int points, String name )
	{
		int[] rank = new int[ 1 ];
		Gui.answer( "Congratulations", dlg -> {
			TextField field = Gui.find( dlg, TextField.class ).stream().filter( TextField::isEditable ).findFirst().get();
			rank[ 0 ] = Arrays.asList( field.getParent().getComponents() ).indexOf( field );
			Gui.edt( () -> field.setText( name ) );
			Gui.press( dlg, "Ok" );
		} );
		// checkForEntry blocks in the modal dialog until the answering thread presses Ok, and
		// returns true when the score made the list.
		assertTrue( list.checkForEntry( new Panel(), words, points, null ) );
		return rank[ 0 ];
	}

	@Test
	void rankingPutsMoreWordsFirstOnEqualPoints()
	{
		seed( new int[][] { { 1500, 3 }, { 1200, 2 }, { 1100, 4 } } );
		ScoreList list = new ScoreList();
		// On equal points, 3 words beat the seeded 2, so the entry goes to index 1, right after
		// 1500.
		assertEquals( 2, enter( list, 3, 1200, "More" ) );
		assertEquals( "More", ((ScoreEntry)list.entries.get( 1 )).name );
		// a full tie goes below the entries already there
		assertEquals( 4, enter( list, 2, 1200, "Tie" ) );
		assertEquals( "Tie", ((ScoreEntry)list.entries.get( 3 )).name );
		// Five rows: three seeded and one for each accepted entry.
		assertEquals( 5, rows().size() );
	}

	@Test
	void newEntryInsertsOrUpdatesTheRowThatFellOff()
	{
		int[][] nine = new int[ 9 ][];
		for( int i = 0; i < 9; i++ )
			nine[ i ] = new int[] { 1100 + 100 * i, 1 };
		seed( nine );
		ScoreList list = new ScoreList();
		// An empty name is stored as Anonymous; with nine rows present, the tenth place becomes a
		// new row.
		enter( list, 1, 1000, "" );
		assertEquals( 10, rows().size() );
		Hashtable last = (Hashtable)rows().get( 9 );
		assertEquals( "Anonymous", last.get( "Name" ) );

		// the list is full: the last row is overwritten
		enter( list, 5, 3000, "Top" );
		Vector rows = rows();
		assertEquals( 10, rows.size() );
		Hashtable top = (Hashtable)rows.get( 0 );
		assertEquals( "Top", top.get( "Name" ) );
		// Top takes the ID of the row that fell off, the former tenth at 1000 points, so the table
		// stays at ten rows and 1100 becomes last.
		assertEquals( last.get( "ID" ), top.get( "ID" ) );
		assertEquals( 1100, ((Hashtable)rows.get( 9 )).get( "Points" ) );

		// below the tenth: no entry
		assertFalse( list.checkForEntry( new Panel(), 9, 1050, null ) );
		assertEquals( rows, rows() );
	}

	@Test
	void scoreFileReadsBackWhatWasSaved() throws Exception
	{
		File file = File.createTempFile( "scores", ".dat" );
		// Only the temp file's path is used, and loading from the deleted file still gives ten
		// empty entries.
		file.delete();
		ScoreList list = new ScoreList();
		list.loadFromTextFile( null, file.getPath() );
		assertEquals( 10, list.entries.size() );
		list.entries.set( 0, new ScoreEntry( "Ana", 4, 1400, DAY, 7 ) );
		list.entries.set( 1, new ScoreEntry( "Ben", 2, 1050, DAY, 8 ) );
		// saveAsTextFile writes to the place named by the last loadFromTextFile.
		assertTrue( list.saveAsTextFile() );

		ScoreList back = new ScoreList();
		back.loadFromTextFile( null, file.getPath() );
		file.delete();
		assertEquals( 10, back.entries.size() );
		ScoreEntry ana = (ScoreEntry)back.entries.get( 0 );
		ScoreEntry ben = (ScoreEntry)back.entries.get( 1 );
		assertEquals( "Ana 4 1400 2026-12-01", ana.name + " " + ana.getWords() + " " + ana.getPoints() + " " + ana.date );
		assertEquals( "Ben 2 1050", ben.name + " " + ben.getWords() + " " + ben.getPoints() );
		// Unused places read back with 0 points.
		assertEquals( 0, ((ScoreEntry)back.entries.get( 9 )).getPoints() );

		// to a web server: the list is sent, and a refusal is no success
		HttpServer server = HttpServer.create( new InetSocketAddress( "localhost", 0 ), 0 );
		byte[][] sent = new byte[ 1 ][];
		server.createContext( "/", ex -> {
			sent[ 0 ] = ex.getRequestBody().readAllBytes();
			// Only a POST to a path other than /refused.dat gets 200; everything else gets 403.
			ex.sendResponseHeaders( ex.getRequestMethod().equals( "POST" ) && !ex.getRequestURI().getPath().equals( "/refused.dat" ) ? 200 : 403, -1 );
			ex.close();
		} );
		server.start();
		try
		{
			URL site = new URL( "http://localhost:" + server.getAddress().getPort() + "/" );
			back.loadFromTextFile( site, "scores.dat" );
			assertTrue( back.saveAsTextFile() );
			// The posted body is an object stream whose first object is the name of the top entry.
			assertEquals( "Ana", new ObjectInputStream( new ByteArrayInputStream( sent[ 0 ] ) ).readObject() );
			back.loadFromTextFile( site, "refused.dat" );
			// A 403 answer makes the save report failure.
			assertFalse( back.saveAsTextFile() );
		}
		finally
		{
			server.stop( 0 );
		}
	}
}

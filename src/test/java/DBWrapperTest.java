/*
 * Runs DBWrapper's query and update helpers against the test database that Gui.useTestDB selects
 * and empties before each test. Results come back either as a Vector of Hashtables keyed by column
 * name or as one Hashtable mapping a key column to a value column. The tests cover column types,
 * NULL values, failing statements and a port where nothing answers.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Date;
import java.util.Hashtable;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DBWrapperTest
{
	@BeforeEach
	void db()
	{
		Gui.useTestDB();
	}

	@Test
	void rowsHoldStringsIntegersAndDates()
	{
		ScoreList list = new ScoreList();
		list.loadDB();
		// The first loaded entry is replaced and stored through ScoreList.saveDB, so the row read
		// back is the one the program itself writes.
		list.entries.set( 0, new ScoreEntry( "Ana", 4, 1400, Date.valueOf( "2026-12-01" ), 0 ) );
		list.saveDB( 0 );

		Hashtable row = (Hashtable)DBWrapper.queryResultVector( "SELECT * FROM HighScore" ).get( 0 );
		assertEquals( "Ana", row.get( "Name" ) );
		assertEquals( Integer.valueOf( 4 ), row.get( "Words" ) );
		assertEquals( Integer.valueOf( 1400 ), row.get( "Points" ) );
		assertEquals( Date.valueOf( "2026-12-01" ), row.get( "Date" ) );
		// Only the type of ID is checked, since this test never sets its value.
		assertEquals( Integer.class, row.get( "ID" ).getClass() );
	}

	@Test
	void nullValuesAreLeftOut()
	{
		Hashtable row = (Hashtable)DBWrapper.queryResultVector( "SELECT 'Ana' AS Name, CAST(NULL AS CHAR) AS Note, CAST(NULL AS DATE) AS Day" ).get( 0 );
		// A column whose value is NULL is missing from the row instead of mapping to null; a
		// Hashtable cannot hold null values.
		assertEquals( Set.of( "Name" ), row.keySet() );
		Hashtable list = DBWrapper.queryResultList( "SELECT 'ndege' AS Swahili, CAST(NULL AS CHAR) AS English UNION ALL SELECT 'ndege', 'bird'", "Swahili", "English" );
		// The first row pairs ndege with NULL and the second with bird, and the NULL pairing adds
		// nothing, so bird is the value found.
		assertEquals( "bird", list.get( "ndege" ) );
	}

	@Test
	void failedStatementsCloseTheirConnection()
	{
		// the test account sees its own connections only, this query's among them
		String mine = "SELECT USER FROM information_schema.PROCESSLIST";
		// Counts this account's open connections before the failing statements; the wait below
		// passes once no more are open than before, giving the server time to drop closed ones.
		int open = DBWrapper.queryResultVector( mine ).size();
		assertNull( DBWrapper.queryResultVector( "SELECT * FROM NoSuchTable" ) );
		assertNull( DBWrapper.queryResultList( "SELECT * FROM NoSuchTable", "Swahili", "English" ) );
		assertFalse( DBWrapper.executeUpdate( "DELETE FROM NoSuchTable" ) );
		Gui.waitFor( () -> DBWrapper.queryResultVector( mine ).size() <= open );
	}

	@Test
	void noConnectionGivesNullOrFalse()
	{
		// No database listens on port 1, so each call fails to connect; the finally block restores
		// 3306 for the tests that follow.
		DBWrapper.setdbPort( "1" );
		try
		{
			assertNull( DBWrapper.queryResultVector( "SELECT * FROM HighScore" ) );
			assertFalse( DBWrapper.executeUpdate( "DELETE FROM HighScore" ) );
		}
		finally
		{
			DBWrapper.setdbPort( "3306" );
		}
	}
}

/*
 * Plays the game through its frame. Each test starts HangMan on the test database via Gui.start,
 * presses letter and menu buttons on the event thread, and checks the hidden word, score, rate
 * text, images, sounds, dialogs and stored high scores. Recorders replace the yes, no and yahoo
 * clips, so played shows which sounds the game asked for. The helpers solve or miss a word by
 * pressing letters, and Gui answers modal dialogs from other threads. A few tests call
 * HangManPanel and HangMan methods directly for reading the word list, drawing words and
 * substituting patterns.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TextField;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HangManTest
{
	/**
	 * The sound keys played, in order; JUnit makes a new instance for each test method, so each
	 * test starts with an empty list.
	 */
	List<String> played = new ArrayList<>();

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

	/** Starts a game whose yes, no and yahoo sounds are recorded in played. */
	HangMan game( String... args )
	{
		HangMan hm = Gui.start( args );
		for( String key : new String[] { "yes", "no", "yahoo" } )
			hm.sounds.put( key, new AudioClip()
			{
				public void play() { played.add( key ); }
				public void loop() {}
				public void stop() {}
			} );
		return hm;
	}

	static void solve( HangMan hm )
	{
		String word = hm.panelHangMan.word;
		// A pressed letter is disabled, so a letter occurring twice is clicked once; the button
		// for letter c sits at index c - 'A' of panelChar.
		for( char c : word.toCharArray() )
			if( hm.panelHangMan.panelChar.getComponent( c - 'A' ).isEnabled() )
				Gui.click( hm, "" + c );
	}

	/** Presses the first n letters that are not in the word. */
	static void miss( HangMan hm, int n )
	{
		// Walks the alphabet from A and clicks only letters absent from the word; the word must
		// leave at least n such letters or the loop runs past Z.
		for( char c = 'A'; n > 0; c++ )
			if( hm.panelHangMan.word.indexOf( c ) < 0 )
			{
				Gui.click( hm, "" + c );
				n--;
			}
	}

	static String rate( HangMan hm )
	{
		return hm.panelHangMan.fieldRate.getText();
	}

	static int score( HangMan hm )
	{
		return hm.panelHangMan.score;
	}

	static boolean enabled( HangMan hm, String label )
	{
		return Gui.button( hm, label ).isEnabled();
	}

	/** Runs start with System.out captured and returns what was printed. */
	static String console( Runnable start )
	{
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// With autoflush, each println reaches the buffer at once.
		System.setOut( new PrintStream( console, true ) );
		try
		{
			start.run();
		}
		finally
		{
			System.setOut( out );
		}
		return console.toString();
	}

	@Test
	void startLoadsEverythingAndEnablesTheMenu()
	{
		HangMan[] games = new HangMan[ 2 ];
		String printed = console( () -> {
			// The game is started once through main with only the database arguments and once
			// through Gui.start with debug=true, and both must reach the same loaded state.
			HangMan.main( Gui.DB );
			Frame[] frame = new Frame[ 1 ];
			Gui.waitFor( () -> {
				for( Frame f : Frame.getFrames() )
					if( f.getTitle().equals( "HangMan 1.4" ) )
						frame[ 0 ] = f;
				return frame[ 0 ] != null;
			} );
			games[ 0 ] = (HangMan)((uti.AppletFrame)frame[ 0 ]).getApplets().nextElement();
			games[ 1 ] = Gui.start( "debug=true" );
		} );
		for( HangMan hm : games )
		{
			for( String b : new String[] { "Help", "About", "Score", "Dictionary", "New" } )
				assertTrue( enabled( hm, b ), b );
			// Cheat becomes enabled with a running game and Go once a word is finished, so both
			// start disabled.
			assertFalse( enabled( hm, "Cheat" ) );
			assertFalse( enabled( hm, "Go" ) );
			assertEquals( 11, hm.images.size() );
			for( Object img : hm.images )
				assertTrue( img instanceof Image );
			assertEquals( 58, hm.panelHangMan.wordList.size() );
		}
		// the status bar's messages, echoed with debug=true
		assertTrue( printed.contains( "Lade Wortliste\nLade Bilder\nLade Sounds\nLade Datenbank-Treiber\n" ), printed );
	}

	@Test
	void newGameShowsTheHiddenWord()
	{
		HangMan hm = game();
		Gui.click( hm, "New" );
		HangManPanel p = hm.panelHangMan;
		// The hidden word shows two leading spaces and one star per letter.
		assertEquals( "  " + "*".repeat( p.word.length() ), p.getCurWord() );
		assertEquals( "Score: 1000", p.fieldScore.getText() );
		// A new game starts at 1000 points and, without maxwords, has 10 laps.
		assertEquals( "0/0 words guessed. 10 laps to go!", rate( hm ) );
		for( Component c : p.panelChar.getComponents() )
			assertTrue( c.isEnabled() );
		assertTrue( enabled( hm, "Cheat" ) );
		assertFalse( enabled( hm, "Go" ) );
	}

	@Test
	void guessingALetterScoresEachOccurrence()
	{
		HangMan hm = game();
		Gui.click( hm, "New" );
		HangManPanel p = hm.panelHangMan;
		String word = p.word;
		char hit = word.charAt( 0 );
		Gui.click( hm, "" + hit );
		StringBuilder shown = new StringBuilder();
		int n = 0;
		for( char c : word.toCharArray() )
		{
			shown.append( c == hit ? c : '*' );
			n += c == hit ? 1 : 0;
		}
		assertEquals( "  " + shown, p.getCurWord() );
		// Each occurrence of the hit letter adds 20; for example, a first letter occurring twice
		// gives 1040.
		assertEquals( "Score: " + ( 1000 + 20 * n ), p.fieldScore.getText() );
		assertFalse( p.panelChar.getComponent( hit - 'A' ).isEnabled() );

		miss( hm, 1 );
		// A miss costs 20 and moves the gallows image on by one state.
		assertEquals( 1000 + 20 * n - 20, score( hm ) );
		assertEquals( 1, p.panelImage.getState() );

		solve( hm );
		// All hits together give 20 times the word's length; with one miss and 50 for solving, a
		// five-letter word ends at 1000 + 100 - 20 + 50 = 1130.
		assertEquals( 1000 + 20 * word.length() - 20 + 50, score( hm ) );
		assertEquals( "  " + word, p.getCurWord() );
		assertTrue( enabled( hm, "Go" ) );
		// played holds yes only once, so neither the first hit nor the miss played a recorded
		// sound.
		assertEquals( List.of( "yes" ), played );
	}

	@Test
	void goGivesAWordNotPlayedBefore()
	{
		HangMan hm = game();
		Gui.click( hm, "New" );
		Set<String> words = new HashSet<>();
		for( int i = 0; i < 5; i++ )
		{
			String word = hm.panelHangMan.word;
			// Each word must be new and already removed from wordList, so words are drawn without
			// replacement.
			assertTrue( words.add( word ), word );
			assertFalse( hm.panelHangMan.wordList.contains( word ) );
			solve( hm );
			Gui.click( hm, "Go" );
			assertFalse( enabled( hm, "Go" ) );
		}
		// The first word and five more from Go take six of the 58 words out.
		assertEquals( 58 - 6, hm.panelHangMan.wordList.size() );
	}

	@Test
	void scoringRulesAndRateTexts()
	{
		HangMan hm = game( "maxwords=3" );
		assertEquals( "Press the New-Button to start the game!", rate( hm ) );
		Gui.click( hm, "New" );
		assertEquals( "0/0 words guessed. 3 laps to go!", rate( hm ) );

		// a word without a miss adds 50 twice
		String first = hm.panelHangMan.word;
		solve( hm );
		// For example, a five-letter word gives 1000 + 100 + 100 = 1200.
		int points = 1000 + 20 * first.length() + 100;
		assertEquals( points, score( hm ) );
		assertEquals( "1/1 words guessed. 2 laps to go!", rate( hm ) );

		// the 10th miss shows the word and takes 50
		Gui.click( hm, "Go" );
		String second = hm.panelHangMan.word;
		// Nine misses show image state 9 but keep the word hidden, and only the tenth ends the
		// word.
		miss( hm, 9 );
		assertEquals( 9, hm.panelHangMan.panelImage.getState() );
		assertEquals( "  " + "*".repeat( second.length() ), hm.panelHangMan.getCurWord() );
		miss( hm, 1 );
		// Ten misses cost 200, and losing the word costs another 50.
		points -= 10 * 20 + 50;
		assertEquals( points, score( hm ) );
		assertEquals( "  " + second, hm.panelHangMan.getCurWord() );
		assertEquals( "1/2 words guessed. Final lap!", rate( hm ) );
		// no plays once for the lost word, not for each miss.
		assertEquals( List.of( "yes", "no" ), played );
		assertTrue( enabled( hm, "Go" ) );

		Gui.click( hm, "Go" );
		solve( hm );
		// Solving the third word ends the game with this score in the Congratulations dialog, and
		// the rate text turns to Game over.
		Dialog end = Gui.dialog( "Congratulations" );
		assertEquals( "2/3 words guessed. Game over!", rate( hm ) );
		Gui.press( end, "Ok" );
	}

	@Test
	void endOfGameStoresTheNameInTheHighScores()
	{
		HangMan hm = game( "maxwords=1" );
		Gui.click( hm, "New" );
		solve( hm );
		int points = score( hm );
		Dialog list = Gui.dialog( "Congratulations" );
		// The editable field is the one for the new entry, among fields showing the other places.
		TextField name = Gui.find( list, TextField.class ).stream().filter( TextField::isEditable ).findFirst().get();
		// A name containing an apostrophe must be stored and read back unchanged.
		Gui.edt( () -> name.setText( "O'Brien" ) );
		Gui.press( list, "Ok" );
		Gui.waitFor( () -> !list.isShowing() );
		// After the dialog closes, this waits until the event thread has finished handling the
		// press before the database is read.
		Gui.edt( () -> {} );

		Vector rows = DBWrapper.queryResultVector( "SELECT * FROM HighScore" );
		assertEquals( 1, rows.size() );
		// The row is turned back into an entry through ScoreEntry's Hashtable constructor.
		ScoreEntry row = new ScoreEntry( (java.util.Hashtable)rows.get( 0 ) );
		assertEquals( "O'Brien", row.name );
		assertEquals( 1, row.getWords() );
		assertEquals( points, row.getPoints() );
		assertTrue( played.contains( "yahoo" ) );
		// the board is reset for the next game
		assertEquals( "Press the New-Button to start the game!", rate( hm ) );
	}

	@Test
	void aSoundLeftAsItsURLPlaysNothing()
	{
		HangMan hm = Gui.start( "maxwords=2" );
		// as run leaves a clip that could not be created
		hm.sounds.put( "yes", hm.getCodeBase() );
		hm.sounds.put( "yahoo", hm.getCodeBase() );
		Gui.click( hm, "New" );
		solve( hm );
		assertTrue( enabled( hm, "Go" ) );
		Gui.click( hm, "Go" );
		solve( hm );
		Gui.press( Gui.dialog( "Congratulations" ), "Ok" );
	}

	@Test
	void endOfGameBelow1000AsksForANewGame()
	{
		HangMan hm = game( "maxwords=1" );
		Gui.click( hm, "New" );
		// Ten misses on the only word end the game below 1000 points, which opens the Sorry
		// dialog.
		miss( hm, 10 );
		Dialog ask = Gui.dialog( "Sorry" );
		assertTrue( Gui.text( ask ).contains( "Game over!\nStart a new game?" ) );
		Gui.press( ask, "Yes" );
		// Yes starts a new game, which puts the score back to 1000.
		Gui.waitFor( () -> score( hm ) == 1000 );
		Gui.edt( () -> {} );
		// The new game has counted no word yet and, with maxwords=1, is already on its final lap.
		assertEquals( "0/0 words guessed. Final lap!", rate( hm ) );

		miss( hm, 10 );
		Gui.press( Gui.dialog( "Sorry" ), "No" );
		Gui.waitFor( () -> Gui.showing( "Sorry" ) == null );
		// No ends the game for good: letters stay disabled and no high-score row is written.
		assertEquals( "0/1 words guessed. Game over!", rate( hm ) );
		assertFalse( hm.panelHangMan.panelChar.getComponent( 0 ).isEnabled() );
		assertEquals( 0, DBWrapper.queryResultVector( "SELECT * FROM HighScore" ).size() );
	}

	@Test
	void scoreListsTheTopTen()
	{
		ScoreList seed = new ScoreList();
		seed.loadDB();
		for( int i = 0; i < 3; i++ )
		{
			// Three rows with rising points; the list must show them highest first and number its
			// places up to 10.
			seed.entries.set( i, new ScoreEntry( "Player" + i, 2 + i, 1100 + 100 * i, java.sql.Date.valueOf( "2026-12-01" ), 0 ) );
			seed.saveDB( i );
		}
		HangMan hm = game();
		Gui.click( hm, "Score" );
		Dialog list = Gui.dialog( "Highscore" );
		String text = Gui.text( list );
		assertTrue( text.indexOf( "Player2" ) < text.indexOf( "Player1" ) && text.indexOf( "Player1" ) < text.indexOf( "Player0" ), text );
		assertTrue( text.contains( "1300" ) && text.contains( "10." ), text );
		Gui.press( list, "Ok" );
	}

	@Test
	void cheatOpensTheDictionaryOnThePattern()
	{
		HangMan hm = game();
		Gui.click( hm, "New" );
		String word = hm.panelHangMan.word;
		Gui.click( hm, "" + word.charAt( 1 ) );
		miss( hm, 1 );
		Gui.click( hm, "Cheat" );
		Dialog box = Gui.dialog( "Matching entries in the swahili-english dictionary" );
		// The expected pattern is the lower-cased word with every letter except the guessed second
		// one turned into ?; the miss leaves no trace.
		String pattern = word.toLowerCase().replaceAll( "[^" + word.toLowerCase().charAt( 1 ) + "]", "?" );
		assertEquals( pattern, Gui.find( box, TextField.class ).get( 0 ).getText() );
		Gui.click( box, "Query" );
		List<String> terms = List.of( Gui.find( box, java.awt.List.class ).get( 0 ).getItems() );
		assertTrue( terms.contains( word.toLowerCase() ), terms.toString() );
	}

	@Test
	void dictionaryIsOneWindowThatCloseCloses()
	{
		HangMan hm = game();
		Gui.click( hm, "Dictionary" );
		Dialog box = Gui.dialog( "Search in the swahili-english dictionary" );
		Gui.click( hm, "Dictionary" );
		// A second Dictionary press keeps the same box in dictBox instead of opening another.
		assertEquals( box, hm.dictBox );
		Gui.edt( () -> Gui.find( box, TextField.class ).get( 0 ).setText( "simba" ) );
		Gui.click( box, "Query" );
		assertTrue( Gui.text( box ).contains( "lion" ) );
		Gui.click( box, "Close" );
		// Close clears dictBox, so a later press opens a fresh box.
		Gui.waitFor( () -> hm.dictBox == null );
		assertFalse( box.isShowing() );
	}

	@Test
	void aboutShowsTheInfoAndWithDebugTheDetails()
	{
		HangMan[] debug = new HangMan[ 1 ];
		// Starting with debug=true prints the property list, which includes the database name.
		String printed = console( () -> debug[ 0 ] = game( "debug=true" ) );
		assertTrue( printed.contains( "-- listing properties --" ) );
		assertTrue( printed.contains( "dbname=hangman_test" ) );
		HangMan hm = debug[ 0 ];

		Gui.click( hm, "About" );
		Dialog about = Gui.dialog( "About" );
		String text = Gui.text( about );
		assertTrue( text.contains( "HangMan 1.4 (07/03/28)" ), text );
		assertTrue( text.contains( "Document base: file:" ) && text.contains( "Code base: file:" ), text );
		assertTrue( text.contains( "No errors while loading images" ) && text.contains( "No errors while loading sounds" ), text );
		// A parameter that was not given is listed as null.
		assertTrue( text.contains( "dbhost = //localhost" ) && text.contains( "maxwords = null" ), text );
		Gui.press( about, "Ok" );
		Gui.waitFor( () -> !about.isShowing() );

		hm = game();
		Gui.click( hm, "About" );
		Dialog plain = Gui.dialog( "About" );
		// Without debug, the About box leaves out the details.
		assertFalse( Gui.text( plain ).contains( "Document base" ) );
		Gui.press( plain, "Ok" );
	}

	@Test
	void helpSaysComingSoon()
	{
		HangMan hm = game();
		Gui.click( hm, "Help" );
		Dialog help = Gui.dialog( "Sorry" );
		assertEquals( "Coming soon!\n", Gui.text( help ) );
		Gui.press( help, "Ok" );
	}

	@Test
	void parametersSetTheGame()
	{
		// The parameter names are given in upper case; with IMAGESOURCE image/ and NAMEPATTERN
		// T%N.gif, image 10 is named image/T10.gif.
		HangMan hm = game( "MAXWORDS=2", "BGCOLOR=0x0000FF", "LANGUAGE=swahili", "IMAGESOURCE=image/", "NAMEPATTERN=T%N.gif", "SOUNDSOURCE=sound/" );
		assertEquals( 2, hm.maxWords );
		assertEquals( new Color( 0, 0, 255 ), hm.backgroundColor );
		// dbname still comes from Gui.DB, which no argument here overrides.
		assertEquals( "hangman_test", hm.dbname );
		assertTrue( hm.images.get( 10 ) instanceof Image );
		assertTrue( hm.imageNames.values().toString().contains( "image/T10.gif" ) );
		Gui.click( hm, "New" );
		assertEquals( "0/0 words guessed. 2 laps to go!", rate( hm ) );
	}

	@Test
	void wordListHeaderIsChecked()
	{
		HangManPanel p = new HangManPanel();
		// The list is Hang, HWL, a count and the words; a count of 3 with only two words following
		// still succeeds and keeps the two.
		assertTrue( p.ReadWordList( new ByteArrayInputStream( "Hang\nHWL\n3\nSIMBA\nPAKA\n".getBytes() ) ) );
		assertEquals( List.of( "SIMBA", "PAKA" ), p.wordList );
		assertEquals( "HangMan 1.4", p.getTitle() );

		// Each bad input pairs with the text its IOException box must show: empty input, a wrong
		// second line, a missing count, a zero count, and a count with no words after it.
		String[][] bad = { { "", "Keine HangMan-Liste" }, { "Hang\nWL\n1\nA\n", "Keine HangMan-Wortliste" },
			{ "Hang\nHWL\n", "Keine HangMan-Liste" }, { "Hang\nHWL\n0\n", "Keine W\u00f6rter in der Wortliste" },
			{ "Hang\nHWL\n2\n", "Keine W\u00f6rter in der Wortliste" } };
		for( String[] b : bad )
		{
			String[] shown = new String[ 1 ];
			// The box is modal, so its answer is arranged on another thread before ReadWordList
			// runs.
			Gui.answer( "IOException", box -> {
				shown[ 0 ] = Gui.text( box );
				Gui.press( box, "Ok" );
			} );
			assertFalse( p.ReadWordList( new ByteArrayInputStream( b[ 0 ].getBytes() ) ) );
			assertTrue( shown[ 0 ].contains( b[ 1 ] ), shown[ 0 ] );
		}
		// A count that is not a number is not caught and escapes as NumberFormatException.
		assertThrows( NumberFormatException.class, () -> p.ReadWordList( new ByteArrayInputStream( "Hang\nHWL\nten\n".getBytes() ) ) );
	}

	@Test
	void nextWordStartsAgainOnceEveryWordWasDrawn()
	{
		HangManPanel p = new HangManPanel();
		assertTrue( p.ReadWordList( new ByteArrayInputStream( "Hang\nHWL\n2\nSIMBA\nPAKA\n".getBytes() ) ) );
		Set<String> drawn = new HashSet<>();
		for( int i = 0; i < 2; i++ )
		{
			p.nextWord();
			drawn.add( p.word );
		}
		assertEquals( Set.of( "SIMBA", "PAKA" ), drawn );
		// A third draw from a two-word list starts again and gives one of the two.
		p.nextWord();
		assertTrue( drawn.contains( p.word ), p.word );
	}

	@Test
	void doSubstFillsInTheNumber()
	{
		HangMan hm = new HangMan();
		// %N and %n insert the number as it is; %3 pads it with zeros to three digits, %1 keeps
		// only the last digit of 10, and % before any other character is dropped while a trailing
		// % stays.
		assertEquals( "T7.gif", hm.doSubst( "T%N.gif", "7" ) );
		assertEquals( "T7.gif", hm.doSubst( "T%n.gif", "7" ) );
		assertEquals( "T007.gif", hm.doSubst( "T%3.gif", "7" ) );
		assertEquals( "T0.gif", hm.doSubst( "T%1.gif", "10" ) );
		assertEquals( "Tx%", hm.doSubst( "T%x%", "7" ) );
	}
}

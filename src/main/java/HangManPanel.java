/*
 * Runs one game of word guessing: a word is drawn from a list read from a stream, shown as
 * asterisks, and revealed letter by letter as the 26 letter buttons are pressed. actionPerformed
 * disables the pressed button and hands the letter to testChar, which updates the shown word, the
 * score and the picture state. A finished word goes through setWordDone, which asks the enclosing
 * HangMan container whether the next word or the next game may start. ReadWordList must succeed
 * before nextWord is called, since nextWord draws from the list. Without setImages the picture
 * panel stays at state -1.
 */
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import uti.boxes.MessageBox;

class HangManPanel extends ColorPanel implements ActionListener
{
	  /* ------- */
	 /* Members */
	/* ------- */
	static final long serialVersionUID = 1L;
	/**
	 * Holds the 26 letter buttons in order A to Z, so component index c - 'A' is the button for
	 * letter c; enableCharButtons, getDisabledCharButtons and actionPerformed all rely on that
	 * order.
	 */
	ColorPanel panelChar;
	/**
	 * Its state -1 means no game is running, which getRate checks; otherwise the state is the
	 * number of wrong guesses for the current word.
	 */
	ImagePanel panelImage;

	// Fields
	WordField       fieldWord   = null;
	ReadOnlyTextField  fieldScore  = null;
	ReadOnlyTextField  fieldRate   = null;

	/**
	 * Replaced by nextWord with an entry drawn from wordList.
	 */
	String          word        = "HANGMANTEST";
	/**
	 * Same length as word, with '*' for each letter not yet found; testChar rebuilds it, and the
	 * word counts as won once no '*' is left.
	 */
	String          wordShow;

	// Sprache
	Vector          wordList    = null;
	/**
	 * Full list as read, used by nextWord to refill wordList once every word has been drawn.
	 */
	Vector          allWords    = null;
	/**
	 * Shared by all panels; only nextWord draws from it.
	 */
	static Random   r           = new Random();
	String          language;

	/* internal section */
	final static String PROGRAM_VERSION = "1.4";

	/**
	 * Wrong guesses for the current word: reset to 0 by nextWord, the word is lost at 10, and a
	 * word won at 0 earns the word bonus twice.
	 */
	int      tries;

	int      score;
	/**
	 * Example with these constants: a game starts at 1000, and a word of five different letters
	 * found with no miss adds 5 * 20 + 50 + 50 = 200.
	 */
	final static int SCORE_INC_CHAR  = 20;
	final static int SCORE_INC_WORD  = 50;
	final static int SCORE_MIN       = 1000;

	final static int MAX_WORDS       = 10;
	int      maxWords    = MAX_WORDS;
	/**
	 * Counts finished words, won or lost, while guessed counts only won ones; both are cleared by
	 * reset.
	 */
	int      words;
	int      guessed;

	/**
	 * Played on each letter press; setTick ignores null, so once set the clip cannot be cleared
	 * through it.
	 */
	AudioClip tick   = null;
	
	  /* -------------- */
	 /* Public Methods */
	/* -------------- */
	public String getTitle()
	{
		// language comes from the first line of the word list, so before a list is read the string
		// starts with "null".
		return language + "Man " + PROGRAM_VERSION;
	}

	
	public void setTick(AudioClip tick)
	{
		if (tick != null)
			this.tick = tick;
	}

	
	public int getMinPoints()
	{
		return SCORE_MIN;
	}


	public void setMaxWords(int maxWords)
	{
		// No range check; the value is compared with words in setWordDone and used for the laps
		// count in getRate.
		this.maxWords = maxWords;
	}

	
	public void reset() 
	{
		// The counters are set before the fields are filled, since getScore and getRate read them.
		score   = SCORE_MIN;
		words   = 0;
		guessed = 0;

		enableCharButtons(false);

		// Image
		panelImage.setState(-1);

		fieldWord.setText("");
		fieldScore.setText(getScore());
		fieldRate.setText(getRate());
	}


	/**
	 * Called by testChar once a word is won or lost. A loss shows the whole word and costs
	 * SCORE_INC_WORD; a win adds it, twice when no wrong guess was made.
	 */
	private void setWordDone(boolean won)
	{
		if (won) {
			// Wort geraten
			guessed++;
			score += SCORE_INC_WORD;
			if (tries == 0)
				score += SCORE_INC_WORD;
	    }
		else {
			fieldWord.setText(word);
			score -= SCORE_INC_WORD;
		}
		words++;
		fieldRate.setText(getRate());
		fieldScore.setText(getScore());

		// Deaktivieren
		enableCharButtons(false);

		// Fertig?
		if (words == maxWords) {
			// At the last word the parent decides whether a new game starts; only when
			// enableNextGame returns true is the panel reset. The cast needs the parent to be a
			// HangMan.
			if ( ((HangMan) getParent()).enableNextGame(guessed, score) )
			 	reset();
		}
		else
			((HangMan) getParent()).enableNextWord(won);
	}


	public String getLanguage() 
	{
		return language;
	}

	
	public String getScore() 
	{
		return "Score: " + score;
	}


	public String getCurWord() 
	{
		return fieldWord.getText();
	}


	public String getRate() 
	{
		// laps still counts the word in play, because words only grows when a word ends. With
		// maxWords 10 and 9 words finished, nextWord shows "Final lap!", and after the tenth word
		// laps is 0, giving "Game over!".
		int laps = maxWords - words;

		// Game not started?
		if (panelImage.getState() == -1)
			return "Press the New-Button to start the game!";
		// Level erreicht
		if (laps > 1)
			return guessed + "/" + words + " words guessed. " + laps + " laps to go!";
		else if (laps == 1)
			return guessed + "/" + words + " words guessed. Final lap!";
		else
			return guessed + "/" + words + " words guessed. Game over!";
	}


	/**
	 * Format: a language line, then "HWL", then the word count, then one word per line. Fewer
	 * words than the count are accepted, but not none. A non-numeric count throws
	 * NumberFormatException out of this method. Returns true only for a valid header and at least
	 * one word. f is closed on every path after the reader is built.
	 */
	public boolean ReadWordList(InputStream f) 
	{
		boolean rc = false;
		BufferedReader in = null;
	
		try {
			in = new BufferedReader(new InputStreamReader(f));
		} catch (Exception e1) {
			(new MessageBox(this, "Exception", e1 + "\n\n" + f.toString())).doModal();
			return false;
		}
	
		try {
			language   = in.readLine();
			if (language == null) throw new IOException("Keine HangMan-Liste");
			String key = in.readLine();
			if (key == null || !key.equals("HWL")) throw new IOException("Keine HangMan-Wortliste");
			// keep on parsing
			key        = in.readLine();
			if (key == null) throw new IOException("Keine HangMan-Liste");
			// A count larger than the lines present is accepted: the loop below stops once
			// readLine returns null.
			int max = Integer.valueOf(key).intValue();
			// Check length of wordlist
			if (max <= 0) throw new IOException("Keine W\u00f6rter in der Wortliste");
			wordList = new Vector(max);
			// Read whole wordlist
			for (int i = 0; i < max && key != null; i++) 
			{
				key = in.readLine();
				if (key != null)
					wordList.addElement(key);
			}
			if (wordList.isEmpty()) throw new IOException("Keine W\u00f6rter in der Wortliste");
			// Vector.clone is shallow; both vectors share the same String elements.
			allWords = (Vector) wordList.clone();
			// The picture panel shows this title whenever no picture matches its state.
			panelImage.setTitle(getTitle());
			rc = true;
		}
		catch (IOException e) {
			(new MessageBox(this, "IOException", e + "\n\nFehler beim Lesen der Datei " + f.toString())).doModal();
		}

		// Close File
		finally {
			try {
				f.close();
			} catch (IOException e) {}
		}
	
		return rc;
	}


	public void setImages(Vector images)
	{
		panelImage.setImages(images);
	}


	/**
	 * Draws words at random without repetition until every word of the list has been used once;
	 * then a new pass starts.
	 */
	public void nextWord()
	{
		// Every word was drawn: start again from all words of the list
		if (wordList.isEmpty())
			wordList = (Vector) allWords.clone();
		int size = wordList.size();
		// The remainder can be negative, hence abs: -7 % 5 = -2 gives index 2.
		int index = Math.abs(r.nextInt() % size);
		Object o = wordList.elementAt(index);
		// Neues Wort
		wordList.removeElementAt(index);
		word = o.toString();
		// Sternchen anzeigen
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < word.length(); i++)
			buf.append("*");
		wordShow = buf.toString();
		fieldWord.setText(wordShow);
		// Counting wrong guesses and the picture both restart for the new word, and the buttons
		// are enabled only now.
		tries = 0;
		enableCharButtons(true);

		// Bild auf 0
		panelImage.setState(0);
	
		// Rate anzeigen
		fieldRate.setText(getRate());
	}


	/**
	 * Returns whether c occurs in word. Each occurrence adds SCORE_INC_CHAR, so 'N' in
	 * "HANGMANTEST" adds 40; a missing letter costs 20 and advances the picture by one.
	 */
	public boolean testChar(char c)
	{
		boolean rc = word.indexOf(c) != -1;

		boolean gameOver = false;

		// Buchstabe enthalten
		if(rc) {
			// *** RICHTIG ***
			StringBuffer buf = new StringBuffer();

			// Jeden Buchstaben testen
			for (int i = 0; i < word.length(); i++)
				if (word.charAt(i) == c) {
					// Each position is scored separately, so repeated letters count once per
					// occurrence.
					buf.append(c);
					score += SCORE_INC_CHAR;
				}
				else
					buf.append(wordShow.charAt(i));

			// Zeigen
			wordShow = buf.toString();
			fieldWord.setText(wordShow);

			// Gewonnen?
			if (wordShow.indexOf('*') == -1)
				gameOver = true;
			}
		else {
			// *** FALSCH ***
			score -= SCORE_INC_CHAR;
			// Falscher Versuch!
			panelImage.incState();
			tries++;
			// Verloren
			if (tries == 10)
				gameOver = true;
		}

		// Wort auswerten
		if (gameOver)
			setWordDone(rc);
		else
			// Score anzeigen
			fieldScore.setText(getScore());
			
		return rc;
	}


	/**
	 * Between words all buttons are disabled, so the result is then the whole alphabet.
	 */
	public String getDisabledCharButtons()
	{
		String s = "";
		for (char i = 'A'; i <= 'Z'; i++)
			if (!panelChar.getComponent(i - 'A').isEnabled())
				s += i;
		return s;
	}


	  /* --------------- */
	 /* private methods */
	/* --------------- */
	private void enableCharButtons(boolean e)
	{
		for(char i = 'A'; i<='Z'; i++)
			panelChar.getComponent(i - 'A').setEnabled(e);
	}


	  /* ---------------- */
	 /* Listener section */
	/* ---------------- */
	public void actionPerformed(ActionEvent e)
	{
		// Aktion ausführen
		char c = e.getActionCommand().charAt(0);
		if (c >= 'A' && c <= 'Z') {
			// Disabling before the test keeps the same letter from being pressed twice for one
			// word.
			panelChar.getComponent(c - 'A').setEnabled(false);
			// Ton
			if (tick != null)
				tick.play();
			// Buchstabe testen
			testChar(c);
		}
	}


	   /* -------------------------- */
	  /* Constructors / Destructors */
	 /* -------------------------- */
	public HangManPanel() 
	{
		super();

		// Panel initialisieren
		panelChar   = new ColorPanel();
		// 4 by 7 gives 28 cells for the 26 buttons, so the last row has two empty cells.
		panelChar.setLayout(new GridLayout(4, 7, 3, 3));
		
		for (char i = 'A'; i <= 'Z'; i++) {
			Button button = new Button("" + i);
			button.setBackground(new Color(255, 204, 51));
			button.addActionListener(this);
			// Buttons stay disabled until nextWord enables them.
			button.setEnabled(false);
			panelChar.add(button);
	    }

		Color wndColor = new Color(255, 255, 255);

		fieldWord   = new WordField(wndColor);
		fieldRate   = new ReadOnlyTextField(wndColor);
		fieldScore  = new ReadOnlyTextField(wndColor);
		panelImage  = new ImagePanel();

		ColorPanel p2 = new ColorPanel();
		p2.setLayout(new BorderLayout(0, 10));
		p2.add("Center"  , panelChar);
		p2.add("North"   , fieldWord);

		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout l;
		// Picture at column 0, row 0; word and buttons at column 1 to the row end; score below the
		// picture; rate below the buttons.
		setLayout(l = new GridBagLayout());

		// Bild
		c.insets = new Insets(20, 20, 10, 10);
		c.gridx  = 0;
		c.gridy  = 0;
		c.weightx = 1.0f;
		c.fill    = GridBagConstraints.HORIZONTAL;
		l.setConstraints(panelImage, c);
		add(panelImage);

		// Buchstaben
		c.gridx  = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(10, 10, 10, 20);

		l.setConstraints(p2, c);
		add(p2);

		// Score
		c.insets = new Insets(0, 20, 10, 10);
		c.weightx = 0.0f;
		c.gridx  = 0;
		c.gridy  = 1;
		c.gridwidth = 1;
		l.setConstraints(fieldScore, c);
		add(fieldScore);

		// Rate
		c.insets = new Insets(0, 10, 10, 20);
		c.gridx  = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0f;
		l.setConstraints(fieldRate, c);
		add(fieldRate);

		// Init
		reset();
	}

}

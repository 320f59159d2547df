import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import uti.AppletFrame;
import uti.boxes.DescriptionBox;
import uti.boxes.MessageBox;
import uti.boxes.QueryBox;

/**
 * Applet that loads the word list, images and sounds on a background thread and handles every
 * button command from HangManController in actionPerformed.
 */
public class HangMan
	extends Applet
	implements Runnable, ActionListener
{
	static final long serialVersionUID = 1L;
	MediaTracker tracker;
	boolean loaded = false;
	boolean error = false;
	// Hintergrundfarbe für das ganze Fenster
	Color backgroundColor = null;

	Vector images;
	// die Ids für images
	static final int 	IMAGES_ID_FIRST = 0;
	static final int	IMAGES_ID_LAST  = 10;
	static final int	IMAGES_COUNT    = 11;
	/**
	 * Maps each loaded Image back to its source URL so that tracker errors can be reported with
	 * the file they came from.
	 */
	Hashtable imageNames = new Hashtable( IMAGES_COUNT ); // zum Zuordnen mit Fehlermeldungen
	/**
	 * All hangman images share this one tracker id, so a single waitForID covers the whole set.
	 */
	static final int HANGIMAGES_ID = 1;

	String wordListFile = null;

	Thread engine = null;
	HangManController   panelButtons = null; // Buttonbereich
	HangManPanel            panelHangMan = null; // Spielfeld, Cursor
	ScoreList scoreList = null; // Highscoreliste
	// Server-Anbindung
	String lang; // Sprache der Wortliste
	String dbhost; // Servername/ServerIP
	String dbport; // Port des Servers
	String dbname; // Datenbankname des Services
	String dbuser; // user des Services
	String dbpass; // pass des Services
	/**
	 * Holds URLs after init and AudioClips after run; an entry that still holds a URL is a clip
	 * that could not be created.
	 */
	Hashtable sounds = null;
	int maxWords; // Anzahl der Worte die pro Spiel geraten werden müssen

	// An entry that still holds its URL is a clip that could not be created: null is returned.
	AudioClip getSound( String key )
	{
		Object ac = ( sounds != null )? sounds.get( key ) : null;
		return ( ac instanceof AudioClip )? (AudioClip)ac : null;
	}

	public void playSound( String key )
	{
		AudioClip ac = getSound( key );
		if( ac != null )
			ac.play();
	}

	public void paint( Graphics g )
	{
		if( backgroundColor != null )
		{
			g.setColor( backgroundColor );
			g.fillRect( 0, 0, getSize().width, getSize().height );
		}
	}

	public void enableNextWord( boolean isOK )
	{
		if( isOK )
		{
			playSound( "yes" );
		} else
		{
			playSound( "no" );
		}
		// Called after each word; this re-enables Go so the player can continue.
		panelButtons.setEnabled( true );
	}

	// User hat alle Worte geraten, Spiel geschafft?
	public boolean enableNextGame( int id, int points )
	{
		// mind. min_points mals richtig geraten?
		// und auch Eintrag vorgenommen?
		boolean succeed = false;

		// The score list is only consulted when the points reach the panel's minimum; below it the
		// game always counts as failed.
		if( scoreList != null && points >= panelHangMan.getMinPoints() )
		{
			succeed = scoreList.checkForEntry( this, id, points, getSound("yahoo") );
		}
		if( !succeed )
		{
			playSound( "no" );
			QueryBox gameOver = new QueryBox( this, "Sorry", "Game over!\nStart a new game?" );
			// Only Yes starts a new game; any other answer leaves the board as it is.
			if( gameOver.doModal() == QueryBox.BOX_YES )
			{
				newGame();
			}
		}
		return succeed;
	}

	void notYet()
	{
		MessageBox msg = new MessageBox( this, "Sorry", "Coming soon!" );
		msg.doModal();
	}

	void newGame()
	{
		// Spielfeld reseten, Spielwerte erneuern
		panelHangMan.reset();
		panelHangMan.nextWord();
		// Go stays disabled until enableNextWord or the "NextWord" command turns it back on.
		panelButtons.setEnabled( false );
	}

	DictionaryBox dictBox = null;

	private void showDictionary( boolean cheat )
	{
		String title;
		String plTxt = "";
		String buchstS= "";
		if( cheat )
		{
			title = "Matching entries in the swahili-english dictionary";
			// Hidden letters shown as '*' become '?' for the dictionary query, e.g. "k*t*b*"
			// becomes "k?t?b?".
			plTxt = panelHangMan.getCurWord().trim().replace( '*', '?' );
			buchstS = panelHangMan.getDisabledCharButtons();
		} else
		{
			title = "Search in the swahili-english dictionary";
		}
		// Only one dictionary window exists at a time; a second request just updates its query
		// text.
		if( dictBox == null )
		{
			dictBox = new DictionaryBox( this, title, plTxt, buchstS );
			dictBox.addWindowListener( new WindowAdapter()
			{
				public void windowClosed( WindowEvent e )
				{
					// Clearing the field on close lets the next request open a new window.
					dictBox = null;
				}
			});
			dictBox.doModeless(); // und weiter gehts...
		} else
		{
			dictBox.setQueryText( plTxt, buchstS );
		}
	}

	public void actionPerformed( ActionEvent evt )
	{
		// Commands that arrive before the game panel exists are ignored.
		if( panelHangMan != null )
		{
			String btn = evt.getActionCommand();

			if( btn.equals( "Go" ) )
			{
				// nächstes Wort
				panelHangMan.nextWord();
				panelButtons.setEnabled( false );
			} else
			if( btn.equals( "About" ) )
			{
				showDescription();
			} else
			if( btn.equals( "NextWord" ) )
			{
				panelButtons.setEnabled( true );
			} else
			if( btn.equals( "New" ) )
			{
				newGame();
			} else
			if( btn.equals( "Dictionary" ) )
			{
				showDictionary( false );
			} else
			if( btn.equals( "Cheat" ) )
			{
				showDictionary( true );
			} else
			if( btn.equals( "Score" ) )
			{
				scoreList.showScoreList( this, -1 ); // letzten eintrag auswählen
			} else
			if( btn.equals( "Help" ) )
			{
				notYet();
			}
		}
	}

	// läd grafiken, wörter usw.
	public void run()
	{
		Thread me = Thread.currentThread();
		me.setPriority( Thread.MIN_PRIORITY ); // nicht ganz so hoch priorisiert...

		// Loading runs only once: after a completed or failed load, a restarted engine returns at
		// once.
		if( !loaded && !error )
		{
			try
			{
				String filename = lang + ".txt";
				tellLoadingMsg( "Wortliste", null );
				// Resources resolve relative to HangMan. A missing word list file gives null here,
				// which is passed on unchanged.
				InputStream wordStream = HangMan.class.getResourceAsStream( filename );
				loaded = panelHangMan.ReadWordList( wordStream );
				clearLoadingMessage();
				// If the images fail, run returns before the buttons are enabled, even when the
				// word list has already loaded.
				if( !fetchImages( images ) )
				{
					// Bilder laden fehlgeschlagen
					loadErrors( tracker.getErrorsAny(), "image" );
					return;
				}
				// Soundfiles
				tellLoadingMsg( "Sounds", null );
				AudioClip ac;
				String key;
				URL url;
				Enumeration en = sounds.keys();
				while( en.hasMoreElements() )
				{
					key = (String)en.nextElement();
					url = (URL)sounds.get( key );
					// Entries whose clip could not be created keep their URL, which is what
					// showDescription reports as a sound error.
					if( ( ac = getAudioClip( url ) ) != null )
					{
						sounds.put( key, ac );
					}
				}
				panelHangMan.setTick( getSound("tick") );

				tellLoadingMsg( "Datenbank-Treiber", null );
				DBWrapper.loadDBDriver(); // noetig damit Treiber geladen werden kann
				DBWrapper.setdbHost( dbhost );
				DBWrapper.setdbPort( dbport );
				DBWrapper.setdbName( dbname );
				DBWrapper.setdbUser( dbuser );
				DBWrapper.setdbPass( dbpass );

				clearLoadingMessage();
				error = false;

				if( loaded )
				{
					panelButtons.enableStart();
					panelHangMan.setImages( images );
					setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );

					// Walks up to the nearest enclosing Frame; when there is none, the title is
					// left alone.
					Container hack = getParent();
					while( hack != null )
					{
						if( hack instanceof Frame )
							break;
						hack = hack.getParent();
					}
					if( hack != null )
					{
						((Frame)hack).setTitle( panelHangMan.getTitle() );
					}
				}
			}
			catch( Exception e )
			{
				showParseError( e );
				e.printStackTrace();
			}
		}
	}

	public void init()
	{
		setCursor( new Cursor( Cursor.WAIT_CURSOR ) );

		panelHangMan = new HangManPanel();
		panelButtons = new HangManController( this );

		tracker = new MediaTracker( this );
		scoreList = new ScoreList();

		// Benutzerdefinierte Werte
		try
		{
			String someStr;

			// BGCOLOR takes hex (0x339933, #339933) or decimal (3381555); the default equals the
			// constructor's background of 51,153,51.
			backgroundColor = ((someStr = getParameter( "BGCOLOR" )) != null)
				? new Color( Integer.decode( someStr ) )
				: new Color( 0x339933 );
			// wieviele wörter pro level?
			someStr = getParameter( "MAXWORDS" );
			// A value that does not parse throws and skips every later parameter, leaving lang,
			// the database settings, images and sounds unset.
			maxWords = ( someStr != null )? Integer.parseInt( someStr ) : HangManPanel.MAX_WORDS;
			panelHangMan.setMaxWords( maxWords );

			getParameter( "TARGET" );

			// Sprache der Wortliste
			lang = ((someStr = getParameter( "LANGUAGE" )) != null)? someStr : "swahili";

			//serverhost
			dbhost = ((someStr = getParameter( "dbhost" )) != null)? someStr : "//db4free.net";

			//serverport
			dbport = ((someStr = getParameter( "dbport" )) != null)? someStr : "3306";

			// Datenbankname
			dbname = ((someStr = getParameter( "dbname" )) != null)? someStr : lang;

			// db user
			dbuser = getParameter( "dbuser" );
			
			// db pass
			dbpass = getParameter( "dbpass" );
			
			// Images werden der Reihe nach aufgenommen
			String source = ((someStr = getParameter( "IMAGESOURCE" )) != null)? someStr : "image/";
			String part = ((someStr = getParameter( "NAMEPATTERN" )) != null)? someStr : "T%N.gif";
			// The vector holds URLs here; fetchImages later replaces them with Images in place.
			images = prepareImages( source, part ); // liste mit urls zurück

			// Sounddaten
			source = ((someStr = getParameter( "SOUNDSOURCE" )) != null)? someStr : "sound/";
			sounds = prepareSounds( source );
		}
		catch( Exception e )
		{
			showParseError( e );
			e.printStackTrace();
		}

		// Placing the panels
		setLayout( new BorderLayout() );
		add( "Center", panelHangMan );
		add( "South", panelButtons );
	}

	// Ersetze '%N' durch fileno
	// Alternativ '%<Ziffer>': fileno mit Nullen auf so viele Stellen auffüllen
	String doSubst( String src, String fileno )
	{
		// Nullen zum Auffüllen
		String prefix = "0000000000";
		int srcpos;
		int srclen = src.length();

		StringBuffer out = new StringBuffer( srclen );

		char want;
		char have;
		int  digit;

		for( srcpos = 0; srcpos < srclen; srcpos++ )
		{
			have = src.charAt( srcpos );
			// Substitution beginnt?
			if( have == '%' )
			{
				if( ++srcpos == srclen ) // amEnde
				{
					out.append( have ); // appendiere % ohne weitere species
				} else // Frage, was als n'chstes dranhngt
				{
					want = src.charAt( srcpos );
					if( want == 'N' || want == 'n' )
					{
						// Dateinummer einsetzen
						out.append( fileno );
					} else
					{
						// Zahl?
						if( (digit = Character.digit( want, 10 )) != -1 )
						{
							String temp = prefix + fileno;
							// Keeps the last digit characters, so a longer fileno is cut from the
							// left: "%1" with "10" gives "0", and "%0" gives nothing.
							out.append( temp.substring( temp.length() - digit ) );
						} else
						{
							out.append( want );
						}
					}
				}
			} else
			{
				out.append( have );
			}
		}
		return out.toString();
	}

	// PRE: directory + Dateiname = Pfad zur Ressource
	Vector prepareImages( final String directory, final String pattern )
	{
		Vector ret_files = new Vector( IMAGES_COUNT );

		// Ids 0 to IMAGES_ID_LAST inclusive give 11 entries; a missing resource is stored as null
		// so that positions stay equal to image ids.
		for( int i = 0; i <= IMAGES_ID_LAST; i++ )
		{
			ret_files.addElement
			(
				HangMan.class.getResource
				(
					directory +	doSubst( pattern, "" + i )
				)
			);
		}
		return ret_files;
	}

	Hashtable prepareSounds( final String directory )
	{
		String associate[][] =
		{
			{ "yahoo",	"yahoo.au"	},
			{ "yes",	"yes.au"	},
			{ "no",		"no.au"		},
			{ "tick",	"drip.au"	}
		};

		Hashtable wave_files = new Hashtable();
		String elem[];

		for( int i = 0; i < associate.length; i++ )
		{
			elem = associate[ i ];
			// Hashtable rejects null values, so a missing sound file throws here, and the
			// exception ends the rest of init's parameter handling.
			wave_files.put
			(
				elem[ 0 ],
				HangMan.class.getResource
				(
					directory +	elem[ 1 ]
				)
			);
		}
		return wave_files;
	}

	/**
	* Loads a single image and waits until the tracker has finished loading the given id.
	*
	* @param		f					URL of the image to load.
	* @param		id					Tracker id for the image.
	* @return		the image
	*/
	Image fetchImageAndWait(URL f, int id)
	{
		Image ret_val = getImage(f);

		tracker.addImage(ret_val, id);
		imageNames.put(ret_val, f);
		try
		{
			// If the wait is interrupted, the image is returned even though it may not be fully
			// loaded.
			tracker.waitForID(id);
		}
		catch( InterruptedException e )
		{;}
		return ret_val;
	}

	boolean fetchImages(Vector list)
	{
		if (list == null)
		{
			return true;
		}

		int i;
		int j = list.size();

		tellLoadingMsg("Bilder", null);

		for (i = 0; i < j; i++)
		{
			Object val = list.elementAt(i);
			// Skips nulls from missing resources, and entries already turned into Images by an
			// earlier call.
			if (!(val instanceof URL))
			{
				continue;
			}

			URL f = (URL)val;
			Image ret_val = getImage(f);

			tracker.addImage(ret_val, HANGIMAGES_ID);
			list.setElementAt(ret_val, i);
			imageNames.put(ret_val, f);
		}

		// Wait for all images to load. If an error occurs, return false.
		try
		{
			tracker.waitForID(HANGIMAGES_ID);
		}
		catch( InterruptedException e )
		{;}

		// An interrupted wait also ends up at this check.
		if( tracker.isErrorID( HANGIMAGES_ID ) )
		{
			return false;
		}
		return true;
	}

	void tellLoadingMsg( final String what, final String which )
	{
		String msg = "Lade " + what;
		if( which != null )
		{
			msg += ": " + which;
		}
		showStatus(msg);
	}

	void clearLoadingMessage()
	{
		showStatus("");
	}

	void loadError(String url, String what)
	{
		showStatus("Couldn't load " + what + " " + url);
		// Setting error also stops any later run from loading again.
		error = true;
		repaint();
	}

	void loadError(URL url, String what)
	{
		loadError(url.toExternalForm(), what);
	}

	void loadErrors(Object[] imageList, String what)
	{
		Image img;
		URL f;
		for (int i = 0; i < imageList.length; i++)
		{
			if (imageList[i] instanceof Image)
			{
				img = (Image)imageList[i];
				if ((f = (URL)imageNames.get(img)) != null)
					loadError(f, what);
			}
		}
	}

	void showParseError( Exception e )
	{
		MessageBox msg = new MessageBox( this, "Exception", e + "" );
		msg.doModal();
		// Marks loading as failed so that a restarted engine does nothing.
		error = true;
		repaint();
	}

	public String getAppletInfo()
	{
		return panelHangMan.getTitle() + " (07/03/28)";
	}

	public String[][] getParameterInfo()
	{
		String[][] info =
		{
			{ "posx",			"int",	"[application x position] [default: 0]" },
			{ "posy",			"int",	"[application y position] [default: 0]" },
			{ "width",			"int",	"[application width] [default: 360]" },
			{ "height",			"int",	"[application height] [default: 260]" },
			{ "soundsource",	"String", "[sound folder] [default: 'sound/']" },
			{ "imagesource",	"String", "[image folder] [default: 'image/']" },
			{ "namepattern",	"String", "[pattern for image names] [default: 'T%n.gif']" },
			{ "language",		"String", "[language of wordlist to use] [default: 'swahili']" },
			{ "dbhost",			"String", "[database host] [default: '//db4free.net']" },
			{ "dbport",			"String", "[server port] [default: 3306]" },
			{ "dbname",			"String", "[database name] [default: same as language]" },
			{ "maxwords",		"int", "[number of words for one game] [default: 10]" },
			{ "bgcolor",		"int", "[24-bit RGB value for bgcolor] [default: 0x339933]" },
			{ "target",			"String", "[frame or window to put that page in] [default: '_top']" },
		};
		return info;
	}

	void showDescription()
	{
		DescriptionBox about = new DescriptionBox( this, "About" );

		about.tell( "\n\t" + getAppletInfo() + "\n\n" );
		about.tell( "\tCopyright:\t (c)1999-2007 by Alex Sample\n" );
		about.tell( "\tWebsite:  \t http://www.sample-home.example/alex.sample\n" );
		about.tell( "\tE-Mail:   \t alex.sample@sample-home.example" );

		// debugging?
		if( Boolean.valueOf( getParameter( "debug" ) ).booleanValue() )
		{
			about.tell( "\n\n\tDocument base: " + getDocumentBase() + "\n" );
			about.tell( "\tCode base: " + getCodeBase() + "\n\n" );
			Object[] errorImageList;
			if( tracker != null )
			{
				errorImageList = tracker.getErrorsAny();
				if( errorImageList != null )
				{
					about.tell( "\tApplet image errors:\n" );
					Image img;
					URL f;

					for( int i = 0; i < errorImageList.length; i++ )
					{
						if( errorImageList[ i ] instanceof Image )
						{
							img = (Image)errorImageList[ i ];
							if( (f = (URL)imageNames.get( img )) != null )
								about.tell( "\t" + errorImageList[ i ].toString() + ": " + f + " not loaded\n" );
						}
					}
					about.tell( "\n" );
				} else
				{
					about.tell( "\t** No errors while loading images **\n" );
				}
			}
			// Sicher gehn.
			if( images == null || images.size() == 0 )
			{
				about.tell( "\n\t** No images loaded **\n" );
			}
			// noch URL statt AudioClip = Sound nicht geladen
			boolean flag = false;
			String key;
			Enumeration en = sounds.keys();
			while( en.hasMoreElements() )
			{
				key = (String)en.nextElement();
				if( sounds.get( key ) instanceof URL )
				{
					flag = true;
					break;
				}
			}
			if( flag )
			{
				about.tell( "\tApplet sound errors:\n" );
				URL url;
				en = sounds.keys();
				while( en.hasMoreElements() )
				{
					key = (String)en.nextElement();
					if( sounds.get( key ) instanceof URL )
					{
						if( ( url = (URL)sounds.get( key ) ) != null )
							about.tell( "\t" + url + " not loaded\n" );
					}
				}
				about.tell( "\n" );
			} else
			{
				about.tell( "\t** No errors while loading sounds **\n\n" );
			}
			// Parameter
			about.tell( "\tApplet parameters:\n" );
			String pinfos[][] = getParameterInfo();
			String pname, pvalue;

			if( pinfos != null )
			{
				for( int i = 0; i < pinfos.length; i++ )
				{
					pname  = pinfos[ i ][ 0 ];
					pvalue = getParameter( pname );
					about.tell( "\t" + pname + " = " + pvalue + "   " + pinfos[ i ][ 2 ] + "\n" );
				}
			}
		}
		about.doModal();
	}

	// Start the engine.
	public void start()
	{
		// A new thread is created only when none is recorded.
		if( engine == null )
		{
			// Create and start the engine...
			engine = new Thread( this );
			engine.start();
		}
	}

	// Stop the engine.
	public void stop()
	{
		// A running load keeps its thread, so the next start launches no second load beside it. A
		// finished one is dropped, and the next start launches a run that returns early once
		// loading has finished or failed.
		if( engine != null && !engine.isAlive() )
			engine = null;
	}

	public HangMan()
	{
		setBackground(new Color(51, 153, 51));
		setForeground(new Color(0, 0, 0));

	}

	public static void main(String args[])
	{
		HangMan App_HangMan = new HangMan();
		// The 360 x 260 size matches the width and height defaults listed in getParameterInfo.
		new AppletFrame(App_HangMan, "", 360, 260, args);
	}
}

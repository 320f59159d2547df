/*
 * Keeps the ten best scores and shows them in a modal dialog with five columns. Scores load from a
 * HighScore table through DBWrapper or from an object-stream file. checkForEntry is the main path:
 * it reloads the table, finds the rank of a new score, inserts an entry there and lets the player
 * type a name in the dialog. It then writes that one row back with saveDB. loadDB and
 * loadFromTextFile pad entries to MAX_ENTRIES items, which showScoreList relies on when it reads
 * every index.
 */
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import uti.boxes.MessageBox;
import uti.boxes.ModalBox;

class ScoreList
{
	  /* ------- */
	 /* Members */
	/* ------- */
	static final long serialVersionUID = 1L;
	static final int MAX_ENTRIES        = 10;
	public static final String INDENT   = "    ";
	public static final String HEADINDENT   = "  ";

	int     maxPoints   = 0;

	//  Dateiname	
	String fileName    = "";	
	/**
	 * Set by loadFromTextFile and reused by saveAsTextFile to find the same file.
	 */
	URL    fileURL     = null;
	
	// Einträge
	Vector  entries     = null;
	// Highscore Watch
	TextField watch     = null;
			
	  /* ------------ */
	 /* public Funcs */
	/* ------------ */
    public ScoreList() 
    {
	 	super();
	 	entries = new Vector();
    }


	/**
	 * With watch_id -1 the table is reloaded and shown read-only; otherwise watch_id is the index
	 * of the new entry, whose name cell becomes an editable field. Returns the text typed there,
	 * or "" when no field was shown.
	 */
	public String showScoreList(Container parent, int watch_id)
	{
		final int [][]   colors      = {{255, 204, 102},
								        {255, 204, 102},
								        {255, 204, 102},
								        {255, 204, 102},
								        {255, 204, 102}};

		final String []  labels      = {"Rank", "Name", "Score", "Words", "Date"};
		final int []     labelwidths = {  4   ,  20   ,  6     , 5      , 8};
		// Titel Leiste
		String title;
		if (watch_id == -1)
		    title   = "Highscore";
		else
			// Neuer Eintrag
			title	= "Congratulations";
		ModalBox dlg = new ModalBox(parent, title);
		
		// Scores einlesen
		if (watch_id == -1)
			loadDB();

		// Panels
		Panel p = dlg.getFreePanel();

		Panel [] panels = new Panel[5];
		// Eintragen
		for(int i=0; i<5; i++) 
		{
			panels[i]   = new Panel();
			// One header row plus one row per entry.
			panels[i].setLayout(new GridLayout(MAX_ENTRIES+1,1));
			panels[i].setBackground(new Color(colors[i][0], colors[i][1], colors[i][2]));

			p.add(panels[i]);
			TextField lab = new TextField(HEADINDENT + labels[i], labelwidths[i]);
			lab.setEditable(false);
			lab.setEnabled(false);
			lab.setText(HEADINDENT + labels[i]); 
			panels[i].add(lab);
		}

		watch = null;
		for(int i=0; i<MAX_ENTRIES; i++) 
		{
			// Reads all MAX_ENTRIES indices, so entries must be padded to that size first.
			ScoreEntry se = (ScoreEntry) entries.elementAt(i);
			panels[0].add(new Label(""+ (i+1) + ".", Label.CENTER));
						
			if( watch_id == i ) 
			{
				// Jetziger Eintrag
				watch = se.addToPanels(panels, true);
				// Nur Listener, wenn z.Z. Highscore
				watch.addActionListener(dlg); 
		    }
			else	
				se.addToPanels(panels, false);
		}

		dlg.setPosSize(-1);
		dlg.requestFocusFor(watch);

		// Dialog zeigen
		dlg.doModal();

		if (watch == null)
			return "";
	
		return watch.getText();
    }	


	/**
	 * A new score ranks above the first entry with fewer points, or with equal points and fewer
	 * words. Example: entries 300/4, 200/7, 200/5 and a new 200 with 6 words give pos 2; a full
	 * tie keeps the older entry ahead. Placeholders have 0 points, so any positive score beats
	 * them.
	 */
	public boolean checkForEntry(Container parent, int words, int points, AudioClip tick)
  	{
  		parent.setCursor( new Cursor( Cursor.WAIT_CURSOR));
	
   		// Load DB
   		loadDB();
   		int pos = entries.size();

		for ( int i = 0; i < entries.size(); ++i) 
		{
		    ScoreEntry se = (ScoreEntry) entries.elementAt(i);
		    if (points > se.getPoints()) 
		    {
		        pos = i;
		        break;
		    }
		    else if ( (points == se.getPoints()) && (words > se.getWords()) )  
		    {
		        pos = i;
		        break;
		    }
		}
		
		parent.setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
				
		// Wert erreicht?
	  	if (pos < MAX_ENTRIES) {
		  	ScoreEntry se = new ScoreEntry("", words, points, new Date(System.currentTimeMillis()), 0);

	  		// Nicht neu -> ID vorbereiten!
	  		if (entries.size() >= MAX_ENTRIES) {
		  		// The dropped last entry's ID is reused, so saveDB updates that database row
		  		// instead of inserting; a dropped placeholder has ID 0 and the new score is
		  		// inserted.
		  		int next_ID = ((ScoreEntry) entries.elementAt(MAX_ENTRIES-1)).getID();
	  			entries.removeElementAt(MAX_ENTRIES-1);		  			
	  			se.setID(next_ID);
	  		}
	  		
			entries.insertElementAt(se, pos);
	
			// Ton
			if (tick != null)
				tick.play();
			// Dabei
			String name = showScoreList(parent, pos);
			// A blank name is stored as "Anonymous".
			name = name.trim();
			if (name.length() == 0)
				name = "Anonymous";
			// Set Name
			se.setName(name);
			 
			// In DB speichern / ersetzen
			saveDB(pos);
			return true;
 		} 

 		return false;
   	}


	public boolean loadDB()
	{
		// Takes at most MAX_ENTRIES rows in descending points; a null result keeps the previous
		// entries. Returns true in every case.
		Vector rv = DBWrapper.queryResultVector("SELECT * FROM HighScore ORDER BY Points DESC");
		
		if (rv != null) {
			entries = new Vector();
			for (int i = 0; i < rv.size() && i  < MAX_ENTRIES; i++)
			{
				Hashtable h = (Hashtable) rv.elementAt(i);
				entries.addElement(new ScoreEntry(h));
			}	
		}
	    
	    // Loop
    	for (int i = entries.size(); i < MAX_ENTRIES; i++) 
		{
    		ScoreEntry se = new ScoreEntry();
    		entries.addElement(se);
		}

		return true;
	}


	/**
	 * Writes only the entry at pos: UPDATE for an ID above 0, otherwise INSERT. Both SQL lists
	 * come from one pass over the same enumeration, so columns and values line up in whatever
	 * order the Hashtable yields. A value it's becomes 'it''s'.
	 */
	public boolean saveDB( int pos )
  	{
	    ScoreEntry se = (ScoreEntry) entries.elementAt(pos);

		// ID holen, wenn > 0 -> UPDATE
		String sql = "";
		int ID = se.getID();
		Hashtable h = se.getHashTable();
		
		// Setze Element (Hochkommas in Werten verdoppeln)
		String a = "";
		String b = "";
		Enumeration en = h.keys();
		if (ID > 0) {
			a = "UPDATE HighScore SET ";
			while(en.hasMoreElements()) 
			{
				String key = (String) en.nextElement(); 
				a += key + "='" + ((String) h.get(key)).replace("'", "''") + "'";
				if( en.hasMoreElements()) {
					a += ", ";
				}
			}
			sql = a + " WHERE ID='" + ID + "'";
		}
		else {
			// Keine ID -> INSERT
			while(en.hasMoreElements()) 
			{
				String key = (String) en.nextElement(); 
				a += key;
				b += "'" +  ((String) h.get(key)).replace("'", "''") + "'";
				if( en.hasMoreElements()) {
					a += ", ";
					b += ", ";
				}
			}
			sql = "INSERT INTO HighScore (" + a + ") VALUES (" + b + ")";
		}

	    return DBWrapper.executeUpdate(sql);
    }


	/**
	 * urlDir, when given, resolves fn as a URL; otherwise fn is a local path. Up to MAX_ENTRIES
	 * entries are appended to entries, and any exception stops reading, keeping those read so far
	 * before padding. Returns true in every case.
	 */
	public boolean loadFromTextFile(URL urlDir, String fn)
  	{
		// Speichere
		fileURL     = urlDir;
		fileName    = fn;
		InputStream f = null;
		
		try {
			// Stream
			if (fileURL != null)
				f = (new URL(fileURL, fileName)).openStream();
			else
				f = new FileInputStream(fileName);
	
			// Object
			ObjectInputStream ois = new ObjectInputStream(f) {
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					String n = desc.getName();
					// Only String and the two Date classes may be resolved; any other class throws
					// InvalidClassException, which the catch below absorbs.
					if (!n.equals("java.sql.Date") && !n.equals("java.util.Date") && !n.equals("java.lang.String"))
						throw new InvalidClassException(n, "Unexpected class in score file");
					return super.resolveClass(desc);
				}
			};
			// Load List
			for (int i = 0; i < MAX_ENTRIES; i++) 
			{
				ScoreEntry se = new ScoreEntry();
				se.loadFrom(ois);
				entries.addElement(se);
			}

			f.close();
		} catch (EOFException e) { 
		} catch (Exception e) {
		} finally {
			try { if (f != null) f.close(); } catch (IOException e) {}
		}
		
		// Loop
    	for (int i = entries.size(); i < MAX_ENTRIES; i++) 
		{
    		ScoreEntry se = new ScoreEntry();
    		entries.addElement(se);
		}

		return true;
  	}


	public boolean saveAsTextFile()
	{
		OutputStream f = null;
		URLConnection fileCon = null;
		try { 
			
			// A non-file URL is written through its connection; for a file URL, or none, fileName
			// is opened directly as a local path.
			if (fileURL != null && !fileURL.getProtocol().equals("file")) {
				fileCon = (new URL(fileURL, fileName)).openConnection();
				fileCon.setDoOutput(true);
				f = fileCon.getOutputStream();					
			}
			else {
		  		f = new FileOutputStream(fileName);
			}
			ObjectOutputStream oos = new ObjectOutputStream(f);
			// Speichern
			int len = entries.size();
			// Writes at most MAX_ENTRIES entries, matching what loadFromTextFile reads back.
			if (len > MAX_ENTRIES)
				len = MAX_ENTRIES;
			for (int i = 0; i < len; i++)
				((ScoreEntry) entries.elementAt(i)).saveTo(oos);
			oos.flush();
			f.close();
			// An HTTP request is sent, and a refused one throws, only once its answer is asked for.
			if (fileCon instanceof HttpURLConnection)
				fileCon.getInputStream().close();
			return true;
		}
		// Probleme als Meldung
		catch (SecurityException e2) {
	    	// A SecurityException is shown in a message box, while any other error is only
	    	// printed; both end by returning false.
	    	MessageBox mb = new MessageBox(null, "SecurityException", "Keine Schreibrechte f\u00fcr Highscore!");
		    mb.setVisible(true);
		}
		// Probleme nur console
		catch (Exception e) {
    		System.out.println("Error: " + e);
		}
		finally {
			try { if (f != null) f.close(); } catch (IOException e) {}
		}
		return false;
    }
}

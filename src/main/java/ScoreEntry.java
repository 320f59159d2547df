/*
 * Holds one high-score row: name, word count, points, date and database ID. It converts the row to
 * and from a Hashtable of column values and an object stream, and adds it as one row to the
 * five-column score dialog. An ID of 0 marks an entry not yet stored, and ScoreList.saveDB then
 * inserts instead of updating.
 */
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.text.DateFormat;
import java.util.Hashtable;

class ScoreEntry
{	
	  /* ------- */
	 /* Members */
	/* ------- */
	String  name;
	int     words;
	int     points;
	Date    date;
	int     ID;
	
	
	  /* -------------- */
	 /* Public Methods */
	/* -------------- */
	 /* Konstruktoren */
	/* ------------- */
	public ScoreEntry() 
	{
		// The date stays null here; such placeholder entries have 0 points, so addToPanels never
		// formats their date.
		super();
		name   = "";
		points = 0;
		words  = 0;
		ID     = 0;
	}


	public ScoreEntry(String name, int words, int points, Date date, int ID)
	{
		super();
		
		this.name   = name;
		this.words  = words;
		this.points = points;
		this.date   = date;
		this.ID     = ID;
	}


	/**
	 * Expects Integer values under Words, Points and ID and a java.sql.Date under Date; a missing
	 * Words, Points or ID key unboxes null and throws NullPointerException.
	 */
	public ScoreEntry(Hashtable h)
	{
		this();
		if (h != null) {
			name   = (String)  h.get("Name");
			words  = (Integer) h.get("Words");
			points = (Integer) h.get("Points");
			date   = (Date)    h.get("Date");
			ID     = (Integer) h.get("ID");
		}
	}
	
	/**
	 * All values are turned into strings for the SQL text built by ScoreList.saveDB, and ID is
	 * left out, so it is never written as a column.
	 */
	public Hashtable getHashTable()
	{
		Hashtable h = new Hashtable();
		h.put("Name", name);
		h.put("Words", String.valueOf(words));
		h.put("Points", String.valueOf(points));
		h.put("Date", date.toString());
		
		return h;
	}


	/**
	 * panels[1] to panels[4] are the name, score, words and date columns; the caller fills
	 * panels[0] with the rank. With isWatch, an editable field takes the name's place and is
	 * returned so the caller can read the typed name.
	 */
	public TextField addToPanels(Panel[] panels, boolean isWatch)
	{
		TextField watch = null;
		if (isWatch) {
			watch = new TextField("");
			panels[1].add(watch);
		}
		else
			panels[1].add(new Label(ScoreList.INDENT + name)); 

		// Blank labels keep every column at one cell per row, so the grid rows stay aligned.
		if (points > 0) {
			panels[2].add(new Label(points + ScoreList.INDENT, Label.RIGHT));
			panels[3].add(new Label(words  + ScoreList.INDENT, Label.RIGHT));
			panels[4].add(new Label(getLocalDateString() + ScoreList.INDENT, Label.RIGHT));
		}
		else {
			panels[2].add(new Label(""));
			panels[3].add(new Label(""));
			panels[4].add(new Label(""));
		}
		
		return watch;
	}

	
    String getLocalDateString()
    {
    	// Formatted in the default locale's medium style.
    	return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    
    }
    	 	
	public void setName(String name)
	{
		this.name = name;
	}


	public int getPoints()
	{
		return points;
	}


	public int getWords()
	{
		return words;
	}


	public int getID()
	{
		return ID;
	}


	public void setID(int ID)
	{
		this.ID = ID;
	}

	 /* ------------------ */
	/* ScoreList Section  */
	/* ------------------ */

	public void loadFrom(ObjectInputStream s) throws ClassNotFoundException, IOException
	{
		// The read order must match saveTo; the stream holds no ID, so it is set to 0.
		name   = (String) s.readObject();
		words  = s.readInt();
		points = s.readInt();
		date   = (Date) s.readObject();
		ID     = 0;
	}


	public void saveTo(ObjectOutputStream s) throws IOException
	{		
		s.writeObject(name);
		s.writeInt(words);
		s.writeInt(points);
		s.writeObject(date);
	}
}

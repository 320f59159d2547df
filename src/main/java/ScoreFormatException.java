/**
 * Checked exception reporting an unreadable score file, optionally naming the file.
 */
class ScoreFormatException
	 extends Exception
{
	static final long serialVersionUID = 1L;

	public ScoreFormatException(String fn) 
	{
		super("Unable to read score file " + fn);
	}

	public ScoreFormatException() 
	{
		super("Unable to read score file");
	}
}

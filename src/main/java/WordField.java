/*
 * Read-only field in a bold monospaced font, so each asterisk and letter of the shown word takes
 * the same width.
 */
import java.awt.Color;
import java.awt.Font;

class WordField extends ReadOnlyTextField
{
	  /* ------- */
	 /* Members */
	/* ------- */
	static final long serialVersionUID = 1L;

	  /* -------------- */
	 /* Public Methods */
	/* -------------- */

	   /* -------------------------- */
	  /* Constructors / Destructors */
	 /* -------------------------- */
	public WordField(Color bg)
	{
		super(bg);
		setFont(new Font("monospaced", Font.BOLD, 14));
	}


	public void setText(String s)
	{
		// getText therefore returns the two leading spaces too, as HangManPanel.getCurWord sees
		// it.
		super.setText("  " + s);
	}
}

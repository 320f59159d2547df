/*
 * Builds the button row under the game area and turns its buttons on as the game advances. The
 * constructor creates seven buttons, routes their presses to the applet's actionPerformed and
 * leaves them disabled. enableStart unlocks the menu buttons once loading is done, and setEnabled
 * switches Go.
 */
import java.awt.Button;
import java.awt.Color;
import java.util.Vector;

/**
* This is the little area at the bottom that holds the buttons for
* controlling the game.
*/
class HangManController
	extends ColorPanel
{
	static final long serialVersionUID = 1L;
	Button buttonGo = null;
	Button buttonNew = null;
	Button buttonScore = null;
	Button buttonCheat = null;
	Button buttonAbout = null;
	Button buttonDict = null;
	Button buttonHelp = null;
	Color buttonbgColor = new Color(255, 204, 51);
	Color buttonfgColor = new Color(0, 0, 0);

	public HangManController( HangMan ExtApp )
	{
		Button temp;
		Vector vecButtons = new Vector();

		buttonHelp = new Button("Help");
		vecButtons.addElement(buttonHelp);

		buttonAbout = new Button("About");
		vecButtons.addElement(buttonAbout);

		buttonScore = new Button("Score");
		vecButtons.addElement(buttonScore);

		buttonDict = new Button("Dictionary");
		vecButtons.addElement(buttonDict);

		buttonCheat = new Button("Cheat");
		vecButtons.addElement(buttonCheat);

		buttonNew = new Button("New");
		vecButtons.addElement(buttonNew);

		buttonGo = new Button("Go");
		vecButtons.addElement(buttonGo);

		// The applet listens to all buttons; they start disabled.
		for (int i = 0; i < vecButtons.size(); i++)
		{
			temp = (Button)vecButtons.elementAt(i);
			temp.addActionListener(ExtApp);
			temp.setEnabled(false);
			temp.setBackground(buttonbgColor);
			temp.setBackground(buttonbgColor);
			// Buttons are added in vector order, so Help appears first and Go last.
			add(temp);
		}
	}

	/**
	 * Go and Cheat stay disabled here. New gets focus, so the player starts a game first.
	 */
	public void enableStart()
	{
		buttonNew.setEnabled(true);
		buttonScore.setEnabled(true);
		buttonDict.setEnabled(true);
		buttonAbout.setEnabled(true);
		buttonHelp.setEnabled(true);
		buttonNew.requestFocus();
	}

	/**
	 * Overrides the component method without calling super, so the panel itself stays enabled.
	 * Cheat is turned on whatever value is passed, while Go follows the argument and takes focus
	 * when enabled.
	 */
	public void setEnabled( boolean enabled )
	{
		buttonCheat.setEnabled( true );
		buttonGo.setEnabled(enabled);
		if (enabled)
			buttonGo.requestFocus();

	}
}

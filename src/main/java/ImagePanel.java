/*
 * Shows the picture for the current state, centred in a black panel, or the title text centred
 * when no picture matches. state indexes the images vector: -1 means no game, and incState
 * advances it by one per wrong guess.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.util.Vector;

class ImagePanel extends Panel
{
	static final long serialVersionUID = 1L;
	//Members
	Vector       images    = null;
	int          state     = -1;
	FontMetrics  fm;

	String title = "";
	
	
	  /* ------------- */
	 /* public Methods */
	/* ------------- */

	public ImagePanel() 
	{
		super();

		setLayout(null);
		setSize(117, 157);
		setBackground(Color.black);
		Font f = new Font("SansSerif", Font.BOLD, 14);
		setFont(f);
		// Taken once for the bold font, and used by paint to centre the title.
		fm = getFontMetrics(f);
	}


	public int getState()
	{
		return state;
	}


	public void setState(int state)
	{
		// Without images the state is forced to -1, so paint shows the title.
		if (images == null)
			this.state = -1;
		else
			this.state = state;
		repaint();
	}


	public void incState()
	{
		// No upper bound; paint's check against images.size() shows the title for any state past
		// the last picture.
		state++;
		repaint();
	}
	 

	public void setImages(Vector images)
	{
		this.images = images;
	}


	public void setTitle(String title)
	{
		this.title = title;
		repaint();
	}


	public void update(Graphics g)
	{
		// Skips the default clearing; the title branch clears the panel with fillRect itself.
		paint(g);
	}


	 /* ------- */
	/* events  */
	/* ------- */

	public void paint(Graphics g) 
	{
		int x = getSize().width / 2;
		int y = getSize().height / 2;
		
		if (images != null && state != -1 && state < images.size()) {
			Object o = images.elementAt(state);
			if (o instanceof Image) {
				Image img = (Image) o;
				g.drawImage(img, x - img.getWidth(this) / 2, y - img.getHeight(this) / 2, this);
			}
		}
		else {
			g.setColor(Color.black);
			g.fillRect(0, 0, getSize().width, getSize().height);
			g.setColor(Color.white);
			// drawString takes the baseline as y, so the title is centred horizontally and its
			// baseline sits half a line above the middle.
			x -= fm.stringWidth(title) / 2;
			y -= fm.getHeight() / 2;
			g.drawString(title, x, y);
		}
	} 
}

/*
 * Fills the whole panel with one background color each time it is painted; the no-argument
 * constructor uses a fixed green, and a null color makes painting draw nothing.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;

class ColorPanel extends Panel
{
  /** For serialisation software */
  static final long serialVersionUID = 1;
  Color backgroundColor;
  public ColorPanel()
  {     
    backgroundColor = null;
    SetBGColor(new Color(51,153,51));
  }

  public ColorPanel(Color bgColor)
  {     
    backgroundColor = null;
  SetBGColor(bgColor);
  }

  private void SetBGColor(Color bgColor)
  {
    backgroundColor = bgColor;
  }

  public void paint(Graphics bg)
  {
    if(backgroundColor != null)
      {
        bg.setColor(backgroundColor);
        // The size is read on each paint, so the fill follows the panel after a resize.
        bg.fillRect(0, 0, getSize().width, getSize().height);
      }
  }
}

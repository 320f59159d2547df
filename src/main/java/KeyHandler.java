import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keyboard shortcuts for selecting the query mode and the query
 * language of a DictionaryBox.
 */
final class KeyHandler extends KeyAdapter
{
  /**
   * Reads the package-private queryMode and queryLanguage fields of the owner directly.
   */
  final DictionaryBox owner;
  KeyHandler(DictionaryBox dB) 
  {
    owner=dB;
  }
  
  /** Process key events:
    Ctrl+1..Ctrl+4 select the match mode,
    Ctrl+E and Ctrl+S select the query language.
  */
  public void keyPressed(KeyEvent ev)
  {
    // Only Ctrl combinations act here. Plain keys reach the components unchanged.
    if(ev.isControlDown())
      {
        switch(ev.getKeyCode())
          {
            case KeyEvent.VK_1:
              // The MODE constants double as queryMode item indexes.
              owner.queryMode.select(DictionaryBox.MODE_EXACT);
              break;
            case KeyEvent.VK_2:
              owner.queryMode.select(DictionaryBox.MODE_STARTSWITH);
              break;
            case KeyEvent.VK_3:
              owner.queryMode.select(DictionaryBox.MODE_ENDSWITH);
              break;
            case KeyEvent.VK_4:
              owner.queryMode.select(DictionaryBox.MODE_CONTAINS);
              break;
            case KeyEvent.VK_E:
              // Index 1 is fieldNames[1], "English". Index 0 is "Swahili".
              owner.queryLanguage.select(1);
              break;
            case KeyEvent.VK_S:
              owner.queryLanguage.select(0);
              break;
          }
      }
  }
}

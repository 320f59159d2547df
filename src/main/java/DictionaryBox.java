import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.text.CollationKey;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Enumeration;
import java.util.Hashtable;

import uti.boxes.ModalBox;

/* displays a window with a panel for entering terms and display returned 
 * translations;
 * 
 * uses the class DBWrapper for connecting to a SQL DB which is supposed
 * to have a table named "WordList" with columns referred to by the
 * variable fieldNames
 */
public class DictionaryBox extends ModalBox implements ItemListener
{   
  /** For serialisation software */
  static final long serialVersionUID = 1;

  /**
   * These values are also the item positions in queryMode, since they are passed to select and
   * compared with getSelectedIndex.
   */
  public static final int MODE_EXACT = 0, MODE_STARTSWITH = 1;
  public static final int MODE_ENDSWITH = 2, MODE_CONTAINS = 3;

  /**
   * Index 0 and 1 match the queryLanguage items and KeyHandler's Ctrl+S and Ctrl+E. The names are
   * also the column names of WordList.
   */
  private String[] fieldNames = {"Swahili", "English"};

  private Panel translaPanel = null, resultPanel = null, queryPanel = null;
  private Button queryButton;    // button for performing a dictionary search
  private TextField queryField;  // here, search words are entered
  Choice queryMode;              // user can decide between exact/partial search
  Choice queryLanguage;          // user can decide on start/target language...
  private List results;          // all returned terms are listed here
  private TextArea defaultArea, translationArea;

  private CardLayout resultLayout;
  private Hashtable result;      //  all returned entries
  private String excludedLetters;
  private RuleBasedCollator sortCollator;

  /**
   * Marked terms are listed as "[term]". getKeyWordFromList strips these markers to get back the
   * Hashtable key.
   */
  static final String IMP_MARKER_PREFIX = "[", IMP_MARKER_POSTFIX = "]";
  private KeyListener keyListener = new KeyHandler(this);

  public DictionaryBox(Applet applet, String label, String searchstring, String deselectedUnicode)
  {
    super(applet, label);

    queryPanel = new Panel();      
    queryLanguage = new Choice();
    queryLanguage.add(fieldNames[0]);
    queryLanguage.add(fieldNames[1]);
    queryLanguage.select(0);
    queryPanel.add(queryLanguage);
    queryField = new TextField(30);
    queryField.setBackground(new Color(255, 204, 102));
    queryField.addActionListener(this);
    queryPanel.add(queryField);
    // Must come after queryField is created, since setQueryText writes to it. deselectedUnicode
    // must not be null.
    setQueryText(searchstring, deselectedUnicode);
    queryMode = new Choice();
    queryMode.add("Exact match");
    queryMode.add("Starts with");
    queryMode.add("Ends with");
    queryMode.add("Substring");
    queryMode.select(MODE_EXACT);
    queryPanel.add(queryMode);
    queryButton = new Button("Query");
    queryButton.addActionListener(this);
    queryPanel.add(queryButton);

    translationArea = new TextArea("", 8, 35, TextArea.SCROLLBARS_VERTICAL_ONLY);
    translationArea.setEditable(false);
    translationArea.setBackground(new Color(255, 204, 102));
    results = new List(9, false);
    // Placeholder that sizes the list at layout time. queryEntry clears it with removeAll before
    // listing results.
    results.add("dummy entries provide enough space");
    results.setBackground(new Color(255, 204, 102));
    results.addItemListener(this);
    translaPanel = new Panel();
    translaPanel.add(results);
    translaPanel.add(translationArea);

    defaultArea = new TextArea("Enter word to query!", 
                                  8, 30, TextArea.SCROLLBARS_NONE);
    defaultArea.setEditable(false);
    defaultArea.setBackground(new Color(255, 204, 102));

    resultLayout = new CardLayout();
    resultPanel = new Panel();
    resultPanel.setLayout(resultLayout);
    resultPanel.add("default", defaultArea);
    resultPanel.add("translation", translaPanel);
   
    varPanel.setLayout(new BorderLayout());
    varPanel.add(BorderLayout.NORTH, queryPanel);
    varPanel.add(resultPanel);
    // The cast throws ClassCastException unless component 0 is a Button.
    Button closeButton = (Button) buttonPanel.getComponent(0);
    if ( closeButton != null )
    { closeButton.setLabel("Close"); }

    enableEvents(AWTEvent.KEY_EVENT_MASK);

    /* keyboard shortcuts (KeyHandler) for all components of the box */
    this.addKeyListener(keyListener);
    queryField.addKeyListener(keyListener);
    queryMode.addKeyListener(keyListener);
    queryLanguage.addKeyListener(keyListener);
    queryButton.addKeyListener(keyListener);
    defaultArea.addKeyListener(keyListener);
    translationArea.addKeyListener(keyListener);
    results.addKeyListener(keyListener);

    this.requestFocusFor(queryField);
    this.setPosSize(200);
  }

  public void setQueryText(String text, String excludedCharacters)
  {
    // Stored lowercase because it is matched against lowercased terms.
    excludedLetters = excludedCharacters.toLowerCase();

    RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance();
    String rules = collator.getRules();
    // Puts '[' and ']' after 'z', so marked terms, which begin with '[', sort after all terms
    // starting with a letter.
    String moreRules = " & z < '[' < ']'";

    try {
        sortCollator = new RuleBasedCollator(rules + moreRules);
    }
    catch(ParseException pe) {
        pe.printStackTrace();
        // If the rules cannot be parsed, the default ordering is used and brackets sort by its
        // rules.
        sortCollator = collator;    // case that the rules are not understood
    }

    queryField.setText(text.toLowerCase());
  }

  /* dispatcher for action events, called by Java */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == queryButton)
      queryEntry();
    else if( e.getSource() == queryField )
      queryEntry();
    else super.actionPerformed(e);
  }

  /* dispatcher for item events, called by Java */
  public void itemStateChanged(ItemEvent ev)
  {
    if (ev.getStateChange() == ItemEvent.SELECTED)
      {
        // For a List, the ItemEvent item is the Integer index, not the label.
        String key = getKeyWordFromList(((Integer)ev.getItem()).intValue());
        translationArea.setText( (String) result.get(key) );
      }
  }

  private String getKeyWordFromList(int index)
  {
    // Removes one character from each end of a marked item: "[abc]" gives "abc".
    String keyword = results.getItem(index);

    if(keyword.startsWith(IMP_MARKER_PREFIX))
      {
        keyword = keyword.substring(IMP_MARKER_PREFIX.length());
        keyword = keyword.substring(0, keyword.length()-IMP_MARKER_POSTFIX.length());
      }
    return(keyword);
  }

  private void swap(Object[] list, int i, int j)
  {
    Object tmp = list[i];
    list[i] = list[j];
    list[j] = tmp;
  }

  /**
   * Sorts the first n keys in place by collation order with O(n^2) comparisons. n must not exceed
   * list.length.
   */
  private void selectionSort(CollationKey[] list, int n)
  {
    int i, pos;

    for (i = 0; i < n-1; ++i)
      {
        pos = i;
        for (int j = i + 1; j < n; ++j)
          if (list[j].compareTo(list[pos]) < 0)
            pos = j;
        swap(list, pos, i);
      }
  }

  private void queryEntry()
  {    
    String query = queryField.getText().toLowerCase();
    // An empty query does nothing and leaves the previous results on screen.
    if(query.length() == 0)
      return;

    Cursor saveCur = getCursor();
    // The saved cursor is restored at the end of the method on every normal return.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));

    defaultArea.setText("Searching...\nPlease wait!");
    resultLayout.show(resultPanel, "default" );

    int selectedLanguage = queryLanguage.getSelectedIndex();
    int matchMode = queryMode.getSelectedIndex();
    result = getDictionaryEntry(query, matchMode, selectedLanguage);

    if (result == null) // database not opened or access failed
      {
        defaultArea.setText("No database connection!");
        resultLayout.show(resultPanel, "default");
      }

    else if ( result.size() == 0) // no terms found for query word
      {
        results.removeAll(); 
        defaultArea.setText("Entry not found!");
        resultLayout.show(resultPanel, "default");
      }
    else
      {
        results.removeAll();       
        int numberOfTerms= result.size();
        // Fill position in cTerms. It ends at numberOfTerms, since each key adds exactly one
        // entry.
        int nextTerm = 0;
        Enumeration   elements = result.keys();
        CollationKey[] cTerms = new CollationKey[numberOfTerms];

        while(elements.hasMoreElements())
          {
            String term = (String)elements.nextElement();
            // terms with an excluded letter outside the typed part are marked
            if(excludedLetters.length() > 0)
              {
                String test = term.toLowerCase();
                int qLength = query.length();
                int tLength = term.length();
                boolean marked = false;
                // Stops at the first excluded letter that marks the term, so a term is wrapped at
                // most once.
                for(int nth=0; nth<excludedLetters.length() && marked==false; ++nth)
                  {
                    marked = false;
                    int curPos, found = -1;
                    // Checks every occurrence of the letter and maps curPos to a position in the
                    // typed query for the current mode.
                    while( (found = test.indexOf(excludedLetters.charAt(nth), found+1)) >= 0 )   
                        {
                          curPos = found;
                          switch( matchMode )
                          {
                            case MODE_EXACT:
                            case MODE_STARTSWITH:
                                // In Exact and Starts-with mode the typed part is the first
                                // qLength characters. A letter beyond it was not typed.
                                marked = curPos >= qLength;
                                break;
                            case MODE_ENDSWITH:
                                // Shifts the position into query coordinates. With term length 8
                                // and query length 3, position 6 maps to 1. A negative result lies
                                // before the typed suffix.
                                curPos -= (tLength - qLength);
                                marked = curPos < 0;
                                break;
                            case MODE_CONTAINS:
                                int curoffs = 0;                                
                                // A query containing '?' cannot be found literally in the term, so
                                // offset 0 is used.
                                if( query.indexOf('?') < 0 )
                                    curoffs = test.indexOf(query);
                                curPos -= curoffs;
                                marked = (curPos < 0) | (curPos >= qLength);
                                break;
                          }
                          // A letter that falls on a '?' in the query was not typed, so it marks
                          // the term.
                          if(marked == false && curPos >= 0)
                            marked = (query.charAt(curPos) == '?');                                          
                          if(marked)
                            {
                              // The brackets become part of the collation key and the list label.
                              term = IMP_MARKER_PREFIX + term + IMP_MARKER_POSTFIX;
                              break;
                            }                                 
                      }
                  }
                }
                cTerms[nextTerm++] = sortCollator.getCollationKey(term);
              }

            // sort terms according to the defined alphabet
            // with a selection sort
            selectionSort( cTerms, numberOfTerms );

            // return sorted terms (casted into CollationKeys) for display
            for(int i=0; i<numberOfTerms; i++)
            {
              // Inserting at index i keeps the sorted order in the list.
              results.add(cTerms[i].getSourceString(), i);
            }

            // A programmatic select fires no ItemEvent, so the first translation is set here
            // directly.
            results.select(0);
            String key = getKeyWordFromList(0);
            translationArea.setText((String) result.get(key));
            resultLayout.show(resultPanel, "translation");                          
          }
          setCursor(saveCur);  // reset previous cursor
    }

/* performs an SQL query on the DB and returns the matching entries as a
 * Hashtable with terms of the query language as keys and their
 * translations as values */
private Hashtable getDictionaryEntry
  (String query, int matchMode, int selectedLanguage)
  {
    String f1 = fieldNames[selectedLanguage];
    // The other language: index 0 gives 1 and 1 gives 0.
    String f2 = fieldNames[(selectedLanguage+1)%2];

    // User wildcards '*' and '?' become the SQL LIKE wildcards '%' and '_'. A typed '%' or '_'
    // already acts as a wildcard.
    query = query.replace('*', '%');
    query = query.replace('?', '_');
    // escape quotes so the search text cannot alter the SQL statement
    query = query.replace("\\", "\\\\").replace("'", "''");
    // Both columns are always selected. queryResultList keys by f1 and takes its values from f2.
    String searchStr =  "SELECT "+fieldNames[0]+","+fieldNames[1]+" FROM WordList WHERE "+f1;
    switch(matchMode)
      {
        case MODE_EXACT:
            // Exact mode switches to LIKE only when a wildcard is present.
            if( (query.indexOf('_') >= 0) || (query.indexOf('%') >= 0) )
              searchStr += (" LIKE '"+query+"'");
            else // use '=' instead of 'LIKE' if there are no wildcards
              searchStr += (" = '"+query+"'");
            break;
        case MODE_STARTSWITH:
            searchStr += (" LIKE '"+query+"%'");
            break;
        case MODE_ENDSWITH:
            searchStr += (" LIKE '%"+query+"'");
            break;
        case MODE_CONTAINS:
            searchStr += (" LIKE '%"+query+"%'");
            break;
      }
    return(DBWrapper.queryResultList(searchStr, f1, f2));
  }
}

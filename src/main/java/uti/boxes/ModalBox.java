package uti.boxes;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * Box that models a modal dialog. In addition to a dialog display, it controls
 * cursor appearance in the parent component. If the parent is not a Frame,
 * the dialog is owned by a new Frame and is centered on the top-level Frame
 * containing the parent (or on the screen).
 * Provides an easy way for problem free Dialog appearance layout within a Frame.
 */
public class ModalBox extends Dialog implements ActionListener {

	static final long serialVersionUID = 1;

	public static final int BOX_OPENED=-1;
	public static final int BOX_CANCEL=0;
	public static final int BOX_OK=1;
	public static final int BOX_YES=2;
	public static final int BOX_NO=3;

	protected Panel varPanel;
	protected Panel buttonPanel = null;
	protected int retVal = BOX_CANCEL;
    private Frame appFrame = null;
    private Component parentComponent = null;
    private Component parentFocus = null;

	Component focus = null;

	/**
	 * dispose() fires windowClosed, which returns focus through boxClosed. The Frame made for a
	 * parent that is not one is disposed with the box.
	 */
	private void closeBox(int code) {

		setVisible(false);
		retVal = code;
		dispose();
		if( !(parentComponent instanceof Frame) )
			getOwner().dispose();

	}

	/**
	 * Returns focus to whatever owned it in the parent Frame when the box was built.
	 */
	final void boxClosed() {
		if( parentFocus != null ) parentFocus.requestFocus();
	}

	/**
	 * Walks up to the top-level container. Only a Frame is kept; otherwise appFrame stays null and
	 * setPosSize centers on the screen.
	 */
	private void determineParent( Component comp ) {
		Component main;

		for( main = comp; main != null && 
		(main.getParent() != null); main = main.getParent() );
		
		if( main != null && (main instanceof Frame) ) {
			appFrame = (Frame) main;
			parentFocus = appFrame.getFocusOwner();
		}
	}

	/**
	 *  @param parent the parent Component for this dialog. This constructor
	 *  will search the top-level container of this Component; if it is a
	 *  Frame, the dialog is centered on it and the focus is given back to it
	 *  when the dialog closes.
	 *  @param title the title for this dialog. "Generic Box" by default.
	 */
	public ModalBox(Component parent, String title) {
		// A Dialog needs a Frame owner, so a non-Frame or null parent gets a new Frame that is
		// never shown.
		super(parent instanceof Frame ? (Frame)parent : new Frame(), true);

		// The parent shows a wait cursor until the box is made visible.
		parentComponent = parent;

		// set the hourglass 
		if( parentComponent != null )
			parentComponent.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// inicializa las variables
		addNotify();

        determineParent(parent);
        
		// definir el titulo
		if(title == null) title = "Generic Box";
		setTitle(title);

		// The focus component, the Ok button unless reassigned, gets focus when the box opens and
		// each time it is activated.
		addWindowListener( new WindowAdapter() {
			private void setFocus() {
				if( focus != null ) {
					ModalBox.this.requestFocus();
					focus.requestFocus();
					ModalBox.this.transferFocus();
				}
			}
	
			public void windowClosed(WindowEvent e) {
				boxClosed();
			}
	
			public void windowActivated( WindowEvent e ) {
				if( focus != null )
					focus.requestFocus();
			}
	
			public void windowOpened(WindowEvent e) {
				if( focus != null )
					focus.requestFocus();
			}
	
		} );

		// definir el background inicial
		setBackground(new Color(204,102,102));
		setLayout(new BorderLayout(5,5));
		// crear todos los paneles
		buttonPanel = new Panel();
		// This button is component 0 of buttonPanel. QueryBox relabels it by that index.
		Button okButton = new Button("Ok");
		okButton.addActionListener(this);
		okButton.setActionCommand("Ok");
		requestFocusFor( okButton );
		buttonPanel.add(okButton);
		add("South",buttonPanel);
		// The empty North, West and East panels act as margins around varPanel, which holds
		// subclass content.
		add("North",new Panel());
		add("West",new Panel());
		add("East",new Panel());
		varPanel = new Panel();
		add("Center",varPanel);
	}

	/** Shows or hides the Dialog. If it becomes visible, the cursor of the
	 *  parent component is reset to the default one. If it becomes invisible, then
	 *  boxClosed is called from windowClosed.
	 *  @see boxClosed()
	 */
	public void setVisible( boolean trueFalse ) {
		if( trueFalse )
			if( parentComponent != null )
				parentComponent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		super.setVisible(trueFalse);
	}


	/** Force the component comp to be focused whenever the box
	 *  opens. A call to this method is not needed if subclasses
	 *  implement it.  This should be used in the inner ModalBox
	 *  Buttons layout.
	 */
	public void requestFocusFor(Component comp) {
		focus = comp;
	}
	/** Create a AWT Component with the text provided.
	 *  Returns a label with the text or a panel with labels for every separated string by '\n'.
	 */
	public Component createTextComponent( String infotext ) {
		Component textArea;

		if( infotext == null ) {
			infotext = "";
		}

		// StringTokenizer drops empty lines, so "a\n\nb" gives two labels. Text without '\n',
		// including null shown as "", becomes one centered label.
		if (infotext.indexOf("\n") != -1) {

			Panel  p = new Panel();
			GridLayout layout = new GridLayout(0,1,0,0);
			p.setLayout(layout);
			StringTokenizer st = new StringTokenizer( infotext, "\n" );
			while( st.hasMoreTokens() ) {
				Label l = new Label( st.nextToken(), Label.LEFT );
				p.add(l);
				layout.setRows(layout.getRows()+1);
			}

			textArea = p;

		} else {

			Label  l = new Label( infotext, Label.CENTER );
			textArea = l;

		}

		return textArea;
	}
	/** Determines the dialog final position and size.
	 *  If minWidth is different of -1, then the width of the Dialog
	 *  will be at least minWidth. Then the Dialog is centered. If
	 *  minWidth = -1 then the original components width is accepted.
	 */
	public void setPosSize(int minWidth) {
        // Centers on appFrame, or on the screen if there is none. E.g. 300x120 on a 640x480 frame
        // at (100,50) is placed at (270,230). An offset is clamped to 0 when the box is larger.
        // appFrame must be showing, or getLocationOnScreen throws.
        int w = 0, h = 0;
        Dimension parentSize;
        Point parentPos;
        
        // Laid out first, so that the size and place set below stay.
        pack();

        if( minWidth == -1 ) {
            w = getPreferredSize().width;
        } else {
            w = Math.max(getPreferredSize().width,minWidth);
        }
        h = getPreferredSize().height;

        setSize(w,h);

        if( appFrame == null ) {
            parentSize = getToolkit().getScreenSize();
            parentPos = new Point(0,0);
        } else {
            parentSize = appFrame.getSize();
            parentPos = appFrame.getLocationOnScreen();
        }

		if((w = (parentSize.width  - getSize().width )/2) < 0) w = 0;
		if((h = (parentSize.height - getSize().height)/2) < 0) h = 0;

        setLocation(parentPos.x + w, parentPos.y + h);
    }
    
	/* getter method*/
	public Panel getFreePanel() {
		return varPanel;
	}
	
	/* open the dialog in modal state*/
	public int doModal() {
		// Blocks until the box is hidden. Hidden without a button, retVal keeps its last value,
		// which starts as BOX_CANCEL.
		setModal(true);
		setVisible(true);
		return retVal;
	}
	
	/* open the dialog in non-modal state */
	public int doModeless() {
		// Returns at once. The result is left in retVal when a button closes the box.
		setModal(false);
		setVisible(true);
		return BOX_OPENED;
	}

	/* closes the box with the code of the pressed button (BOX_CANCEL otherwise) */
	public void actionPerformed(ActionEvent ae) {
		// Any command other than Ok, Yes or No closes the box with BOX_CANCEL.
		String param=ae.getActionCommand();
		int code;
		if(param.equals("Ok")) code=BOX_OK;
		else if(param.equals("Yes")) code=BOX_YES;
		else if(param.equals("No")) code=BOX_NO;
		else code=BOX_CANCEL;
		closeBox(code);
	}
}

/*
 * Non-editable text field that passes keyboard focus on and drops any selection, so it only
 * displays text.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.TextField;
import java.awt.event.FocusEvent;

class ReadOnlyTextField extends TextField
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
	public ReadOnlyTextField(Color bg)
	{
		super();
		setBackground(bg);
		setEditable(false);
		// These masks route the listed event kinds to processEvent even with no listener
		// registered.
		enableEvents(  AWTEvent.MOUSE_EVENT_MASK    | 
	   			       AWTEvent.MOUSE_MOTION_EVENT_MASK |
				       AWTEvent.COMPONENT_EVENT_MASK |
	 			       AWTEvent.KEY_EVENT_MASK |
	 			       AWTEvent.FOCUS_EVENT_MASK |
	 			       AWTEvent.WINDOW_EVENT_MASK |
	 			       AWTEvent.ACTION_EVENT_MASK |
	 			       AWTEvent.ITEM_EVENT_MASK |
	 			       AWTEvent.TEXT_EVENT_MASK);
	}

	  /* ---------------- */
	 /* Listener section */
	/* ---------------- */
	protected void processEvent(AWTEvent e)
	{
		// Pass focus on instead of keeping it
		if (e.getID() == FocusEvent.FOCUS_GAINED) {
			// Every other event only clears the selection and is never passed to
			// super.processEvent, so listeners added to this field receive none.
			transferFocus();
		}
		else
			select(-1, -1);		
	}
}

package uti;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/** A frame that contains an Applet.
 *  Allows an applet to run in the main() of a program.
 */
public class AppletFrame extends Frame 
	implements AppletContext, AppletStub {
		
	static final long serialVersionUID = 1;
	
	private boolean debug;

	private URL codeBase = null;
	private URL documentBase = null;
	private Properties properties = new Properties();
	private TextField status;
	private int initial_width, initial_height;
	private Vector applets = new Vector();
	
	/**
	 * Turns a File's absolute path into a file: URL. Where the separator is not "/", the path is
	 * rebuilt with "/" separators, "." parts are dropped, and a leading "/" is added if missing,
	 * e.g. "C:\work\." becomes "/C:/work". Returns null, after printing the trace, if the URL
	 * cannot be built.
	 */
	private URL getURLFromFile(File d) {
		URL loc = null;
		
		try {
			String path = d.getAbsolutePath();
			// Transform the name to an URL string
			if(!File.separator.equals("/")) {
				StringBuffer t = new StringBuffer("");
				if(path.charAt(0) != File.separator.charAt(0)) {
					t.append("/");
				}
				StringTokenizer st = new StringTokenizer(path, File.separator);
				while(st.hasMoreTokens()) {
					String tk = st.nextToken();
					if(tk.equals("."))
						continue;
					t.append(tk + "/");
				}
				String tmpPath = t.toString();
				// Drops the "/" added after the last part.
				path = tmpPath.substring(0, tmpPath.length() - 1);
			}
			loc = new URL("file", "", -1, path);
			
		} catch(MalformedURLException mue) {
			mue.printStackTrace();
		}
		return loc;
	}
	
	/**
	 * A null or malformed value leaves codeBase as it was. The working directory is used only
	 * while codeBase is still null.
	 */
	private void setCodeBase(String s) {
		if(s != null) {
			try {
				codeBase = new URL(s);
			} catch(MalformedURLException e) {
				; // ok
			}
		}
		if(codeBase == null) {
			codeBase = getURLFromFile(new File("."));
		}
	}

	private void setDocumentBase(String s) {
		if(s != null) {
			try {
				documentBase = new URL(s);
			} catch(MalformedURLException e) {
				; // ok
			}
		}
		if(documentBase == null) {
			// The file does not need to exist. Only its URL is used as the document base.
			documentBase = getURLFromFile(new File("dummy.html"));
		}
	}

	/**
	 * Arguments before pos are skipped, which leaves out the class name given to main. The value
	 * is split at the first '=', so "a=b=c" gives a=("b=c"). Later entries override earlier ones
	 * and anything loaded from the properties file.
	 */
	private void setArgs(String args[], int pos) {
		if(args != null && args.length > 0) {
			for(int i = pos; i < args.length; i ++) {
				int idx = args[i].indexOf('=');
				if(idx != -1) {
					String name = args[i].substring(0, idx);
					String value = args[i].substring(idx + 1);
					properties.put(name.toLowerCase() , value);
				}
				else
					System.out.println("Wrong parameter format: " + args[i]);
			}
		}
	}
	
	// load applet properties file
	void loadProperties() {
		File f = new File("properties");
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			properties.load(new BufferedInputStream(fis));
			fis.close();
		} catch(Exception e) {
			try { if(fis != null) fis.close(); } catch(IOException e2) {}
		}
	}
	
	// save applet properties file
	void saveProperties() {
		File f = new File("properties");
		try {
			FileOutputStream fos = new FileOutputStream(f);
			properties.store(fos, getTitle());
			fos.close();
		} catch(Exception e) {
			System.out.println(e.toString());
		}
	}
	
	// add a parameter
	private void setParameter(String par, String val) {
		properties.put(par.toLowerCase(), val);
	}

	/** Standalone runner constructor.
	 *  Loads and starts an applet, which gets info from argument variables.
	 * 
	 *  The <b>args</b> variable can specify one or more of the following:
	 * 	<UL>
	 * 	<LI> debug=true/false
	 * 	<LI> icon=imageFileName  (a system resource on the class path)
	 * 	<LI> codeBase=URL
	 * 	<LI> documentBase=URL
	 *  <LI> width=wInt
	 *  <LI> height=hInt
	 *  <LI> posX=xInt
	 *  <LI> posY=yInt
	 * 	<LI> *any* applet-specific parameters
	 *  </UL>
	 * 
	 * <PRE>
	 * E.g.
	 * 
	 *  java AppletFrame MyApplet width=400 posX=30 height=300 posY=30 icon=moon.gif debug=true codeBase=http://www.example.example/~user/ documentBase=http://203.0.113.1/~user/ packet=data.dat times=10
	 * 
	 *  means:
	 * 	run the applet "MyApplet.class" in a window of width=400, height=300, at (30,30)
	 * 	with a moon.gif icon, a codeBase and a documentBase at W3.
	 * 	then pass getParameter("packet") == "data.dat" and getParameter("times") == "10"
	 * </PRE>
	 *	
	 *	Note that <featureList> can be specified in a file (a so called properties file) 
	 *	this file <b>must</b> be located in the same folder where the program started (where java was launched).
	 * 	The properites file  should look like this:
	 * <PRE>
	 * # my applet properties file
	 * codeBase=http://203.0.113.2/~user/
	 * documentBase=http://203.0.113.2/index.html
	 * </PRE>
	 * 
	 * As you can see <i># i am a comment #</i> lines are allowed
	 * Note also that any parame specified on the command-line overrides any value in the properties file
	 */
	public static void main(String args[]) {
		// args[0] is the applet class name. The constructor builds, starts and shows the applet.
		new AppletFrame(args);
	}

	/** Method defined in the AppletContext interface. Always throws an IOException.
	 *  @param key the key of the stream
	 */
	public void setStream(String key, InputStream stream) throws IOException {
		throw new IOException("Dummy implementation imposes zero" +
				" InputStream associations.");
	}

	/** Method defined in the AppletContext interface. Always returns null.
	 *  @param key the key of the stream
	 */
	public InputStream getStream(String key) {
		return null;
	}

	/** Method defined in the AppletContext interface. Returns an empty iterator.
	 */
	public Iterator getStreamKeys() {
		return Collections.EMPTY_SET.iterator();
	}
	
	/** Constructor. Extends Frame to provide full functionality
	 *  for the java.applet classes.
	 *  Uses the applet class name as title and a default size of 640x480.
	 *  @param app the applet must be created by the caller.
	 */
	public AppletFrame(Applet app, String args[]) {
		// The fully qualified class name becomes the window title.
		this(app, app.getClass().getName(), 640, 480, args);
	}

	/** Constructor. Extends Frame to provide full functionality
	 *  for the java.applet classes.
	 *  <BR>See the other method definition for more information.
	 *  @param app the applet must be created by the caller
	 *  @param args the list of properties for this applet
	 */	
	public AppletFrame(Applet app, String className, int defWidth, int defHeight, String args[]) {
		super(className);
		// pos 0: the applet is already given, so every argument is a parameter.
		init(app, defWidth, defHeight, args, 0);
	}

	/** This constructor receives the applet class name by
	 *  parameter.
	 *  @param args[0] must be the name of the applet class to be created
	 */
	public AppletFrame(String args[]) {
		// args[0] is both the title and the class to load. An empty array throws here, outside the
		// try.
		super(args[0]);
		try {
			// The class needs a public no-argument constructor. Any failure, including a class
			// that is not an Applet, prints the trace and exits with status 1.
			Applet app = (Applet)Class.forName(args[0]).newInstance();
			init(app, 640, 480, args, 1);
		} catch(Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Order matters: the stub and all parameters and bases must be set before app.init(), because
	 * the applet reads them there. The status field must exist before appletResize and before any
	 * showStatus call.
	 */
	private void init(Applet app, int defWidth, int defHeight,
				String args[], int pos) {
	
		// Add the applet to the Vector of applets context
		applets.addElement(app);
		// Specify the AppletStub
		app.setStub (this);
		
		// The file is loaded before the arguments, so command-line values win.
		loadProperties();
		setArgs(args, pos);
		// get applet's initial size
		String tmpWidth = getParameter("width");
		// A non-numeric value throws NumberFormatException.
		initial_width = tmpWidth == null ? defWidth : Integer.valueOf(tmpWidth)
				.intValue();
		String tmpHeight = getParameter("height");
		initial_height = tmpHeight == null ? defHeight : Integer.valueOf(
				tmpHeight).intValue();
		// application is always set; width and height keep a given value or get the default.
		setParameter("application", "true");
		setParameter("width", String.valueOf(initial_width));
		setParameter("height", String.valueOf(initial_height));
		
		// Only "true" (any case) enables the listing and the echo of status messages. A missing
		// value counts as false.
		debug = Boolean.valueOf(getParameter("debug")).booleanValue();
		if(debug) {
			properties.list(System.out);
		}
		
		// set the icon image for the frame
		String pars = getParameter("icon");
		if(pars == null)
			pars = "icon/icon.gif";

		// The icon is looked up on the system class path, not under codeBase. If it is not found,
		// the frame keeps its default icon.
		URL url = ClassLoader.getSystemResource(pars);
		if(url != null) {
			setIconImage(getImage(url));
		}

		// Setup list of "important" URLs
		setCodeBase(getParameter("codeBase"));
		setDocumentBase(getParameter("documentBase"));

		// Add a status bar to the frame
		status = new TextField();
		status.setEditable(false);

		// Now we can initialize the applet
		app.init();
		// Start the applet
		app.start();
		// Add it to the frame
		add("Center", app);
		add("South", status);
		// Enable window closing
		enableEvents (AWTEvent.WINDOW_EVENT_MASK);
		// Resize the frame to the appropriate width
		appletResize(initial_width, initial_height);

		// look the last position where this window was placed
		pars = getParameter("posX");
		String posY = getParameter("posY");
		// Both coordinates are required. A non-numeric value throws NumberFormatException.
		if(pars != null && posY != null) {
			int x = Integer.parseInt(pars);
			int y = Integer.parseInt(posY);
			setLocation(new Point(x, y));
		}

		// Show off...
		pack();
		setVisible(true);

	}

	/**
	 *  attend window events (close)
	 */
	public void processWindowEvent(WindowEvent e) {
		// The current position is saved so the next start reopens the window there. The JVM exits
		// without calling the applet's stop or destroy.
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {

			Point p = getLocation();
			// set the new location
			setParameter("posX", Integer.toString(p.x));
			setParameter("posY", Integer.toString(p.y));
			// save the properties file
			saveProperties();
			System.exit(0);
		} else {
			super.processWindowEvent(e);
		}
	}

	/// Implementation of the stub

	/** Method defined in the AppletStub interface.
	 *  Always returns true.
	 */
	public boolean isActive(){return true;}
	/** Method defined in the AppletStub interface.
	 *  Returns the specified codeBase (args'). If unspecified,
	 * 	returns "." (file://thisDir/...) (i.e. the application
	 *  execution folder).
	 */
	public URL	 getCodeBase(){return codeBase;}
	/** Method defined in the AppletStub interface.
	 *  Returns the specified documentBase (args'). If unspecified,
	 * 	returns "dummy.html" (file://thisDir/dummy.html) (i.e. the application
	 *  execution folder + dummy.html).
	 */
	public URL	 getDocumentBase(){return documentBase;}
	/** Method defined in the AppletStub interface.
	 *  Returns the parameter (or property) for the specified key, or null
	 *  if the key does not exist.
	 */
	public final String getParameter(String name) {
		String value = null;
		if(properties != null) {
			// Lookups are case-insensitive because every stored key is lowercased. A null name
			// throws.
			value = properties.getProperty(name.toLowerCase());
		}
		return value;
	}
	/** Method defined in the AppletStub interface.
	 *  Returns this AppletFrame
	 */
	public final AppletContext getAppletContext(){return this;}
	/** Method defined in the AppletStub interface.	 
	 */
	public void	appletResize(int width,int height) {
		// Adds the insets and the status bar height so the applet area gets width x height. E.g.
		// 640x480 with insets 30 top and 8 elsewhere, and a 24-pixel status bar, gives 656x542.
		Insets insets = getInsets();
		setSize( width+insets.left+insets.right,
			height+status.getPreferredSize().height +insets.top+insets.bottom);
	}

	/// Implementation of the context

	/** Method defined in the AppletContext interface. Returns an AudioClip.
	 */
	public final AudioClip getAudioClip( URL url ) {
	    return Applet.newAudioClip(url);
	}

	/** Method defined in the AppletContext interface. Returns the specified Image.
	 *  Does not caches the image
	 */
	public final Image getImage(URL url){
		return getToolkit().getImage(url);
	}

	/** Method defined in the AppletContext interface. Returns the specified applet.
	 *  However, always returns the first applet in the vector
	 */
	public final Applet	 getApplet(String name) {
			// only the first applet is returned
			if( getParameter(name) != null )
				return (Applet)applets.firstElement();
			return null;
	}

	/** Method defined in the AppletContext interface. Returns an Enumeration object
	 *  with all nade applets.
	 */
	public final Enumeration getApplets(){return applets.elements();}

	/** Method defined in the AppletContext interface. Only shows the request
	 *  in the status line.
	 */
	public void	 showDocument(URL url){
		showStatus("AppletContext request to show URL "+ url.toString());
	}

	/** Method defined in the AppletContext interface. Only shows the request
	 *  in the status line.
	 */
	public void	 showDocument(URL url, String target){
		showStatus("AppletContext request to show URL "+url.toString()+
								" in target: "+ target);
	}

	/** Method defined in the AppletContext interface. Displays the message
	 *  in the bottom line
	 */
	public void	 showStatus(String msg){
		// A non-empty message highlights the bar. An empty one restores the first applet's
		// background, which clears the status. A null message throws.
		if(msg.length() > 0) {
			status.setBackground(new Color(255, 204, 51));
			if(debug)
				System.out.println(msg);
		}
		else {// repintar el color original
			status.setBackground(((Applet)getApplets().nextElement())
								.getBackground());
		}
		status.setText(msg);
	}
}

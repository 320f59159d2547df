import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import uti.AppletFrame;

/**
 * Test helper: starts the game, finds windows and components, presses buttons on the event
 * thread and points DBWrapper at the tests' database.
 */
class Gui
{
	static final String[] DB = { "dbhost=//localhost", "dbname=hangman_test", "dbuser=hangman", "dbpass=hangman" };

	/** Points DBWrapper at the tests' database and empties its HighScore. */
	static void useTestDB()
	{
		DBWrapper.loadDBDriver();
		DBWrapper.setdbHost( "//localhost" );
		DBWrapper.setdbPort( "3306" );
		DBWrapper.setdbName( "hangman_test" );
		DBWrapper.setdbUser( "hangman" );
		DBWrapper.setdbPass( "hangman" );
		DBWrapper.executeUpdate( "DELETE FROM HighScore" );
	}

	/** Starts uti.AppletFrame HangMan with the test database and waits until the game is loaded. */
	static HangMan start( String... args )
	{
		List<String> all = new ArrayList<>( List.of( "HangMan" ) );
		all.addAll( List.of( DB ) );
		all.addAll( List.of( args ) );
		AppletFrame frame = new AppletFrame( all.toArray( new String[ 0 ] ) );
		waitFor( () -> frame.getTitle().equals( "HangMan 1.4" ) );
		return (HangMan)frame.getApplets().nextElement();
	}

	static void waitFor( BooleanSupplier condition )
	{
		long end = System.currentTimeMillis() + 15000;
		while( !condition.getAsBoolean() )
		{
			if( System.currentTimeMillis() > end )
				throw new AssertionError( "timed out" );
			sleep( 50 );
		}
	}

	static void sleep( long ms )
	{
		try { Thread.sleep( ms ); } catch( InterruptedException e ) { throw new RuntimeException( e ); }
	}

	/** Waits for the showing Dialog with this title. */
	static Dialog dialog( String title )
	{
		waitFor( () -> showing( title ) != null );
		return showing( title );
	}

	/** The showing Dialog with this title, or null. */
	static Dialog showing( String title )
	{
		for( Window w : Window.getWindows() )
			if( w instanceof Dialog && w.isShowing() && title.equals( ((Dialog)w).getTitle() ) )
				return (Dialog)w;
		return null;
	}

	/** Runs r on the event thread and waits for it. */
	static void edt( Runnable r )
	{
		try { EventQueue.invokeAndWait( r ); } catch( Exception e ) { throw new RuntimeException( e ); }
	}

	/** Presses the button so labelled later on the event thread, as a click would. */
	static void press( Container c, String label )
	{
		Button b = button( c, label );
		EventQueue.invokeLater( () -> b.dispatchEvent( new ActionEvent( b, ActionEvent.ACTION_PERFORMED, b.getActionCommand() ) ) );
	}

	/** Presses it and waits until the event thread has handled the press. */
	static void click( Container c, String label )
	{
		press( c, label );
		edt( () -> {} );
	}

	static Button button( Container c, String label )
	{
		for( Button b : find( c, Button.class ) )
			if( b.getLabel().equals( label ) )
				return b;
		throw new AssertionError( "no button " + label );
	}

	/**
	 * Answers the dialog with this title from another thread, once it shows and the calling
	 * thread waits in its modal loop (a press before that would be lost).
	 */
	static void answer( String title, Consumer<Dialog> action )
	{
		Thread caller = Thread.currentThread();
		new Thread( () -> {
			Dialog d = dialog( title );
			waitFor( () -> Arrays.stream( caller.getStackTrace() ).anyMatch( f -> f.getClassName().endsWith( "WaitDispatchSupport" ) ) );
			action.accept( d );
		} ).start();
	}

	static void answer( String title, String label )
	{
		answer( title, d -> press( d, label ) );
	}

	static <T> List<T> find( Container c, Class<T> type )
	{
		List<T> list = new ArrayList<>();
		for( Component comp : c.getComponents() )
		{
			if( type.isInstance( comp ) )
				list.add( type.cast( comp ) );
			if( comp instanceof Container )
				list.addAll( find( (Container)comp, type ) );
		}
		return list;
	}

	/** The texts of all labels and text components, one a line. */
	static String text( Container c )
	{
		StringBuilder sb = new StringBuilder();
		for( Component comp : find( c, Component.class ) )
		{
			if( comp instanceof Label )
				sb.append( ((Label)comp).getText() ).append( '\n' );
			else if( comp instanceof TextComponent )
				sb.append( ((TextComponent)comp).getText() ).append( '\n' );
		}
		return sb.toString();
	}

	static void closeAll()
	{
		for( Window w : Window.getWindows() )
			w.dispose();
	}
}

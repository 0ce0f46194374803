/*
 * Runs GameMIDlet in MicroEmulator's headless host and lets tests press keys and read, write or
 * call members of the game by reflection. start launches the host once per JVM, and get, set and
 * call reach fields and methods through the MIDlet's class loader. press, await and set use
 * betweenFrames, which runs work on the host's event thread, so tests never read or write state
 * halfway through a frame. Everything printed is copied to log for assertNoErrorPrinted.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts GameMIDlet in MicroEmulator's headless host on the built classes and
 * resources, presses keys through the host's display, and reads or sets the game's state by
 * reflection. The host's state is static, so there is one MIDlet per JVM (surefire forks per class).
 */
final class Phone
{
	/**
	 * Key codes passed to the display.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	/**
	 * The character codes of '2', '4', '5', '6', '8' and '#', the values MIDP's Canvas uses for
	 * these keys.
	 */
	static final int KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56, POUND = 35;

	/**
	 * Set once by start. While it is null, betweenFrames runs actions directly.
	 */
	static MIDlet midlet;
	/**
	 * GameCanvas as loaded by the MIDlet's class loader; get, set and call use it when they are
	 * given only a name.
	 */
	static Class<?> game;
	/** What the host and the game print, kept to look for exceptions. */
	static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	private Phone()
	{
	}

	/** Starts the MIDlet (once per JVM) and waits for the title screen. */
	static synchronized void start() throws Exception
	{
		// Later calls return at once, so all tests in one JVM share the MIDlet started by the
		// first test.
		if ( midlet != null ) return;
		// Both streams are wrapped before the host starts, so everything the host and the game
		// print reaches log.
		System.setOut( new PrintStream( new TeeOutputStream( System.out ), true ) );
		System.setErr( new PrintStream( new TeeOutputStream( System.err ), true ) );
		// Record stores are kept in memory, so every JVM starts with empty stores; the game's
		// classes and resources come from target/classes. The thread is a daemon so that the JVM
		// can exit while the host still runs.
		Thread host = new Thread( () -> Headless.main( new String[] { "--rms", "memory", "--appclasspath", "target/classes", "GameMIDlet" } ) );
		host.setDaemon( true );
		host.start();
		await( "the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null );
		midlet = MIDletBridge.getCurrentMIDlet();
		game = cls( "GameCanvas" );
		// Startup counts as done once GameCanvas.screen reaches 1, the title.
		awaitValue( "screen", 1 );
	}

	static Class<?> cls( String name ) throws Exception
	{
		// Looked up in the MIDlet's own loader, so the statics read and written are the ones the
		// running game uses; false keeps the lookup itself from initializing the class.
		return Class.forName( name, false, midlet.getClass().getClassLoader() );
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current()
	{
		return display().getCurrent();
	}

	static Object canvas() throws Exception
	{
		Field f = game.getDeclaredField( "instance" );
		// instance is static, so the field is read with no owner.
		return f.get( null );
	}

	/** Reads a field of GameCanvas: static, or of the running canvas. */
	static Object get( String name ) throws Exception
	{
		return get( game, name );
	}

	static Object get( Object target, String name ) throws Exception
	{
		Field f = field( target, name );
		// Static fields are read with no owner; an instance field named on the GameCanvas class is
		// read from the running canvas.
		return f.get( java.lang.reflect.Modifier.isStatic( f.getModifiers() ) ? null : instanceFor( target ) );
	}

	private static Object instanceFor( Object target ) throws Exception
	{
		return target == game ? canvas() : target;
	}

	static void set( String name, Object value ) throws Exception
	{
		set( game, name, value );
	}

	/** Sets a field between two frames, so that no frame in progress overwrites it. */
	static void set( Object target, String name, final Object value ) throws Exception
	{
		final Field f = field( target, name );
		final Object owner = java.lang.reflect.Modifier.isStatic( f.getModifiers() ) ? null : instanceFor( target );
		betweenFrames( () -> {
			f.set( owner, value );
			return null;
		} );
	}

	private static Field field( Object target, String name ) throws Exception
	{
		// Starts at the class itself when given a Class, otherwise at the object's class, and
		// climbs through the superclasses so that inherited private fields are found. Once the top
		// class is passed, its NoSuchFieldException is thrown.
		for ( Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); ; c = c.getSuperclass() )
		{
			try
			{
				Field f = c.getDeclaredField( name );
				f.setAccessible( true );
				return f;
			}
			catch ( NoSuchFieldException e )
			{
				if ( c.getSuperclass() == null ) throw e;
			}
		}
	}

	/** Calls a method, public or private, of the running canvas. */
	static Object call( String name, Object... args ) throws Exception
	{
		return call( canvas(), name, args );
	}

	static Object call( Object target, String name, Object... args ) throws Exception
	{
		for ( Class<?> c = target.getClass(); c != null; c = c.getSuperclass() )
		{
			for ( java.lang.reflect.Method m : c.getDeclaredMethods() )
			{
				// Matches by name and number of arguments only, taking the first match in the
				// order reflection lists them; invoke unboxes an Integer for an int parameter.
				if ( m.getName().equals( name ) && m.getParameterTypes().length == args.length )
				{
					m.setAccessible( true );
					return m.invoke( target, args );
				}
			}
		}
		throw new NoSuchMethodException( name );
	}

	static int intOf( String name ) throws Exception
	{
		return ( (Integer) get( name ) ).intValue();
	}

	static int intOf( Object target, String name ) throws Exception
	{
		return ( (Integer) get( target, name ) ).intValue();
	}

	static Object cursor() throws Exception
	{
		return get( get( "cardRow" ), "cursor" );
	}

	/** Selects the title's first item, new game, and waits for the board (screen 4, phase 1). */
	static void newGame() throws Exception
	{
		press( FIRE );
		awaitValue( "screen", 4 );
		awaitValue( "phase", 1 );
	}

	/**
	 * Gives the cards from..from+count-1 places ahead of the cursor the value (a test setting,
	 * to reach a kind of card quickly).
	 */
	static void setCardsAhead( int from, int count, int value ) throws Exception
	{
		int[][] cells = (int[][]) get( "sceneData" );
		int at = intOf( cursor(), "gridIndex" );
		// Stops at the end of the row, so cards past the end are left alone: with the cursor at 5,
		// from 1 and count 3, this writes cards 6, 7 and 8. The array is written in place, not
		// between frames.
		for ( int k = at + from; k < at + from + count && k < cells.length; k++ ) cells[k][0] = value;
	}

	/**
	 * Sets the three cards the spinner can reach to the value, then starts and stops the spinner
	 * with FIRE, so the cursor walks onto a card of that kind.
	 */
	static void spinOnto( int value ) throws Exception
	{
		// The spinner's step is 1 to 3, so every card it can reach gets the value.
		setCardsAhead( 1, 3, value );
		press( FIRE );
		// Phase 2 is the running spinner; the second FIRE stops it.
		assertEquals( 2, intOf( "phase" ) );
		press( FIRE );
	}

	/** Answers a question with its option 1-4: keys 2, 4, 6 and 8. */
	static void answer( int option ) throws Exception
	{
		// Option 1 to 4 indexes the key array; any other value throws.
		press( new int[] { KEY_2, KEY_4, KEY_6, KEY_8 }[option - 1] );
	}

	/** Record 1 of the record store chunwan: the sound flag, the save length, the save data. */
	static byte[] savedSettings() throws Exception
	{
		// With false, this fails if the game has not created the store yet.
		RecordStore rs = RecordStore.openRecordStore( "chunwan", false );
		try
		{
			return rs.getRecord( 1 );
		}
		finally
		{
			rs.closeRecordStore();
		}
	}

	/**
	 * Presses and releases a key on the current displayable. The host delivers keys on its own
	 * thread; on the running, unpaused game canvas this waits until the game has taken the key
	 * (it reads one key per frame in paint).
	 */
	static void press( final int code ) throws Exception
	{
		// Only the running, unpaused game canvas takes keys through pendingKey, so only then is
		// there something to wait for; '#' is left out because it ends the MIDlet.
		boolean waitForGame = current() == canvas() && !( (Boolean) get( "paused" ) ).booleanValue() && code != POUND;
		// A sentinel that no key code equals, so a value left by an earlier press of the same key
		// cannot satisfy the wait below at once.
		if ( waitForGame ) set( "pendingKey", Integer.valueOf( Integer.MIN_VALUE ) );
		DisplayAccess display = display();
		display.keyPressed( code );
		display.keyReleased( code );
		if ( waitForGame )
		{
			// The key counts as taken once pendingKey holds its code and keyPendingFlag is clear
			// again.
			await( "key " + code + " taken", () -> intOf( "pendingKey" ) == code && !( (Boolean) get( "keyPendingFlag" ) ).booleanValue() );
		}
	}

	static void awaitValue( final String name, final Object value ) throws Exception
	{
		await( name + " == " + value, () -> value.equals( get( name ) ) );
	}

	static void awaitCurrent( final Object displayable ) throws Exception
	{
		await( displayable + " shown", () -> current() == displayable );
	}

	/**
	 * Polls every 20 ms until the condition holds, then waits until the frame that may have reached
	 * it, and goes on writing the state, has finished; fails after 30 s.
	 */
	static void await( String what, Callable<Boolean> condition ) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while ( !condition.call().booleanValue() )
		{
			if ( System.currentTimeMillis() > end ) throw new AssertionError( "timed out waiting for " + what );
			Thread.sleep( 20 );
		}
		// A frame still running may have met the condition; waiting for it lets that frame finish
		// its other writes before the test asserts.
		betweenFrames( () -> null );
	}

	/**
	 * Runs the action on the host's event thread and waits for it. That thread runs the events of
	 * the display one at a time: each frame (paint, with the key it handles) and each key. So the
	 * action runs between two frames, after the one in progress. While the MIDlet is not running,
	 * the action runs here.
	 */
	private static void betweenFrames( final Callable<?> action ) throws Exception
	{
		// With no running MIDlet of this JVM there is no display to queue on, so the action runs
		// on the calling thread.
		if ( midlet == null || MIDletBridge.getCurrentMIDlet() != midlet )
		{
			action.call();
			return;
		}
		final CountDownLatch done = new CountDownLatch( 1 );
		// Carries an exception from the event thread back to the caller, which rethrows it below.
		final Exception[] failure = new Exception[1];
		// callSerially queues the action behind the paint and key events already waiting on the
		// display.
		display().getDisplay().callSerially( () -> {
			try
			{
				action.call();
			}
			catch ( Exception e )
			{
				failure[0] = e;
			}
			finally
			{
				done.countDown();
			}
		} );
		if ( !done.await( 30, TimeUnit.SECONDS ) ) throw new AssertionError( "timed out waiting for the frame in progress" );
		if ( failure[0] != null ) throw failure[0];
	}

	/**
	 * Fails on any exception or error message printed since the start, except the host's own
	 * report that this machine has no sound device.
	 */
	static void assertNoErrorPrinted()
	{
		String[] lines;
		synchronized ( log )
		{
			// Copied under the same lock the tee holds while writing, so the copy never catches a
			// write halfway.
			lines = new String( log.toByteArray() ).split( "\n" );
		}
		for ( int i = 0; i < lines.length; i++ )
		{
			String line = lines[i];
			// The host's messages that no sound line could be opened are allowed, since machines
			// without audio print them.
			boolean soundDevice = line.indexOf( "Can not open line" ) >= 0 || line.indexOf( "No line matching" ) >= 0;
			// A case-sensitive substring match over every line printed since start, by the host
			// and the game alike.
			if ( !soundDevice && ( line.indexOf( "Exception" ) >= 0 || line.indexOf( "Error" ) >= 0 || line.indexOf( "bad" ) >= 0 ) )
			{
				throw new AssertionError( "printed: " + line );
			}
		}
	}

	/**
	 * Copies every byte into log under its lock, then passes it on to the stream it wraps.
	 */
	private static final class TeeOutputStream extends OutputStream
	{
		private final OutputStream out;

		TeeOutputStream( OutputStream out )
		{
			this.out = out;
		}

		public void write( int b ) throws IOException
		{
			synchronized ( log )
			{
				log.write( b );
			}
			out.write( b );
		}

		public void write( byte[] b, int off, int len ) throws IOException
		{
			synchronized ( log )
			{
				log.write( b, off, len );
			}
			out.write( b, off, len );
		}
	}
}

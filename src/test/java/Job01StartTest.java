/*
 * Starts the game and checks the state after startup: the title screen, every image and both
 * animations loaded, the canvas current and unpaused, exactly one thread running GameCanvas.run,
 * and the music playing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;


import org.junit.Test;

/** Job 1: the host starts GameMIDlet; splash, loading bar, then the title, with music. */
public class Job01StartTest
{
	@Test
	public void startReachesTheTitleUnpausedWithOneGameLoopAndMusic() throws Exception
	{
		Phone.start();
		assertEquals( 1, Phone.intOf( "screen" ) );
		for ( Object image : (Object[]) Phone.get( "images" ) ) assertNotNull( image );
		assertNotNull( Phone.get( "p1Anim" ) );
		assertNotNull( Phone.get( "shzAnim" ) );
		// Half a second, so that a pause arriving after the title comes up would be seen by the
		// next check.
		Thread.sleep( 500 );
		assertFalse( "the title comes up paused", ( (Boolean) Phone.get( "paused" ) ).booleanValue() );
		assertEquals( Phone.canvas(), Phone.current() );
		int loops = 0;
		// Counts GameCanvas.run frames over the stacks of all live threads; a second game-loop
		// thread would make the count 2.
		for ( StackTraceElement[] stack : Thread.getAllStackTraces().values() )
		{
			for ( StackTraceElement frame : stack )
			{
				if ( frame.getClassName().equals( "GameCanvas" ) && frame.getMethodName().equals( "run" ) ) loops++;
			}
		}
		assertEquals( 1, loops );
		final Object audio = Phone.get( Phone.canvas(), "audio" );
		Phone.await( "music", () -> (Boolean) Phone.call( audio, "isPlaying" ) );
		Phone.assertNoErrorPrinted();
	}
}

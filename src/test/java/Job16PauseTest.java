/*
 * Pauses a running game by setting the canvas current again, which the host answers with
 * hideNotify. It then checks that the music stops, a key pressed while paused is dropped, key 5
 * resumes play and music, and the next FIRE starts the spinner.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

/** Job 16: losing the screen pauses the game (music off, keys dropped); key 5 resumes. */
public class Job16PauseTest
{
	@Test
	public void hidingTheCanvasPausesUntilFiveIsPressed() throws Exception
	{
		Phone.start();
		Phone.newGame();
		final Object audio = Phone.get( Phone.canvas(), "audio" );
		// The host delivers hideNotify when the current canvas is set current again.
		Display.getDisplay( Phone.midlet ).setCurrent( (Canvas) Phone.canvas() );
		Phone.awaitValue( "paused", Boolean.TRUE );
		Phone.await( "the music stopped", () -> !(Boolean) Phone.call( audio, "isPlaying" ) );
		// Phone.press does not wait for a paused game to take a key, so this FIRE is sent and then
		// dropped.
		Phone.press( Phone.FIRE );
		Phone.press( Phone.KEY_5 );
		Phone.awaitValue( "paused", Boolean.FALSE );
		// Had the FIRE been kept and handled after resuming, the phase would read 2.
		assertEquals( "the key pressed while paused was dropped", 1, Phone.intOf( "phase" ) );
		Phone.await( "the music again", () -> (Boolean) Phone.call( audio, "isPlaying" ) );
		Phone.press( Phone.FIRE );
		assertEquals( 2, Phone.intOf( "phase" ) );
		assertFalse( (Boolean) Phone.get( "paused" ) );
		Phone.assertNoErrorPrinted();
	}
}

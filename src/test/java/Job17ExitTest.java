/*
 * Sets soundOn to false without saving, chooses exit (LEFT wraps item 0 round to item 7) and waits
 * until the host's current MIDlet is no longer this one. Byte 0 of chunwan then shows that the
 * exit stored the flag.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 17: the exit item saves the settings and ends the MIDlet. */
public class Job17ExitTest
{
	@Test
	public void theExitItemSavesTheSettingsAndEndsTheMidlet() throws Exception
	{
		Phone.start();
		// Test setting: the sound flag changed without saving, so only the exit can store it.
		Phone.set( "soundOn", Boolean.FALSE );
		Phone.press( Phone.LEFT );
		Phone.press( Phone.FIRE );
		Phone.await( "the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet );
		assertEquals( 0, Phone.savedSettings()[0] );
		Phone.assertNoErrorPrinted();
	}
}

/*
 * Presses '#' on the board in the middle of a game. Phone.press does not wait for the game to take
 * this key; the test waits for the MIDlet to end instead.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 17: '#' ends the MIDlet at once, even in the middle of a game. */
public class Job17PoundKeyTest
{
	@Test
	public void poundEndsTheMidletAtOnce() throws Exception
	{
		Phone.start();
		Phone.newGame();
		Phone.press( Phone.POUND );
		Phone.await( "the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet );
		Phone.assertNoErrorPrinted();
	}
}

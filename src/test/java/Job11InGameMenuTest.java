/*
 * On the board, the left soft key opens the in-game menu (screen 5), whose items are help,
 * settings and exit. Help and settings return to this menu, not to the title, and the right soft
 * key resumes the board in the phase it left.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: the left soft key on the board opens help, settings and exit; the right soft key resumes. */
public class Job11InGameMenuTest
{
	@Test
	public void theMenuOpensHelpAndSettingsResumesAndExitsToTheTitle() throws Exception
	{
		Phone.start();
		Phone.newGame();
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( 5, Phone.intOf( "screen" ) );
		Phone.press( Phone.FIRE );
		assertEquals( 6, Phone.intOf( "screen" ) );
		Phone.press( Phone.RIGHT_SOFT );
		assertEquals( 5, Phone.intOf( "screen" ) );
		Phone.press( Phone.DOWN );
		Phone.press( Phone.KEY_5 );
		assertEquals( 8, Phone.intOf( "screen" ) );
		Phone.press( Phone.RIGHT_SOFT );
		assertEquals( 5, Phone.intOf( "screen" ) );
		Phone.press( Phone.RIGHT_SOFT );
		assertEquals( 4, Phone.intOf( "screen" ) );
		assertEquals( 1, Phone.intOf( "phase" ) );
		Phone.press( Phone.FIRE );
		assertEquals( "play goes on", 2, Phone.intOf( "phase" ) );
		// Reopened during the spin (phase 2), the menu starts on its first item; UP wraps to the
		// last item, exit, which leads to the title.
		Phone.press( Phone.LEFT_SOFT );
		Phone.press( Phone.UP );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( 1, Phone.intOf( "screen" ) );
		Phone.assertNoErrorPrinted();
	}
}

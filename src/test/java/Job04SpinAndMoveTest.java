/*
 * Spins until the cursor reaches card 5 or beyond, checking every round: FIRE starts the spinner
 * (phase 2), FIRE stops it (phase 0, walking), selectedIndex is the step of 1 to 3, and the clock
 * drops 2 per landing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: FIRE spins and stops; the cursor walks 1-3 cards, the row scrolls, each action costs 2 s. */
public class Job04SpinAndMoveTest
{
	@Test
	public void spinnerMovesTheCursorByItsGroupAndEachCardCostsTwoSeconds() throws Exception
	{
		Phone.start();
		Phone.newGame();
		// Test setting: blank cards (value 0) ahead, so each landing only costs its 2 s.
		Phone.setCardsAhead( 1, 12, 0 );
		Object cursor = Phone.cursor();
		int spins = 0;
		while ( Phone.intOf( cursor, "gridIndex" ) < 5 )
		{
			int from = Phone.intOf( cursor, "gridIndex" );
			Phone.press( Phone.FIRE );
			assertEquals( 2, Phone.intOf( "phase" ) );
			Phone.press( Phone.FIRE );
			assertEquals( 0, Phone.intOf( "phase" ) );
			int steps = Phone.intOf( "selectedIndex" );
			assertTrue( steps >= 1 && steps <= 3 );
			assertEquals( from + steps, Phone.intOf( cursor, "targetIndex" ) );
			Phone.awaitValue( "phase", 1 );
			spins++;
			assertEquals( from + steps, Phone.intOf( cursor, "gridIndex" ) );
			// After three spins the timer reads 240 - 6 = 234.
			assertEquals( 240 - 2 * spins, Phone.intOf( "timer" ) );
		}
		int[] clip = (int[]) Phone.get( Phone.get( "cardRow" ), "clipRect" );
		// A positive clipRect[0] shows the visible window has moved along the row.
		assertTrue( "the row scrolled", clip[0] > 0 );
		Phone.assertNoErrorPrinted();
	}
}

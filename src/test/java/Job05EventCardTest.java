/*
 * Lands on an event card (value 1) and confirms the event with the left soft key. It then checks
 * the score, the clock and the move against the chosen row of eventData, using the same move rule
 * as GameCanvasRulesTest. The event is whatever the game's own random source draws.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 5: an event card picks a weighted event; confirming applies its time, score and move. */
public class Job05EventCardTest
{
	@Test
	public void confirmingTheEventAppliesItsTimeScoreAndMove() throws Exception
	{
		Phone.start();
		Phone.newGame();
		Phone.spinOnto( 1 );
		Phone.awaitValue( "phase", 8 );
		int[] event = ( (int[][]) Phone.get( "eventData" ) )[Phone.intOf( "eventIndex" )];
		// Test setting: blank cards after the event card, so its move lands on no other event.
		Phone.setCardsAhead( 1, 4, 0 );
		int time = Phone.intOf( "timer" );
		// One landing's 2 taken from 240.
		assertEquals( 238, time );
		int at = Phone.intOf( Phone.cursor(), "gridIndex" );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( event[2], Phone.intOf( "totalScore" ) );
		assertEquals( Math.min( 240, time - event[3] ), Phone.intOf( "timer" ) );
		int move = event[0] == -1 ? 1 : event[0] != 0 ? event[0] : event[1];
		// A move of 0 goes straight back to waiting (phase 1); any other move makes the cursor
		// walk (phase 0) to at + move.
		if ( move == 0 )
		{
			assertEquals( 1, Phone.intOf( "phase" ) );
		}
		else
		{
			assertEquals( 0, Phone.intOf( "phase" ) );
			assertEquals( at + move, Phone.intOf( Phone.cursor(), "targetIndex" ) );
		}
		Phone.assertNoErrorPrinted();
	}
}

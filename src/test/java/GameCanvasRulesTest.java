/*
 * Drives the board through Phone with the game's random source replaced by one that returns a
 * chosen value, so each draw picks a known event. For each event it checks the score, the capped
 * clock, the cursor's target and the next phase against that event's row in eventData. A last
 * round runs the clock out during an event. The second test calls pickEntry on the canvas to check
 * that the skits of one category come in rotation.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** The board's rules: weighted event pick, each event kind, the time cap and end, skit rotation. */
public class GameCanvasRulesTest
{
	/** Test setting: a random source whose every draw is the given value. */
	static final class FixedRandom extends Random
	{
		/**
		 * Volatile because the test thread writes it while the game's thread reads it.
		 */
		volatile int value;

		/**
		 * Only the no-argument nextInt is overridden; the other Random methods keep their usual
		 * behaviour.
		 */
		public int nextInt()
		{
			return value;
		}
	}

	@Test
	public void eventsArePickedByWeightAndEachKindAppliesItsScoreTimeAndMove() throws Exception
	{
		Phone.start();
		Phone.newGame();
		FixedRandom random = new FixedRandom();
		// BaseCanvas's static field random is replaced, so from here on every draw through nextInt
		// returns random.value.
		Phone.set( Phone.cls( "BaseCanvas" ), "random", random );
		int[][] events = (int[][]) Phone.get( "eventData" );
		Object cursor = Phone.cursor();
		// Draws at the edges of the five weight bands of 10, and the event each must pick. The
		// first one gives time back: the clock stays capped at 240.
		int[][] draws = { { 49, 4 }, { 0, 0 }, { 10, 1 }, { 29, 2 }, { 30, 3 } };
		for ( int[] draw : draws )
		{
			// Test setting: the cursor back on the first card, so every round has room in the row.
			Phone.set( cursor, "gridIndex", Integer.valueOf( 0 ) );
			random.value = draw[0];
			Phone.spinOnto( 1 );
			Phone.awaitValue( "phase", 8 );
			assertEquals( "draw " + draw[0], draw[1], Phone.intOf( "eventIndex" ) );
			// Test setting: blank cards after the event card, so its move lands on no other event.
			Phone.setCardsAhead( 1, 4, 0 );
			int[] event = events[draw[1]];
			int score = Phone.intOf( "totalScore" ), time = Phone.intOf( "timer" ), at = Phone.intOf( cursor, "gridIndex" );
			Phone.press( Phone.LEFT_SOFT );
			assertEquals( score + event[2], Phone.intOf( "totalScore" ) );
			// A negative time cost gives time back, but never above 240: with 238 left and a cost
			// of -5 the clock reads 240, not 243.
			assertEquals( Math.min( 240, time - event[3] ), Phone.intOf( "timer" ) );
			// Expected move: -1 in the first column means one card, any other nonzero first column
			// is the move itself, and 0 falls back to the second column; a row starting {0, 2}
			// moves two cards.
			int move = event[0] == -1 ? 1 : event[0] != 0 ? event[0] : event[1];
			assertEquals( "event " + draw[1], at + move, Phone.intOf( cursor, "targetIndex" ) );
			// Phase 0 while the cursor walks to its target, phase 1 when there is nothing to walk.
			assertEquals( move == 0 ? 1 : 0, Phone.intOf( "phase" ) );
			Phone.awaitValue( "phase", 1 );
		}

		// Test setting: 12 s left; the spin takes 2 and event 3 the last 10, so the game ends there.
		Phone.set( "timer", Integer.valueOf( 12 ) );
		random.value = 30;
		Phone.set( cursor, "gridIndex", Integer.valueOf( 0 ) );
		Phone.spinOnto( 1 );
		Phone.awaitValue( "phase", 8 );
		Phone.press( Phone.LEFT_SOFT );
		// Phase 10 ends the game. The clock reads 0 and reachedEnd is false, so the game ended on
		// time, not at the last card.
		assertEquals( 10, Phone.intOf( "phase" ) );
		assertEquals( 0, Phone.intOf( "timer" ) );
		assertFalse( ( (Boolean) Phone.get( "reachedEnd" ) ).booleanValue() );
		Phone.assertNoErrorPrinted();
	}

	@Test
	public void skitsOfACategoryComeInTurnAndStartOverWhenAllArePlayed() throws Exception
	{
		Phone.start();
		Object canvas = Phone.canvas();
		String category = ( (String[]) Phone.get( "categoryNames" ) )[0];
		Integer menuId = Integer.valueOf( ( (int[]) Phone.get( "menuIds" ) )[0] );
		// pickEntry is matched by name and argument count through Phone.call; the Integer is
		// unboxed for its parameter.
		String[] first = (String[]) Phone.call( canvas, "pickEntry", menuId );
		String[] second = (String[]) Phone.call( canvas, "pickEntry", menuId );
		assertTrue( first[0].startsWith( category ) && second[0].startsWith( category ) );
		assertNotSame( first, second );
		// The same array comes back on the third call: once both skits of the category are played,
		// the rotation begins again at the first.
		assertSame( "both played: the first comes again", first, Phone.call( canvas, "pickEntry", menuId ) );
	}
}

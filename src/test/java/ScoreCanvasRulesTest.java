/*
 * Drives the game's high-score table through the Phone helpers, which start the host and read, set
 * and call its fields and methods by name. The first test swaps in a known five-row table, enters
 * scores, presses soft keys and checks the rank, the screen state and both arrays. The second puts
 * text in the name field and asks validateName.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The high-score table: where a score ranks, insertion, cancelling, and which names pass. */
public class ScoreCanvasRulesTest
{
	private static Object scores;

	/** Enters a score on the game's own table and returns the 1-based rank it would take. */
	private static int enter( int score ) throws Exception
	{
		Phone.call( scores, "enterScore", Integer.valueOf( 111 ), Integer.valueOf( score ) );
		Phone.awaitCurrent( scores );
		// A score that places nowhere gives one past the last row: 6 for five rows.
		return Phone.intOf( scores, "insertIndex" );
	}

	/** Presses a soft key and waits until the table shows its state. */
	private static void pressAndAwait( int key, int state ) throws Exception
	{
		Phone.press( key );
		// Polls screenState rather than assuming the key press has been handled when press
		// returns.
		Phone.await( "state " + state, () -> Phone.intOf( scores, "screenState" ) == state );
	}

	/** Leaves the table (shown, not editing) with the right soft key, back to the game. */
	private static void leave() throws Exception
	{
		Phone.press( Phone.RIGHT_SOFT );
		Phone.awaitCurrent( Phone.canvas() );
	}

	@Test
	public void aScoreRanksAboveTheScoresItBeatsAndIsInsertedThere() throws Exception
	{
		Phone.start();
		Phone.call( "ensureScoreCanvas" );
		scores = Phone.get( "scoreCanvas" );
		String[] names = { "a", "b", "c", "d", "e" };
		// Test setting: a table of 90 down to 10.
		Phone.set( scores, "names", names );
		Phone.set( scores, "scores", new String[] { "90", "70", "50", "30", "10" } );

		// 60 beats 50, 30 and 10 but not 90 or 70, so it ranks third and editing opens (state 1).
		assertEquals( 3, enter( 60 ) );
		assertEquals( 1, Phone.intOf( scores, "screenState" ) );
		pressAndAwait( Phone.RIGHT_SOFT, 0 );
		assertArrayEquals( "cancelled: nothing inserted", new String[] { "a", "b", "c", "d", "e" }, names );
		leave();

		// 10 only ties the last score, so no rank is offered and the table stays in state 0.
		assertEquals( "a tie does not qualify", 6, enter( 10 ) );
		assertEquals( 0, Phone.intOf( scores, "screenState" ) );
		leave();

		assertEquals( 1, enter( 100 ) );
		// Read first: this is the name that confirming inserts on top, pushing e and its 10 off
		// the end.
		String player = (String) Phone.get( scores, "playerName" );
		pressAndAwait( Phone.LEFT_SOFT, 0 );
		assertArrayEquals( new String[] { player, "a", "b", "c", "d" }, names );
		assertArrayEquals( new String[] { "100", "90", "70", "50", "30" }, (String[]) Phone.get( scores, "scores" ) );
		leave();
		Phone.assertNoErrorPrinted();
	}

	@Test
	public void onlyNonEmptyNamesOfAsciiLettersAndDigitsPass() throws Exception
	{
		Phone.start();
		Phone.call( "ensureScoreCanvas" );
		Object table = Phone.get( "scoreCanvas" );
		String[] rejected = { "", "a b", "a:", "名字" };
		for ( String name : rejected )
		{
			Phone.set( table, "nameField", new TextField( "", name, 8, 0 ) );
			assertFalse( name, ( (Boolean) Phone.call( table, "validateName" ) ).booleanValue() );
		}
		Phone.set( table, "nameField", new TextField( "", "Zz09", 8, 0 ) );
		assertTrue( ( (Boolean) Phone.call( table, "validateName" ) ).booleanValue() );
	}
}

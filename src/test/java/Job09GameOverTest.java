/*
 * Ends two games: the first on time, with 2 left so the next landing uses it up, and the second by
 * reaching the last card. Each time the left soft key opens the score canvas, and the title screen
 * (1) is already set behind it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/** Job 9: the game ends when time runs out or the cursor reaches the last card; confirm opens the scores. */
public class Job09GameOverTest
{
	@Test
	public void timeRunningOutOrTheLastCardEndsTheGame() throws Exception
	{
		Phone.start();
		Phone.newGame();
		// Test setting: two seconds left, so the next card's action uses them up.
		Phone.set( "timer", Integer.valueOf( 2 ) );
		Phone.spinOnto( 0 );
		Phone.awaitValue( "phase", 10 );
		assertFalse( "time is up, not the end of the row", ( (Boolean) Phone.get( "reachedEnd" ) ).booleanValue() );
		Phone.press( Phone.LEFT_SOFT );
		awaitScoreCanvas();
		assertEquals( 1, Phone.intOf( "screen" ) );
		Phone.press( Phone.RIGHT_SOFT );
		// The right soft key on the score canvas returns to the game canvas; Phone.press does not
		// wait there, so this polls.
		Phone.await( "the title", () -> Phone.current() == Phone.canvas() );

		Phone.newGame();
		int[][] cells = (int[][]) Phone.get( "sceneData" );
		// Test setting: the cursor on the last card but one.
		Phone.set( Phone.cursor(), "gridIndex", Integer.valueOf( cells.length - 2 ) );
		Phone.press( Phone.FIRE );
		Phone.press( Phone.FIRE );
		Phone.awaitValue( "phase", 10 );
		assertTrue( "the end of the row", ( (Boolean) Phone.get( "reachedEnd" ) ).booleanValue() );
		assertEquals( cells.length - 1, Phone.intOf( Phone.cursor(), "gridIndex" ) );
		Phone.press( Phone.LEFT_SOFT );
		awaitScoreCanvas();
		Phone.assertNoErrorPrinted();
	}

	/**
	 * Polls until the display's current displayable is the game's scoreCanvas.
	 */
	private static void awaitScoreCanvas() throws Exception
	{
		Phone.await( "the score table", () -> Phone.current() == Phone.get( "scoreCanvas" ) );
	}
}

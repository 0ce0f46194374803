/*
 * Lands twice on a star card (value 2). The first question, answered right, adds its questionScore
 * after the result phase 11. The second, answered wrong, adds nothing and costs 10 on top of the
 * landing's 2. Both times the board returns to phase 1 and the star card stays face up.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 6: a star question; a right answer adds its score, a wrong one costs 10 s; back to the board. */
public class Job06StarQuestionTest
{
	@Test
	public void answersScoreOrCostTimeAndReturnToTheBoard() throws Exception
	{
		Phone.start();
		Phone.newGame();
		Phone.spinOnto( 2 );
		Phone.awaitValue( "phase", 4 );
		int right = Phone.intOf( "rightOption" );
		int score = Phone.intOf( "questionScore" );
		Phone.answer( right );
		Phone.awaitValue( "phase", 11 );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( 1, Phone.intOf( "phase" ) );
		assertEquals( score, Phone.intOf( "totalScore" ) );
		assertEquals( 238, Phone.intOf( "timer" ) );

		Phone.spinOnto( 2 );
		Phone.awaitValue( "phase", 4 );
		// rightOption % 4 + 1 maps 1 to 2, 2 to 3, 3 to 4 and 4 to 1, so it always picks a wrong
		// option within 1-4.
		Phone.answer( Phone.intOf( "rightOption" ) % 4 + 1 );
		Phone.awaitValue( "phase", 11 );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( 1, Phone.intOf( "phase" ) );
		assertEquals( score, Phone.intOf( "totalScore" ) );
		// 238, less 2 for the second landing and 10 for the wrong answer: 226.
		assertEquals( 238 - 2 - 10, Phone.intOf( "timer" ) );
		int[][] cells = (int[][]) Phone.get( "sceneData" );
		assertEquals( "a star card stays face up", 1, cells[Phone.intOf( Phone.cursor(), "gridIndex" )][1] );
		Phone.assertNoErrorPrinted();
	}
}

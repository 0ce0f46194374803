/*
 * Sets a star question's answer countdown to 1 and waits for the result phase without pressing any
 * key. The timed-out answer must differ from the right option, score nothing and cost 10 like a
 * wrong answer: 238 - 10 = 228.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: when the answer time runs out, the answer counts as wrong. */
public class Job08AnswerTimeOutTest
{
	@Test
	public void theFirstQuestionOfARunTimedOutCountsAsWrong() throws Exception
	{
		Phone.start();
		Phone.newGame();
		Phone.spinOnto( 2 );
		Phone.awaitValue( "phase", 4 );
		// Test setting: one second left on the countdown.
		Phone.set( "countdown", Integer.valueOf( 1 ) );
		Phone.awaitValue( "phase", 11 );
		assertTrue( Phone.intOf( Phone.canvas(), "selectedOption" ) != Phone.intOf( "rightOption" ) );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( 1, Phone.intOf( "phase" ) );
		assertEquals( 0, Phone.intOf( "totalScore" ) );
		assertEquals( 238 - 10, Phone.intOf( "timer" ) );
		Phone.assertNoErrorPrinted();
	}
}

/*
 * Plays two skits of the first category in a row through their phases: 3 for lines, 5 for the
 * in-skit question, 7 for the picture quiz and 11 for an answer's result. The first is played
 * through and answered right; the second is skipped to its question and answered wrong once. The
 * test checks the score, the card's face-up column and record 1 of chunwan through
 * Phone.savedSettings.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 7: a skit card plays an unplayed skit of its category: lines, an in-skit question and a
 * picture quiz; finished with no wrong answer it is recorded in chunwan and its card turns over.
 */
public class Job07SkitCardTest
{
	@Test
	public void aSkitPlayedWithoutMistakesIsRecordedAndItsCardTurnsOver() throws Exception
	{
		Phone.start();
		Phone.newGame();
		Phone.spinOnto( 3 );
		Phone.awaitValue( "phase", 3 );
		String[][] table = (String[][]) Phone.get( "tableEntries" );
		assertEquals( table[0][0], ( (String[]) Phone.get( "selectedEntry" ) )[0] );
		assertEquals( 0, Phone.intOf( "scriptIndex" ) );
		Phone.press( Phone.RIGHT_SOFT );
		// line 1 is flagged 0, so play goes on to the question at line 2
		Phone.awaitValue( "phase", 5 );
		assertEquals( 2, Phone.intOf( "scriptIndex" ) );
		int score = Phone.intOf( "questionScore" );
		Phone.answer( Phone.intOf( "rightOption" ) );
		Phone.awaitValue( "phase", 11 );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( 3, Phone.intOf( "phase" ) );
		assertEquals( 3, Phone.intOf( "scriptIndex" ) );
		// Key 5 at this line opens the picture quiz, phase 7.
		Phone.press( Phone.KEY_5 );
		assertEquals( 7, Phone.intOf( "phase" ) );
		score += Phone.intOf( "questionScore" );
		Phone.answer( Phone.intOf( "rightOption" ) );
		Phone.awaitValue( "phase", 11 );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( 5, Phone.intOf( "scriptIndex" ) );
		Phone.press( Phone.FIRE );
		assertEquals( 1, Phone.intOf( "phase" ) );
		// The score is the sum of the two questionScore values read before each right answer.
		assertEquals( score, Phone.intOf( "totalScore" ) );
		int at = Phone.intOf( Phone.cursor(), "gridIndex" );
		assertEquals( 0, ( (int[][]) Phone.get( "sceneData" ) )[at][1] );
		byte[] saved = Phone.savedSettings();
		// Byte 1, the save length, is one byte per skit of tableEntries; byte 2, the first skit,
		// is now 1.
		assertEquals( table.length, saved[1] );
		assertEquals( 1, saved[2] );

		// The second skit of the category: skip to the question, answer it wrong, the picture right.
		Phone.spinOnto( 3 );
		Phone.awaitValue( "phase", 3 );
		// The first skit is already played, so the rotation offers table[1].
		assertEquals( table[1][0], ( (String[]) Phone.get( "selectedEntry" ) )[0] );
		// The left soft key skips the lines and goes straight to the question.
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( 5, Phone.intOf( "phase" ) );
		Phone.answer( Phone.intOf( "rightOption" ) % 4 + 1 );
		Phone.awaitValue( "phase", 11 );
		// The first press dismisses the result; the second skips on to the picture quiz.
		Phone.press( Phone.LEFT_SOFT );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( 7, Phone.intOf( "phase" ) );
		// Only the picture's score counts here, because the wrong answer added none.
		score += Phone.intOf( "questionScore" );
		Phone.answer( Phone.intOf( "rightOption" ) );
		Phone.awaitValue( "phase", 11 );
		Phone.press( Phone.LEFT_SOFT );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( 1, Phone.intOf( "phase" ) );
		assertEquals( score, Phone.intOf( "totalScore" ) );
		// Byte 3, the second skit, stays 0.
		assertEquals( "a skit with a wrong answer is not recorded", 0, Phone.savedSettings()[3] );
		Phone.assertNoErrorPrinted();
	}
}

/*
 * Opens the score canvas from title item 3 and pages it with DOWN and UP (pageIndex 1, then 0). It
 * then ends a game with a score of 50, so that screenState 1, a qualifying score, comes up. FIRE
 * opens a Form whose first item is the name field, and the OK command is delivered through the
 * display. A name with a space brings up an Alert; a name of letters and digits returns to the
 * canvas. The left soft key then stores the entry in the record store score_send.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 10: the high-score table from the title pages with UP/DOWN; a qualifying score asks for a
 * name (letters and digits only) and the left soft key saves it in score_send.
 */
public class Job10HighScoresTest
{
	@Test
	public void theTablePagesAndAQualifyingScoreIsSavedUnderAValidName() throws Exception
	{
		Phone.start();
		for ( int i = 0; i < 3; i++ ) Phone.press( Phone.RIGHT );
		Phone.press( Phone.FIRE );
		final Object scores = Phone.get( "scoreCanvas" );
		// Phone.press does not wait on the score canvas, so each change here is polled rather than
		// asserted at once.
		Phone.awaitCurrent( scores );
		assertEquals( 0, Phone.intOf( scores, "screenState" ) );
		Phone.press( Phone.DOWN );
		Phone.await( "page 2", () -> Phone.intOf( scores, "pageIndex" ) == 1 );
		Phone.press( Phone.UP );
		Phone.await( "page 1", () -> Phone.intOf( scores, "pageIndex" ) == 0 );
		Phone.press( Phone.RIGHT_SOFT );
		Phone.awaitCurrent( Phone.canvas() );

		Phone.newGame();
		// Test setting: a score of 50 and two seconds left, so the next card ends the game.
		Phone.set( "totalScore", Integer.valueOf( 50 ) );
		Phone.set( "timer", Integer.valueOf( 2 ) );
		Phone.spinOnto( 0 );
		Phone.awaitValue( "phase", 10 );
		Phone.press( Phone.LEFT_SOFT );
		Phone.awaitCurrent( scores );
		assertEquals( 1, Phone.intOf( scores, "screenState" ) );
		Phone.press( Phone.FIRE );
		Phone.await( "the name form", () -> Phone.current() instanceof Form );
		Form form = (Form) Phone.current();
		TextField name = (TextField) form.get( 0 );
		Command ok = (Command) Phone.get( scores, "okCommand" );
		name.setString( "Ab 1" );
		// The display access delivers the OK command to the form as a user's choice would.
		Phone.display().commandAction( ok, form );
		Phone.await( "the alert", () -> Phone.current() instanceof Alert );
		name.setString( "Ab12" );
		Phone.display().commandAction( ok, form );
		Phone.awaitCurrent( scores );
		Phone.press( Phone.LEFT_SOFT );
		Phone.await( "the table", () -> Phone.intOf( scores, "screenState" ) == 0 );
		// With false, opening fails if the store was never created. Records count from 1: record 3
		// holds the name, record 4 the score as text, and record 6 is expected to read "0".
		RecordStore rs = RecordStore.openRecordStore( "score_send", false );
		assertEquals( "Ab12", new String( rs.getRecord( 3 ) ) );
		assertEquals( "50", new String( rs.getRecord( 4 ) ) );
		assertEquals( "0", new String( rs.getRecord( 6 ) ) );
		rs.closeRecordStore();
		Phone.assertNoErrorPrinted();
	}
}

/*
 * Marks the first skit of the first category finished, then opens the collection (title item 1,
 * screen 15) and its first category (screen 16). Key 5 replays that skit on the board screen 4 in
 * phase 3, and the right soft key steps through it. The test checks the menu labels, that only
 * dialogue rows are shown, and the way back through screens 16, 15 and the title.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Job 15: the collection shows each category's completion, its skits (finished ones by name) and
 * replays a finished skit, every line and no questions.
 */
public class Job15CollectionTest
{
	@Test
	public void aFinishedSkitIsListedByNameAndReplaysEveryLine() throws Exception
	{
		Phone.start();
		// Test setting: the first skit of the first category counts as finished.
		( (byte[]) Phone.get( "saveData" ) )[0] = 1;
		String[][] table = (String[][]) Phone.get( "tableEntries" );
		Phone.press( Phone.RIGHT );
		Phone.press( Phone.FIRE );
		assertEquals( 15, Phone.intOf( "screen" ) );
		Object[] categories = (Object[]) Phone.get( Phone.get( "categoryMenu" ), "items" );
		assertEquals( 6, categories.length );
		// The first category must end with the count suffix for one finished skit, the second with
		// the suffix for an empty category.
		assertTrue( categories[0].toString(), categories[0].toString().endsWith( "(1段)" ) );
		assertTrue( categories[1].toString(), categories[1].toString().endsWith( "(空)" ) );
		Phone.press( Phone.FIRE );
		assertEquals( 16, Phone.intOf( "screen" ) );
		// A finished skit is listed by its name, table[0][0], and the unfinished one by a fixed
		// label.
		assertArrayEquals( new Object[] { table[0][0], "未完成" }, (Object[]) Phone.get( Phone.get( "entryMenu" ), "items" ) );
		Phone.press( Phone.KEY_5 );
		assertEquals( 4, Phone.intOf( "screen" ) );
		assertEquals( 3, Phone.intOf( "phase" ) );
		List<Integer> shown = new ArrayList<Integer>();
		String[][] script = (String[][]) Phone.get( "script" );
		// Records the scriptIndex of each shown line for as long as the replay stays on screen 4;
		// each RIGHT_SOFT moves to the next line.
		while ( Phone.intOf( "screen" ) == 4 )
		{
			shown.add( Integer.valueOf( Phone.intOf( "scriptIndex" ) ) );
			assertEquals( 3, Phone.intOf( "phase" ) );
			Phone.press( Phone.RIGHT_SOFT );
		}
		List<Integer> dialogue = new ArrayList<Integer>();
		// Dialogue lines are the script rows with two columns. The replay must show exactly these,
		// in order, so question rows are skipped.
		for ( int i = 0; i < script.length; i++ )
		{
			if ( script[i].length == 2 ) dialogue.add( Integer.valueOf( i ) );
		}
		assertEquals( dialogue, shown );
		assertEquals( 16, Phone.intOf( "screen" ) );
		Phone.press( Phone.RIGHT_SOFT );
		assertEquals( 15, Phone.intOf( "screen" ) );
		Phone.press( Phone.RIGHT_SOFT );
		assertEquals( 1, Phone.intOf( "screen" ) );
		Phone.assertNoErrorPrinted();
	}
}

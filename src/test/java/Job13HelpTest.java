/*
 * Opens help from title item 4 and then each of its three topics in turn. Topic i opens screen 12,
 * 11 or 10, a text view held in questionText whose text is that topic's string. DOWN scrolls by a
 * whole page (linesPerPage), UP scrolls back, and the right soft key returns to the help list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: help has three topics (screens 10-12), each a text page that UP/DOWN page through. */
public class Job13HelpTest
{
	@Test
	public void eachTopicOpensAPagedTextAndGoesBack() throws Exception
	{
		Phone.start();
		for ( int i = 0; i < 4; i++ ) Phone.press( Phone.RIGHT );
		Phone.press( Phone.FIRE );
		assertEquals( 6, Phone.intOf( "screen" ) );
		String[] topics = (String[]) Phone.get( "subItems" );
		int[] screens = { 12, 11, 10 };
		for ( int i = 0; i < 3; i++ )
		{
			// The help list comes back on its first item, so i presses of DOWN reach topic i; a
			// kept index would wrap to the wrong topic.
			for ( int k = 0; k < i; k++ ) Phone.press( Phone.DOWN );
			Phone.press( Phone.FIRE );
			assertEquals( screens[i], Phone.intOf( "screen" ) );
			Object text = Phone.get( Phone.canvas(), "questionText" );
			assertEquals( topics[i], Phone.get( text, "text" ) );
			int page = Phone.intOf( text, "linesPerPage" );
			assertTrue( "more than one page", ( (String[]) Phone.get( text, "lines" ) ).length > page );
			Phone.press( Phone.DOWN );
			assertEquals( page, Phone.intOf( text, "scrollOffset" ) );
			Phone.press( Phone.UP );
			assertEquals( 0, Phone.intOf( text, "scrollOffset" ) );
			Phone.press( Phone.RIGHT_SOFT );
			assertEquals( 6, Phone.intOf( "screen" ) );
		}
		Phone.press( Phone.RIGHT_SOFT );
		assertEquals( 1, Phone.intOf( "screen" ) );
		Phone.assertNoErrorPrinted();
	}
}

/*
 * Checks how ScrollText splits text into lines and pages, measured with the host device's small
 * font, so Phone must start before any test builds one.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Text pages: '^' breaks and width wrapping, and paging by whole pages. */
public class ScrollTextTest
{
	@BeforeClass
	public static void host() throws Exception
	{
		// Fonts come from the host's device.
		Phone.start();
	}

	private static ScrollText text( String s, int width, int height, boolean keepEmptyLines )
	{
		return new ScrollText( s, BaseCanvas.smallFont, new int[] { 0, 0, width, height }, 0, true, 6, 6, 0, keepEmptyLines );
	}

	@Test
	public void caretsBreakLinesAndEmptyLinesAreKeptOnlyWhenAsked()
	{
		assertArrayEquals( new String[] { "ab", "", "cd" }, text( "ab^^cd", 400, 100, true ).lines );
		assertArrayEquals( new String[] { "ab", "cd" }, text( "ab^^cd", 400, 100, false ).lines );
		assertArrayEquals( new String[] { "" }, text( "", 400, 100, true ).lines );
	}

	@Test
	public void longLinesAreCutWhereTheyReachTheWidth()
	{
		String s = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz";
		ScrollText t = text( s, 80, 100, false );
		// The usable width is 80 less 2 × 6 less 8, which is 60. Every line but the last must
		// reach it, and must fall under it without its last character.
		int limit = 80 - 2 * 6 - 8;
		StringBuffer all = new StringBuffer();
		for ( int i = 0; i < t.lines.length; i++ )
		{
			String line = t.lines[i];
			all.append( line );
			if ( i < t.lines.length - 1 )
			{
				assertTrue( BaseCanvas.smallFont.stringWidth( line ) >= limit );
				assertTrue( BaseCanvas.smallFont.stringWidth( line.substring( 0, line.length() - 1 ) ) < limit );
			}
		}
		assertTrue( t.lines.length > 2 );
		assertEquals( s, all.toString() );
	}

	@Test
	public void scrollingMovesByPagesAndReturnsToTheFirst()
	{
		// One line takes the font height plus 3, so a box two lines high holds exactly two lines
		// per page.
		int lineHeight = BaseCanvas.smallFont.getHeight() + 3;
		ScrollText t = text( "1^2^3^4^5", 400, lineHeight * 2, false );
		assertEquals( 2, t.linesPerPage );
		// Five lines page from offset 0 to 2 to 4. A step past the last page wraps to 0, and
		// stepping back at 0 stays at 0.
		t.scroll( true );
		assertEquals( 2, t.scrollOffset );
		t.scroll( true );
		assertEquals( 4, t.scrollOffset );
		t.scroll( true );
		assertEquals( 0, t.scrollOffset );
		t.scroll( false );
		assertEquals( 0, t.scrollOffset );
	}
}

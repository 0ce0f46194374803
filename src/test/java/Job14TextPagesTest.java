/*
 * Opens title items 5 and 6, screens 7 and 13, and checks that the wrapped lines joined again
 * equal getString for ids 1 and 32 with every '^' removed. Wrapping therefore drops only those
 * characters.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 14: the title's text pages, screens 7 and 13, show their string and go back. */
public class Job14TextPagesTest
{
	@Test
	public void aboutAndThanksShowTheirTextAndGoBack() throws Exception
	{
		Phone.start();
		int[] ids = { 1, 32 };
		int[] screens = { 7, 13 };
		for ( int i = 0; i < 2; i++ )
		{
			// Five or six RIGHTs counted from item 0, since the title comes back on its first
			// item.
			for ( int k = 0; k < 5 + i; k++ ) Phone.press( Phone.RIGHT );
			Phone.press( Phone.FIRE );
			assertEquals( screens[i], Phone.intOf( "screen" ) );
			Object text = Phone.get( Phone.canvas(), "questionText" );
			StringBuffer shown = new StringBuffer();
			for ( String line : (String[]) Phone.get( text, "lines" ) ) shown.append( line );
			String string = (String) Phone.call( "getString", ids[i] );
			assertEquals( string.replace( "^", "" ), shown.toString() );
			Phone.press( Phone.RIGHT_SOFT );
			assertEquals( 1, Phone.intOf( "screen" ) );
		}
		Phone.assertNoErrorPrinted();
	}
}

/*
 * Presses keys on the title menu and reads its index and the screen number. Each selection is
 * followed by the right soft key back to the title, which must come back on its first item,
 * because the later presses count from item 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: LEFT/RIGHT cycle the eight title items; 5, FIRE or the left soft key select. */
public class Job02TitleMenuTest
{
	@Test
	public void arrowsCycleTheItemsAndEachSelectKeyOpensOne() throws Exception
	{
		Phone.start();
		Object menu = Phone.get( "mainMenu" );
		assertEquals( 8, ( (Object[]) Phone.get( menu, "items" ) ).length );
		// LEFT from item 0 wraps to item 7; the three RIGHTs then go to 0, 1 and 2.
		Phone.press( Phone.LEFT );
		assertEquals( 7, Phone.intOf( menu, "index" ) );
		for ( int i = 0; i < 3; i++ ) Phone.press( Phone.RIGHT );
		assertEquals( 2, Phone.intOf( menu, "index" ) );
		Phone.press( Phone.KEY_5 );
		assertEquals( 8, Phone.intOf( "screen" ) );
		Phone.press( Phone.RIGHT_SOFT );
		assertEquals( 1, Phone.intOf( "screen" ) );
		// Four RIGHTs from item 0 reach item 4, help (screen 6).
		for ( int i = 0; i < 4; i++ ) Phone.press( Phone.RIGHT );
		Phone.press( Phone.FIRE );
		assertEquals( 6, Phone.intOf( "screen" ) );
		Phone.press( Phone.RIGHT_SOFT );
		assertEquals( 1, Phone.intOf( "screen" ) );
		// The left soft key on item 0 starts a new game: screen 3, loading.
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( 3, Phone.intOf( "screen" ) );
		Phone.assertNoErrorPrinted();
	}
}

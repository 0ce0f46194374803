/*
 * Checks the menu selector on its own, without the host. move steps the index and wraps at both
 * ends. layout returns, for a number of visible slots, the item index shown in each slot, with the
 * current item in the middle slot.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The menus' selector: the index wraps at both ends, and layout centres the current item. */
public class CarouselSelectorTest
{
	@Test
	public void theIndexWrapsAroundAtBothEnds()
	{
		CarouselSelector menu = new CarouselSelector( null );
		menu.setItems( new String[] { "a", "b", "c" }, 0, null );
		// move(true) steps back: from item 0 of three it wraps to item 2.
		menu.move( true );
		assertEquals( 2, menu.index );
		menu.move( false );
		assertEquals( 0, menu.index );
		menu.move( false );
		menu.move( false );
		menu.move( false );
		assertEquals( 0, menu.index );
	}

	@Test
	public void layoutCentresTheCurrentItemAndWraps()
	{
		CarouselSelector menu = new CarouselSelector( null );
		String[] items = { "0", "1", "2", "3", "4", "5", "6" };
		menu.setItems( items, 0, null );
		// Five slots around index 0 of seven: the offsets -2 to 2 wrap to 5, 6, 0, 1 and 2.
		assertArrayEquals( new int[] { 5, 6, 0, 1, 2 }, menu.layout( items, 5 ) );
		String[] two = { "x", "y" };
		menu.setItems( two, 1, null );
		// With two items, three slots repeat item 0 on both sides of item 1.
		assertArrayEquals( new int[] { 0, 1, 0 }, menu.layout( two, 3 ) );
		menu.setItems( new String[] { "only" }, 0, null );
		// A single item is laid out once, not repeated across the three slots.
		assertArrayEquals( new int[] { 0 }, menu.layout( menu.items, 3 ) );
	}
}

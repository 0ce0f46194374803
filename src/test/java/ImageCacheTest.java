/*
 * Tests two static helpers of ImageCache. readShort joins two bytes low byte first and counts
 * unread bytes as 0. loadSprite finds a sprite's image by the base name among the registered
 * sheets.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** Sprite loading: little-endian reads and image keys from the file's base name. */
public class ImageCacheTest
{
	@Test
	public void shortsAreLittleEndianAndAFailedReadGivesZeros()
	{
		ByteArrayInputStream in = new ByteArrayInputStream( new byte[] { 0x34, 0x12, (byte) 0xfe, (byte) 0xff, 0x07 } );
		assertEquals( 0x1234, ImageCache.readShort( in ) );
		// 0xfe then 0xff gives 0xfffe, read as a signed short: -2.
		assertEquals( -2, ImageCache.readShort( in ) );
		// Only one byte is left: it becomes the low byte, and the unread high byte counts as 0.
		assertEquals( 7, ImageCache.readShort( in ) );
		assertEquals( 0, ImageCache.readShort( in ) );
	}

	@Test
	public void aSpriteLoadsOnlyWhenItsSheetIsRegisteredUnderItsBaseName()
	{
		ImageCache.register( "/sheets/p1.png" );
		// "/sheets/p1.png" and "/p1.sfb" share the base name p1, so folder and extension play no
		// part in the match.
		assertNotNull( ImageCache.loadSprite( "/p1.sfb" ) );
		assertNull( "skip.png is not registered", ImageCache.loadSprite( "/skip.sfb" ) );
	}
}

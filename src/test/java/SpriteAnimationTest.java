/*
 * Builds a tiny animation from a little-endian short table and checks how update steps through
 * frames, how loop and stop modes end, and what play does when called again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** Frame animation: frame delays, looping, stopping after its repeats, and replaying. */
public class SpriteAnimationTest
{
	/**
	 * One 8x8 region; one part group holding one part (its two id bytes zero: image 0); one
	 * sequence of two frames, each shown for two updates.
	 */
	private static SpriteAnimation twoFrames()
	{
		short[] data = { 1, 0, 0, 8, 8, 1, 1, 8, 8, 0, 0, 0, 0, 0, 1, 2, 0, 0, 0, 2, 0, 0, 0, 0, 2, 0, 0 };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for ( int i = 0; i < data.length; i++ )
		{
			// Each short goes out low byte first.
			out.write( data[i] & 0xff );
			out.write( data[i] >> 8 & 0xff );
		}
		return new SpriteAnimation( new byte[][] { { 0, 0 } }, new ByteArrayInputStream( out.toByteArray() ), 0, 0, 8, 8 );
	}

	@Test
	public void aLoopingSequenceShowsEachFrameForItsDelayAndStartsOver()
	{
		SpriteAnimation a = twoFrames();
		a.play( 0, SpriteAnimation.MODE_LOOP, -1 );
		int[] frames = new int[6];
		for ( int i = 0; i < frames.length; i++ )
		{
			frames[i] = a.frameIndex;
			a.update();
		}
		// With a delay of two updates per frame, six updates show 0, 0, 1, 1 and then start over
		// at 0.
		assertEquals( "[0, 0, 1, 1, 0, 0]", java.util.Arrays.toString( frames ) );
		assertFalse( a.finished );
	}

	@Test
	public void aStoppingSequenceEndsAfterItsRepeatsAndPlayRestartsIt()
	{
		SpriteAnimation a = twoFrames();
		a.play( 0, SpriteAnimation.MODE_STOP, 2 );
		// Two repeats of four updates each finish on the eighth update, so seven leave it running.
		for ( int i = 0; i < 7; i++ ) a.update();
		assertFalse( "one repeat left", a.finished );
		a.update();
		assertTrue( a.finished );
		assertEquals( 0, a.repeatsLeft );
		a.play( 0, SpriteAnimation.MODE_LOOP, -1 );
		assertFalse( a.finished );
		assertEquals( 0, a.frameIndex );
		a.update();
		a.update();
		// Playing the sequence that is already running keeps its frame and mode instead of
		// restarting it.
		a.play( 0, SpriteAnimation.MODE_STOP, 1 );
		assertEquals( "the running sequence is not restarted", 1, a.frameIndex );
		assertEquals( SpriteAnimation.MODE_LOOP, a.mode );
	}
}

/*
 * Opens settings from title item 2 and toggles the sound twice. After each press it checks the
 * soundOn flag, byte 0 of chunwan record 1, and whether the audio object reports playing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 12: settings turn the sound off and on, saved at once in chunwan; the music follows. */
public class Job12SettingsTest
{
	@Test
	public void soundTogglesAreSavedAndStopOrStartTheMusic() throws Exception
	{
		Phone.start();
		final Object audio = Phone.get( Phone.canvas(), "audio" );
		Phone.await( "music", () -> (Boolean) Phone.call( audio, "isPlaying" ) );
		Phone.press( Phone.RIGHT );
		Phone.press( Phone.RIGHT );
		Phone.press( Phone.FIRE );
		assertEquals( 8, Phone.intOf( "screen" ) );
		Phone.press( Phone.FIRE );
		assertFalse( (Boolean) Phone.get( "soundOn" ) );
		// The record is written by the key press itself, before the screen is left.
		assertEquals( 0, Phone.savedSettings()[0] );
		assertFalse( (Boolean) Phone.call( audio, "isPlaying" ) );
		Phone.press( Phone.LEFT_SOFT );
		assertEquals( 1, Phone.savedSettings()[0] );
		// The music may take a moment to start again, so this polls rather than asserts.
		Phone.await( "music", () -> (Boolean) Phone.call( audio, "isPlaying" ) );
		Phone.press( Phone.RIGHT_SOFT );
		assertEquals( 1, Phone.intOf( "screen" ) );
		Phone.assertNoErrorPrinted();
	}
}

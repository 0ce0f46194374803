/*
 * Plays one of an in-memory list of MIDI tracks, chosen by index, through a single MMAPI Player.
 * play reuses the player for the same track and otherwise closes it and builds a new one; the
 * stored volume is applied before every start, and disabling stops playback and makes play ignore
 * requests.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer
{
	// fields
	private Player	player;
	private int		track		= -1;
	private int		volume		= -1;
	private boolean	enabled		= true;
	private byte[][]	midiData	= new byte[0][];

	// constructors
	public MidiPlayer( byte[][] midi )
	{
		super();
		midiData = midi;
	}


	// public methods
	public final void play( int trackId, int loopCount, boolean stopPrevious )
	{
		// Track ids outside 0 to count-1 are silently ignored.
		if ( !enabled || trackId < 0 || trackId >= getTrackCount() ) return;

		if ( stopPrevious ) stop();
		try
		{
			// A player is built when none exists or another track is asked for, and the old one is
			// closed; the same track reuses its player.
			if ( player == null || trackId != track )
			{
				if ( player != null ) player.close();
				player = Manager.createPlayer( new ByteArrayInputStream( midiData[trackId] ), "audio/midi" );
				track = trackId;
				player.realize();
				player.prefetch();
			}
			// MMAPI takes -1 as looping indefinitely, so any count of 0 or less repeats forever.
			if ( loopCount <= 0 ) loopCount = -1;

			applyVolume();

			player.setLoopCount( loopCount );

			player.start();
		}
		catch ( Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void stopIfPlaying()
	{
		try
		{
			// Only a running player is stopped.
			if ( player != null && player.getState() == Player.STARTED ) player.stop();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public final void stop()
	{
		try
		{
			// Unlike stopIfPlaying, calls stop in any state and drops errors silently.
			if ( player != null ) player.stop();
		}
		catch ( Exception e )
		{
		}
	}

	public final void resume()
	{
		try
		{
			if ( player != null ) player.start();
		}
		catch ( Exception e )
		{
		}
	}

	public final void setVolume( int vol )
	{
		// An out-of-range level stores -1, which applyVolume treats as keeping the player's
		// current level.
		if ( vol < 0 || vol > 100 ) vol = -1;

		volume = vol;

		applyVolume();
	}

	public final boolean isPlaying()
	{
		return player != null && player.getState() == Player.STARTED;
	}

	// private methods
	private void applyVolume()
	{
		if ( player != null )
		{
			try
			{
				VolumeControl vc = (VolumeControl) player.getControl( "VolumeControl" );
				if ( vc != null && volume != -1 )
				{
					vc.setLevel( volume );
				}
			}
			catch ( Exception e )
			{
			}
		}
	} 


	private int getTrackCount()
	{
		return midiData.length;
	}


	public final void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
		if ( !this.enabled )
		{
			stopIfPlaying();
		}
	}
}

/*
 * Shared base for the game's full-screen canvases, with static helpers for outlined text, clipped
 * drawing of one region of a sprite sheet, mirrored drawing, random numbers and bit tests, plus
 * global number and text tables. The constructor reads each named MIDI resource into memory and
 * gives them to a MidiPlayer kept in audio; null leaves audio null. loadTables must run before
 * getString or the table fields are used, since they stay null until then.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas extends FullCanvas
{
	public abstract void handleEvent( Object source );

	        
	public static void drawOutlinedString ( Graphics g, Font font, String s, int x, int y, int anchor, int textColor, int outlineColor )
	{
			g.setColor(outlineColor);
			g.setFont(font);

			// The text is drawn at the four neighbouring pixel offsets in the outline colour, then
			// once at the exact spot in the text colour so the fill covers the centre.
			int[][] xy = {{-1,0},{0,-1},{1,0},{0,1}};
			for ( int i = 0; i < 4; i++ ) g.drawString( s, x + xy[i][0], y + xy[i][1], anchor );
			g.setColor(textColor);
			g.drawString( s, x, y, anchor );
	}
	public BaseCanvas( String[] midiFiles )
	{
		if ( midiFiles != null )
		{
			// The bytes keep the order of midiFiles, so a track id passed to MidiPlayer.play
			// indexes this list.
			byte[][] midi = new byte[midiFiles.length][];
			for ( int i = 0; i < midiFiles.length; i++ )
				midi[i] = readResource( midiFiles[i] );
			audio = new MidiPlayer( midi );
		}
	}

	private static byte[] readResource( String resourceName )
	{
		byte		data[]	= null;
		InputStream	is;

		try
		{
			is = resourceName.getClass().getResourceAsStream( resourceName );
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte	buffer[]	= new byte[1024];
			int		read		= 0;
			// Copies in 1024-byte chunks until end of stream; any exception leaves data null.
			while ( ( read = is.read( buffer ) ) != -1 )
			{
				bos.write( buffer, 0, read );
			}
			data = bos.toByteArray();
			is.close();
			is = null;
			bos = null;
		}
		catch ( Exception e )
		{
		}
		return data;
	}



	// fields
	public static int[]		intTable;
	public static int[][]		intTables;
	private static String[]	stringTable;
	private static String[][]	stringTables;

	// methods
	public static void loadTables()
	{
		// The index picks the layout: files 0 and 2 hold a count then that many ints or UTF
		// strings, files 1 and 3 an outer count then, per inner array, its own count and entries.
		String[] fname = { "/int.dat", "/intA.dat", "/txt.dat", "/txtA.dat" };

		for ( int i = 0; i < fname.length; ++i )
		
		{
			try
			{
				DataInputStream dis = new DataInputStream( fname.getClass().getResourceAsStream( fname[i] ) );

				switch ( i )
				{
					case 0:
						intTable = new int[ dis.readInt() ];
						for ( int j = 0; j < intTable.length; j++ ) intTable[j] = dis.readInt();
						break;

					case 1:
						intTables = new int[ dis.readInt() ][];
						for ( int j = 0; j < intTables.length; j++ )
						{
							intTables[j] = new int[ dis.readInt() ];
							for ( int k = 0; k < intTables[j].length; k++ ) intTables[j][k] = dis.readInt();
						}
						break;

					case 2:
						stringTable = new String[ dis.readInt() ];
						for ( int j = 0; j < stringTable.length; j++ ) stringTable[j] = dis.readUTF();
						break;

					case 3:
						stringTables = new String[ dis.readInt() ][];
						for ( int j = 0; j < stringTables.length; j++ )
						{
							stringTables[j] = new String[ dis.readInt() ];
							for ( int k = 0; k < stringTables[j].length; k++ ) stringTables[j][k] = dis.readUTF();
						}
						break;
				}

				dis.close();
			}
			catch (Exception e )
			{
				// A file that fails is reported and skipped; the loop still tries the rest.
				System.out.println( "Error const + " + fname[i] );
				e.printStackTrace();
			}
		}
	}
	public static String getString( int id )
	{
		return stringTable[id];
	}


	// fields..
	public static int	screenWidth		= 176;
	public static int	screenHeight	= 208;

	public static final Font smallFont  = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
	public static final Font mainFont   = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );

	static
	{
		Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE );
		Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE );
		Font.getDefaultFont();
	}

	public MidiPlayer			audio;
	public static Random		random			= new Random();


	public static int nextRandom( int max )
	{
		// Gives 0 to max-1: nextInt() of -7 with max 5 gives -7 % 5 = -2, flipped to 2.
		if ( max <= 0 )	return 0;

		int rnd = random.nextInt() % max;
		if ( rnd < 0 ) rnd = -rnd;

		return rnd; 
	}


	public static int getBit( int i, int j )
	{
		// For i = 6 (binary 110) and j = 1 the result is 1.
		return i >>> j & 1;    
	}



	
	//实现绘图的自定义锚点
		public static void drawAnchoredImage( Graphics g, int x, int y, Image i, int srcx, int srcy, int srcw, int srch, int anchor )
		{
				int x1 = 0, y1 = 0;
				// The anchor picks which point of the srcw by srch region lands on (x, y); an
				// unlisted anchor, including 0, keeps offset 0. TOP|HCENTER with srcw 40 at x 100
				// gives x1 20, so the region spans 80 to 120.
				switch ( anchor )
				{
						case ( Graphics.TOP | Graphics.LEFT ):
								break;
						case ( Graphics.TOP | Graphics.HCENTER ):
								x1 = srcw >> 1;
								break;
						case ( Graphics.TOP | Graphics.RIGHT ):
								x1 = srcw;
								break;
						case ( Graphics.VCENTER | Graphics.LEFT ):
								y1 = srch >> 1;
								break;
						case ( Graphics.VCENTER | Graphics.HCENTER ):
								x1 = srcw >> 1;
								y1 = srch >> 1;
								break;
						case ( Graphics.VCENTER | Graphics.RIGHT ):
								x1 = srcw;
								y1 = srch >> 1;
								break;
						case ( Graphics.BOTTOM | Graphics.LEFT ):
								y1 = srch;
								break;
						case ( Graphics.BOTTOM | Graphics.HCENTER ):
								x1 = srcw >> 1;
								y1 = srch;
								break;
						case ( Graphics.BOTTOM | Graphics.RIGHT ):
								x1 = srcw;
								y1 = srch;
								break;
				}

				// The clip shows only the target rectangle, and the sheet is shifted by srcx and
				// srcy so the region's corner meets it; the caller's clip is restored afterwards.
				int[] oldClip = new int[]{ g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };

				g.setClip( x - x1, y - y1, srcw, srch );
				g.drawImage( i, ( x - srcx ) - x1, ( y - srcy ) - y1, Graphics.TOP | Graphics.LEFT );

				g.setClip( oldClip[0], oldClip[1], oldClip[2], oldClip[3] );
		}





	// draws the image mirrored horizontally
	public static void drawImageDirect( Graphics g, Image i, int x, int y )
	{
		DirectGraphics dg = DirectUtils.getDirectGraphics( g );
		// Anchor 0 puts the mirrored image's top-left corner at (x, y).
		dg.drawImage( i, x, y, 0, DirectGraphics.FLIP_HORIZONTAL );
	}

}

/*
 * Registry of images keyed by a hash of their file's base name. Every file must be registered
 * before loadSprite, since each register replaces the reference flags; loadSprite parses a sprite
 * file and flags each image its frames use, and loadAll then creates only flagged images at the
 * same indices in images.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
	private static Vector	imageFileNames	= new Vector();
	private static Vector	imageKeys		= new Vector();
	public static Vector	images			= new Vector();
	private static boolean[] reference;
	private static int count = 0;
	private static ImageCache	instance	= new ImageCache();

	private ImageCache()
	{
	}
	
	public static void register( String fileName )
	{
		imageFileNames.addElement( fileName );
		// Takes the text between the last '/' and the last '.', so "/a/b.png" gives "b".
		String imgkey = fileName.substring( fileName.lastIndexOf( '/' ) + 1, fileName.lastIndexOf( '.' ) );
		Integer intkey = new Integer( hashName( imgkey ) );
		imageKeys.addElement( intkey );
		images.addElement( null );
		count++;
		reference = new boolean[ count ];
	}

	public static SpriteAnimation loadSprite( String sprite )
	{
		SpriteAnimation ret=null;
		int i;
		InputStream is = instance.getClass().getResourceAsStream( sprite );
	try
	{

		i = 9;
		byte b[] = new byte[ 512 ];
		// Skips 9 header bytes; then come four shorts for SpriteAnimation, a frame count, and per
		// frame one byte plus a 4-byte image key.
		is.read( b, 0, i );

		short[] fs = { readShort( is ), readShort( is ), readShort( is ), readShort( is ) };
		int frames = readShort( is );
		byte[][] b2 = new byte[frames][];
		for ( i = 0; i < frames; i++ )
		{
			b2[i] = new byte[2];
			is.read( b2[i], 0, 1 );

			int l = readInt( is );
			Integer	imgkey	= new Integer( l );
			// An unregistered key gives -1, which throws; the catch then returns null.
			int	index	= imageKeys.indexOf( imgkey );
			reference[ index ] = true;
			b2[i][1] = (byte) index;
		}

		ret = new SpriteAnimation( b2, is, fs[0], fs[1], fs[2], fs[3] );
		is.close();
		is = null;
	}
	
	catch( Exception e )
	{
		System.out.println( "555555555~~~~bad" );
		System.out.println( e);
		ret = null;
		// A failed read closes the stream too.
		try { is.close(); } catch ( Exception e2 ) { }
	}
	
	return ret;
		}

	public static void loadAll()
	{
		
		for ( int i = 0; i < count; i++ )
		{
			if(reference[i])
			{
				try{
					images.setElementAt( Image.createImage( (String) imageFileNames.elementAt( i ) ), i );
				}catch( Exception e ){
					System.out.println( "mei tu pian a !!!" );
					}
				}
		}
	}

	private static int hashName( String name )
	{
		int i = 0;
		// Multiplies the running value by 33 and adds each code: "ab" gives 97, then 97*33 + 98 =
		// 3299.
		for ( int k = 0; k < name.length(); k++ ) i = ( i << 5 ) + i + ( name.charAt( k ) & 0xffff );
		return i;
	}

	public static short readShort( InputStream i )
	{
		byte[] bye = new byte[2];

		try
		{
			i.read( bye, 0, 2 );
		}
		catch ( Exception e )
		{
		}

		// Little-endian: bytes {0x34, 0x12} give 0x1234; a failed read leaves zero bytes.
		short a1 = (short) ( ( bye[1] << 8 ) & 0xff00 );
		short a2 = (short) ( bye[0] & 0x00ff );
		return (short) ( a1 + a2 );
	}

	private static int readInt( InputStream i )
	{
		byte[] bye = new byte[4];
		try
		{
			i.read( bye, 0, 4 );
		}
		catch ( Exception e )
		{
		}

		int a1 = bye[3] << 24 & 0xff000000;
		int a2 = bye[2] << 16 & 0x00ff0000;
		int a3 = bye[1] << 8 & 0x0000ff00;
		int a4 = bye[0] & 0x000000ff;
		return ( a1 + a2 + a3 + a4 );
	}
}

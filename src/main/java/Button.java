/*
 * Text label with a rectangle, trigger keys and a GameCanvas listener; handleKey reports a press
 * to the listener and paint draws the label, both only while enabled.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Button
{
	public Button()
	{
	}

	public Button( int[] bounds, int[] keys, int textColor, String text, Font font )
	{
		this.bounds = bounds;
		this.keys = keys;
		color = textColor;
		this.text = text;
		this.font = font;
	}
	
	public int[]		bounds;
	public String		text;
	public int			color;
	public int[]		keys;
	public GameCanvas		listener	= null;
	public boolean		enabled		= true;
	public Font			font;


	/**
	 * The copy shares colour, font and listener but starts enabled whatever this button's state.
	 */
	public final Button copyWith( int[] bounds, String text, int[] keys )
	{
		Button b = new Button();
		b.bounds = bounds;
		b.keys = keys;
		b.text = text;
		b.color = color;
		b.font = font;
		b.listener = this.listener;
		return b;
	}

	public final void paint( Graphics g )
	{
		if ( !enabled ) return;

		g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
		g.setFont( font );
		g.setColor( color );
		// bounds is x, y, width, height: bounds {10, 20, 60, 16} centres the text at x 40 with its
		// baseline at y 36.
		g.drawString( text, bounds[0] + bounds[2] / 2, bounds[1] + bounds[3], Graphics.BASELINE | Graphics.HCENTER );
		
	}

	public final boolean handleKey( int key )
	{
		if ( keys != null )
		{
			for ( int i = 0; i < keys.length; i++ )
			{
				if ( keys[i] == key && enabled && listener != null )
				{
					listener.onButtonClick( this );
					return true;
				}
			}
		}
		return false;
	}
}

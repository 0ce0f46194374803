/*
 * Wrapped, paged text box: the constructor wraps the text to the box width, paint draws one page
 * from scrollOffset, and scroll moves a page at a time. bounds is x, y, width, height, and each
 * line takes the font height plus 3 pixels. Lines starting "@@" lose a three-character prefix;
 * "@@1" or "@@2" also get an icon.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText
{
	public ScrollText( String text, Font font, int[] areaBounds, int textColor, boolean showArrows, int innerPadding, int selColor, int bgColor, boolean keepEmptyLines )
	{
		color = textColor;
		scrollArrows = showArrows;
		padding = innerPadding;
		this.font = font;
		setBounds( areaBounds );
		setText( text, keepEmptyLines );
	}
	public int						color;
	public String					text				= "";
	public int[]					bounds;
	public String[]					lines;
	public int						linesPerPage;
	public boolean					scrollArrows		= false;
	public int						scrollOffset;
	public int						arrowPhase = 0;
	public int						padding;
	public Font						font;

	private void setBounds( int[] bounds )
	{
		this.bounds = bounds;
		// A 100-pixel-high box with a 14-pixel font fits 100 / 17 = 5 lines.
		linesPerPage = bounds[3] / ( font.getHeight() + 3 );
	}

	public final void setText( String text, boolean keepEmptyLines )
	{
		lines = wrapText( text, bounds[2] - padding * 2, keepEmptyLines );
		scrollOffset = 0;
	}

	public final void scroll( boolean forward )
	{
		scrollOffset += ( forward ? 1 : -1 ) * linesPerPage;
		
		// Going past the last page or before the first returns to 0: 12 lines at 5 per page run 0,
		// 5, 10, then 0.
		if ( scrollOffset >= lines.length || scrollOffset < 0 )
			scrollOffset = 0;
	}


	private String[] wrapText( String src,int width, boolean keepEmptyLines)
	{
		String[] ret = {""};
		String k = "";
		Vector wrapped = new Vector();
		for( int i1 = 0; i1 < src.length(); i1++ )
		{
			// '^' forces a break; otherwise a line is cut per character, ignoring words, once it
			// reaches width minus 8. Only consecutive '^' make empty lines, kept just when
			// keepEmptyLines is set.
			if( src.charAt(i1) == '^' )
			{
				if( keepEmptyLines )
					wrapped.addElement(k);
				else if( !keepEmptyLines && !k.equals("") )
					wrapped.addElement(k);
				k = "";
			} else
			{
				k += src.substring(i1, i1 + 1);
				if( font.stringWidth(k) >= width-8   )
				{
					if( keepEmptyLines )
						wrapped.addElement(k);
					else if( !keepEmptyLines && !k.equals("") )
						wrapped.addElement(k);
					k = "";
				}
			}
		}
		if( !k.equals("") )
			wrapped.addElement(k);
		
		if( wrapped.size() > 0 )
		{
			ret = new String[wrapped.size()];
			for( int i1 = 0; i1 < wrapped.size(); i1++ )
				ret[i1] = (String) wrapped.elementAt(i1);
			return ret;
		}
		// Text yielding no lines gives one empty string, so lines is never empty.
		return ret;
	}

	public final void paint( Graphics g )
	{
		g.setColor( color );
		g.setFont( font );
		
		g.setClip( bounds[0], bounds[1], bounds[2], bounds[3] );
		for ( int i = scrollOffset; i < lines.length && i < scrollOffset + linesPerPage; i++ )
		{
			String sub=lines[i];
			int marker = 0;
			if(  lines[i].startsWith("@@2") )
			{
				// "@@2" selects the left half of the icon sheet and "@@1" the right half, via
				// marker - 1 times half the width.
				marker = 1;
			}
			if(  lines[i].startsWith("@@1") )
			{
				marker = 2;
			}
			if(lines[i].startsWith("@@") )
			{	
				sub=lines[i].substring( 3,lines[i].length());
			}
			
			g.drawString( sub, bounds[0], bounds[1] + ( font.getHeight() + 3 ) * ( i - scrollOffset ), Graphics.LEFT | Graphics.TOP );


			// lines prefixed with @@1 / @@2 get a marker icon to their left
			if( marker>0 ){
				// Anchor 0 means top-left in drawAnchoredImage, so the icon sits 8 pixels left of
				// the text and 4 below its top.
				BaseCanvas.drawAnchoredImage( g, bounds[0]-8, bounds[1] + ( font.getHeight() + 3 ) * ( i - scrollOffset )+4, GameCanvas.images[11], (marker-1)*((GameCanvas.images[11].getWidth()/2))  , 0,  GameCanvas.images[11].getWidth()/2, GameCanvas.images[11].getHeight(),0);
			
			}
		}

		if ( scrollArrows )
		{
			g.setClip( 0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight );

			// arrowPhase % 3 moves each arrow 0 to 2 pixels per paint so it bobs.
			arrowPhase++;

			g.setColor( 0xeeeeee );

			if ( scrollOffset > 0 ) drawArrow( bounds[0] + bounds[2] / 2, bounds[1] - 4 + arrowPhase % 3, g, true );
			if ( scrollOffset < lines.length - linesPerPage )
					drawArrow( bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] - arrowPhase % 3, g, false );

			// The total rounds up: 12 lines at 5 per page shows 1/3 to 3/3.
			if ( linesPerPage < lines.length )
					g.drawString( ""+( scrollOffset / linesPerPage + 1 )+"/"+( lines.length % linesPerPage == 0 ? lines.length / linesPerPage : lines.length / linesPerPage + 1 ), bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] + 1, Graphics.TOP | Graphics.HCENTER );
		}
	}

	private static void drawArrow( int x, int y, Graphics g, boolean up )
	{
		if ( up )
		{
				// Four-row triangle tipped at (x, y), widening to 5 pixels; the down arrow mirrors
				// it upward.
				g.fillRect( x, y, 1, 1 );
				g.fillRect( x - 1, y + 1, 3, 1 );
				g.fillRect( x - 1, y + 2, 3, 1 );
				g.fillRect( x - 2, y + 3, 5, 1 );
		}
		else
		{
				g.fillRect( x, y, 1, 1 );
				g.fillRect( x - 1, y - 1, 3, 1 );
				g.fillRect( x - 1, y - 2, 3, 1 );
				g.fillRect( x - 2, y - 3, 5, 1 );
		}
	}

}

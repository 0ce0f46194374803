/*
 * Horizontally scrolling row of cards drawn at offsetY: clipRect's x serves as the scroll
 * position, only cards inside it are drawn, and a RunnerSprite cursor marks one cell. Each cells
 * entry holds a card number and a side flag. clipRect must be assigned before init.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardRow
{
		public int[][]			cells;
		public int[]			clipRect;
		public static int		cardWidth;
		public static final int[] cardOrder	= { 2, 5, 3, 8, 1, 9, 4, 7, 0, 6 };
		public int				offsetY;
		public Image	cardImage;
		public RunnerSprite cursor;


		public CardRow( int offsetY, int[][] cells, Image cardImage, int reserved )
		{
				super();

				this.cells = cells;
				this.offsetY = offsetY;
				this.cardImage = cardImage;
				// Static, so all rows share the width set by the last row built; a 30-pixel image
				// gives 20.
				cardWidth = cardImage.getWidth() * 2 / 3;
		}




		public final void init()
		{
				cursor = new RunnerSprite( GameCanvas.p1Anim, this, cardImage.getHeight() / 4, cardWidth );
				clipRect[0] = 0;
		}


		private static int[] cardRect( int card, boolean backSide )
		{
				// The sheet has five 20-pixel columns: card 1 maps to 5, giving x 0 and y 20, plus
				// 40 when not the back side.
				card = cardOrder[ card ];

				int[] c = { 0, 0, 20, 20 };

				c[0] = ( card % 5 ) * 20;
				c[1] = ( card / 5 * 20 ) + ( !backSide ? 40 : 0 );

				return c;
		}



		public final void paint( Graphics g )
		{
				g.translate( -clipRect[0], offsetY );
				g.setClip( clipRect[0], clipRect[1], clipRect[2], clipRect[3] );


				// Clip x 50, width 100 and card width 20 draw indices 2 to 8.
				for ( int i = clipRect[0] / cardWidth; i < cells.length && i < ( clipRect[0] + clipRect[2] )/ cardWidth + 2; i++ )
				{
						// A side flag of 1 takes the top half of cardImage, any other value the
						// bottom half.
						BaseCanvas.drawAnchoredImage( g, ( i ) * cardWidth + cardWidth/2, 0, cardImage, 0, cells[i][1] == 1 ? 0 : cardImage.getHeight() / 2, cardImage.getWidth(), cardImage.getHeight() / 2, Graphics.TOP | Graphics.HCENTER );
				}

				Image img = GameCanvas.images[3];

				for ( int i = clipRect[0] / cardWidth; i < cells.length && i < ( clipRect[0] + clipRect[2] )/ cardWidth + 2; i++ )
				{
						int	c[] = cardRect( cells[i][0], cells[i][1] == 1 );
						// The cursor's cell is raised by 20 pixels.
						BaseCanvas.drawAnchoredImage( g, ( i ) * cardWidth + cardWidth/2, cardImage.getHeight()/4-( cursor.gridIndex == i ? 20 : 0 ), img, c[0], c[1], c[2], c[3], Graphics.VCENTER | Graphics.HCENTER );
				}

				cursor.draw( g );

				g.translate( clipRect[0], -offsetY );
		}
}

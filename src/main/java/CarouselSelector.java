/**
 * Cyclic choice over items: move steps index and wraps at both ends, select hands the current item
 * to the canvas's handleEvent, and layout lists num indices centred on index, so 5 items, index 0
 * and num 3 give {4, 0, 1}; a single item gives {0}.
 */
public final class CarouselSelector
{
	public BaseCanvas	canvas;
	public Object[]			items;
	public int[]			positions;
	public int				index = 0;

	public CarouselSelector( BaseCanvas canvas )
	{
		this.canvas = canvas;
	}


	public final void setItems( String[] items, int index, int[] pos )
	{
		this.items = items;
		this.index = index;
		positions = pos;
	}

	public final void move( boolean back )
	{
		index += back ? -1 : 1;
		index = index < 0 ? items.length - 1 : index;
		index = index >= items.length ? 0 : index;
	}

	public final void select()
	{
		canvas.handleEvent( items[index] );
	}


	public final int[] layout( Object[] items, int num )
	{
		int[] res = new int[ items.length == 1 ? 1 : num ];

			if ( res.length == 1 )
			{
					res[0] = 0;
					return res;
			}

		res[ num/2 ] = index;

		for ( int i = 1; i < num/2 + ( num%2 == 0 ? 0 : 1 ); i++ )
		{
			res[ num/2-i ] = ( index-i+items.length ) % items.length;
			res[ num/2+i ] = ( index+i ) % items.length;
		}

		return res;
	}
}

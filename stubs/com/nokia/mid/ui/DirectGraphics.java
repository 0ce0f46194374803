/*
 * Stand-in for the Nokia UI API's DirectGraphics (com.nokia.mid.ui is not served by any
 * registry): draws an image mirrored or turned with MIDP 2.0 Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectGraphics
{
	public static final int FLIP_HORIZONTAL = 0x2000;
	public static final int FLIP_VERTICAL = 0x4000;
	public static final int ROTATE_180 = 180;

	private final Graphics graphics;

	DirectGraphics( Graphics graphics )
	{
		this.graphics = graphics;
	}

	/**
	 * Draws the whole image at (x, y) with the anchor, mirrored or turned as manipulation says;
	 * 0 draws it as it is.
	 */
	public void drawImage( Image img, int x, int y, int anchor, int manipulation )
	{
		int transform = Sprite.TRANS_NONE;
		// Only single values map here. The Nokia API also takes ROTATE_90, ROTATE_270 and flips
		// combined with turns, which this stub draws unturned.
		switch ( manipulation )
		{
			case FLIP_HORIZONTAL:
				transform = Sprite.TRANS_MIRROR;
				break;
			case FLIP_VERTICAL:
				transform = Sprite.TRANS_MIRROR_ROT180;
				break;
			case ROTATE_180:
				transform = Sprite.TRANS_ROT180;
				break;
		}
		graphics.drawRegion( img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor );
	}
}

/*
 * Stand-in for the Nokia UI API's DirectUtils (com.nokia.mid.ui is not served by any registry):
 * hands out a DirectGraphics that draws through the given MIDP 2.0 Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils
{
	private DirectUtils()
	{
	}

	public static DirectGraphics getDirectGraphics( Graphics g )
	{
		return new DirectGraphics( g );
	}
}

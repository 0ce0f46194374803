/*
 * Stand-in for the Nokia UI API's FullCanvas (com.nokia.mid.ui is not served by any registry):
 * a Canvas that covers the whole screen, written for this game from its callers.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		// Unlike Nokia's FullCanvas, this one does not refuse addCommand.
		setFullScreenMode( true );
	}
}

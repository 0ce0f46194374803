/*
 * Starts a new game and compares the board with the resource scene.sct, which holds an int count
 * followed by that many int card values, read big-endian by DataInputStream. Every cell's second
 * column must be 1, the face-up state, and the cursor must be on card 0.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;

/** Job 3: new game loads (screen 3), then the board: the card row of scene.sct, 20:00, score 0. */
public class Job03NewGameTest
{
	@Test
	public void newGameShowsTheCardRowWithFullTimeAndNoScore() throws Exception
	{
		Phone.start();
		Phone.press( Phone.FIRE );
		assertEquals( 3, Phone.intOf( "screen" ) );
		// Screen 3 shows the loading bar; the test waits for the board, screen 4.
		Phone.awaitValue( "screen", 4 );
		assertEquals( 1, Phone.intOf( "phase" ) );
		assertEquals( 240, Phone.intOf( "timer" ) );
		assertEquals( 0, Phone.intOf( "totalScore" ) );
		DataInputStream scene = new DataInputStream( getClass().getResourceAsStream( "/scene.sct" ) );
		int[] expected = new int[scene.readInt()];
		for ( int i = 0; i < expected.length; i++ ) expected[i] = scene.readInt();
		int[][] cells = (int[][]) Phone.get( Phone.get( "cardRow" ), "cells" );
		int[] values = new int[cells.length];
		for ( int i = 0; i < cells.length; i++ )
		{
			values[i] = cells[i][0];
			assertEquals( 1, cells[i][1] );
		}
		assertArrayEquals( expected, values );
		assertEquals( 0, Phone.intOf( Phone.cursor(), "gridIndex" ) );
		Phone.assertNoErrorPrinted();
	}
}

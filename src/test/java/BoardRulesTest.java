/*
 * Checks the board rules on the running game: each test reaches the board with newGameToBoard,
 * lays cells with layBoard, sends keys with tap and waits for screen 16, the board, before reading
 * cells back with line. Board generation is also called directly, and the time bonus is checked
 * through a finished level at each difficulty.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The board rules that playing rests on: cursor, slides, chains, new boards, levels and time.
 */
public class BoardRulesTest extends GameDriver
{
	@Test
	public void cursorWrapsAroundAllFourEdges() throws Exception
	{
		newGameToBoard();
		tap(Canvas.KEY_NUM4);
		// Left from column 0 wraps to 5 and right from 5 back to 0; rows wrap the same way with
		// NUM2 and NUM8.
		assertEquals(5, ScarabCanvas.getCursorColumn(c));
		tap(Canvas.KEY_NUM6);
		assertEquals(0, ScarabCanvas.getCursorColumn(c));
		tap(Canvas.KEY_NUM2);
		assertEquals(5, ScarabCanvas.getCursorRow(c));
		tap(Canvas.KEY_NUM8);
		assertEquals(0, ScarabCanvas.getCursorRow(c));
	}

	@Test
	public void slideTakesTheColumnWhenTheRowHasNoEmptyCellAndMeteoroidsBlock() throws Exception
	{
		newGameToBoard();
		int[][] board = {
			{1, 2, 0, 1, 2, 3},
			{2, 3, 1, 2, 3, 1},
			{3, 1, 2, 3, 1, 2},
			{1, 2, 3, 1, 2, 3},
			{2, 3, 1, 2, 3, 1},
			{3, 1, 2, 3, 1, 2}};
		// Row 3 holds no empty cell but column 2 holds it at row 0, so rows 1 to 3 of that column
		// move up one: 0,1,2,3,1,2 becomes 1,2,3,0,1,2.
		layBoard(board, 2, 3);
		tap(SELECT);
		waitUntil("column slide", () -> screen() == 16 && ScarabCanvas.getBoard(c).getCell(2, 3) == 0);
		assertArrayEquals(new int[] {1, 2, 3, 0, 1, 2}, line(true, 2));

		// From (3,4) neither row 4 nor column 3 holds the empty cell, so nothing moves and the
		// third player starts.
		tap(RIGHT, DOWN, SELECT);
		assertEquals("neither the row nor the column holds the empty cell", 16, screen());
		assertArrayEquals(board[4], line(false, 4));
		assertEquals("the error sound", Player.STARTED, ScarabCanvas.getPlayers(c)[2].getState());

		// The meteoroid at (1,0) lies between the cursor at (0,0) and the empty cell at (2,0), so
		// the row does not slide.
		board[0] = new int[] {1, 44, 0, 1, 2, 3};
		layBoard(board, 0, 0);
		tap(SELECT);
		assertEquals(16, screen());
		assertArrayEquals(board[0], line(false, 0));
	}

	@Test
	public void fullRowAndColumnAreChainsScoredAndFilledFromTheNearerEdge() throws Exception
	{
		newGameToBoard();
		// Sliding (0,3) up completes row 2, which lies nearer the top, so rows 0 and 1 shift down
		// and a new row 0 comes in; the chain scores 5 * 6 = 30.
		layBoard(ROW_CHAIN, 0, 3);
		tap(SELECT);
		waitScreen(14);
		assertFalse(ScarabCanvas.isColumnChain(c));
		assertEquals(2, ScarabCanvas.getChainIndex(c));
		assertEquals(1, ScarabCanvas.getChainTile(c));
		waitScreen(16);
		assertEquals(5 * 6, ScarabCanvas.getScore(c));
		assertEquals(1, ScarabCanvas.getLinesDone(c));
		assertArrayEquals("row 0 came down", ROW_CHAIN[0], line(false, 1));
		assertArrayEquals("row 1 came down", ROW_CHAIN[1], line(false, 2));
		assertNewLine(line(false, 0));

		// With lines done back at 0, the second chain does not finish level 1, which needs two
		// lines.
		ScarabCanvas.setLinesDone(c, 0);
		int[][] board = {
			{1, 3, 1, 2, 3, 1},
			{3, 1, 3, 2, 1, 3},
			{1, 3, 1, 0, 2, 1},
			{3, 1, 3, 2, 1, 3},
			{1, 3, 1, 2, 3, 1},
			{3, 1, 3, 2, 1, 3}};
		// Sliding (4,2) left fills column 3 with planet 2; it lies nearer the right edge, so
		// columns 4 and 5 shift left, and the score rises by 7 * 6 = 42 to 72.
		layBoard(board, 4, 2);
		tap(SELECT);
		waitScreen(14);
		assertTrue(ScarabCanvas.isColumnChain(c));
		assertEquals(3, ScarabCanvas.getChainIndex(c));
		assertEquals(2, ScarabCanvas.getChainTile(c));
		waitScreen(16);
		assertEquals(5 * 6 + 7 * 6, ScarabCanvas.getScore(c));
		assertArrayEquals("column 4 came left", new int[] {3, 1, 0, 1, 3, 1}, line(true, 3));
		assertArrayEquals("column 5 came left", new int[] {1, 3, 1, 3, 1, 3}, line(true, 4));
		assertNewLine(line(true, 5));
	}

	private static void assertNewLine(int[] cells)
	{
		for (int cell : cells)
		{
			assertTrue("new planet " + cell, cell >= 1 && cell <= 3);
		}
	}

	@Test
	public void newBoardsHaveOneEmptyCellNoChainAndMeteoroidsAndColoursByLevel()
	{
		// seed 51 first lays a full row 2 at level 1: the board is laid again, without the chain's sound
		ScarabCanvas.setLevel(c, 1);
		ScarabCanvas.getRandom(c).setSeed(51);
		c.generateBoard();
		assertNotEquals("chain sound on a new board", Player.STARTED, ScarabCanvas.getPlayers(c)[1].getState());
		for (int level = 1; level <= 8; level++)
		{
			int meteoroids = 0, fourthColour = 0;
			for (int n = 0; n < 30; n++)
			{
				ScarabCanvas.setLevel(c, level);
				c.generateBoard();
				int empty = 0;
				for (int x = 0; x < 6; x++)
				{
					for (int y = 0; y < 6; y++)
					{
						int cell = ScarabCanvas.getBoard(c).getCell(x, y);
						empty += cell == 0 ? 1 : 0;
						meteoroids += cell == 44 ? 1 : 0;
						fourthColour += cell == 4 + 24 ? 1 : 0;
					}
				}
				assertEquals("empty cells at level " + level, 1, empty);
				assertFalse("a ready-made chain at level " + level, c.findChain());
			}
			// Over 30 boards a level, meteoroids appear only at levels 4 to 6 and value 4 + 24,
			// the fourth colour, only from level 7.
			assertEquals("meteoroids at level " + level, level >= 4 && level <= 6, meteoroids > 0);
			assertEquals("fourth colour at level " + level, level >= 7, fourthColour > 0);
		}
	}

	@Test
	public void timeLimitAndTimeBonusFollowTheDifficulty() throws Exception
	{
		int[] difficulties = {1, -1};
		int[] cursorMoves = {UP, DOWN};
		for (int i = 0; i < 2; i++)
		{
			if (i > 0)
			{
				// A fresh start puts the second pass back on the main menu with an empty RMS.
				end();
				start();
			}
			int d = difficulties[i];
			mainMenu(1);
			tap(DOWN, DOWN, SELECT, cursorMoves[i], SELECT);
			assertEquals(d, ScarabCanvas.getDifficulty(c));
			tap(UP, SELECT);
			newGameToBoard();
			assertEquals("time limit", 60 + 15 * d, ScarabCanvas.getTimeLimit(c));
			finishLevel();
			waitScreen(8);
			selectOn(8);
			int bonus = ScarabCanvas.getScore(c) - 5 * 6;
			// Java division truncates toward zero: difficulty 1 has 75 seconds and allows 130 to
			// 135, difficulty -1 has 45 seconds and allows 87 - 43 = 44 to 90 - 45 = 45.
			int least = 87 + 87 * d / 2, most = 90 + 90 * d / 2;
			assertTrue("time bonus " + bonus + " for difficulty " + d, bonus >= least && bonus <= most);
		}
	}
}

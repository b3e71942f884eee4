import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the real SolarSystem128 in MicroEmulator, headless in this JVM,
 * and drives it with key events sent through the emulator.
 */
abstract class GameDriver
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT2 = -7, BACKSPACE = -8;

	ScarabCanvas c;

	/** sliding (0,3) up into the empty cell fills row 2 with planet 1 */
	static final int[][] ROW_CHAIN = {
		{2, 3, 1, 2, 3, 1},
		{3, 1, 2, 3, 1, 2},
		{0, 1, 1, 1, 1, 1},
		{1, 2, 3, 1, 2, 3},
		{2, 3, 1, 2, 3, 1},
		{3, 1, 2, 3, 1, 2}};

	/** the clock in seconds, as the game keeps its deadline */
	static int now()
	{
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * starts the MIDlet the way the host does, with an empty RMS, and waits for the main menu
	 */
	@Before
	public void start() throws Exception
	{
		Headless.main(new String[] {"--usesystemclassloader", "SolarSystem128"});
		c = awaitCanvas(null);
	}

	/**
	 * ends the MIDlet as the host does, so that it saves nothing into the next test's RMS
	 */
	@After
	public void end() throws Exception
	{
		MIDletBridge.getMIDletAccess().destroyApp(true);
	}

	/**
	 * starts the MIDlet again in the same emulator, keeping its RMS
	 */
	void restart() throws Exception
	{
		Method startMidlet = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
		startMidlet.setAccessible(true);
		startMidlet.invoke(MIDletBridge.getMicroEmulator(), SolarSystem128.class, MIDletBridge.getMIDletAccess());
		c = awaitCanvas(c);
	}

	private ScarabCanvas awaitCanvas(ScarabCanvas old) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end)
		{
			Object current = display().getCurrent();
			if (current instanceof ScarabCanvas && current != old)
			{
				ScarabCanvas canvas = (ScarabCanvas) current;
				waitUntil("main menu", () -> ScarabCanvas.getScreenState(canvas) == 1);
				return canvas;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the MIDlet showed no ScarabCanvas");
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * taps keys as a player does: each is held while the canvas reads it, released, then the frame loop takes it
	 */
	void tap(int... keys) throws InterruptedException
	{
		for (int key : keys)
		{
			display().keyPressed(key);
			Thread.sleep(60);
			display().keyReleased(key);
			waitUntil("the key to be taken", () -> ScarabCanvas.getPendingMove(c) == 0);
			Thread.sleep(60);
		}
	}

	/**
	 * taps select until the screen leaves the given one, as a player does while an animation runs
	 */
	void selectOn(int screen) throws InterruptedException
	{
		for (int i = 0; i < 60 && screen() == screen; i++)
		{
			tap(SELECT);
		}
		assertTrue("select did not leave screen " + screen, screen() != screen);
	}

	int screen()
	{
		return ScarabCanvas.getScreenState(c);
	}

	void waitScreen(int screen)
	{
		try
		{
			waitUntil("screen " + screen, () -> screen() == screen);
		}
		catch (AssertionError e)
		{
			throw new AssertionError(e.getMessage() + ", on " + screen());
		}
	}

	static void waitUntil(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("timed out waiting for " + what);
			}
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * main menu: START, NEW GAME, through the level intro to the board
	 */
	void newGameToBoard() throws InterruptedException
	{
		tap(SELECT, SELECT);
		waitScreen(9);
		selectOn(9);
		waitScreen(16);
	}

	/**
	 * lays out a board, one array of tile values a row (0 empty, 1-4 planets, 44 meteoroid),
	 * with the cursor on the given cell; fixes the random line a chain brings in
	 */
	void layBoard(int[][] rows, int column, int row) throws InterruptedException
	{
		for (int y = 0; y < 6; y++)
		{
			for (int x = 0; x < 6; x++)
			{
				ScarabCanvas.getBoard(c).setCell(x, y, rows[y][x]);
			}
		}
		ScarabCanvas.getRandom(c).setSeed(7);
		int x = ScarabCanvas.getCursorColumn(c), y = ScarabCanvas.getCursorRow(c);
		for (; x != column; x = (x + 1) % 6)
		{
			tap(RIGHT);
		}
		for (; y != row; y = (y + 1) % 6)
		{
			tap(DOWN);
		}
	}

	/**
	 * finishes the level: its last line is the row chain, slid in with 30 seconds left
	 */
	void finishLevel() throws InterruptedException
	{
		ScarabCanvas.setLinesDone(c, 1);
		layBoard(ROW_CHAIN, 0, 3);
		ScarabCanvas.setDeadline(c, now() + 30);
		tap(SELECT);
	}

	/**
	 * writes a score under a name to the high-score table, as name entry does, and reads the table back
	 */
	String[] saveScore(String name, int score, int[] scores)
	{
		ScarabCanvas.setScore(c, score);
		name.getChars(0, 6, ScarabCanvas.getNameChars(c), 0);
		c.saveHighScore();
		return c.loadHighScores(scores);
	}

	int[] line(boolean column, int index)
	{
		int[] cells = new int[6];
		for (int i = 0; i < 6; i++)
		{
			cells[i] = column ? ScarabCanvas.getBoard(c).getCell(index, i) : ScarabCanvas.getBoard(c).getCell(i, index);
		}
		return cells;
	}

	/**
	 * moves the main menu cursor down to the item and selects it
	 */
	void mainMenu(int item) throws InterruptedException
	{
		for (int i = 0; i < 20 && c.cursor != item; i++)
		{
			tap(DOWN);
		}
		tap(SELECT);
	}

	/**
	 * a record of the game's RMS, as the host holds it
	 */
	static byte[] record(String store, int id) throws Exception
	{
		RecordStore rs = RecordStore.openRecordStore(store, false);
		try
		{
			return rs.getRecord(id);
		}
		finally
		{
			rs.closeRecordStore();
		}
	}
}

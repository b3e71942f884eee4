/*
 * Walks each menu job of the running MIDlet through GameDriver: keys go in with tap, selectOn and
 * mainMenu, and each test then reads the canvas state, its screen and menuState, or the RMS
 * records the game wrote. Some tests set the score or deadline directly to reach a state fast, and
 * restart brings the MIDlet back over the same RMS to check what was kept.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One test for each job the game offers a player, through the real MIDlet.
 */
public class JobsTest extends GameDriver
{
	/** a board with no chain; the empty cell is in row 2 */
	static final int[][] PLAIN = {
		{1, 2, 3, 1, 2, 3},
		{2, 3, 1, 2, 3, 1},
		{0, 1, 2, 3, 1, 2},
		{1, 2, 3, 1, 2, 3},
		{2, 3, 1, 2, 3, 1},
		{3, 1, 2, 3, 1, 2}};

	@Test
	public void startRunsTheSplashIntoTheMainMenu()
	{
		assertTrue(ScarabCanvas.isRunning(c));
		assertEquals(1, screen());
		assertEquals(0, c.menuState);
		// Items starting with * are greyed: with an empty RMS there are no high scores and no game
		// to continue.
		assertEquals("*HIGHSCORES", ScarabCanvas.getMainMenuItems(c)[2]);
		assertEquals("*CONTINUE", ScarabCanvas.getGameMenuItems(c)[1]);
	}

	@Test
	public void menuCursorWrapsSkipsGreyedItemsAndOpensItems() throws Exception
	{
		tap(DOWN);
		assertEquals(1, c.cursor);
		tap(Canvas.KEY_NUM8);
		// NUM8 moves down like DOWN; item 2 is greyed, so the cursor goes from 1 straight to 3.
		assertEquals("HIGHSCORES is skipped", 3, c.cursor);
		tap(UP, Canvas.KEY_NUM2);
		assertEquals(0, c.cursor);
		tap(UP);
		assertEquals("wraps to EXIT", 5, c.cursor);
		tap(DOWN, DOWN, Canvas.KEY_NUM5);
		assertEquals("OPTIONS opened", 3, c.menuState);
		tap(UP, SELECT);
		assertEquals("BACK returned", 0, c.menuState);
	}

	@Test
	public void newGameShowsTheLevelIntroThenTheBoard() throws Exception
	{
		tap(SELECT);
		// Menu state 2 is the game menu, which holds CONTINUE; selecting again starts a new game
		// at the level intro, screen 9.
		assertEquals(2, c.menuState);
		tap(SELECT);
		waitScreen(9);
		assertEquals(1, ScarabCanvas.getLevel(c));
		assertEquals(60, ScarabCanvas.getTimeLimit(c));
		assertEquals("lines to go", 2, ScarabCanvas.getLevel(c) + 1 - ScarabCanvas.getLinesDone(c));
		selectOn(9);
		assertEquals("the board flies in", 11, screen());
		waitScreen(16);
		// The deadline is kept in whole seconds, so one second of slack covers a tick between the
		// two readings.
		assertEquals(now() + 60, ScarabCanvas.getDeadline(c), 1);
	}

	@Test
	public void playSlidesThePlanetsOfTheRowIntoTheEmptyCell() throws Exception
	{
		newGameToBoard();
		layBoard(PLAIN, 3, 2);
		tap(SELECT);
		// The empty cell is at column 0 of row 2; planets 1,2,3 shift left one and the empty cell
		// lands under the cursor at column 3, with no chain and no points.
		waitUntil("slide done", () -> screen() == 16 && ScarabCanvas.getBoard(c).getCell(3, 2) == 0);
		assertArrayEquals(new int[] {1, 2, 3, 0, 1, 2}, line(false, 2));
		assertEquals(0, ScarabCanvas.getScore(c));
	}

	@Test
	public void finishingALevelCountsTheTimeBonusAndLeadsToTheNextLevel() throws Exception
	{
		newGameToBoard();
		finishLevel();
		// Screen 12 and then screen 8 follow the last line; selecting on screen 8 leads to the
		// intro of level 2.
		waitScreen(12);
		waitScreen(8);
		selectOn(8);
		assertEquals(9, screen());
		assertEquals(2, ScarabCanvas.getLevel(c));
		assertEquals("time limit", 90, ScarabCanvas.getTimeLimit(c));
		assertEquals("lines to go", 3, ScarabCanvas.getLevel(c) + 1 - ScarabCanvas.getLinesDone(c));
		int bonus = ScarabCanvas.getScore(c) - 5 * 6;
		// With 30 seconds left the bonus is 3 a second, 90; a second may pass before the count, so
		// 87 is the least.
		assertTrue("time bonus " + bonus, bonus >= 87 && bonus <= 90);
		assertEquals("three points a second left, counted up to no more", 0, bonus % 3);
	}

	@Test
	public void timeOutEndsTheGameAndANewHighScoreIsNamed() throws Exception
	{
		newGameToBoard();
		ScarabCanvas.setScore(c, 120);
		ScarabCanvas.setDeadline(c, now() + 5);
		// Five seconds to the deadline starts the fourth player; moving the deadline into the past
		// then ends the game on screen 10.
		waitUntil("the warning tune", () -> ScarabCanvas.getPlayers(c)[3].getState() == Player.STARTED);
		ScarabCanvas.setDeadline(c, now() - 1);
		waitScreen(10);
		assertEquals("*CONTINUE", ScarabCanvas.getGameMenuItems(c)[1]);
		assertEquals("no level to continue", 0, record("scarabsDB", 1)[0]);
		selectOn(10);
		assertEquals(5, screen());
		// On name entry, screen 5, NUM2 gives A and NUM3, a different key, starts the next letter
		// with D; the record holds the name in six bytes padded with spaces and byte 6 reads 120
		// unsigned.
		tap(Canvas.KEY_NUM2, Canvas.KEY_NUM3, SELECT);
		waitScreen(2);
		byte[] first = record("SscoresDB", 1);
		assertEquals("AD    ", new String(first, 0, 6));
		assertEquals(120, first[6] & 0xff);
		selectOn(2);
		assertEquals(1, screen());
		assertEquals(" HIGHSCORES", ScarabCanvas.getMainMenuItems(c)[2]);
	}

	@Test
	public void highScoresShowsTheTopFiveReadFromRms() throws Exception
	{
		int[] scores = new int[5];
		saveScore("EVE   ", 300, scores);
		saveScore("ZED   ", 700, scores);
		restart();
		assertEquals(" HIGHSCORES", ScarabCanvas.getMainMenuItems(c)[2]);
		mainMenu(2);
		waitScreen(2);
		String[] names = c.loadHighScores(scores);
		assertEquals("ZED   ", names[0]);
		assertEquals("EVE   ", names[1]);
		assertArrayEquals(new int[] {700, 300, 0, 0, 0}, scores);
		selectOn(2);
		assertEquals(1, screen());
	}

	@Test
	public void pauseSavesAndResumeAddsThePausedTimeBack() throws Exception
	{
		newGameToBoard();
		tap(SOFT2);
		assertEquals(1, screen());
		assertEquals("pause menu", 1, c.menuState);
		assertTrue(ScarabCanvas.isGameInProgress(c));
		assertEquals("level saved", 1, record("scarabsDB", 1)[0]);
		int clock = ScarabCanvas.getDeadline(c);
		Thread.sleep(2100);
		tap(SELECT);
		waitScreen(16);
		// About 2 seconds spent paused are added to the deadline, so the pause costs no play time.
		assertEquals(clock + 2, ScarabCanvas.getDeadline(c), 1);

		MIDletBridge.getMIDletAccess().pauseApp();
		assertEquals(1, screen());
		assertEquals(1, c.menuState);
		tap(DOWN, SELECT, UP, UP, SELECT);
		assertEquals("SOUNDS OFF returns to the pause menu", 1, c.menuState);
		assertEquals(0, ScarabCanvas.getVolume(c));
		tap(UP, SELECT);
		// The next item asks NO/YES; YES returns to the main menu with the game saved, so CONTINUE
		// becomes selectable.
		assertEquals("asks NO/YES", 7, c.menuState);
		tap(DOWN, SELECT);
		assertEquals(0, c.menuState);
		assertEquals(" CONTINUE", ScarabCanvas.getGameMenuItems(c)[1]);
	}

	@Test
	public void continueRestoresTheSavedGameAfterARestart() throws Exception
	{
		newGameToBoard();
		// Level 258 does not fit in a byte and score 70000 not in 16 bits; all must come back
		// whole after restart, with the 45 seconds left as the time limit.
		ScarabCanvas.setLevel(c, 258);
		ScarabCanvas.setLinesDone(c, 3);
		ScarabCanvas.setScore(c, 70000);
		ScarabCanvas.setDeadline(c, now() + 45);
		tap(SOFT2);
		restart();
		assertEquals(" CONTINUE", ScarabCanvas.getGameMenuItems(c)[1]);
		tap(SELECT, DOWN, SELECT);
		waitScreen(9);
		assertEquals(258, ScarabCanvas.getLevel(c));
		assertEquals(3, ScarabCanvas.getLinesDone(c));
		assertEquals(70000, ScarabCanvas.getScore(c));
		assertEquals(45, ScarabCanvas.getTimeLimit(c), 1);
		selectOn(9);
		waitScreen(16);
	}

	@Test
	public void optionsAreSavedAndReadBackAtTheNextStart() throws Exception
	{
		mainMenu(1);
		tap(SELECT, DOWN, SELECT);
		assertEquals("HIGH", 100, ScarabCanvas.getVolume(c));
		assertEquals(3, c.menuState);
		tap(DOWN, SELECT, DOWN, SELECT);
		assertFalse(ScarabCanvas.isVibrationOn(c));
		tap(DOWN, DOWN, SELECT);
		assertEquals(6, c.menuState);
		tap(DOWN, SELECT);
		assertEquals("HARD", -1, ScarabCanvas.getDifficulty(c));
		restart();
		// volume / 33 is 3 for any value from 99 to 131, so the restored volume need not be
		// exactly 100.
		assertEquals(3, ScarabCanvas.getVolume(c) / 33);
		assertFalse(ScarabCanvas.isVibrationOn(c));
		assertEquals(-1, ScarabCanvas.getDifficulty(c));
	}

	@Test
	public void helpFlipsItsSixPagesAndPlaysTheTutorialOnPageFive() throws Exception
	{
		mainMenu(3);
		assertEquals(7, screen());
		tap(RIGHT, RIGHT, RIGHT, RIGHT);
		// Pages sit 128 pixels apart with the first title at x 64, so page five puts it at 64 - 4
		// * 128 = -448.
		waitUntil("page five", () -> ScarabCanvas.getTitleSprite(c).getX() == 64 - 4 * 128);
		int x = ScarabCanvas.getCursorSprite(c).getX(), y = ScarabCanvas.getCursorSprite(c).getY();
		waitUntil("the tutorial cursor moves", () -> ScarabCanvas.getCursorSprite(c).getX() != x || ScarabCanvas.getCursorSprite(c).getY() != y);
		tap(RIGHT, RIGHT);
		// The second RIGHT from page six does not move past the last page, at -576.
		waitUntil("page six, the last", () -> ScarabCanvas.getTitleSprite(c).getX() == 64 - 5 * 128);
		tap(SELECT);
		assertEquals(1, screen());
		assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1}, ScarabCanvas.getShiftBuffer(c));
	}

	@Test
	public void aboutOpensTheThreePageCredits() throws Exception
	{
		mainMenu(4);
		assertEquals(6, screen());
		waitUntil("page one", () -> ScarabCanvas.getTitleSprite(c).getX() == 64);
		tap(RIGHT, RIGHT, RIGHT);
		// Three RIGHTs from page one stop at page three, x -192; LEFT then goes back to page two
		// at -64.
		waitUntil("page three, the last", () -> ScarabCanvas.getTitleSprite(c).getX() == 64 - 2 * 128);
		tap(LEFT);
		waitUntil("page two", () -> ScarabCanvas.getTitleSprite(c).getX() == 64 - 128);
		tap(SELECT);
		assertEquals(1, screen());
		tap(DOWN);
		assertEquals(1, c.cursor);
	}

	@Test
	public void exitAsksNoYesAndYesEndsTheMidlet() throws Exception
	{
		mainMenu(5);
		assertEquals(7, c.menuState);
		tap(SELECT);
		assertEquals("NO", 0, c.menuState);
		mainMenu(5);
		tap(DOWN, SELECT);
		// YES stops the canvas loop and the emulator no longer runs this MIDlet.
		assertFalse(ScarabCanvas.isRunning(c));
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof SolarSystem128);
	}
}

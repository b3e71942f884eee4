/*
 * Checks what the game writes to RMS and reads back: a finished level in scarabsDB, the top five
 * scores written through saveScore, name entry driven by keys, and the NO/YES questions that guard
 * a saved game.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the game keeps in RMS, the high-score table, name entry and the NO/YES questions.
 */
public class SavedDataTest extends GameDriver
{
	@Test
	public void aFinishedLevelIsSavedAndContinueStartsTheNextLevel() throws Exception
	{
		newGameToBoard();
		finishLevel();
		waitScreen(8);
		// Bit 0x20 of byte 10 of the record is set once the level ends; Continue after restart
		// then starts level 2 with no lines done and the chain's 30 points alone.
		assertEquals("level-finished bit", 0x20, record("scarabsDB", 1)[10] & 0x20);
		restart();
		tap(SELECT, DOWN, SELECT);
		waitScreen(9);
		assertEquals(2, ScarabCanvas.getLevel(c));
		assertEquals(0, ScarabCanvas.getLinesDone(c));
		assertEquals(90, ScarabCanvas.getTimeLimit(c));
		assertEquals(5 * 6, ScarabCanvas.getScore(c));
	}

	@Test
	public void highScoresKeepTheTopFiveInOrder() throws Exception
	{
		int[] scores = new int[5];
		saveScore("ZERO  ", 0, scores);
		assertEquals("a score of 0 is not written", "*HIGHSCORES", ScarabCanvas.getMainMenuItems(c)[2]);
		saveScore("ANN   ", 50, scores);
		assertEquals(" HIGHSCORES", ScarabCanvas.getMainMenuItems(c)[2]);
		saveScore("BOB   ", 80, scores);
		saveScore("CAT   ", 60, scores);
		saveScore("DAN   ", 40, scores);
		String[] names = saveScore("EVA   ", 30, scores);
		assertArrayEquals(new int[] {80, 60, 50, 40, 30}, scores);
		assertArrayEquals(new String[] {"BOB   ", "CAT   ", "ANN   ", "DAN   ", "EVA   "}, names);
		// With five places full, 20 is below the fifth, 30, and changes nothing; 90 goes first and
		// pushes EVA, the lowest, out.
		saveScore("LOW   ", 20, scores);
		assertArrayEquals("below the fifth is not written", new int[] {80, 60, 50, 40, 30}, scores);
		names = saveScore("TOP   ", 90, scores);
		assertArrayEquals(new int[] {90, 80, 60, 50, 40}, scores);
		assertArrayEquals(new String[] {"TOP   ", "BOB   ", "CAT   ", "ANN   ", "DAN   "}, names);
	}

	private String name()
	{
		return new String(ScarabCanvas.getNameChars(c)).trim();
	}

	@Test
	public void nameEntryCyclesLettersPerKeyAndNeedsALetter() throws Exception
	{
		ScarabCanvas.setNameLength(c, 0);
		"      ".getChars(0, 6, ScarabCanvas.getNameChars(c), 0);
		ScarabCanvas.setEnteringName(c, true);
		// Name entry, screen 5, is set up directly with a name of six spaces and length 0.
		ScarabCanvas.setScreenState(c, 5);
		tap(SELECT);
		assertTrue("select refused while the name is empty", ScarabCanvas.isEnteringName(c));
		tap(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		assertEquals("B", name());
		// Repeated presses of one key cycle A, B, C, 2 and back to A, changing the same letter.
		tap(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		assertEquals("2", name());
		tap(Canvas.KEY_NUM2);
		assertEquals("A", name());
		// RIGHT ends the letter, so the next NUM2 starts a second one; a different key starts a
		// new letter by itself, giving S after four presses of 7 and X after two of 9.
		tap(RIGHT, Canvas.KEY_NUM2);
		assertEquals("the key timeout ended", "AA", name());
		tap(Canvas.KEY_NUM7, Canvas.KEY_NUM7, Canvas.KEY_NUM7, Canvas.KEY_NUM7, Canvas.KEY_NUM9, Canvas.KEY_NUM9);
		assertEquals("AASX", name());
		// Each NUM1 press adds a dash, and BACKSPACE removes the last character, leaving five.
		tap(Canvas.KEY_NUM1, Canvas.KEY_NUM1);
		assertEquals("AASX--", name());
		tap(BACKSPACE);
		assertEquals("AASX-", name());
		assertEquals(5, ScarabCanvas.getNameLength(c));
		tap(SELECT);
		assertFalse(ScarabCanvas.isEnteringName(c));
		waitScreen(2);
	}

	@Test
	public void newGameAndDifficultyAskNoYesOverASavedGame() throws Exception
	{
		newGameToBoard();
		// Pausing and then leaving the game keeps it saved, so CONTINUE can be selected.
		tap(SOFT2, UP, SELECT, DOWN, SELECT);
		assertEquals(" CONTINUE", ScarabCanvas.getGameMenuItems(c)[1]);
		tap(SELECT, SELECT);
		assertEquals(7, c.menuState);
		assertTrue(ScarabCanvas.isNewGameRequested(c));
		tap(SELECT);
		assertEquals("NO keeps the saved game", 2, c.menuState);
		assertEquals(" CONTINUE", ScarabCanvas.getGameMenuItems(c)[1]);
		tap(UP, SELECT);
		mainMenu(1);
		tap(DOWN, DOWN, SELECT);
		assertEquals(7, c.menuState);
		assertTrue(ScarabCanvas.isDifficultyRequested(c));
		// YES to the difficulty question drops the saved game: CONTINUE greys again and the saved
		// level byte is 0.
		tap(DOWN, SELECT);
		assertEquals("YES opens the difficulty menu", 6, c.menuState);
		assertEquals("*CONTINUE", ScarabCanvas.getGameMenuItems(c)[1]);
		assertEquals("progress reset", 0, record("scarabsDB", 1)[0]);
	}
}

/*
 * Runs one frame of a screen-state machine each time the timer fires: it reads the canvas's screen
 * state, draws that screen into the canvas's off-screen graphics, advances the screen's animation
 * or game logic, and flushes the buffer once at the end of each running frame. Control passes
 * through the states along shown paths: splash to main menu; new game or loaded game to level
 * intro, board fly-in, play, row or column sliding and chain clearing; level-finish fade,
 * time-bonus count-up and the next intro; or time-out, game over, name entry, leaderboard and back
 * to the menu. Nearly every motion uses one easing rule that moves a coordinate a fifth of the
 * remaining gap plus one pixel toward its target, so it always lands exactly and an equality test
 * can end the animation. The task keeps counters (frameCounter, pageIndex, bonusTime,
 * tutorialStep) whose meaning changes with the state, and it shares the canvas's shift buffer and
 * lifted lines between the help demo and the chain-shifting states.
 */
import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Main game loop task. Each run draws one frame of the current screen of
 * ScarabCanvas and advances that screen's state.
 */
final class GameLoopTask extends TimerTask {

    /**
     * Canvas that holds most of the state this task reads and writes; the task reaches it mostly
     * through static accessors that take the canvas as an argument, and calls a few instance
     * methods directly, such as updateMenu, generateBoard, findChain, shiftTiles and saveProgress.
     */
    private final ScarabCanvas gameCanvas;

    /* transient per-task visual state */
    private String[] playerNames;
    /**
     * Five stored high scores, filled in place by loadHighScores in the constructor and again when
     * the leaderboard opens; the game-over screen compares the final score with scores[4] to
     * decide whether to ask for a name.
     */
    private int[]    scores;
    /**
     * Built lazily on the first time-out in the playing state and then reused by every later game
     * over; the game-over state eases it toward (9, 15) and expects it to be set already.
     */
    private Sprite   gameOverSprite;
    /**
     * Second game-over sprite, cut from the same image but showing frame 1; it eases toward (9,
     * 55), and its arrival is what lets the fire key leave the game-over screen.
     */
    private Sprite   secondGameOverSprite;
    /**
     * Holds the start-up logo until splash frame 51, then the title image that the rest of the
     * splash and the main menu draw at the top centre.
     */
    private Image    logoImage;
    /**
     * Tiled during the splash, released at splash frame 51, then reloaded lazily with a different
     * image when the main menu shows its new-game or difficulty prompt in menu state 7.
     */
    private Image    bgImage;

    /* frame counter for splash screens, level intros and animations */
    private int      frameCounter;

    /* help-page scroll index / chain-display countdown (varies per screen) */
    private int      pageIndex;

    /* time bonus earned for the finished level */
    private int      bonusTime;

    /* current step of the animated tutorial on the help screen */
    private int      tutorialStep;

    /**
     * Loads the two splash images and the stored high scores once, before the timer first calls
     * run; the constructor draws nothing.
     */
    public GameLoopTask(ScarabCanvas gameCanvas) {
        this.gameCanvas = gameCanvas;

        // A null name list is the leaderboard's signal to reload names and scores on its next
        // frame; the name-entry and game-over paths set it back to null for that reason.
        playerNames = null;
        scores      = new int[5];

        gameOverSprite      = null;
        secondGameOverSprite = null;
        logoImage   = null;
        bgImage     = null;

        // Starts at 20 so the logo frames can count it down; the main menu sets it to 0 on every
        // frame, so help and credits opened from the menu begin on their first page.
        pageIndex = 20;

        // A missing image is only reported; the field stays null and the splash goes on with
        // whatever did load.
        try {
            logoImage = Image.createImage("/lg.png");
            bgImage   = Image.createImage("/b.png");
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        // Fills scores in place; the names it returns are ignored here and fetched again when the
        // leaderboard opens.
        gameCanvas.loadHighScores(scores);
        // When none of the five stored scores is above zero, the third main-menu entry is replaced
        // by its asterisk-prefixed form; the playing state's time-out rewrites a game-menu entry
        // in the same form.
        if (scores[0] <= 0 && scores[1] <= 0 && scores[2] <= 0
                && scores[3] <= 0 && scores[4] <= 0) {
            ScarabCanvas.getMainMenuItems(gameCanvas)[2] = "*HIGHSCORES";
        }
    }

    /**
     * Called by the timer once per frame. While the canvas is hidden it returns before drawing or
     * flushing, so every counter and animation held here pauses, but the play deadline is
     * wall-clock seconds and keeps running.
     */
    public final void run() {
        if (!gameCanvas.isShown()) return;

        // Once the canvas reports it is no longer running, the else branch cancels this task
        // instead of drawing.
        if (ScarabCanvas.isRunning(gameCanvas)) {
            // Each case draws and advances one frame of its screen; the single flushGraphics after
            // the switch shows the result, so a case that breaks early still shows whatever it
            // drew before breaking.
            switch (ScarabCanvas.getScreenState(gameCanvas)) {
                // Any unknown state falls back to 3, so the next frame resets level, colour count
                // and score and starts a new game.
                default:
                    ScarabCanvas.setScreenState(gameCanvas, 3);
                    break;

                // Frames 1 to 19 show the logo, 20 to 50 tile the background image, frame 51 swaps
                // images and parks the slide marker at the bottom, and every later frame slides
                // the title up until it settles and the menu takes over.
                case 0: { /* logo splash */
                    if (++frameCounter < 20) {
                        ScarabCanvas.getGameGraphics(gameCanvas).drawImage(logoImage, ScarabCanvas.getScreenWidth(gameCanvas) / 2, ScarabCanvas.getScreenHeight(gameCanvas) / 3, 17);
                        // Counts the initial 20 down once per logo frame, ending at 1 after frame
                        // 19; the menu resets it to 0 later.
                        pageIndex--;
                    } else if (frameCounter >= 20 && frameCounter <= 50) {
                        // Five copies of the background image stacked 20 pixels apart from y = 30,
                        // centred horizontally (anchor 17 is HCENTER|TOP).
                        for (int i = 0; i < 5; i++) {
                            ScarabCanvas.getGameGraphics(gameCanvas).drawImage(bgImage, ScarabCanvas.getScreenWidth(gameCanvas) / 2, i * 20 + 30, 17);
                        }
                    } else if (frameCounter == 51) {
                        // Drops the background image once its frames are over; the menu can later
                        // load a different image into the same field.
                        bgImage = null;

                        try {
                            // From here on logoImage holds the title image, which the following
                            // splash frames and the main menu draw at y = 5.
                            logoImage = Image.createImage("/tl.png");
                        } catch (IOException ioException) {
                            System.out.println("cant create titleImage " + ioException);
                            ioException.printStackTrace();
                        }

                        // The arrow sprite is not painted in this state; its Y coordinate only
                        // carries the title slide position from frame to frame, starting at the
                        // screen's bottom edge.
                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(0, ScarabCanvas.getScreenHeight(gameCanvas));
                    } else {
                        // Eases toward y = 20 by a twentieth of the gap plus one pixel, fast at
                        // first and slower near the end. Example: from a height of 160 the first
                        // step is 140 / 20 + 1 = 8, giving 152; near the target the step shrinks
                        // to one pixel.
                        int titleY = ScarabCanvas.getArrowSprite(gameCanvas).getY();
                        if (titleY < 20) {
                            titleY += (20 - titleY) / 20 + 1;
                        } else if (titleY > 20) {
                            titleY -= (titleY - 20) / 20 + 1;
                        }

                        // The splash sprite is painted first as the backdrop, then the title image
                        // on top of it.
                        ScarabCanvas.getSplashSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(0, titleY);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawImage(logoImage, ScarabCanvas.getScreenWidth(gameCanvas) / 2, 5, 17);

                        // Exact equality is reachable because a step is never larger than the
                        // remaining gap: for any gap d of at least 1, d / 20 + 1 is at most d.
                        if (titleY == 20) {
                            // Arrival resets both counters and hands over to the main menu with
                            // its item list, menu state 0 and no pending move.
                            pageIndex = frameCounter = 0;
                            ScarabCanvas.setCurrentItems(gameCanvas, ScarabCanvas.getMainMenuItems(gameCanvas));
                            gameCanvas.menuState = 0;
                            ScarabCanvas.setScreenState(gameCanvas, 1);
                            ScarabCanvas.setPendingMove(gameCanvas, 0);
                        }
                    }
                    break;
                }

                // Paints the backdrop, the title and the sliding message sprite on each menu
                // frame, then lets updateMenu do the rest of the menu's per-frame work.
                case 1: { /* main menu */
                    // Reset every menu frame so credits and help always open on page 0.
                    pageIndex = 0;
                    // Restores a full-screen clip, since the sliding, chain and playing states
                    // leave a clip of one cell, the board, or the top strip.
                    ScarabCanvas.getGameGraphics(gameCanvas).setClip(0, 0, ScarabCanvas.getScreenWidth(gameCanvas), ScarabCanvas.getScreenHeight(gameCanvas));
                    ScarabCanvas.getSplashSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));

                    // The title is hidden while a game is in progress and while menu state 7 is
                    // showing.
                    if (!ScarabCanvas.isGameInProgress(gameCanvas) && gameCanvas.menuState != 7) {
                        ScarabCanvas.getGameGraphics(gameCanvas).drawImage(logoImage, ScarabCanvas.getScreenWidth(gameCanvas) / 2, 5, 17);
                    }

                    if (gameCanvas.menuState != 7) {
                        // With a game in progress the message sprite eases vertically to y = 20 at
                        // x = 10 and shows frame 2.
                        if (ScarabCanvas.isGameInProgress(gameCanvas)) {
                            int messageY = ScarabCanvas.getMessageSprite(gameCanvas).getY();
                            if (messageY < 20) {
                                messageY += (20 - messageY) / 5 + 1;
                            } else if (messageY > 20) {
                                messageY -= (messageY - 20) / 5 + 1;
                            }

                            ScarabCanvas.getMessageSprite(gameCanvas).setPosition(10, messageY);
                            ScarabCanvas.getMessageSprite(gameCanvas).setFrame(2);
                            ScarabCanvas.getMessageSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        }
                    } else {
                        // Menu state 7 eases the message sprite toward (5, 45) in both axes and
                        // shows frame 1 instead.
                        int messageX = ScarabCanvas.getMessageSprite(gameCanvas).getX();
                        if (messageX < 5) {
                            messageX += (5 - messageX) / 5 + 1;
                        } else if (messageX > 5) {
                            messageX -= (messageX - 5) / 5 + 1;
                        }

                        int messageY = ScarabCanvas.getMessageSprite(gameCanvas).getY();
                        if (messageY < 45) {
                            messageY += (45 - messageY) / 5 + 1;
                        } else if (messageY > 45) {
                            messageY -= (messageY - 45) / 5 + 1;
                        }

                        ScarabCanvas.getMessageSprite(gameCanvas).setPosition(messageX, messageY);

                        // The extra image is loaded only on first need and then kept in bgImage,
                        // because the prompt redraws it every frame.
                        if (ScarabCanvas.isNewGameRequested(gameCanvas) || ScarabCanvas.isDifficultyRequested(gameCanvas)) {
                            if (bgImage == null) {
                                try {
                                    bgImage = Image.createImage("/lose.png");
                                } catch (IOException ioException) {
                                    ioException.printStackTrace();
                                }
                            }
                            ScarabCanvas.getGameGraphics(gameCanvas).drawImage(bgImage, ScarabCanvas.getScreenWidth(gameCanvas) / 2, 17, 17);
                        }

                        ScarabCanvas.getMessageSprite(gameCanvas).setFrame(1);
                        ScarabCanvas.getMessageSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    }

                    gameCanvas.updateMenu();
                    break;
                }

                case 2: { /* leaderboard */
                    // The first leaderboard frame only loads names and scores, sets the text
                    // colour and title frame, and breaks; nothing else is drawn until the next
                    // frame.
                    if (playerNames == null) {
                        playerNames = gameCanvas.loadHighScores(scores);
                        ScarabCanvas.getGameGraphics(gameCanvas).setColor(0x551908);
                        ScarabCanvas.getTitleSprite(gameCanvas).setFrame(1);
                        break;
                    }

                    ScarabCanvas.getSplashSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));

                    // The title eases toward (20, 15) while the message sprite eases toward 25
                    // pixels above the bottom edge.
                    int titleX = ScarabCanvas.getTitleSprite(gameCanvas).getX();
                    if (titleX < 20) {
                        titleX += (20 - titleX) / 5 + 1;
                    } else if (titleX > 20) {
                        titleX -= (titleX - 20) / 5 + 1;
                    }

                    int titleY = ScarabCanvas.getTitleSprite(gameCanvas).getY();
                    if (titleY < 15) {
                        titleY += (15 - titleY) / 5 + 1;
                    } else if (titleY > 15) {
                        titleY -= (titleY - 15) / 5 + 1;
                    }

                    ScarabCanvas.getTitleSprite(gameCanvas).setPosition(titleX, titleY);
                    ScarabCanvas.getTitleSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));

                    // Only positive scores get a row; names are anchored TOP|LEFT at x = 15 and
                    // scores TOP|RIGHT at x = 100, ten pixels apart from y = 50.
                    for (int i = 0; i < 5; i++) {
                        if (scores[i] > 0) {
                            ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getSmallFont(gameCanvas));
                            ScarabCanvas.getGameGraphics(gameCanvas).drawString(playerNames[i], 15, 50 + i * 10, 20);
                            ScarabCanvas.getGameGraphics(gameCanvas).drawString("" + scores[i], 100, 50 + i * 10, 24);
                        }
                    }

                    int messageY = ScarabCanvas.getMessageSprite(gameCanvas).getY();
                    int messageTargetY = ScarabCanvas.getScreenHeight(gameCanvas) - 25;
                    if (messageY < messageTargetY) {
                        messageY += (messageTargetY - messageY) / 5 + 1;
                    } else if (messageY > messageTargetY) {
                        messageY -= (messageY - messageTargetY) / 5 + 1;
                    }

                    ScarabCanvas.getMessageSprite(gameCanvas).setPosition(5, messageY);
                    ScarabCanvas.getMessageSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));

                    // Leaving needs both the message sprite at rest and a pending move of -5; the
                    // exit resets the cursor, clears the game-in-progress flag and drops the name
                    // list so the next visit reloads it.
                    if (messageY == messageTargetY && ScarabCanvas.getPendingMove(gameCanvas) == -5) {
                        gameCanvas.cursor = 0;
                        ScarabCanvas.setGameInProgress(gameCanvas, false);
                        ScarabCanvas.setCurrentItems(gameCanvas, ScarabCanvas.getMainMenuItems(gameCanvas));
                        gameCanvas.menuState = 0;
                        ScarabCanvas.setScreenState(gameCanvas, 1);
                        playerNames = null;
                        ScarabCanvas.setPendingMove(gameCanvas, 0);
                        break;
                    }

                    // Reading GameCanvas key states clears the latched presses, so keys pressed
                    // while this screen animates are not acted on later.
                    gameCanvas.getKeyStates();
                    break;
                }

                // Falls through into case 9 with frameCounter at 0, so the intro's setup branch
                // runs in this same frame.
                case 3: /* new game: reset, then continue into the level intro */
                    ScarabCanvas.setLevel(gameCanvas, 0);
                    ScarabCanvas.setColorCount(gameCanvas, 3);
                    ScarabCanvas.setScore(gameCanvas, 0);
                    frameCounter = 0;
                // Entered directly from case 3, from case 4, or on later frames of the intro; with
                // frameCounter at 0 it sets up a level, otherwise it draws the intro card until
                // fire is pressed.
                case 9: { /* level intro */
                    // Keeps player 0 running whenever volume is on; the state check stops it from
                    // being restarted on every frame.
                    if (ScarabCanvas.getVolume(gameCanvas) > 0 && ScarabCanvas.getPlayers(gameCanvas)[0].getState() != Player.STARTED) {
                        try {
                            ScarabCanvas.getPlayers(gameCanvas)[0].start();
                        } catch (MediaException mediaException) {
                            mediaException.printStackTrace();
                        }
                    }

                    if (frameCounter == 0) {
                        ScarabCanvas.incrementLevel(gameCanvas);
                        // The time limit in seconds is 30 times (level + 1) after the increment,
                        // then a quarter of that per difficulty step. Example: level 1 at
                        // difficulty 2 gives 2 * 30 = 60, then 60 / 4 * 2 = 30 more, so 90
                        // seconds.
                        ScarabCanvas.setTimeLimit(gameCanvas, (ScarabCanvas.getLevel(gameCanvas) + 1) * 30);
                        ScarabCanvas.addTimeLimit(gameCanvas, ScarabCanvas.getTimeLimit(gameCanvas) / 4 * ScarabCanvas.getDifficulty(gameCanvas));
                        // A new level starts with no lines done; the target is level + 1 lines.
                        ScarabCanvas.setLinesDone(gameCanvas, 0);
                        frameCounter++;
                        // The board is built here, before state 11 flies its tiles in.
                        gameCanvas.generateBoard();
                        // Title and message start mid-screen and at the top, so the drawing branch
                        // can ease them into place.
                        ScarabCanvas.getTitleSprite(gameCanvas).setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2, ScarabCanvas.getScreenHeight(gameCanvas) / 2);
                        ScarabCanvas.getTitleSprite(gameCanvas).setFrame(0);
                        ScarabCanvas.getMessageSprite(gameCanvas).setFrame(0);
                        ScarabCanvas.getMessageSprite(gameCanvas).setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2, 0);
                        // Set explicitly because the fall-through from state 3 arrives with state
                        // 3 still stored.
                        ScarabCanvas.setScreenState(gameCanvas, 9);
                        ScarabCanvas.setLevelFinished(gameCanvas, false);
                        ScarabCanvas.setPendingMove(gameCanvas, 0);
                    } else {
                        // Counts intro frames so the setup branch is not run again while the card
                        // is shown.
                        frameCounter++;
                        ScarabCanvas.getSplashSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));

                        // The title eases toward (20, 15), as on the leaderboard and bonus
                        // screens.
                        int titleX = ScarabCanvas.getTitleSprite(gameCanvas).getX();
                        if (titleX < 20) {
                            titleX += (20 - titleX) / 5 + 1;
                        } else if (titleX > 20) {
                            titleX -= (titleX - 20) / 5 + 1;
                        }

                        int titleY = ScarabCanvas.getTitleSprite(gameCanvas).getY();
                        if (titleY < 15) {
                            titleY += (15 - titleY) / 5 + 1;
                        } else if (titleY > 15) {
                            titleY -= (titleY - 15) / 5 + 1;
                        }

                        ScarabCanvas.getTitleSprite(gameCanvas).setPosition(titleX, titleY);
                        ScarabCanvas.getTitleSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).setColor(0x551908);
                        ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getBoldFont(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("LEVEL NO: " + ScarabCanvas.getLevel(gameCanvas), ScarabCanvas.getScreenWidth(gameCanvas) / 2, 45, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("TIME LIMIT: " + ScarabCanvas.getTimeLimit(gameCanvas), ScarabCanvas.getScreenWidth(gameCanvas) / 2, 60, 17);
                        // Lines still needed are level + 1 minus lines done; level 3 with one line
                        // done shows 3.
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("LINES TO GO: " + (ScarabCanvas.getLevel(gameCanvas) + 1 - ScarabCanvas.getLinesDone(gameCanvas)), ScarabCanvas.getScreenWidth(gameCanvas) / 2, 75, 17);

                        int messageY = ScarabCanvas.getMessageSprite(gameCanvas).getY();
                        int messageTargetY = ScarabCanvas.getScreenHeight(gameCanvas) - 25;
                        if (messageY < messageTargetY) {
                            messageY += (messageTargetY - messageY) / 5 + 1;
                        } else if (messageY > messageTargetY) {
                            messageY -= (messageY - messageTargetY) / 5 + 1;
                        }

                        ScarabCanvas.getMessageSprite(gameCanvas).setPosition(5, messageY);
                        ScarabCanvas.getMessageSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));

                        // Fire is honoured only once the message sprite has arrived; the else
                        // branch still reads the key states so a press made during the slide is
                        // discarded.
                        if (messageY == messageTargetY && (gameCanvas.getKeyStates() & GameCanvas.FIRE_PRESSED) != 0) {
                            try {
                                // The intro music stops before the board appears.
                                ScarabCanvas.getPlayers(gameCanvas)[0].stop();
                            } catch (MediaException mediaException) {
                                mediaException.printStackTrace();
                            }

                            // State 11 fills its moving tiles with this colour.
                            ScarabCanvas.getGameGraphics(gameCanvas).setColor(236, 180, 84);
                            ScarabCanvas.setScreenState(gameCanvas, 11);
                            // frameCounter restarts at 0 to count the fly-in's own frames.
                            frameCounter = 0;
                            ScarabCanvas.setPendingMove(gameCanvas, 0);
                        } else {
                            gameCanvas.getKeyStates();
                        }
                    }
                    break;
                }

                case 4: { /* load saved game */
                    // Save bytes are little-endian: level in bytes 0-1, lines done in 2-3, score
                    // in 4-6, time limit in 7-9, and bit 0x20 of byte 10 a finished flag. Each
                    // mask keeps only its own 8 bits, so a byte read as negative spreads no ones
                    // into higher bits. Example: bytes 0x05 and 0x01 give level 0x0105 = 261.
                    ScarabCanvas.setLevel(gameCanvas, (ScarabCanvas.getSaveData(gameCanvas)[1] << 8 & 0xff00 | ScarabCanvas.getSaveData(gameCanvas)[0] & 0xff));
                    // A stored level of 0 means there is nothing to resume; the playing state's
                    // time-out saves level 0, so a lost game starts fresh here.
                    if (ScarabCanvas.getLevel(gameCanvas) == 0) {
                        ScarabCanvas.setScreenState(gameCanvas, 3);
                        break;
                    }

                    ScarabCanvas.setLinesDone(gameCanvas, (ScarabCanvas.getSaveData(gameCanvas)[3] << 8 & 0xff00 | ScarabCanvas.getSaveData(gameCanvas)[2] & 0xff));
                    ScarabCanvas.setScore(gameCanvas, (ScarabCanvas.getSaveData(gameCanvas)[6] << 16 & 0xff0000 | ScarabCanvas.getSaveData(gameCanvas)[5] << 8 & 0xff00 | ScarabCanvas.getSaveData(gameCanvas)[4] & 0xff));
                    ScarabCanvas.setTimeLimit(gameCanvas, (ScarabCanvas.getSaveData(gameCanvas)[9] << 16 & 0xff0000 | ScarabCanvas.getSaveData(gameCanvas)[8] << 8 & 0xff00 | ScarabCanvas.getSaveData(gameCanvas)[7] & 0xff));
                    // A level also counts as finished when lines done is one past the level, the
                    // same test the chain state uses to end a level.
                    ScarabCanvas.setLevelFinished(gameCanvas, ((ScarabCanvas.getSaveData(gameCanvas)[10] & 0x20) == 32) || ScarabCanvas.getLevel(gameCanvas) == ScarabCanvas.getLinesDone(gameCanvas) - 1);

                    frameCounter = 0;
                    // A finished level leaves frameCounter at 0, so state 9's setup branch
                    // increments the level and builds the next one; an unfinished level gets
                    // counter 1 and a board now, so state 9 skips setup and shows the saved level
                    // with its saved time limit.
                    if (ScarabCanvas.isLevelFinished(gameCanvas)) {
                        frameCounter = 0;
                    } else {
                        frameCounter = 1;
                        gameCanvas.generateBoard();
                    }

                    // Mirrors the intro setup, except the message sprite starts at x = 5 rather
                    // than mid-screen.
                    ScarabCanvas.getTitleSprite(gameCanvas).setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2, ScarabCanvas.getScreenHeight(gameCanvas) / 2);
                    ScarabCanvas.getTitleSprite(gameCanvas).setFrame(0);
                    ScarabCanvas.getMessageSprite(gameCanvas).setFrame(0);
                    ScarabCanvas.getMessageSprite(gameCanvas).setPosition(5, 0);
                    ScarabCanvas.setScreenState(gameCanvas, 9);

                    // Starts the music without the player-state check the other states use.
                    if (ScarabCanvas.getVolume(gameCanvas) > 0) {
                        try {
                            ScarabCanvas.getPlayers(gameCanvas)[0].start();
                        } catch (MediaException mediaException) {
                            mediaException.printStackTrace();
                        }
                    }
                    break;
                }

                case 5: /* enter name */
                    // Draws the prompt and the current name every frame; the name is edited
                    // elsewhere and this state only watches the entering flag to know when to
                    // leave.
                    ScarabCanvas.getSplashSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getSmallFont(gameCanvas));
                    // Each channel is 150 plus nextInt() % 30, and that remainder runs from -29 to
                    // 29 because nextInt can be negative, so channels fall between 121 and 179 and
                    // the prompt shimmers from frame to frame.
                    ScarabCanvas.getGameGraphics(gameCanvas).setColor(
                            150 + ScarabCanvas.getRandom(gameCanvas).nextInt() % 30,
                            150 + ScarabCanvas.getRandom(gameCanvas).nextInt() % 30,
                            150 + ScarabCanvas.getRandom(gameCanvas).nextInt() % 30);

                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("*** ENTER YOUR NAME ***", ScarabCanvas.getScreenWidth(gameCanvas) / 2, ScarabCanvas.getBoardY(gameCanvas) + 10, 17);
                    // The message sprite appears only once at least one character has been typed.
                    if (ScarabCanvas.getNameLength(gameCanvas) > 0) {
                        ScarabCanvas.getMessageSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    }

                    ScarabCanvas.drawText(
                            gameCanvas,
                            new String(ScarabCanvas.getNameChars(gameCanvas)),
                            ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 30,
                            50,
                            true,
                            false);
                    // The underscore cursor sits ten pixels per typed character right of the
                    // name's start, anchored BOTTOM|LEFT; with three characters it lands at width
                    // / 2 - 30 + 30, the screen centre.
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("__", ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 30 + 10 * ScarabCanvas.getNameLength(gameCanvas), 62, 36);

                    // When entry ends, the score is saved and the leaderboard opens with its title
                    // at the left edge, the message at the top and playerNames cleared so the new
                    // table is reloaded.
                    if (!ScarabCanvas.isEnteringName(gameCanvas)) {
                        gameCanvas.saveHighScore();
                        ScarabCanvas.setEnteringName(gameCanvas, false);
                        ScarabCanvas.getTitleSprite(gameCanvas).setPosition(20, ScarabCanvas.getScreenHeight(gameCanvas) / 2);
                        ScarabCanvas.getTitleSprite(gameCanvas).setFrame(1);
                        ScarabCanvas.getMessageSprite(gameCanvas).setPosition(20, 0);
                        ScarabCanvas.getMessageSprite(gameCanvas).setFrame(0);
                        playerNames = null;
                        ScarabCanvas.setScreenState(gameCanvas, 2);
                        ScarabCanvas.setPendingMove(gameCanvas, 0);
                    }
                    break;

                case 6: { /* credits */
                    // Credits span three pages, one screen width apart; curX eases toward width /
                    // 2 - page * width so the whole strip scrolls. Example: on a 176-pixel screen
                    // page 1 targets 88 - 176 = -88, which puts page 1's text, drawn at curX +
                    // 176, at the centre.
                    int curX = ScarabCanvas.getTitleSprite(gameCanvas).getX();
                    int targetX = ScarabCanvas.getScreenWidth(gameCanvas) / 2 - pageIndex * ScarabCanvas.getScreenWidth(gameCanvas);
                    if (curX < targetX) {
                        curX += (targetX - curX) / 5 + 1;
                    } else if (curX > targetX) {
                        curX -= (curX - targetX) / 5 + 1;
                    }

                    ScarabCanvas.getSplashSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    ScarabCanvas.getTitleSprite(gameCanvas).setPosition(curX, 100);

                    // Arrows, the BACK label and its two sprites appear only once the strip is at
                    // rest; the left triangle is hidden on page 0 and the right one on page 2.
                    if (curX == targetX) {
                        ScarabCanvas.getGameGraphics(gameCanvas).setColor(153, 193, 204);
                        if (pageIndex != 0) {
                            ScarabCanvas.getGameGraphics(gameCanvas).fillTriangle(15, 20 + ScarabCanvas.getScreenWidth(gameCanvas) / 2, 20, 20 + ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 5, 20, 20 + ScarabCanvas.getScreenWidth(gameCanvas) / 2 + 5);
                        }
                        if (pageIndex != 2) {
                            ScarabCanvas.getGameGraphics(gameCanvas).fillTriangle(ScarabCanvas.getScreenWidth(gameCanvas) - 10 - 5, 20 + ScarabCanvas.getScreenWidth(gameCanvas) / 2, ScarabCanvas.getScreenWidth(gameCanvas) - 20, 20 + ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 5, ScarabCanvas.getScreenWidth(gameCanvas) - 20, 20 + ScarabCanvas.getScreenWidth(gameCanvas) / 2 + 5);
                        }

                        ScarabCanvas.drawText(gameCanvas, " BACK", ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 25 - 5, 80 + ScarabCanvas.getBoardY(gameCanvas) + 30 - 3, true, false);
                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(42);
                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 25 - 5 + 2, ScarabCanvas.getBoardY(gameCanvas) + 80 + 30 - 2 - 1 - 3);
                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(40);
                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2 + 15 - 5, ScarabCanvas.getBoardY(gameCanvas) + 80 + 30 - 2 - 1 - 3);
                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    }

                    // Credit text is drawn every frame, during the scroll as well; each block is
                    // offset by 0, 1 or 2 screen widths from curX, which places it on its page.
                    ScarabCanvas.getGameGraphics(gameCanvas).setColor(0x551908);
                    ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getSmallFont(gameCanvas));
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("SCARAB VERSION", curX, 20, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("1.0.0 © 2009 ALL", curX, 30, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("RIGHTS RESERVED", curX, 40, 17);
                    // This heading shows on pages 1 and 2 at the fixed screen centre, so it does
                    // not scroll with the strip.
                    if (pageIndex > 0) {
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("CREDITS", ScarabCanvas.getScreenWidth(gameCanvas) / 2, 20, 17);
                    }

                    ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getUnderlineFont(gameCanvas));
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("PUBLISHED BY", curX, 60, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("DEVELOPED BY", curX, 90, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("GAME DESIGN", curX + ScarabCanvas.getScreenWidth(gameCanvas), 40, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("PROGRAMMERS", curX + ScarabCanvas.getScreenWidth(gameCanvas), 70, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("ARTIST", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 30, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("PRODUCER", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 55, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("TESTER", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 81, 17);

                    ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getLargeFont(gameCanvas));
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("ACME SOFT", curX, 70, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("ACME SOFT", curX, 100, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("ALEX", curX + ScarabCanvas.getScreenWidth(gameCanvas), 50, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("ROBIN", curX + ScarabCanvas.getScreenWidth(gameCanvas), 80, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("CHRIS", curX + ScarabCanvas.getScreenWidth(gameCanvas), 90, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("JORDAN LEE", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 40, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("TAYLOR GRAY", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 65, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("CASEY REED", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 91, 17);

                    // -5 returns to the menu; +1 and -1 turn the page only within 0 to 2, and the
                    // pending move is cleared every frame so each press acts once.
                    if (ScarabCanvas.getPendingMove(gameCanvas) == -5) {
                        ScarabCanvas.setScreenState(gameCanvas, 1);
                        pageIndex = 0;
                    } else if (ScarabCanvas.getPendingMove(gameCanvas) == 1 && pageIndex < 2) {
                        pageIndex += ScarabCanvas.getPendingMove(gameCanvas);
                    } else if (ScarabCanvas.getPendingMove(gameCanvas) == -1 && pageIndex > 0) {
                        pageIndex += ScarabCanvas.getPendingMove(gameCanvas);
                    }

                    ScarabCanvas.setPendingMove(gameCanvas, 0);
                    break;
                }

                case 7: { /* help screen with animated tutorial */
                    // Help has six pages, 0 to 5, laid out like the credits; page 4 holds an
                    // animated board demo that runs only while the strip rests exactly on that
                    // page.
                    int curX = ScarabCanvas.getTitleSprite(gameCanvas).getX();
                    int targetX = ScarabCanvas.getScreenWidth(gameCanvas) / 2 - pageIndex * ScarabCanvas.getScreenWidth(gameCanvas);
                    if (curX < targetX) {
                        curX += (targetX - curX) / 5 + 1;
                    } else if (curX > targetX) {
                        curX -= (curX - targetX) / 5 + 1;
                    }

                    ScarabCanvas.getTitleSprite(gameCanvas).setPosition(curX, 100);
                    ScarabCanvas.getSplashSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getSmallFont(gameCanvas));

                    // Same arrows and BACK label as the credits, moved 70 pixels higher; the right
                    // arrow is hidden on the last page, 5.
                    if (curX == targetX) {
                        ScarabCanvas.getGameGraphics(gameCanvas).setColor(0x551908);
                        if (pageIndex != 0) {
                            ScarabCanvas.getGameGraphics(gameCanvas).fillTriangle(15, 20 + ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 70, 20, 20 + ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 5 - 70, 20, 20 + ScarabCanvas.getScreenWidth(gameCanvas) / 2 + 5 - 70);
                        }
                        if (pageIndex != 5) {
                            ScarabCanvas.getGameGraphics(gameCanvas).fillTriangle(ScarabCanvas.getScreenWidth(gameCanvas) - 10 - 5, 20 + ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 70, ScarabCanvas.getScreenWidth(gameCanvas) - 20, 20 + ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 5 - 70, ScarabCanvas.getScreenWidth(gameCanvas) - 20, 20 + ScarabCanvas.getScreenWidth(gameCanvas) / 2 + 5 - 70);
                        }

                        ScarabCanvas.drawText(gameCanvas, " BACK", ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 25 - 5, 80 + ScarabCanvas.getBoardY(gameCanvas) + 30 - 3, true, false);
                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(42);
                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 25 - 5 + 2, ScarabCanvas.getBoardY(gameCanvas) + 80 + 30 - 2 - 1 - 3);
                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(40);
                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2 + 15 - 5, ScarabCanvas.getBoardY(gameCanvas) + 80 + 30 - 2 - 1 - 3);
                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    }

                    ScarabCanvas.getGameGraphics(gameCanvas).setColor(0x551908);
                    // The page number shown is pageIndex + 1 of 6.
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("HELP: " + (pageIndex + 1) + "/6", ScarabCanvas.getScreenWidth(gameCanvas) / 2, 13, 17);

                    // Each text block is drawn only when the current page is its own page or a
                    // neighbour, the pages that can be in view while the strip scrolls by one.
                    if (pageIndex == 0 || pageIndex == 1) {
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("The Solar System is", curX, 20, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("in a mess caused by", curX, 30, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("Meteoroids. Your job", curX, 40, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("is to sort it by ", curX, 50, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("making chains of ", curX, 60, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("Planets for each level,", curX, 70, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("before time runs out", curX, 80, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("Chains can be made", curX, 90, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("by using the empty cell.", curX, 100, 17);
                    }

                    if (pageIndex == 0 || pageIndex == 1 || pageIndex == 2) {
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("If all cells of a row", curX + ScarabCanvas.getScreenWidth(gameCanvas), 20, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("or column are of same", curX + ScarabCanvas.getScreenWidth(gameCanvas), 30, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("Gem type, a chain is ", curX + ScarabCanvas.getScreenWidth(gameCanvas), 40, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("made and you will be", curX + ScarabCanvas.getScreenWidth(gameCanvas), 50, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("awarded the score", curX + ScarabCanvas.getScreenWidth(gameCanvas), 60, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("depending on the type ", curX + ScarabCanvas.getScreenWidth(gameCanvas), 70, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("of Planet. The faster", curX + ScarabCanvas.getScreenWidth(gameCanvas), 80, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("you go the more you", curX + ScarabCanvas.getScreenWidth(gameCanvas), 90, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("score as you get a", curX + ScarabCanvas.getScreenWidth(gameCanvas), 100, 17);
                    }

                    if (pageIndex == 1 || pageIndex == 2 || pageIndex == 3) {
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("time bonus after each", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 20, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("level.Timebonus will", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 30, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("depend on the time left", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 40, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("and the difficulty level", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 50, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("of your game. You will", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 60, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("earn highest time bonus", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 70, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("for difficulty set HARD", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 80, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("and lowest for EASY.", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 90, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("You should also go for", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 1), 100, 17);
                    }

                    // Page 3 block, offset three widths from curX; the point table pairs sprite
                    // frames 0 to 3 with the numbers printed beside them.
                    if (pageIndex == 4 || pageIndex == 3 || pageIndex == 2) {
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("chains in order to", curX + ScarabCanvas.getScreenWidth(gameCanvas) * 3, 20, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("achieve higher scores.", curX + ScarabCanvas.getScreenWidth(gameCanvas) * 3, 30, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("Following are the", curX + ScarabCanvas.getScreenWidth(gameCanvas) * 3, 40, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("respective points for", curX + ScarabCanvas.getScreenWidth(gameCanvas) * 3, 50, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("each type of Planet", curX + ScarabCanvas.getScreenWidth(gameCanvas) * 3, 60, 17);

                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(0);
                        // curX is the centre of page 0, so curX + 3 * width - width / 2 is page
                        // 3's left edge; the table's columns are placed 20, 50, 60 and 90 pixels
                        // in from it.
                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(curX + 20 + ScarabCanvas.getScreenWidth(gameCanvas) * 3 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 70);
                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getLargeFont(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("5", curX + 50 + ScarabCanvas.getScreenWidth(gameCanvas) * 3 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 70, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getSmallFont(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("points", curX + 50 + ScarabCanvas.getScreenWidth(gameCanvas) * 3 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 80, 17);

                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(1);
                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(curX + 20 + ScarabCanvas.getScreenWidth(gameCanvas) * 3 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 92);
                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getLargeFont(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("7", curX + 50 + ScarabCanvas.getScreenWidth(gameCanvas) * 3 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 92, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getSmallFont(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("points", curX + 50 + ScarabCanvas.getScreenWidth(gameCanvas) * 3 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 103, 17);

                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(2);
                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(curX + 60 + ScarabCanvas.getScreenWidth(gameCanvas) * 3 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 70);
                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getLargeFont(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("10", curX + 90 + ScarabCanvas.getScreenWidth(gameCanvas) * 3 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 70, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getSmallFont(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("points", curX + 90 + ScarabCanvas.getScreenWidth(gameCanvas) * 3 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 80, 17);

                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(3);
                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(curX + 60 + ScarabCanvas.getScreenWidth(gameCanvas) * 3 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 92);
                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getLargeFont(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("15", curX + 90 + ScarabCanvas.getScreenWidth(gameCanvas) * 3 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 92, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getSmallFont(gameCanvas));
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("points", curX + 90 + ScarabCanvas.getScreenWidth(gameCanvas) * 3 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 103, 17);
                    }

                    // Page 5 block, five widths from curX, with one sprite in frame 43 centred ten
                    // pixels left of the page's centre.
                    if (pageIndex == 5 || pageIndex == 4 || pageIndex == 3) {
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("You cannot move the", curX + ScarabCanvas.getScreenWidth(gameCanvas) * 5, 20, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("Meteoroid. It is", curX + ScarabCanvas.getScreenWidth(gameCanvas) * 5, 30, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("an obstacle for you.", curX + ScarabCanvas.getScreenWidth(gameCanvas) * 5, 40, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("If you want to pause", curX + ScarabCanvas.getScreenWidth(gameCanvas) * 5, 70, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("the game anytime press", curX + ScarabCanvas.getScreenWidth(gameCanvas) * 5, 80, 17);
                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("RSK(Right Soft Key)", curX + ScarabCanvas.getScreenWidth(gameCanvas) * 5, 90, 17);

                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(43);
                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 10 + curX + ScarabCanvas.getScreenWidth(gameCanvas) * 5 - ScarabCanvas.getScreenWidth(gameCanvas) / 2, 50);
                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    }

                    // Page 4 demo board: row 0 comes from the shift buffer, rows 1 and 2 from the
                    // two lifted lines, drawn 20 pixels apart below boardY + 20; a value of -1 is
                    // an empty cell and is skipped.
                    if (pageIndex == 6 || pageIndex == 5 || pageIndex == 4) {
                        if (pageIndex == 4) {
                            // The board's background is filled only while page 4 is current, so
                            // neighbouring pages scroll past without it.
                            ScarabCanvas.getGameGraphics(gameCanvas).setColor(236, 180, 84);
                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 20, 120, 60);
                            ScarabCanvas.getGameGraphics(gameCanvas).setColor(0x551908);
                        }

                        for (int i = 0; i < 6; i++) {
                            if (ScarabCanvas.getShiftBuffer(gameCanvas)[i] != -1) {
                                ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getShiftBuffer(gameCanvas)[i]);
                                // x is the board offset plus page 4's left edge, curX + 4 * width
                                // - width / 2, so the demo scrolls with its page.
                                ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + i * 20 + curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2) - ScarabCanvas.getScreenWidth(gameCanvas) / 2, ScarabCanvas.getBoardY(gameCanvas) + 20);
                                ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                            }
                        }

                        // Both lifted lines are drawn in one pass over the six columns, row 1 from
                        // lifted[0] and row 2 from lifted[1].
                        for (int i = 0; i < 6; i++) {
                            if (ScarabCanvas.getLiftedLines(gameCanvas)[0][i] != -1) {
                                ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getLiftedLines(gameCanvas)[0][i]);
                                ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + i * 20 + curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2) - ScarabCanvas.getScreenWidth(gameCanvas) / 2, ScarabCanvas.getBoardY(gameCanvas) + 40);
                                ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                            }
                            if (ScarabCanvas.getLiftedLines(gameCanvas)[1][i] != -1) {
                                ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getLiftedLines(gameCanvas)[1][i]);
                                ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + i * 20 + curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2) - ScarabCanvas.getScreenWidth(gameCanvas) / 2, ScarabCanvas.getBoardY(gameCanvas) + 60);
                                ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                            }
                        }

                        // The cursor animates only once the strip rests on page 4 exactly; any
                        // scroll away freezes tutorialStep where it is.
                        if (curX == ScarabCanvas.getScreenWidth(gameCanvas) / 2 - 4 * ScarabCanvas.getScreenWidth(gameCanvas)) {
                            /* Cursor target cell per tutorial step. Each step:
                             *   1) the cursor sprite slides toward (cellX, cellY)
                             *   2) once there, the matching action plays
                             *   3) tutorialStep++ advances to the next step  */
                            final int[] beatCellX = { 3,2,1,1,1,2,3,4,4,4,5, 0,1,1,1,0,0,5,5,4,3,3,4,5,5 };
                            // Steps 0 to 24 each name a target cell as (column, row). Steps 0-11
                            // walk the cursor left, down, right, up and across the wrap from
                            // column 5 to 0; from step 12 on each target is the cell whose action
                            // the step plays, e.g. step 12 targets (1, 0), the tile pushed right
                            // into the empty column 2.
                            final int[] beatCellY = { 0,0,0,1,2,2,2,2,1,0,0, 0,0,1,2,2,1,1,0,0,0,1,1,1,2 };

                            int curCursorX = ScarabCanvas.getCursorSprite(gameCanvas).getX();
                            // Past the table's 25 entries the cursor heads for the board's left
                            // edge on demo row 2, boardY + 60.
                            int targetCursorX = tutorialStep < beatCellX.length
                                    ? ScarabCanvas.getBoardX(gameCanvas) + beatCellX[tutorialStep] * 20
                                    : ScarabCanvas.getBoardX(gameCanvas);
                            if (curCursorX < targetCursorX) {
                                curCursorX += (targetCursorX - curCursorX) / 5 + 1;
                            } else if (curCursorX > targetCursorX) {
                                curCursorX -= (curCursorX - targetCursorX) / 5 + 1;
                            }

                            int curCursorY = ScarabCanvas.getCursorSprite(gameCanvas).getY();
                            // The extra 20 pixels match the demo board, whose row 0 sits at boardY
                            // + 20.
                            int targetCursorY = tutorialStep < beatCellY.length
                                    ? ScarabCanvas.getBoardY(gameCanvas) + beatCellY[tutorialStep] * 20 + 20
                                    : ScarabCanvas.getBoardY(gameCanvas) + 60;
                            if (curCursorY < targetCursorY) {
                                curCursorY += (targetCursorY - curCursorY) / 5 + 1;
                            } else if (curCursorY > targetCursorY) {
                                curCursorY -= (curCursorY - targetCursorY) / 5 + 1;
                            }

                            ScarabCanvas.getCursorSprite(gameCanvas).setFrame(41);
                            ScarabCanvas.getCursorSprite(gameCanvas).setPosition(curCursorX, curCursorY);
                            ScarabCanvas.getCursorSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));

                            /* Hint text and action for the current step. */
                            switch (tutorialStep) {
                                // Step 12 pushes row 0's tile from column 1 into the empty column
                                // 2: the buffer entry is blanked, a moving copy is drawn at the
                                // slide offset, and once the offset reaches one 20-pixel cell it
                                // resets, the tile lands in shiftBuffer[2] and the step advances.
                                // Step 13 only waits for the cursor's next target.
                                case 12:
                                case 13: {
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("To push the Planets in", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("empty block press 5", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90 + ScarabCanvas.getSmallFont(gameCanvas).getHeight(), 17);
                                    if (curCursorY == targetCursorY && curCursorX == targetCursorX) {
                                        if (tutorialStep == 12) {
                                            ScarabCanvas.getShiftBuffer(gameCanvas)[1] = -1;
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(2);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 20 + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 20);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.advanceSlide(gameCanvas, 5);
                                            if (ScarabCanvas.getSlideOffset(gameCanvas) >= 20) {
                                                ScarabCanvas.setSlideOffset(gameCanvas, 0);
                                                tutorialStep++;
                                                ScarabCanvas.getShiftBuffer(gameCanvas)[2] = 2;
                                            }
                                        } else {
                                            tutorialStep++;
                                        }
                                    }
                                    break;
                                }
                                // Step 14 moves column 1 up by a cell, row 1's tile into row 0 and
                                // row 2's tile into row 1, leaving row 2 of that column empty;
                                // step 15 then slides row 2's tile from column 0 right into that
                                // gap.
                                case 14:
                                case 15: {
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("Go to the final", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("Planet and press 5", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90 + ScarabCanvas.getSmallFont(gameCanvas).getHeight(), 17);
                                    if (curCursorY == targetCursorY && curCursorX == targetCursorX) {
                                        if (tutorialStep == 14) {
                                            ScarabCanvas.getLiftedLines(gameCanvas)[0][1] = -1;
                                            ScarabCanvas.getLiftedLines(gameCanvas)[1][1] = -1;
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(0);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 20, ScarabCanvas.getBoardY(gameCanvas) + 40 - ScarabCanvas.getSlideOffset(gameCanvas));
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(3);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 20, ScarabCanvas.getBoardY(gameCanvas) + 60 - ScarabCanvas.getSlideOffset(gameCanvas));
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.advanceSlide(gameCanvas, 5);
                                            if (ScarabCanvas.getSlideOffset(gameCanvas) >= 20) {
                                                ScarabCanvas.setSlideOffset(gameCanvas, 0);
                                                tutorialStep++;
                                                ScarabCanvas.getShiftBuffer(gameCanvas)[1] = 0;
                                                ScarabCanvas.getLiftedLines(gameCanvas)[0][1] = 3;
                                            }
                                        } else {
                                            ScarabCanvas.getLiftedLines(gameCanvas)[1][0] = -1;
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(2);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 60);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.advanceSlide(gameCanvas, 5);
                                            if (ScarabCanvas.getSlideOffset(gameCanvas) >= 20) {
                                                ScarabCanvas.setSlideOffset(gameCanvas, 0);
                                                tutorialStep++;
                                                ScarabCanvas.getLiftedLines(gameCanvas)[1][1] = 2;
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Step 16 drops row 1's column-0 tile into row 2; step 17 slides
                                // the five remaining tiles of row 1 one cell left, so after it row
                                // 1 holds frames 3, 3, 3, 2, 3 with column 5 empty.
                                case 16:
                                case 17: {
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("Also move circular", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("to save time", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90 + ScarabCanvas.getSmallFont(gameCanvas).getHeight(), 17);
                                    if (curCursorY == targetCursorY && curCursorX == targetCursorX) {
                                        if (tutorialStep == 16) {
                                            ScarabCanvas.getLiftedLines(gameCanvas)[0][0] = -1;
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(1);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 40 + ScarabCanvas.getSlideOffset(gameCanvas));
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.advanceSlide(gameCanvas, 5);
                                            if (ScarabCanvas.getSlideOffset(gameCanvas) >= 20) {
                                                ScarabCanvas.setSlideOffset(gameCanvas, 0);
                                                tutorialStep++;
                                                ScarabCanvas.getLiftedLines(gameCanvas)[1][0] = 1;
                                            }
                                        } else {
                                            ScarabCanvas.getLiftedLines(gameCanvas)[0][1] = -1;
                                            ScarabCanvas.getLiftedLines(gameCanvas)[0][2] = -1;
                                            ScarabCanvas.getLiftedLines(gameCanvas)[0][3] = -1;
                                            ScarabCanvas.getLiftedLines(gameCanvas)[0][4] = -1;
                                            ScarabCanvas.getLiftedLines(gameCanvas)[0][5] = -1;
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(3);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 20 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 40);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(3);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 40 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 40);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(3);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 60 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 40);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(2);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 80 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 40);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(3);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 100 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 40);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.advanceSlide(gameCanvas, 5);
                                            if (ScarabCanvas.getSlideOffset(gameCanvas) >= 20) {
                                                ScarabCanvas.setSlideOffset(gameCanvas, 0);
                                                tutorialStep++;
                                                ScarabCanvas.getLiftedLines(gameCanvas)[0][0] = 3;
                                                ScarabCanvas.getLiftedLines(gameCanvas)[0][1] = 3;
                                                ScarabCanvas.getLiftedLines(gameCanvas)[0][2] = 3;
                                                ScarabCanvas.getLiftedLines(gameCanvas)[0][3] = 2;
                                                ScarabCanvas.getLiftedLines(gameCanvas)[0][4] = 3;
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Step 18 drops row 0's column-5 tile into row 1's empty column 5;
                                // step 19 only waits for the cursor.
                                case 18:
                                case 19: {
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("Push multiple Planets", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("to save time", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90 + ScarabCanvas.getSmallFont(gameCanvas).getHeight(), 17);
                                    if (curCursorY == targetCursorY && curCursorX == targetCursorX) {
                                        if (tutorialStep == 18) {
                                            ScarabCanvas.getShiftBuffer(gameCanvas)[5] = -1;
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(3);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 100, ScarabCanvas.getBoardY(gameCanvas) + 20 + ScarabCanvas.getSlideOffset(gameCanvas));
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.advanceSlide(gameCanvas, 5);
                                            if (ScarabCanvas.getSlideOffset(gameCanvas) >= 20) {
                                                ScarabCanvas.setSlideOffset(gameCanvas, 0);
                                                tutorialStep++;
                                                ScarabCanvas.getLiftedLines(gameCanvas)[0][5] = 3;
                                            }
                                        } else {
                                            tutorialStep++;
                                        }
                                    }
                                    break;
                                }
                                // Step 20 pushes row 0's tiles at columns 3 and 4 one cell right
                                // together, emptying column 3 of row 0.
                                case 20: {
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("Push multiple Planets", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("to save time", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90 + ScarabCanvas.getSmallFont(gameCanvas).getHeight(), 17);
                                    if (curCursorY == targetCursorY && curCursorX == targetCursorX) {
                                        ScarabCanvas.getShiftBuffer(gameCanvas)[3] = -1;
                                        ScarabCanvas.getShiftBuffer(gameCanvas)[4] = -1;
                                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(1);
                                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 60 + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 20);
                                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(0);
                                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 80 + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 20);
                                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                        ScarabCanvas.advanceSlide(gameCanvas, 5);
                                        if (ScarabCanvas.getSlideOffset(gameCanvas) >= 20) {
                                            ScarabCanvas.setSlideOffset(gameCanvas, 0);
                                            tutorialStep++;
                                            ScarabCanvas.getShiftBuffer(gameCanvas)[4] = 1;
                                            ScarabCanvas.getShiftBuffer(gameCanvas)[5] = 0;
                                        }
                                    }
                                    break;
                                }
                                // Step 21 lifts row 1's column-3 tile up into row 0's empty column
                                // 3.
                                case 21: {
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("Go to the final", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("Planet and press 5", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90 + ScarabCanvas.getSmallFont(gameCanvas).getHeight(), 17);
                                    if (curCursorY == targetCursorY && curCursorX == targetCursorX) {
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][3] = -1;
                                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(2);
                                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 60, ScarabCanvas.getBoardY(gameCanvas) + 40 - ScarabCanvas.getSlideOffset(gameCanvas));
                                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                        ScarabCanvas.advanceSlide(gameCanvas, 5);
                                        if (ScarabCanvas.getSlideOffset(gameCanvas) >= 20) {
                                            ScarabCanvas.setSlideOffset(gameCanvas, 0);
                                            tutorialStep++;
                                            ScarabCanvas.getShiftBuffer(gameCanvas)[3] = 2;
                                        }
                                    }
                                    break;
                                }
                                // Step 22 only waits for the cursor to reach its target.
                                case 22: {
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("Go to the final", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("Planet and press 5", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90 + ScarabCanvas.getSmallFont(gameCanvas).getHeight(), 17);
                                    if (curCursorY == targetCursorY && curCursorX == targetCursorX) {
                                        tutorialStep++;
                                    }
                                    break;
                                }
                                // Step 23 slides row 1's last two tiles left into column 3; step
                                // 24 lifts row 2's column-5 tile into row 1, which leaves all six
                                // of row 1 as frame 3, then vibrates and starts player 1 when
                                // those settings are on.
                                case 23:
                                case 24: {
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("Plan, than move", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("time is very crucial", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90 + ScarabCanvas.getSmallFont(gameCanvas).getHeight(), 17);
                                    if (curCursorY == targetCursorY && curCursorX == targetCursorX) {
                                        if (tutorialStep == 23) {
                                            ScarabCanvas.getLiftedLines(gameCanvas)[0][4] = -1;
                                            ScarabCanvas.getLiftedLines(gameCanvas)[0][5] = -1;
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(3);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 80 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 40);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(3);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 100 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + 40);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.advanceSlide(gameCanvas, 5);
                                            if (ScarabCanvas.getSlideOffset(gameCanvas) >= 20) {
                                                ScarabCanvas.setSlideOffset(gameCanvas, 0);
                                                tutorialStep++;
                                                ScarabCanvas.getLiftedLines(gameCanvas)[0][3] = 3;
                                                ScarabCanvas.getLiftedLines(gameCanvas)[0][4] = 3;
                                            }
                                        } else {
                                            ScarabCanvas.getLiftedLines(gameCanvas)[1][5] = -1;
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(3);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 100, ScarabCanvas.getBoardY(gameCanvas) + 60 - ScarabCanvas.getSlideOffset(gameCanvas));
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                            ScarabCanvas.advanceSlide(gameCanvas, 5);
                                            if (ScarabCanvas.getSlideOffset(gameCanvas) >= 20) {
                                                ScarabCanvas.setSlideOffset(gameCanvas, 0);
                                                tutorialStep++;
                                                ScarabCanvas.getLiftedLines(gameCanvas)[0][5] = 3;
                                                if (ScarabCanvas.isVibrationOn(gameCanvas)) {
                                                    ScarabCanvas.getMidlet(gameCanvas).vibra(1000);
                                                }
                                                if (ScarabCanvas.getVolume(gameCanvas) > 0) {
                                                    try {
                                                        ScarabCanvas.getPlayers(gameCanvas)[1].start();
                                                    } catch (MediaException mediaException) {
                                                        mediaException.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Steps 0-11 only show a navigation hint and advance when the
                                // cursor arrives. Steps 25-33 add 4 to every row-1 frame and 34-36
                                // take 4 away, one change per frame; in those ranges the step
                                // rises unconditionally and again through the arrival check below
                                // once the cursor is at rest. From step 37 the page moves to 5,
                                // which takes the strip off page 4 and stops the demo.
                                default: {
                                    /* Plain navigation hints and board-reset beats. */
                                    if (tutorialStep < 3) {
                                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("To move left press 4", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                    } else if (tutorialStep < 5) {
                                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("To move down press 8", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                    } else if (tutorialStep < 8) {
                                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("To move right press 6", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                    } else if (tutorialStep < 10) {
                                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("To move up press 2", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                    } else if (tutorialStep < 12) {
                                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("If u cross one edge", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("u will appear on other side", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90 + ScarabCanvas.getSmallFont(gameCanvas).getHeight(), 17);
                                    } else if (tutorialStep > 24 && tutorialStep < 34) {
                                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("Go for high scoring", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("Gems to set records", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90 + ScarabCanvas.getSmallFont(gameCanvas).getHeight(), 17);
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][0] += 4;
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][1] += 4;
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][2] += 4;
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][3] += 4;
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][4] += 4;
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][5] += 4;
                                        tutorialStep++;
                                    } else if (tutorialStep >= 34 && tutorialStep < 37) {
                                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("Be a topper set", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90, 17);
                                        ScarabCanvas.getGameGraphics(gameCanvas).drawString("unbreakable record", curX + (ScarabCanvas.getScreenWidth(gameCanvas) << 2), 90 + ScarabCanvas.getSmallFont(gameCanvas).getHeight(), 17);
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][0] -= 4;
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][1] -= 4;
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][2] -= 4;
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][3] -= 4;
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][4] -= 4;
                                        ScarabCanvas.getLiftedLines(gameCanvas)[0][5] -= 4;
                                        tutorialStep++;
                                    } else {
                                        pageIndex++;   /* advance to the next help page */
                                    }

                                    if (curCursorY == targetCursorY && curCursorX == targetCursorX) {
                                        tutorialStep++;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // -5 leaves for the menu and blanks the shift buffer and both lifted lines,
                    // which the sliding and chain states also use, so no demo tiles are left in
                    // them.
                    if (ScarabCanvas.getPendingMove(gameCanvas) == -5) {
                        ScarabCanvas.setScreenState(gameCanvas, 1);
                        pageIndex = 0;
                        for (int i = 0; i < 6; i++) {
                            ScarabCanvas.getShiftBuffer(gameCanvas)[i] = -1;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][i] = -1;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][i] = -1;
                        }
                    } else if (ScarabCanvas.getPendingMove(gameCanvas) == 1 && pageIndex < 5) {
                        pageIndex += ScarabCanvas.getPendingMove(gameCanvas);
                        if (pageIndex == 4) {
                            tutorialStep = 0;
                            ScarabCanvas.setSlideOffset(gameCanvas, 0);
                            ScarabCanvas.getShiftBuffer(gameCanvas)[0] = 0;
                            ScarabCanvas.getShiftBuffer(gameCanvas)[1] = 2;
                            ScarabCanvas.getShiftBuffer(gameCanvas)[2] = -1;
                            ScarabCanvas.getShiftBuffer(gameCanvas)[3] = 1;
                            ScarabCanvas.getShiftBuffer(gameCanvas)[4] = 0;
                            ScarabCanvas.getShiftBuffer(gameCanvas)[5] = 3;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][0] = 1;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][1] = 0;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][2] = 3;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][3] = 3;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][4] = 2;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][5] = 3;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][0] = 2;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][1] = 3;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][2] = 0;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][3] = 1;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][4] = 43;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][5] = 3;
                        }
                    } else if (ScarabCanvas.getPendingMove(gameCanvas) == -1 && pageIndex > 0) {
                        pageIndex += ScarabCanvas.getPendingMove(gameCanvas);
                        if (pageIndex == 4) {
                            tutorialStep = 0;
                            ScarabCanvas.setSlideOffset(gameCanvas, 0);
                            ScarabCanvas.getShiftBuffer(gameCanvas)[0] = 0;
                            ScarabCanvas.getShiftBuffer(gameCanvas)[1] = 2;
                            ScarabCanvas.getShiftBuffer(gameCanvas)[2] = -1;
                            ScarabCanvas.getShiftBuffer(gameCanvas)[3] = 1;
                            ScarabCanvas.getShiftBuffer(gameCanvas)[4] = 0;
                            ScarabCanvas.getShiftBuffer(gameCanvas)[5] = 3;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][0] = 1;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][1] = 0;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][2] = 3;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][3] = 3;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][4] = 2;
                            ScarabCanvas.getLiftedLines(gameCanvas)[0][5] = 3;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][0] = 2;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][1] = 3;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][2] = 0;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][3] = 1;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][4] = 43;
                            ScarabCanvas.getLiftedLines(gameCanvas)[1][5] = 3;
                        }
                    }

                    // Cleared every frame so each press turns one page.
                    ScarabCanvas.setPendingMove(gameCanvas, 0);
                    break;
                }

                // Counts the displayed bonus up in frameCounter until it reaches bonusTime, using
                // pageIndex as the step that state 12 set to bonusTime / 20.
                case 8: { /* level complete: count up the time bonus */
                    // Restarts player 0 if it stopped while the volume is on.
                    if (ScarabCanvas.getVolume(gameCanvas) > 0 && ScarabCanvas.getPlayers(gameCanvas)[0].getState() != Player.STARTED) {
                        try {
                            ScarabCanvas.getPlayers(gameCanvas)[0].start();
                        } catch (MediaException mediaException) {
                            mediaException.printStackTrace();
                        }
                    }

                    ScarabCanvas.getSplashSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    int titleX = ScarabCanvas.getTitleSprite(gameCanvas).getX();
                    if (titleX < 20) {
                        titleX += (20 - titleX) / 5 + 1;
                    } else if (titleX > 20) {
                        titleX -= (titleX - 20) / 5 + 1;
                    }

                    int titleY = ScarabCanvas.getTitleSprite(gameCanvas).getY();
                    if (titleY < 15) {
                        titleY += (15 - titleY) / 5 + 1;
                    } else if (titleY > 15) {
                        titleY -= (titleY - 15) / 5 + 1;
                    }

                    ScarabCanvas.getTitleSprite(gameCanvas).setPosition(titleX, titleY);
                    ScarabCanvas.getTitleSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    ScarabCanvas.getGameGraphics(gameCanvas).setColor(0x551908);
                    ScarabCanvas.getGameGraphics(gameCanvas).setFont(ScarabCanvas.getBoldFont(gameCanvas));
                    // Shows the level score before the bonus, the bonus counted so far, and their
                    // sum.
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("LEVEL SCORE: " + ScarabCanvas.getScore(gameCanvas), ScarabCanvas.getScreenWidth(gameCanvas) / 2, 45, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("TIME BONUS: " + frameCounter, ScarabCanvas.getScreenWidth(gameCanvas) / 2, 60, 17);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("TO. SCORE: " + (ScarabCanvas.getScore(gameCanvas) + frameCounter), ScarabCanvas.getScreenWidth(gameCanvas) / 2, 75, 17);

                    // Only once the count reaches its target does the message slide in and fire
                    // become live.
                    if (frameCounter >= bonusTime) {
                        int messageY = ScarabCanvas.getMessageSprite(gameCanvas).getY();
                        int messageTargetY = ScarabCanvas.getScreenHeight(gameCanvas) - 25;
                        if (messageY < messageTargetY) {
                            messageY += (messageTargetY - messageY) / 5 + 1;
                        } else if (messageY > messageTargetY) {
                            messageY -= (messageY - messageTargetY) / 5 + 1;
                        }

                        ScarabCanvas.getMessageSprite(gameCanvas).setPosition(5, messageY);
                        ScarabCanvas.getMessageSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));

                        // Fire adds the counted bonus to the score and goes to state 9 with
                        // frameCounter 0, whose setup branch starts the next level; the title is
                        // re-centred with frame 1 for that intro.
                        if (messageY == messageTargetY && (gameCanvas.getKeyStates() & GameCanvas.FIRE_PRESSED) != 0) {
                            ScarabCanvas.getTitleSprite(gameCanvas).setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2, ScarabCanvas.getScreenHeight(gameCanvas) / 2);
                            ScarabCanvas.getTitleSprite(gameCanvas).setFrame(1);
                            ScarabCanvas.setScreenState(gameCanvas, 9);
                            ScarabCanvas.addScore(gameCanvas, frameCounter);
                            frameCounter = 0;
                            pageIndex = 0;
                            gameCanvas.getKeyStates();
                        } else {
                            gameCanvas.getKeyStates();
                        }
                    } else {
                        // The step is 1 when bonusTime is under 20, else bonusTime / 20, clamped
                        // at bonusTime. Example: bonusTime 270 gives step 13; after 20 frames the
                        // count is 260 and the 21st frame clamps it to 270. A bonusTime of 0 or
                        // less ends the count at once and adds nothing.
                        if (pageIndex <= 0) {
                            frameCounter++;
                        } else {
                            frameCounter = Math.min(frameCounter + pageIndex, bonusTime);
                        }
                    }
                    break;
                }

                case 10: { /* game over */
                    // The message sprite and both game-over sprites ease in from the edge points
                    // chosen at time-out.
                    ScarabCanvas.getSplashSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    int messageY = ScarabCanvas.getMessageSprite(gameCanvas).getY();
                    int messageTargetY = ScarabCanvas.getScreenHeight(gameCanvas) - 25;
                    if (messageY < messageTargetY) {
                        messageY += (messageTargetY - messageY) / 5 + 1;
                    } else if (messageY > messageTargetY) {
                        messageY -= (messageY - messageTargetY) / 5 + 1;
                    }

                    ScarabCanvas.getMessageSprite(gameCanvas).setPosition(5, messageY);
                    ScarabCanvas.getMessageSprite(gameCanvas).setFrame(0);
                    ScarabCanvas.getMessageSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));

                    // The first sprite settles at (9, 15) and the second at (9, 55), 40 pixels
                    // lower, the height of one sprite frame.
                    int gameOverX = gameOverSprite.getX();
                    if (gameOverX < 9) {
                        gameOverX += (9 - gameOverX) / 5 + 1;
                    } else if (gameOverX > 9) {
                        gameOverX -= (gameOverX - 9) / 5 + 1;
                    }

                    int gameOverY = gameOverSprite.getY();
                    if (gameOverY < 15) {
                        gameOverY += (15 - gameOverY) / 5 + 1;
                    } else if (gameOverY > 15) {
                        gameOverY -= (gameOverY - 15) / 5 + 1;
                    }

                    gameOverSprite.setPosition(gameOverX, gameOverY);
                    gameOverSprite.paint(ScarabCanvas.getGameGraphics(gameCanvas));

                    int secondX = secondGameOverSprite.getX();
                    if (secondX < 9) {
                        secondX += (9 - secondX) / 5 + 1;
                    } else if (secondX > 9) {
                        secondX -= (secondX - 9) / 5 + 1;
                    }

                    int secondY = secondGameOverSprite.getY();
                    if (secondY < 55) {
                        secondY += (55 - secondY) / 5 + 1;
                    } else if (secondY > 55) {
                        secondY -= (secondY - 55) / 5 + 1;
                    }

                    secondGameOverSprite.setPosition(secondX, secondY);
                    secondGameOverSprite.paint(ScarabCanvas.getGameGraphics(gameCanvas));

                    // Fire is accepted only once the second sprite has reached (9, 55).
                    if (secondY == 55 && secondX == 9 && (gameCanvas.getKeyStates() & GameCanvas.FIRE_PRESSED) != 0) {
                        // A final score above the fifth stored score opens name entry with six
                        // space characters (32) and no typed length; otherwise the leaderboard
                        // opens with its names cleared for a reload. Both paths clear the
                        // game-in-progress flag.
                        if (ScarabCanvas.getScore(gameCanvas) > scores[4]) {
                            ScarabCanvas.setNameLength(gameCanvas, 0);
                            ScarabCanvas.getNameChars(gameCanvas)[0] = 32;
                            ScarabCanvas.getNameChars(gameCanvas)[1] = 32;
                            ScarabCanvas.getNameChars(gameCanvas)[2] = 32;
                            ScarabCanvas.getNameChars(gameCanvas)[3] = 32;
                            ScarabCanvas.getNameChars(gameCanvas)[4] = 32;
                            ScarabCanvas.getNameChars(gameCanvas)[5] = 32;
                            ScarabCanvas.setEnteringName(gameCanvas, true);
                            ScarabCanvas.setScreenState(gameCanvas, 5);
                            ScarabCanvas.getMessageSprite(gameCanvas).setPosition(5, ScarabCanvas.getScreenHeight(gameCanvas) - 25);
                            ScarabCanvas.getMessageSprite(gameCanvas).setFrame(0);
                            ScarabCanvas.setPendingMove(gameCanvas, 0);
                            ScarabCanvas.setGameInProgress(gameCanvas, false);
                        } else {
                            ScarabCanvas.getTitleSprite(gameCanvas).setPosition(20, ScarabCanvas.getScreenHeight(gameCanvas) / 2);
                            ScarabCanvas.getTitleSprite(gameCanvas).setFrame(1);
                            ScarabCanvas.getMessageSprite(gameCanvas).setPosition(5, ScarabCanvas.getScreenHeight(gameCanvas) - 25);
                            ScarabCanvas.getMessageSprite(gameCanvas).setFrame(0);
                            playerNames = null;
                            ScarabCanvas.setScreenState(gameCanvas, 2);
                            ScarabCanvas.setPendingMove(gameCanvas, 0);
                            ScarabCanvas.setGameInProgress(gameCanvas, false);
                        }
                    }

                    // Pending moves are discarded every frame so none carries into the next
                    // screen.
                    ScarabCanvas.setPendingMove(gameCanvas, 0);
                    break;
                }

                // Frames 1-19 ease each of the 36 tiles from its random offset toward its grid
                // cell and fill it; frame 20 draws only the backdrop; frames 21-26 reveal the
                // gems; from frame 27 the clock starts and the board is redrawn. This state itself
                // sets no next screen state.
                case 11: { /* board flies in and reveals the gems */
                    frameCounter++;
                    ScarabCanvas.getSplashSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));

                    if (frameCounter < 20) {
                        for (int col = 5; col >= 0; col--) {
                            for (int row = 5; row >= 0; row--) {
                                // Positions are stored back into randomOffsets, so each frame
                                // continues from the last one and state 12 later starts its tiles
                                // from where they were left.
                                int curX = ScarabCanvas.getRandomOffsets(gameCanvas)[col][row][0];
                                int targetX = ScarabCanvas.getBoardX(gameCanvas) + col * 20;
                                if (curX < targetX) {
                                    curX += (targetX - curX) / 5 + 1;
                                } else if (curX > targetX) {
                                    curX -= (curX - targetX) / 5 + 1;
                                }

                                int curY = ScarabCanvas.getRandomOffsets(gameCanvas)[col][row][1];
                                int targetY = ScarabCanvas.getBoardY(gameCanvas) + row * 20;
                                if (curY < targetY) {
                                    curY += (targetY - curY) / 5 + 1;
                                } else if (curY > targetY) {
                                    curY -= (curY - targetY) / 5 + 1;
                                }

                                ScarabCanvas.getRandomOffsets(gameCanvas)[col][row][0] = curX;
                                ScarabCanvas.getRandomOffsets(gameCanvas)[col][row][1] = curY;
                                ScarabCanvas.getGameGraphics(gameCanvas).fillRect(curX, curY, 20, 20);
                            }
                        }
                    } else if (frameCounter != 20) {
                        // frameCounter is above 20 here, so the first test reduces to frameCounter
                        // >= 27 and frames 21 to 26 take the reveal branch.
                        if (frameCounter <= 20 || frameCounter >= 27) {
                            if (frameCounter >= 27) {
                                // The deadline is wall-clock seconds plus the time limit; the
                                // playing state counts down against it and the chain state turns
                                // what is left into the bonus.
                                ScarabCanvas.setDeadline(gameCanvas, (int) (System.currentTimeMillis() / 1000L) + ScarabCanvas.getTimeLimit(gameCanvas));
                                gameCanvas.saveProgress(true);
                                ScarabCanvas.getCursorSprite(gameCanvas).setFrame(41);
                                ScarabCanvas.redrawBoard(gameCanvas);
                            }
                        } else {
                            for (int col = 5; col >= 0; col--) {
                                for (int row = 5; row >= 0; row--) {
                                    ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + col * 20, ScarabCanvas.getBoardY(gameCanvas) + row * 20, 20, 20);
                                    // pageIndex is used here as scratch for the cell value. Cells
                                    // from 1 to 28 drop by 4 on each reveal frame, 24 over six
                                    // frames; a value of 27 passes 23, 19, 15, 11 and 7 down to 3.
                                    // Zero and values above 28 are left alone.
                                    pageIndex = ScarabCanvas.getBoard(gameCanvas).getCell(col, row);
                                    if (pageIndex > 0 && pageIndex <= 28) {
                                        ScarabCanvas.getBoard(gameCanvas).setCell(col, row, ScarabCanvas.getBoard(gameCanvas).getCell(col, row) - 4);
                                    }
                                }
                            }

                            ScarabCanvas.getBoard(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        }
                    }
                    break;
                }

                // Frames 1-6 raise each cell up to 24 by 4, the reverse of the fly-in reveal;
                // frames 7-42 remove one tile per frame; frame 43 sets up the bonus screen.
                case 12: { /* level finished: gems fade and the board tiles fly off */
                    ScarabCanvas.getSplashSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    // Tiles are drawn every frame at their stored offsets, so one moved past the
                    // right edge simply stops being visible.
                    for (int col = 5; col >= 0; col--) {
                        for (int row = 5; row >= 0; row--) {
                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getRandomOffsets(gameCanvas)[col][row][0], ScarabCanvas.getRandomOffsets(gameCanvas)[col][row][1], 20, 20);
                        }
                    }

                    frameCounter++;
                    if (frameCounter < 7) {
                        ScarabCanvas.getBoard(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        for (int col = 5; col >= 0; col--) {
                            for (int row = 5; row >= 0; row--) {
                                if (ScarabCanvas.getBoard(gameCanvas).getCell(col, row) <= 24) {
                                    ScarabCanvas.getBoard(gameCanvas).setCell(col, row, ScarabCanvas.getBoard(gameCanvas).getCell(col, row) + 4);
                                }
                            }
                        }
                        break;
                    }

                    // The window is 36 frames, one per tile, so at each frame at least one tile is
                    // still on screen and the probe finds it. Cells are numbered 0-35 as column
                    // cell / 6 and row cell % 6, e.g. cell 14 is column 2, row 2, and the probe
                    // wraps from 35 back to 0.
                    if (frameCounter >= 7 && frameCounter <= 42) {
                        /* pick a random tile still on screen and move it off */
                        int cell;
                        for (cell = Math.abs(ScarabCanvas.getRandom(gameCanvas).nextInt()) % 36;
                                ScarabCanvas.getRandomOffsets(gameCanvas)[cell / 6][cell % 6][0] > ScarabCanvas.getScreenWidth(gameCanvas);
                                cell++, cell %= 36) {
                        }
                        // Moving the tile to width + 5 both hides it and marks it as taken for
                        // later probes.
                        ScarabCanvas.getRandomOffsets(gameCanvas)[cell / 6][cell % 6][0] = ScarabCanvas.getScreenWidth(gameCanvas) + 5;
                        break;
                    }

                    // Frame 43 resets the counter for the bonus count and puts the title at the
                    // left edge with frame 2 and the message at the top.
                    frameCounter = 0;
                    ScarabCanvas.getTitleSprite(gameCanvas).setPosition(20, ScarabCanvas.getScreenHeight(gameCanvas) / 2);
                    ScarabCanvas.getTitleSprite(gameCanvas).setFrame(2);
                    ScarabCanvas.getMessageSprite(gameCanvas).setFrame(0);
                    ScarabCanvas.getMessageSprite(gameCanvas).setPosition(5, 0);
                    ScarabCanvas.setScreenState(gameCanvas, 8);
                    ScarabCanvas.getSplashSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                    ScarabCanvas.setPendingMove(gameCanvas, 0);
                    // Bonus count step: 270 gives 13, so the count-up takes about twenty frames; a
                    // bonus under 20 gives 0 and case 8 counts by one.
                    pageIndex = bonusTime / 20;
                    // Clears latched key presses so one made during the fade cannot dismiss the
                    // bonus screen.
                    gameCanvas.getKeyStates();
                    ScarabCanvas.setPendingMove(gameCanvas, 0);
                    break;
                }

                case 13: { /* slide a row or column toward the empty cell */
                    // Animates a slide: the tiles between the cursor and the empty cell in the
                    // cursor's row or column, read from shiftBuffer by their column or row index,
                    // move toward the empty cell by the slide offset. Cursor left of the empty
                    // cell moves tiles right; right of it, left; above, down; below, up.
                    if (ScarabCanvas.getCursorColumn(gameCanvas) < ScarabCanvas.getEmptyColumn(gameCanvas)) {
                        for (int i = ScarabCanvas.getEmptyColumn(gameCanvas) - 1; i >= ScarabCanvas.getCursorColumn(gameCanvas); i--) {
                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getShiftBuffer(gameCanvas)[i]);
                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + i * 20 + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + ScarabCanvas.getCursorRow(gameCanvas) * 20);
                            // Each tile clips to its own 20x20 square and fills it with the
                            // current colour before painting, so the sprite is drawn over fresh
                            // background.
                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + i * 20 + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + ScarabCanvas.getCursorRow(gameCanvas) * 20, 20, 20);
                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + i * 20 + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + ScarabCanvas.getCursorRow(gameCanvas) * 20, 20, 20);
                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        }
                    } else if (ScarabCanvas.getCursorColumn(gameCanvas) > ScarabCanvas.getEmptyColumn(gameCanvas)) {
                        for (int i = ScarabCanvas.getEmptyColumn(gameCanvas) + 1; i <= ScarabCanvas.getCursorColumn(gameCanvas); i++) {
                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getShiftBuffer(gameCanvas)[i]);
                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + i * 20 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + ScarabCanvas.getCursorRow(gameCanvas) * 20);
                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + i * 20 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + ScarabCanvas.getCursorRow(gameCanvas) * 20, 20, 20);
                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + i * 20 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + ScarabCanvas.getCursorRow(gameCanvas) * 20, 20, 20);
                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        }
                    } else if (ScarabCanvas.getCursorRow(gameCanvas) < ScarabCanvas.getEmptyRow(gameCanvas)) {
                        for (int i = ScarabCanvas.getEmptyRow(gameCanvas) - 1; i >= ScarabCanvas.getCursorRow(gameCanvas); i--) {
                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getShiftBuffer(gameCanvas)[i]);
                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + ScarabCanvas.getCursorColumn(gameCanvas) * 20, ScarabCanvas.getBoardY(gameCanvas) + i * 20 + ScarabCanvas.getSlideOffset(gameCanvas));
                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + ScarabCanvas.getCursorColumn(gameCanvas) * 20, ScarabCanvas.getBoardY(gameCanvas) + i * 20 + ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + ScarabCanvas.getCursorColumn(gameCanvas) * 20, ScarabCanvas.getBoardY(gameCanvas) + i * 20 + ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        }
                    } else if (ScarabCanvas.getCursorRow(gameCanvas) > ScarabCanvas.getEmptyRow(gameCanvas)) {
                        for (int i = ScarabCanvas.getEmptyRow(gameCanvas) + 1; i <= ScarabCanvas.getCursorRow(gameCanvas); i++) {
                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getShiftBuffer(gameCanvas)[i]);
                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + ScarabCanvas.getCursorColumn(gameCanvas) * 20, ScarabCanvas.getBoardY(gameCanvas) + i * 20 - ScarabCanvas.getSlideOffset(gameCanvas));
                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + ScarabCanvas.getCursorColumn(gameCanvas) * 20, ScarabCanvas.getBoardY(gameCanvas) + i * 20 - ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + ScarabCanvas.getCursorColumn(gameCanvas) * 20, ScarabCanvas.getBoardY(gameCanvas) + i * 20 - ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        }
                    }

                    // When the offset reaches 20, one full cell, the canvas applies the shift to
                    // the board; a new chain sends play to state 14, otherwise the board is
                    // redrawn with cursor frame 41.
                    ScarabCanvas.advanceSlide(gameCanvas, 5);
                    if (ScarabCanvas.getSlideOffset(gameCanvas) >= 20) {
                        gameCanvas.shiftTiles();
                        frameCounter = 0;
                        ScarabCanvas.setSlideOffset(gameCanvas, 0);
                        if (gameCanvas.findChain()) {
                            ScarabCanvas.setScreenState(gameCanvas, 14);
                            break;
                        }
                        ScarabCanvas.getCursorSprite(gameCanvas).setFrame(41);
                        ScarabCanvas.redrawBoard(gameCanvas);
                    }
                    break;
                }

                case 14: { /* chain found: flash it, score it, prepare the shift */
                    // Frames 0-9 flash the chain by setting its six cells to chainTile + 4 *
                    // frameCounter (offsets 0 to 36); each frame paints the board before changing
                    // the cells, so what shows lags the values by one frame.
                    if (frameCounter < 10) {
                        // Clip and fill cover the 120x120 board, six 20-pixel cells each way.
                        ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas), ScarabCanvas.getBoardY(gameCanvas), 120, 120);
                        ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas), ScarabCanvas.getBoardY(gameCanvas), 120, 120);
                        ScarabCanvas.getBoard(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        if (ScarabCanvas.isColumnChain(gameCanvas)) {
                            for (int i = 0; i < 6; i++) {
                                ScarabCanvas.getBoard(gameCanvas).setCell(ScarabCanvas.getChainIndex(gameCanvas), i, ScarabCanvas.getChainTile(gameCanvas) + (frameCounter << 2));
                            }
                        } else {
                            for (int i = 0; i < 6; i++) {
                                ScarabCanvas.getBoard(gameCanvas).setCell(i, ScarabCanvas.getChainIndex(gameCanvas), ScarabCanvas.getChainTile(gameCanvas) + (frameCounter << 2));
                            }
                        }
                        frameCounter++;
                        // Re-armed on every first-phase frame so the second phase always starts
                        // its countdown at 4.
                        pageIndex = 4;
                        break;
                    }

                    // Four more frames set the cells to chainTile + 4 * pageIndex + 20 as
                    // pageIndex falls from 4 to 1, giving offsets 36, 32, 28 and 24.
                    if (pageIndex > 0) {
                        ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas), ScarabCanvas.getBoardY(gameCanvas), 120, 120);
                        ScarabCanvas.getBoard(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                        if (ScarabCanvas.isColumnChain(gameCanvas)) {
                            for (int i = 0; i < 6; i++) {
                                ScarabCanvas.getBoard(gameCanvas).setCell(ScarabCanvas.getChainIndex(gameCanvas), i, ScarabCanvas.getChainTile(gameCanvas) + (pageIndex << 2) + 20);
                            }
                        } else {
                            for (int i = 0; i < 6; i++) {
                                ScarabCanvas.getBoard(gameCanvas).setCell(i, ScarabCanvas.getChainIndex(gameCanvas), ScarabCanvas.getChainTile(gameCanvas) + (pageIndex << 2) + 20);
                            }
                        }
                        pageIndex--;
                        break;
                    }

                    frameCounter = 0;
                    ScarabCanvas.setSlideOffset(gameCanvas, 0);
                    // Each of the six chain cells earns the chain tile's points; tilePoints is
                    // indexed from 0 while tile values start at 1. A tile worth 7 points adds 42.
                    ScarabCanvas.addScore(gameCanvas, ScarabCanvas.getTilePoints(gameCanvas)[ScarabCanvas.getChainTile(gameCanvas) - 1] * 6);
                    ScarabCanvas.onChainCleared(gameCanvas);
                    // The level ends when lines done is one more than the level, e.g. level 3 ends
                    // on its fourth line; play moves to the fade state 12 with a full-screen clip.
                    if (ScarabCanvas.getLevel(gameCanvas) == ScarabCanvas.getLinesDone(gameCanvas) - 1) {
                        try {
                            ScarabCanvas.getPlayers(gameCanvas)[3].stop();
                        } catch (MediaException mediaException) {
                            mediaException.printStackTrace();
                        }
                        if (ScarabCanvas.getVolume(gameCanvas) > 0) {
                            try {
                                ScarabCanvas.getPlayers(gameCanvas)[0].start();
                            } catch (MediaException mediaException) {
                                mediaException.printStackTrace();
                            }
                        }
                        ScarabCanvas.setScreenState(gameCanvas, 12);
                        ScarabCanvas.getGameGraphics(gameCanvas).setClip(0, 0, ScarabCanvas.getScreenWidth(gameCanvas), ScarabCanvas.getScreenHeight(gameCanvas));
                        // Bonus is seconds left times 3, plus that times difficulty / 2. Example:
                        // 40 seconds at difficulty 2 gives 120 + 120 * 2 / 2 = 240; at difficulty
                        // 1, 120 + 60 = 180.
                        bonusTime = (int) (ScarabCanvas.getDeadline(gameCanvas) - System.currentTimeMillis() / 1000L);
                        bonusTime *= 3;
                        bonusTime += bonusTime * ScarabCanvas.getDifficulty(gameCanvas) / 2;
                        // The finished flag is saved with the progress, so loading starts at the
                        // next level.
                        ScarabCanvas.setLevelFinished(gameCanvas, true);
                        gameCanvas.saveProgress(true);
                        break;
                    }

                    // New line of random frames 0 to colorCount - 1; a negative nextInt gives a
                    // negative remainder smaller in size than colorCount, so Math.abs keeps it in
                    // range.
                    for (int i = 0; i < 6; i++) {
                        ScarabCanvas.getShiftBuffer(gameCanvas)[i] = Math.abs(ScarabCanvas.getRandom(gameCanvas).nextInt() % ScarabCanvas.getColorCount(gameCanvas));
                    }
                    // Changing the first entry to a different value guarantees the six are not all
                    // equal, so the incoming line cannot itself be a complete chain. Example: six
                    // 2s become 1, 2, 2, 2, 2, 2, and six 0s start with 1.
                    if (ScarabCanvas.getShiftBuffer(gameCanvas)[0] == 0) {
                        ScarabCanvas.getShiftBuffer(gameCanvas)[0]++;
                    } else {
                        ScarabCanvas.getShiftBuffer(gameCanvas)[0]--;
                    }
                    // State 15 animates and places the lines that the code below lifts.
                    ScarabCanvas.setScreenState(gameCanvas, 15);

                    /* lift the lines between the chain and the nearer edge; cases 2 and 3 fall through */
                    if (ScarabCanvas.isColumnChain(gameCanvas)) {
                        switch (ScarabCanvas.getChainIndex(gameCanvas)) {
                            case 2:
                                for (int i = 0; i < 6; i++) {
                                    ScarabCanvas.getLiftedLines(gameCanvas)[1][i] = ScarabCanvas.getBoard(gameCanvas).getCell(1, i) - 1;
                                }
                                ScarabCanvas.getBoard(gameCanvas).fillCells(1, 0, 1, 6, 0);
                            case 1:
                                for (int i = 0; i < 6; i++) {
                                    ScarabCanvas.getLiftedLines(gameCanvas)[0][i] = ScarabCanvas.getBoard(gameCanvas).getCell(0, i) - 1;
                                }
                                ScarabCanvas.getBoard(gameCanvas).fillCells(0, 0, 1, 6, 0);
                                break;
                            case 3:
                                for (int i = 0; i < 6; i++) {
                                    ScarabCanvas.getLiftedLines(gameCanvas)[1][i] = ScarabCanvas.getBoard(gameCanvas).getCell(4, i) - 1;
                                }
                                ScarabCanvas.getBoard(gameCanvas).fillCells(4, 0, 1, 6, 0);
                            case 4:
                                for (int i = 0; i < 6; i++) {
                                    ScarabCanvas.getLiftedLines(gameCanvas)[0][i] = ScarabCanvas.getBoard(gameCanvas).getCell(5, i) - 1;
                                }
                                ScarabCanvas.getBoard(gameCanvas).fillCells(5, 0, 1, 6, 0);
                                break;
                            default:
                                break;
                        }
                        // The chain's own column is cleared last, after anything it needed was
                        // lifted.
                        ScarabCanvas.getBoard(gameCanvas).fillCells(ScarabCanvas.getChainIndex(gameCanvas), 0, 1, 6, 0);
                        break;
                    }

                    // Same lifting for a row chain: rows 0 and 1 for index 1 or 2, rows 5 and 4
                    // for index 3 or 4.
                    switch (ScarabCanvas.getChainIndex(gameCanvas)) {
                        case 2:
                            for (int i = 0; i < 6; i++) {
                                ScarabCanvas.getLiftedLines(gameCanvas)[1][i] = ScarabCanvas.getBoard(gameCanvas).getCell(i, 1) - 1;
                            }
                            ScarabCanvas.getBoard(gameCanvas).fillCells(0, 1, 6, 1, 0);
                        case 1:
                            for (int i = 0; i < 6; i++) {
                                ScarabCanvas.getLiftedLines(gameCanvas)[0][i] = ScarabCanvas.getBoard(gameCanvas).getCell(i, 0) - 1;
                            }
                            ScarabCanvas.getBoard(gameCanvas).fillCells(0, 0, 6, 1, 0);
                            break;
                        case 3:
                            for (int i = 0; i < 6; i++) {
                                ScarabCanvas.getLiftedLines(gameCanvas)[1][i] = ScarabCanvas.getBoard(gameCanvas).getCell(i, 4) - 1;
                            }
                            ScarabCanvas.getBoard(gameCanvas).fillCells(0, 4, 6, 1, 0);
                        case 4:
                            for (int i = 0; i < 6; i++) {
                                ScarabCanvas.getLiftedLines(gameCanvas)[0][i] = ScarabCanvas.getBoard(gameCanvas).getCell(i, 5) - 1;
                            }
                            ScarabCanvas.getBoard(gameCanvas).fillCells(0, 5, 6, 1, 0);
                            break;
                        default:
                            break;
                    }
                    ScarabCanvas.getBoard(gameCanvas).fillCells(0, ScarabCanvas.getChainIndex(gameCanvas), 6, 1, 0);
                    break;
                }

                // Draws the lifted lines and the new line each moving one cell toward the cleared
                // chain. Chains 0-2 move right or down with the new line entering from beyond the
                // left or top edge; chains 3-5 move left or up with the new line entering from
                // beyond the right or bottom edge.
                case 15: { /* shift the lifted lines and a new line into the chain's place */
                    drawShift: {
                        if (ScarabCanvas.isColumnChain(gameCanvas)) {
                            // Index 0 leaves only the switch, so it still reaches the new-column
                            // loop below; case 5 and any other value leave the whole labelled
                            // block.
                            switch (ScarabCanvas.getChainIndex(gameCanvas)) {
                                case 0:
                                    break;
                                // Index 2 draws lifted[1] from column 1, then falls into case 1 to
                                // draw lifted[0] from column 0, and both reach the left-edge loop.
                                case 2:
                                    for (int i = 0; i < 6; i++) {
                                        if (ScarabCanvas.getLiftedLines(gameCanvas)[1][i] != -1) {
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getLiftedLines(gameCanvas)[1][i]);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 20 + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20);
                                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + 20 + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20, 20, 20);
                                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + 20 + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20, 20, 20);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                        }
                                    }
                                case 1:
                                    for (int i = 0; i < 6; i++) {
                                        if (ScarabCanvas.getLiftedLines(gameCanvas)[0][i] != -1) {
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getLiftedLines(gameCanvas)[0][i]);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20);
                                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20, 20, 20);
                                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20, 20, 20);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                        }
                                    }
                                    break;
                                // Index 3 draws lifted[1] from column 4 and falls through to
                                // lifted[0] from column 5 and the new column; index 4 starts at
                                // lifted[0].
                                case 3:
                                    for (int i = 0; i < 6; i++) {
                                        if (ScarabCanvas.getLiftedLines(gameCanvas)[1][i] != -1) {
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getLiftedLines(gameCanvas)[1][i]);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 80 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20);
                                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + 80 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20, 20, 20);
                                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + 80 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20, 20, 20);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                        }
                                    }
                                case 4:
                                    for (int i = 0; i < 6; i++) {
                                        if (ScarabCanvas.getLiftedLines(gameCanvas)[0][i] != -1) {
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getLiftedLines(gameCanvas)[0][i]);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 100 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20);
                                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + 100 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20, 20, 20);
                                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + 100 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20, 20, 20);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                        }
                                    }
                                // The new column starts one cell beyond the right edge, x + 120,
                                // and slides in over column 5.
                                case 5:
                                    for (int i = 0; i < 6; i++) {
                                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getShiftBuffer(gameCanvas)[i]);
                                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + 120 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20);
                                        ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + 120 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20, 20, 20);
                                        ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + 120 - ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20, 20, 20);
                                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                    }
                                    break drawShift;
                                default:
                                    break drawShift;
                            }
                            /* chains in the left half get the new column from the left edge */
                            for (int i = 0; i < 6; i++) {
                                // The new column starts one cell left of the board, x - 20, and
                                // slides in over column 0.
                                ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getShiftBuffer(gameCanvas)[i]);
                                ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) - 20 + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20);
                                ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) - 20 + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20, 20, 20);
                                ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) - 20 + ScarabCanvas.getSlideOffset(gameCanvas), ScarabCanvas.getBoardY(gameCanvas) + i * 20, 20, 20);
                                ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                            }
                        } else {
                            // The row version mirrors the column one, with lines moving down for
                            // indices 0-2 and up for 3-5.
                            switch (ScarabCanvas.getChainIndex(gameCanvas)) {
                                case 0:
                                    break;
                                case 2:
                                    for (int i = 0; i < 6; i++) {
                                        if (ScarabCanvas.getLiftedLines(gameCanvas)[1][i] != -1) {
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getLiftedLines(gameCanvas)[1][i]);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + 20 + ScarabCanvas.getSlideOffset(gameCanvas));
                                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + 20 + ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + 20 + ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                        }
                                    }
                                case 1:
                                    for (int i = 0; i < 6; i++) {
                                        if (ScarabCanvas.getLiftedLines(gameCanvas)[0][i] != -1) {
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getLiftedLines(gameCanvas)[0][i]);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + ScarabCanvas.getSlideOffset(gameCanvas));
                                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                        }
                                    }
                                    break;
                                case 3:
                                    for (int i = 0; i < 6; i++) {
                                        if (ScarabCanvas.getLiftedLines(gameCanvas)[1][i] != -1) {
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getLiftedLines(gameCanvas)[1][i]);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + 80 - ScarabCanvas.getSlideOffset(gameCanvas));
                                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + 80 - ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + 80 - ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                        }
                                    }
                                case 4:
                                    for (int i = 0; i < 6; i++) {
                                        if (ScarabCanvas.getLiftedLines(gameCanvas)[0][i] != -1) {
                                            ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getLiftedLines(gameCanvas)[0][i]);
                                            ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + 100 - ScarabCanvas.getSlideOffset(gameCanvas));
                                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + 100 - ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                                            ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + 100 - ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                                            ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                        }
                                    }
                                case 5:
                                    for (int i = 0; i < 6; i++) {
                                        ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getShiftBuffer(gameCanvas)[i]);
                                        ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + 120 - ScarabCanvas.getSlideOffset(gameCanvas));
                                        ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + 120 - ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                                        ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) + 120 - ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                                        ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                                    }
                                    break drawShift;
                                default:
                                    break drawShift;
                            }
                            /* chains in the top half get the new row from the top edge */
                            for (int i = 0; i < 6; i++) {
                                ScarabCanvas.getArrowSprite(gameCanvas).setFrame(ScarabCanvas.getShiftBuffer(gameCanvas)[i]);
                                ScarabCanvas.getArrowSprite(gameCanvas).setPosition(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) - 20 + ScarabCanvas.getSlideOffset(gameCanvas));
                                ScarabCanvas.getGameGraphics(gameCanvas).setClip(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) - 20 + ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                                ScarabCanvas.getGameGraphics(gameCanvas).fillRect(ScarabCanvas.getBoardX(gameCanvas) + i * 20, ScarabCanvas.getBoardY(gameCanvas) - 20 + ScarabCanvas.getSlideOffset(gameCanvas), 20, 20);
                                ScarabCanvas.getArrowSprite(gameCanvas).paint(ScarabCanvas.getGameGraphics(gameCanvas));
                            }
                        }
                    }

                    // At one full cell the lines are written to their new cells as frame + 1; -1
                    // entries are skipped, leaving those cells at the 0 the chain state set.
                    // Example: a column chain at 3 puts lifted[1] in column 3, lifted[0] in column
                    // 4 and the new line in column 5.
                    ScarabCanvas.advanceSlide(gameCanvas, 5);
                    if (ScarabCanvas.getSlideOffset(gameCanvas) >= 20) {
                        placeShift: {
                            if (ScarabCanvas.isColumnChain(gameCanvas)) {
                                switch (ScarabCanvas.getChainIndex(gameCanvas)) {
                                    case 0:
                                        break;
                                    case 2:
                                        for (int i = 0; i < 6; i++) {
                                            if (ScarabCanvas.getLiftedLines(gameCanvas)[1][i] != -1) {
                                                ScarabCanvas.getBoard(gameCanvas).setCell(2, i, ScarabCanvas.getLiftedLines(gameCanvas)[1][i] + 1);
                                            }
                                        }
                                    case 1:
                                        for (int i = 0; i < 6; i++) {
                                            if (ScarabCanvas.getLiftedLines(gameCanvas)[0][i] != -1) {
                                                ScarabCanvas.getBoard(gameCanvas).setCell(1, i, ScarabCanvas.getLiftedLines(gameCanvas)[0][i] + 1);
                                            }
                                        }
                                        break;
                                    case 3:
                                        for (int i = 0; i < 6; i++) {
                                            if (ScarabCanvas.getLiftedLines(gameCanvas)[1][i] != -1) {
                                                ScarabCanvas.getBoard(gameCanvas).setCell(3, i, ScarabCanvas.getLiftedLines(gameCanvas)[1][i] + 1);
                                            }
                                        }
                                    case 4:
                                        for (int i = 0; i < 6; i++) {
                                            if (ScarabCanvas.getLiftedLines(gameCanvas)[0][i] != -1) {
                                                ScarabCanvas.getBoard(gameCanvas).setCell(4, i, ScarabCanvas.getLiftedLines(gameCanvas)[0][i] + 1);
                                            }
                                        }
                                    case 5:
                                        for (int i = 0; i < 6; i++) {
                                            ScarabCanvas.getBoard(gameCanvas).setCell(5, i, ScarabCanvas.getShiftBuffer(gameCanvas)[i] + 1);
                                        }
                                        break placeShift;
                                    default:
                                        break placeShift;
                                }
                                // Chains 0-2 receive the new column at column 0.
                                for (int i = 0; i < 6; i++) {
                                    ScarabCanvas.getBoard(gameCanvas).setCell(0, i, ScarabCanvas.getShiftBuffer(gameCanvas)[i] + 1);
                                }
                            } else {
                                switch (ScarabCanvas.getChainIndex(gameCanvas)) {
                                    case 0:
                                        break;
                                    case 2:
                                        for (int i = 0; i < 6; i++) {
                                            if (ScarabCanvas.getLiftedLines(gameCanvas)[1][i] != -1) {
                                                ScarabCanvas.getBoard(gameCanvas).setCell(i, 2, ScarabCanvas.getLiftedLines(gameCanvas)[1][i] + 1);
                                            }
                                        }
                                    case 1:
                                        for (int i = 0; i < 6; i++) {
                                            if (ScarabCanvas.getLiftedLines(gameCanvas)[0][i] != -1) {
                                                ScarabCanvas.getBoard(gameCanvas).setCell(i, 1, ScarabCanvas.getLiftedLines(gameCanvas)[0][i] + 1);
                                            }
                                        }
                                        break;
                                    case 3:
                                        for (int i = 0; i < 6; i++) {
                                            if (ScarabCanvas.getLiftedLines(gameCanvas)[1][i] != -1) {
                                                ScarabCanvas.getBoard(gameCanvas).setCell(i, 3, ScarabCanvas.getLiftedLines(gameCanvas)[1][i] + 1);
                                            }
                                        }
                                    case 4:
                                        for (int i = 0; i < 6; i++) {
                                            if (ScarabCanvas.getLiftedLines(gameCanvas)[0][i] != -1) {
                                                ScarabCanvas.getBoard(gameCanvas).setCell(i, 4, ScarabCanvas.getLiftedLines(gameCanvas)[0][i] + 1);
                                            }
                                        }
                                    case 5:
                                        for (int i = 0; i < 6; i++) {
                                            ScarabCanvas.getBoard(gameCanvas).setCell(i, 5, ScarabCanvas.getShiftBuffer(gameCanvas)[i] + 1);
                                        }
                                        break placeShift;
                                    default:
                                        break placeShift;
                                }
                                // Row chains 0-2 receive the new row at row 0.
                                for (int i = 0; i < 6; i++) {
                                    ScarabCanvas.getBoard(gameCanvas).setCell(i, 0, ScarabCanvas.getShiftBuffer(gameCanvas)[i] + 1);
                                }
                            }
                        }

                        ScarabCanvas.setSlideOffset(gameCanvas, 0);
                        // The placed lines may form another chain, which loops back to the flash
                        // state; otherwise the board is redrawn with cursor frame 41.
                        if (gameCanvas.findChain()) {
                            ScarabCanvas.setScreenState(gameCanvas, 14);
                            break;
                        }
                        ScarabCanvas.getCursorSprite(gameCanvas).setFrame(41);
                        ScarabCanvas.redrawBoard(gameCanvas);
                    }
                    break;
                }

                case 16: { /* playing: score line, time bar and time-out */
                    // updateBoard runs first; this state then draws the score line and time bar
                    // over it.
                    gameCanvas.updateBoard();

                    // Seconds left come from the wall-clock deadline, and the bar's left end sits
                    // at the same percentage of the width. Example: 45 of 90 seconds is 50%, so on
                    // a 176-pixel screen the 2-pixel bar runs from x = 88 to the right edge.
                    int secondsLeft = (int) (ScarabCanvas.getDeadline(gameCanvas) - System.currentTimeMillis() / 1000L);
                    int progressPercent = secondsLeft * 100 / ScarabCanvas.getTimeLimit(gameCanvas);
                    int progressX = progressPercent * ScarabCanvas.getScreenWidth(gameCanvas) / 100;

                    // The clip confines the rest of this frame's drawing to the top 28-pixel
                    // strip.
                    ScarabCanvas.getGameGraphics(gameCanvas).setClip(0, 0, ScarabCanvas.getScreenWidth(gameCanvas), 28);
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("" + ScarabCanvas.getScore(gameCanvas), 35, 0, 0);
                    // Lines still needed, level + 1 minus lines done, drawn at x = 105 beside the
                    // score at x = 35.
                    ScarabCanvas.getGameGraphics(gameCanvas).drawString("" + (ScarabCanvas.getLevel(gameCanvas) + 1 - ScarabCanvas.getLinesDone(gameCanvas)), 105, 0, 0);
                    ScarabCanvas.getGameGraphics(gameCanvas).fillRect(progressX, 6, ScarabCanvas.getScreenWidth(gameCanvas) - progressX, 2);

                    // In the last ten seconds player 3 is started and kept running when volume is
                    // on; below zero the game ends.
                    if (secondsLeft <= 10) {
                        if (secondsLeft < 0) {
                            // Level 0 is saved so that loading later starts a new game instead of
                            // resuming this one.
                            ScarabCanvas.setLevel(gameCanvas, 0);
                            gameCanvas.saveProgress(true);

                            try {
                                ScarabCanvas.getPlayers(gameCanvas)[3].stop();
                            } catch (MediaException mediaException) {
                                mediaException.printStackTrace();
                            }

                            // Sprites are built once, on the first time-out, and kept; both cut
                            // 110x40 frames from the same image, the second showing frame 1.
                            if (gameOverSprite == null) {
                                try {
                                    gameOverSprite = new Sprite(Image.createImage("/go.png"), 110, 40);
                                    secondGameOverSprite = new Sprite(Image.createImage("/go.png"), 110, 40);
                                    secondGameOverSprite.setFrame(1);
                                } catch (Exception exception) {
                                    System.out.println("cant create game over Sprite" + exception);
                                }
                            }

                            /* Random edge placement for the "game over" sprites */
                            switch (ScarabCanvas.getRandom(gameCanvas).nextInt() % 5) {
                                // nextInt() % 5 ranges from -4 to 4 because nextInt can be
                                // negative, giving nine outcomes; 0 lands here. Each outcome puts
                                // the two sprites at different edge points, from which the
                                // game-over state eases them in.
                                default:
                                    secondGameOverSprite.setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2, 0);
                                    gameOverSprite.setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2, ScarabCanvas.getScreenHeight(gameCanvas));
                                    break;
                                case -1:
                                    gameOverSprite.setPosition(0, 0);
                                    secondGameOverSprite.setPosition(ScarabCanvas.getScreenWidth(gameCanvas), ScarabCanvas.getScreenHeight(gameCanvas));
                                    break;
                                case 1:
                                    secondGameOverSprite.setPosition(0, 0);
                                    gameOverSprite.setPosition(ScarabCanvas.getScreenWidth(gameCanvas), ScarabCanvas.getScreenHeight(gameCanvas));
                                    break;
                                case -4:
                                    secondGameOverSprite.setPosition(ScarabCanvas.getScreenWidth(gameCanvas), ScarabCanvas.getScreenHeight(gameCanvas) / 2);
                                    gameOverSprite.setPosition(0, ScarabCanvas.getScreenHeight(gameCanvas));
                                    break;
                                case -3:
                                    secondGameOverSprite.setPosition(ScarabCanvas.getScreenWidth(gameCanvas), 0);
                                    gameOverSprite.setPosition(0, ScarabCanvas.getScreenHeight(gameCanvas));
                                    break;
                                case -2:
                                    gameOverSprite.setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2, 0);
                                    secondGameOverSprite.setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2, ScarabCanvas.getScreenHeight(gameCanvas));
                                    break;
                                case 2:
                                    secondGameOverSprite.setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2, 0);
                                    gameOverSprite.setPosition(ScarabCanvas.getScreenWidth(gameCanvas) / 2, ScarabCanvas.getScreenHeight(gameCanvas));
                                    break;
                                case 3:
                                    gameOverSprite.setPosition(ScarabCanvas.getScreenWidth(gameCanvas), 0);
                                    secondGameOverSprite.setPosition(0, ScarabCanvas.getScreenHeight(gameCanvas));
                                    break;
                                case 4:
                                    gameOverSprite.setPosition(ScarabCanvas.getScreenWidth(gameCanvas), ScarabCanvas.getScreenHeight(gameCanvas) / 2);
                                    secondGameOverSprite.setPosition(0, ScarabCanvas.getScreenHeight(gameCanvas) / 2);
                                    break;
                            }

                            // The game menu's second entry takes the asterisk-prefixed form the
                            // constructor uses for the high-score entry.
                            ScarabCanvas.getGameMenuItems(gameCanvas)[1] = "*CONTINUE";
                            // Game over restores the full-screen clip and parks the message sprite
                            // at its resting point, 25 pixels above the bottom, so it does not
                            // slide in again.
                            ScarabCanvas.setScreenState(gameCanvas, 10);
                            ScarabCanvas.getGameGraphics(gameCanvas).setClip(0, 0, ScarabCanvas.getScreenWidth(gameCanvas), ScarabCanvas.getScreenHeight(gameCanvas));
                            ScarabCanvas.getMessageSprite(gameCanvas).setFrame(0);
                            ScarabCanvas.getMessageSprite(gameCanvas).setPosition(5, ScarabCanvas.getScreenHeight(gameCanvas) - 25);
                        } else {
                            if (ScarabCanvas.getVolume(gameCanvas) > 0 && ScarabCanvas.getPlayers(gameCanvas)[3].getState() != Player.STARTED) {
                                try {
                                    ScarabCanvas.getPlayers(gameCanvas)[3].start();
                                } catch (MediaException mediaException) {
                                    mediaException.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                }
            }

            // One flush per frame pushes everything drawn into the off-screen buffer to the
            // display.
            gameCanvas.flushGraphics();
        } else {
            // TimerTask.cancel stops every future run of this task, so animating again needs a new
            // task.
            cancel();
        }
    }
}

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * This class implements Scarab Puzzle's game loop, 
 * handles screen transitioning and saves game progress
 * on shutdown.
 *
 */
public final class ScarabCanvas extends GameCanvas
{
	/**
	 * save data for a game
	 */
	private int maxLevel = 1, linesDone, score, timeLimit, difficulty, volume = 66;
	
	/**
	 * reference to Scarab Puzzle midlet class
	 */
	private SolarSystem128 midlet;
	
	/**
	 * boolean variable that checks whether there was a game in progress at the time of exit
	 */
	private boolean gameInProgress = false, levelFinished = false;
	
	/**
	 * cursor's index within the menu
	 */
	public int cursor;
	
	/**
	 * The time at which the game was paused
	 */
	private long pauseTime;
	
	/**
	 * points of each planet
	 */
	private int []tilePoints = {5,7,10,15};
	
	/**
	 * whether in a vibrate mode
	 */
	private boolean vibrate = true;
	
	/**
	 * which screen to appear when yes is selected
	 */
	private boolean newGameRequested, difficultyRequested;
	
	/**
	 * game state to return to after the pause menu
	 */
	private int pausedState;
	
	/**
	 * current menu being displayed
	 */
	public int menuState;
	
	/**
	 * strings to display for various screens
	 */
	private String []actionMenu = {" START", " OPTIONS", " HIGHSCORES", " HELP", " ABOUT", " EXIT"};
	private String []gameMenu = {" NEW GAME", " CONTINUE", " BACK"};
	private String []optionsMenu = {" SOUNDS", " VIBRATIONS", " DIFFICULTY", " BACK"};
	private String []soundMenu = {" OFF", " LOW", " MEDIUM", " HIGH", " BACK"};
	private String []vibrateMenu = {" ON", " OFF", " BACK"};
	private String []yesNoMenu = {" NO", " YES"};
	private String []difficultyMenu = {" EASY", " NORMAL", " HARD", " BACK"};
	private String []pauseMenu = {" RESUME", " SOUNDS", " VIBRATIONS", " MAIN MENU"};
	private String []curStrings;

	/**
	 * main game board
	 */
	private TiledLayer sb;
	
	/**
	 * sprites for splash screen, cursors, title and messages
	 */
	private Sprite spr,sprite,up,messageSprite,titleSprite;
	
	/**
	 * board frame image
	 */
	private Image brd;
	
	/**
	 * random screen positions for each board cell
	 */
	private int [][][]randomOffsets;
	
	/**
	 *  x and y positions for game board
	 */
	private int xStart,yStart;
	
	/**
	 * Width and height of game canvas
	 */
	private int w = 128,h = 128;
	
	/**
	 * cursor column and row, matched tile value, number of tile colors and an offset used by the game loop
	 */
	private int xx,yy,chainTile,color = 3,offsetX;
	
	/**
	 * current row and column for empty tile
	 */
	private int emptyTileX,emptyTileY;
	
	/**
	 * index of the matched row or column, -1 if none
	 */
	private int chainIndex = -1;
	
	/**
	 * whether the match is a column (true) or a row (false)
	 */
	private boolean columnChain;
	
	/**
	 * temporary array for sliding of tiles
	 */
	private int []shiftBuffer = {-1,-1,-1,-1,-1,-1};
	
	/**
	 * scratch values used by the game loop
	 */
	private int[][] liftedLines = 
	{
		{-1,-1,-1,-1,-1,-1},
		{-1,-1,-1,-1,-1,-1}
	};
	
	/**
	 * Graphics context for the game
	 */
	private Graphics g;
	
	/**
	 * whether the game loop is running
	 */
	private boolean running;
	
	/**
	 * Random object for random number generation
	 */
	private Random r;
	
	/**
	 * pending key input
	 */
	private int di;
	
	/**
	 * key states of the digits 2 to 8 on the board
	 */
	private static final int []padStates = {UP_PRESSED, 0, LEFT_PRESSED, FIRE_PRESSED, RIGHT_PRESSED, 0, DOWN_PRESSED};
	
	/**
	 * Reference to the current game state
	 */
	private int cs;
	
	/**
	 * fonts used for drawing
	 */
	private Font smallFont,largeFont,underlineFont,boldFont;

	/**
	 * highscore name being entered
	 */
	private char []chars = {' ',' ',' ',' ',' ',' '};
	
	/**
	 * record store for settings and highscores
	 */
	private RecordStore sc;
	
	/**
	 * used for reading and writing game's data into rms
	 */
	private byte[] data = new byte[11];
	
	/**
	 * whether name entry is active
	 */
	private boolean enteringName;
	
	/**
	 * maximum length of a highscorer's name
	 */
	private static int maxNameLength = 6;
	
	/**
	 * name char index and repeat count of the current key
	 */
	private int nameCharIndex, repeatCount;
	
	/**
	 * last key released during name entry
	 */
	private int lastKey;
	
	/**
	 * time until which another press of the same key cycles its letter
	 */
	private long cycleUntil;
	
	/**
	 * key repeat timeout in milliseconds for name entry
	 */
	private static long keyTimeoutMils = 2000;
	
	/**
	 * second at which the level's time runs out
	 */
	private int deadline;
	
	/**
	 * font sprite for menu text
	 */
	private Sprite textSprite;
	
	/**
	 * Music players
	 */
	private Player players[];
	
	/**
	 * Creates a new instance of the board component
	 * @param owner The MIDlet to which this component belongs
	 */
	public ScarabCanvas(SolarSystem128 owner)
	{
		// false keeps key events flowing, so keyPressed and keyReleased are called.
		super(false);
		lastKey = -1;
		midlet = owner;
		this.setFullScreenMode(true);
		this.g = this.getGraphics();
		g.setColor(0);
		g.fillRect(0,0,w,h);
		this.r = new Random();
		smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		boldFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
		underlineFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD|Font.STYLE_UNDERLINED,Font.SIZE_SMALL);
		largeFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
		g.setFont(smallFont);
		
		// Board origin on the 128x128 canvas: xStart = 4, yStart = -6 - 15 + 30 = 9.
		xStart = (w - 120)/2;
		yStart = (h - 140)/2-15;
		yStart += 30;
		try
		{
			// The cursor and arrow sprites take 20x20 frames from the same image as the board
			// tiles.
			sprite = new Sprite(Image.createImage("/img.png"),20,20);
			textSprite = new Sprite(Image.createImage("/font.png"),10,10);
			up = new Sprite(Image.createImage("/img.png"),20,20);
			spr = new Sprite(Image.createImage("/splash.png"),w,h);
			
			titleSprite = new Sprite(Image.createImage("/tt.png"),80,25);
			titleSprite.setPosition(w/2,h/2);
			messageSprite = new Sprite(Image.createImage("/msg.png"),120,10);
			messageSprite.setPosition(w/2,0);
			
			brd = Image.createImage("/brd.png");
		}
		catch(IOException ex)
		{
			System.out.println("cant find art assets" + ex);
			ex.printStackTrace();
		}
		boolean loaded = false;
		try
		{
			sc = RecordStore.openRecordStore("scarabsDB",true);
			data = sc.getRecord(1);
			sc.closeRecordStore();
			loaded = true;
		}
		catch(Exception ex)
		{
			System.out.println("cant open recordStore for reading" + ex);
			// With no readable save, CONTINUE gets the '*' marker, which greys it, makes the menu
			// cursor skip it and lets NEW GAME start without asking.
			gameMenu[1] = "*CONTINUE";
			try
			{
				sc.closeRecordStore();
			}
			catch(Exception ce)
			{
			}
		}
		if (loaded)
		{
			// The level is stored as 16 bits little endian; bytes 0x2C and 0x01 give 300. Level 0
			// means no saved game, so CONTINUE is greyed.
			maxLevel = (data[0] & 0x00ff) | ((data[1] & 0x00ff) << 8 &0x00ff00);
			if(maxLevel == 0)
			{
				gameMenu[1] = "*CONTINUE";
			}
			// Only the two low bits hold the volume, so a stored 3 comes back as 99, not 100;
			// volume / 33 still maps both to the HIGH entry.
			volume = 33*(data[10] & 0x00000003);
			if((data[10] & 0x00000004) == 0)
			{
				vibrate = false;
			}
			else
			{
				vibrate = true;
			}
			difficulty = 0;
			// Bit 3 means easy (1) and bit 4 hard (-1); with neither set the difficulty is normal
			// (0). Bit 5 is not read here.
			if((data[10] & 0x00000008) == 8)
			{
				difficulty = 1;
			}
			else if((data[10] & 0x00000010) == 16)
			{
				difficulty = -1;
			}
		}
		try
		{
			sc = RecordStore.openRecordStore("SscoresDB",true);
			// A new scores store is seeded with five zeroed 14-byte records, so loadHighScores and
			// saveHighScore can always read ids 1 to 5.
			if(sc.getNumRecords() <= 0)
			{
				byte[] d = new byte[14];
				sc.addRecord(d,0,14);
				sc.addRecord(d,0,14);
				sc.addRecord(d,0,14);
				sc.addRecord(d,0,14);
				sc.addRecord(d,0,14);
				sc.closeRecordStore();
			}
			else
			{
				sc.closeRecordStore();
			}
		}
		catch(Exception ex)
		{
			System.out.println("cant write into rs : " + ex);
		}
		this.initSound();
	}

	/**
	 * starts the game loop timer
	 */
	protected final void startTimer()
	{
		this.running = true;
		Timer timer = new Timer();
		// The loop runs every 30 ms, first after 30 ms.
		timer.schedule(new GameLoopTask(this), 30, 30);
	}
	
	/**
	 * moves the cursor or slides tiles according to the pressed keys
	 */
	public final void updateBoard()
	{
		int keys = di;
		if(di == 0)
			return;
		// Repaints the old cursor cell with the current colour and the tiles under it before the
		// cursor moves, clipped to that 20x20 cell.
		g.setClip(xStart + xx * 20, yStart + yy * 20,20,20);
		g.fillRect(xStart + xx * 20,yStart + yy * 20,20,20);
		sb.paint(g);
		// Fire on the empty cell (0) or on a cell holding 5 does nothing.
		if((keys & GameCanvas.FIRE_PRESSED) != 0 && sb.getCell(xx,yy) != 5 && sb.getCell(xx,yy) != 0)
		{
			boolean canSlide = false;
			boolean rowHasEmpty = false;
			// The cursor's row is searched first; when it holds the empty cell, the column is
			// never tried, even if a blocker (44) stops the slide in the row.
			for(int k = 0;k < 6; k++)
			{
				if(sb.getCell(k,yy) == 0)
				{
					rowHasEmpty = true;
					emptyTileX = k;
					emptyTileY = yy;
					if(emptyTileX < xx)
					{
						for(int o = emptyTileX + 1;o <= xx; o++)
						{
							if(sb.getCell(o,yy) == 44)
							{	
								canSlide = false;
								break;
							}
							canSlide = true;
						}
						if(canSlide)
						{
							
							// The tiles between the empty cell and the cursor are saved minus one
							// into shiftBuffer, indexed by their position, and cleared so the
							// slide can draw them moving; shiftTiles adds the one back.
							for(int o = emptyTileX + 1;o <= xx; o++)
							{
								shiftBuffer[o] = sb.getCell(o,yy) - 1;
								sb.setCell(o,yy,0);
							}
						}
					}
					else
					{
						for(int o = emptyTileX - 1;o >= xx; o--)
						{
							if(sb.getCell(o,yy) == 44)
							{	
								canSlide = false;
								break;
							}
							canSlide = true;
						}
						if(canSlide)
						{
							for(int o = emptyTileX - 1;o >= xx; o--)
							{
								shiftBuffer[o] = sb.getCell(o,yy) - 1;
								sb.setCell(o,yy,0);
							}
						}
					}
					break;
				}
			}
			
			// the column is only searched when the row has no empty tile
			if(!canSlide && !rowHasEmpty)
			{
				for(int k = 0;k < 6;k++)
				{
					if(sb.getCell(xx,k) == 0)
					{
						emptyTileX = xx;
						emptyTileY = k;
						if(emptyTileY < yy)
						{
							for(int o = emptyTileY + 1;o <= yy; o++)
							{
								if(sb.getCell(xx,o) == 44)
								{
									canSlide = false;
									break;
								}
								canSlide = true;
							}
							if(canSlide)
							{
								for(int o = emptyTileY + 1;o <= yy; o++)
								{
									shiftBuffer[o] = sb.getCell(xx,o) - 1;
									sb.setCell(xx,o,0);
								}
							}
						}
						else
						{
							for(int o = emptyTileY - 1;o >= yy; o--)
							{
								if(sb.getCell(xx,o) == 44)
								{
									canSlide = false;
									break;
								}
								canSlide = true;
							}
							if(canSlide)
							{
								for(int o = emptyTileY - 1;o >= yy; o--)
								{
									shiftBuffer[o] = sb.getCell(xx,o) - 1;
									sb.setCell(xx,o,0);
								}
							}
						}
						break;
					}
				}
			}
			
			// A slide hands over to state 13 with the cursor cell emptied; a blocked slide plays
			// the error sound instead.
			if(canSlide)
			{
				sb.setCell(xx,yy,0);
				cs = 13;
			}
			else
			{
		    	if(volume > 0)
		    	{
		    		try
		    		{
		    			players[2].start();
		    		}
		    		catch(MediaException me)
		    		{
		    			me.printStackTrace();
		    		}
		    	}
			}
		}
		else if((keys & GameCanvas.UP_PRESSED) != 0)
		{
			// Cursor moves wrap round the 6x6 board.
			if(yy == 0)
			{
				yy = 5;
			}
			else
			{
				yy--;
			}
		}
		else if((keys & GameCanvas.DOWN_PRESSED) != 0)
		{
			if(yy == 5)
			{
				yy = 0;
			}
			else
			{
				yy++;
			}
		}
		else if((keys & GameCanvas.LEFT_PRESSED) != 0)
		{
			if(xx == 0)
			{
				xx = 5;
			}
			else
			{
				xx--;
			}
		}
		else if((keys & GameCanvas.RIGHT_PRESSED) != 0)
		{
			if(xx == 5)
			{
				xx = 0;
			}
			else
			{
				xx++;
			}
		}
		
		
		g.setClip(xStart + xx * 20, yStart + yy * 20,20,20);
		g.fillRect(xStart + xx * 20,yStart + yy * 20,20,20);
		sb.paint(g);
		
		sprite.setPosition(xStart + xx * 20,yStart + yy * 20);
		sprite.paint(g);
		g.setClip(0,0,w,h);
		// Each press is consumed once, so one press moves one step.
		di = 0;
	}
	
	/**
	 * draws game board and cursor
	 */
	private void drawBoard()
    {
    	g.setClip(0,0,w,h);
    	spr.paint(g);
    	g.drawImage(brd,0,0,0);
    	g.setColor(236,180,84);
    	// The board area is filled with the board colour before the tiles; updateBoard paints
    	// cells with this colour too.
    	g.setClip(xStart,yStart,120,120);
    	g.fillRect(xStart,yStart,120,120);
    	sb.paint(g);
    	g.setClip(xStart + xx * 20, yStart + yy * 20,20,20);
    	sprite.setPosition(xStart + xx * 20,yStart + yy * 20);
    	sprite.paint(g);
    	// State 16 is play with the board taking input.
    	cs = 16;
    }
	
	/**
	 * shifts tiles within scarab variant puzzle
	 */
	public final void shiftTiles()
	{
		// Puts each saved tile one cell nearer the empty cell, from the side the cursor lies on.
		// Example: empty at column 1, cursor at column 4: the tiles from columns 2, 3 and 4 land
		// in 1, 2 and 3. When the cursor shares the empty cell's column, the row tests fail and a
		// column branch runs.
		if(xx < emptyTileX)
		{
			for(int f1 = emptyTileX - 1;f1 >= xx; f1--)
			{
				sb.setCell(f1 + 1,yy,shiftBuffer[f1] + 1);
			}
		}
		else if(xx > emptyTileX)
		{
			for(int f1 = emptyTileX + 1;f1 <= xx; f1++)
			{
				sb.setCell(f1 - 1,yy,shiftBuffer[f1] + 1);
			}
		}
		else if(yy < emptyTileY)
		{
			for(int f1 = emptyTileY - 1;f1 >= yy; f1--)
			{
				sb.setCell(xx,f1 + 1,shiftBuffer[f1] + 1);
			}
		}
		else if(yy > emptyTileY)
		{
			for(int f1 = emptyTileY + 1;f1 <= yy; f1++)
			{
				sb.setCell(xx,f1 - 1,shiftBuffer[f1] + 1);
			}
		}
	}
	
	/**
	 * checks whether a full column or row of matching tiles exists on the board;
	 * during play (screens 13 and up) a match vibrates and plays its sound
	 */
	public final boolean findChain()
	{
		int tc = 0;
		for(int dd = 0;dd < 6; dd++)
		{
			// A chain is a whole column or a whole row of six equal cells. Columns are checked
			// before rows and only the first match is kept.
			if(sb.getCell(dd,tc) == sb.getCell(dd,tc + 1) && sb.getCell(dd,tc) == sb.getCell(dd,tc + 2) &&
			sb.getCell(dd,tc) == sb.getCell(dd,tc + 3) && sb.getCell(dd,tc) == sb.getCell(dd,tc + 4) &&
			sb.getCell(dd,tc) == sb.getCell(dd,tc + 5))
			{
				columnChain = true;
				chainIndex = dd;
				chainTile = sb.getCell(dd,tc);
				// Vibration and the match sound come only in states 13 and up, so checks made
				// while building a board stay silent.
				if(vibrate && cs >= 13)
				{
					midlet.vibra(1000);
				}
				if(volume > 0 && cs >= 13)
				{
					try
					{
						players[1].start();
					}
					catch(MediaException me)
					{
						me.printStackTrace();
					}
				}
	    		return true;
			}
		}
		
		for(int dd = tc;dd < 6; dd++)
		{
			if(sb.getCell(tc,dd) == sb.getCell(tc + 1,dd) && sb.getCell(tc,dd) == sb.getCell(tc + 2,dd) &&
			sb.getCell(tc,dd) == sb.getCell(tc + 3,dd) && sb.getCell(tc,dd) == sb.getCell(tc + 4,dd) &&
			sb.getCell(tc,dd) == sb.getCell(tc +5,dd))
			{
				columnChain = false;
				chainIndex = dd;
				chainTile = sb.getCell(tc,dd);
				if(vibrate && cs >= 13)
				{
					midlet.vibra(1000);
				}
				if(volume > 0 && cs >= 13)
				{
					try
					{
						players[1].start();
					}
					catch(MediaException me)
					{
						me.printStackTrace();
					}
				}
	    		return true;
			}
		}
		chainIndex = -1;
		return false;
	}
	
	/**
	 * fills the board with random tiles and blockers
	 */
	public final void generateBoard()
	{
		int tile = 0;
		if(sb == null)
		{
			try
			{
				Image dt = Image.createImage("/img.png");
				sb = new TiledLayer(6,6,dt,20,20);
				sb.setPosition(xStart,yStart);
				randomOffsets = new int[6][6][2];
			}
			catch(Exception s)
			{
				
			}
		}
		// From level 7 on a fourth colour is used; nothing here sets it back to 3.
		if(maxLevel > 6)
		{
			color = 4;
		}
		for(int dd = 0;dd < 6; dd++)
		{
			for(int tc = 0;tc < 6; tc++)
			{
				// Math.abs is needed because % keeps the sign of a negative nextInt; tiles range
				// from 1 to color. Example: nextInt -7 with 3 colours gives 1, so tile 2.
				sb.setCell(dd,tc,Math.abs(r.nextInt() % color) + 1);
			}
		}
		emptyTileX = 0;
		emptyTileY = 0;
		sb.setCell(0,0,0);
		
		// Blockers (44): levels 4-6 get level - 3, levels 10-12 get level - 9, 13-25 get three and
		// above 25 four; other levels none. Two can fall on the same cell.
		if(maxLevel >= 4 && maxLevel <= 6)
		{
			for(int kl = 3;kl < maxLevel;kl++)
			{
				// Positions run from 0 to 4, so a hit on the empty cell can move the blocker one
				// step diagonally and still stay on the board.
				int col = Math.abs(r.nextInt() % 5);
				int row = Math.abs(r.nextInt() % 5);
				if(sb.getCell(col,row) == 0)
				{
					sb.setCell(col + 1,row + 1, 44);
				}
				else
				{
					sb.setCell(col,row, 44);
				}
			}		
		}
		else if(maxLevel >= 10 && maxLevel <= 12)
		{
			for(int kl = 9;kl < maxLevel;kl++)
			{
				int col = Math.abs(r.nextInt() % 5);
				int row = Math.abs(r.nextInt() % 5);
				if(sb.getCell(col,row) == 0)
				{
					sb.setCell(col + 1,row + 1, 44);
				}
				else
				{
					sb.setCell(col,row, 44);
				}
			}
		}
		else if(maxLevel > 12 && maxLevel <= 25)
		{
			for(int kl = 0;kl < 3;kl++)
			{
				int col = Math.abs(r.nextInt() % 5);
				int row = Math.abs(r.nextInt() % 5);
				if(sb.getCell(col,row) == 0)
				{
					sb.setCell(col + 1,row + 1, 44);
				}
				else
				{
					sb.setCell(col,row, 44);
				}
			}
		}
		else if(maxLevel > 25)
		{
			for(int kl = 0;kl < 4;kl++)
			{
				int col = Math.abs(r.nextInt() % 5);
				int row = Math.abs(r.nextInt() % 5);
				if(sb.getCell(col,row) == 0)
				{
					sb.setCell(col + 1,row + 1, 44);
				}
				else
				{
					sb.setCell(col,row, 44);
				}
			}
		}
		// When both neighbours of (0,0) are blockers, the empty cell moves away from that corner,
		// to (5,5) or (0,5), and emptyTileX/Y follow it.
		if(sb.getCell(1,0) == 44 && sb.getCell(0,1) == 44)
		{
			if(sb.getCell(4,5) == 44 && sb.getCell(5,4) == 44)
			{
				sb.setCell(0,0, sb.getCell(5,5));
				sb.setCell(5,5, 0);
				emptyTileX = 5;
				emptyTileY = 5;
			}
			else
			{
				sb.setCell(0,0, sb.getCell(0,5));
				sb.setCell(0,5, 0);
				emptyTileX = 0;
				emptyTileY = 5;
			}
		}
		// When clearMatches had to build a new board, that call already set the offsets, so this
		// one stops.
		if(clearMatches())
		{
			return;
		}
		for (int dd = 5; dd >= 0; dd--)
		{
			for (int tc = 5; tc >= 0; tc--)
			{	
				try
				{
					randomOffsets[dd][tc][0] = Math.abs(r.nextInt() % w);
					randomOffsets[dd][tc][1] = Math.abs(r.nextInt() % h);
					tile = sb.getCell(dd,tc);
					// Tiles 1 to 28 move 24 frames on; the empty cell (0) and blockers (44) keep
					// their values.
					if (tile > 0 && tile <= 28)
					{
						sb.setCell(dd,tc,tile+24);
					}
				}
				catch(IndexOutOfBoundsException ex)
				{
					System.out.println("big trouble temp : " + tile);	
				}
			}
		}
	}
	
	/**
	 * sets the matching tiles on the board to different values to avoid match before they are moved;
	 * returns true when a match was left and a new board was generated in its place
	 */
	private boolean clearMatches()
	{
		//column
		for(int z = 0;z < 6;z++)
		{
			// A full column is broken by swapping its top cell with the next column's (the
			// previous one for column 5); if that neighbour holds the same value, the top cell is
			// set to 1, or to 2 when it was 1.
			int clear = sb.getCell(z,0);
			if(clear == sb.getCell(z,1) && clear == sb.getCell(z,2) && 
			clear == sb.getCell(z,3) && clear == sb.getCell(z,4) && clear == sb.getCell(z,5))
			{
				if(z == 5)
				{
					if(clear == sb.getCell(z - 1,0))
					{
						sb.setCell(z,0,(clear == 1) ? 2 : 1);
					}
					else
					{
						sb.setCell(z,0,sb.getCell(z - 1,0));
						sb.setCell(z - 1,0,clear);
					}
				}
				else
				{
					if(clear == sb.getCell(z + 1,0))
					{
						sb.setCell(z,0,(clear == 1) ? 2 : 1);
					}
					else
					{
						sb.setCell(z,0,sb.getCell(z + 1,0));
						sb.setCell(z + 1,0,clear);
					}
				}
			}
		}
		//row
		for(int z = 0;z < 6;z++)
		{
			// Rows are broken the same way through their leftmost cell.
			int clear = sb.getCell(0,z);
			if(sb.getCell(0,z) == sb.getCell(1,z) && sb.getCell(0,z) == sb.getCell(2,z) && 
			sb.getCell(0,z) == sb.getCell(3,z) && sb.getCell(0,z) == sb.getCell(4,z) && sb.getCell(0,z) == sb.getCell(5,z))
			{
				if(z == 5)
				{
					if(clear == sb.getCell(0,z - 1))
					{
						sb.setCell(0,z,(clear == 1) ? 2 : 1);
					}
					else
					{
						sb.setCell(0,z,sb.getCell(0,z - 1));
						sb.setCell(0,z - 1,clear);
					}
				}
				else
				{
					if(clear == sb.getCell(0,z + 1))
					{
						sb.setCell(0,z,(clear == 1) ? 2 : 1);
					}
					else
					{
						sb.setCell(0,z,sb.getCell(0,z + 1));
						sb.setCell(0,z + 1,clear);
					}
				}
			}
			// If a chain still remains, the whole board is generated again and true is returned.
			if(findChain())
			{
				generateBoard();
				return true;
			}
			else if(sb.getCell(1,0) == 5 && sb.getCell(0,1) == 5)
			{
				sb.setCell(0,0,1);
				sb.setCell(5,5,0);
			}
		}
		return false;
	}
	
	/**
	 * handles menu input and draws the current menu
	 */
	public final void updateMenu()
	{
		up.setFrame(40);
	    sprite.setFrame(42);
	    // -5 is the select value set by keyPressed. menuState: 0 main, 1 pause, 2 game, 3 options,
	    // 4 sound, 5 vibration, 6 difficulty, 7 no/yes.
	    if(di == -5)
	    {
	    	di = 0;
	    	switch(menuState)
	    	{
		    	//ACTION MENU
		    	case 0:
		    		gameInProgress = false;
		    		switch(cursor)
		    		{
		    			//PLAY
			    		case 0:
			    			curStrings = gameMenu;
			    			menuState = 2;
				    		break;
				    	//OPTIONS
			    		case 1:
			    			curStrings = optionsMenu;
			    			menuState = 3;
				    		break;
				    	//HIGHSCORES
			    		case 2:	
			    			titleSprite.setPosition(w/2,h/2);
			    			titleSprite.setFrame(1);
			    			messageSprite.setPosition(w/2,0);
			    			messageSprite.setFrame(0);
			    			cs = 2;
				    		break;
				    	//HELP
			    		case 3:
			    			if(sb == null)
							{
								generateBoard();
							}
				    		titleSprite.setPosition(w + w/2, 100);
			    			cs = 7;
				    		break;
				    	//ABOUT
			    		case 4:
				    		titleSprite.setPosition(w + w/2, 100);
			    			cs = 6;
				    		break;
				    	//EXIT
			    		default:
			    			cursor = 0;
			    			curStrings = yesNoMenu;
			    			menuState = 7;
			    			messageSprite.setPosition(w/2,0);
		    		}
		    		break;
		    		
		    	//PAUSE MENU
		    	case 1:
		    		switch(cursor)
	    			{
			    		//RESUME AND GO BACK
			    		case 0:
			    			gameInProgress = false;
			    			sprite.setFrame(41);
			    			// Resuming play redraws the board, which also returns to state 16. The
			    			// paused time is added to deadline in whole seconds: a 12.5 s pause
			    			// adds 12.
			    			if(pausedState == 16)
			    			{
			    				drawBoard();
			    				deadline += (System.currentTimeMillis() - pauseTime)/1000;
			    				return;
			    			}
			    			else
			    			{
			    				cs = pausedState;
			    				if(cs >= 13)
				    			{
				    				deadline += (System.currentTimeMillis() - pauseTime)/1000;
				    			}
				    				// Only state 12 restarts the looping music.
				    				if(cs == 12 && volume > 0)
				    		    	{
				    		    		try
				    		    		{
				    		    			players[0].start();
				    		    		}
				    		    		catch(MediaException me)
				    		    		{
				    		    			me.printStackTrace();
				    		    		}
				    		    	}
			    			}
			    			di = 0;
			    			break;
			    		//SHOW SOUND MENU
			    		case 1:
			    			// A volume of 99 or 100 both give cursor 3 (HIGH).
			    			cursor = volume/33;
				    		curStrings = soundMenu;
			    			menuState = 4;
				    		break;
				    	//VIBRATE MENU
			    		case 2:
			    			if(this.vibrate)
			    			{
				    			cursor = 0;
			    			}
			    			else
			    			{
			    				cursor = 1;
			    			}
			    			curStrings = vibrateMenu;
			    			menuState = 5;
				    		break;
				    	//EXIT
			    		case 3:
			    			cursor = 0;
			    			curStrings = yesNoMenu;
			    			menuState = 7;
			    			break;
				   	}
		    		break;
		    		
		    	//NEW GAME/CONTINUE GAME MENU
		    	case 2:
		    		switch(cursor)
			    	{
		    			//NEW GAME
			    		case 0:
			    			// With no saved game there is nothing to lose, so NEW GAME starts at
			    			// once; otherwise it asks first.
			    			if(gameMenu[1].charAt(0) == '*')
			    			{
			    				cs = 3;
			    			}
			    			else
			    			{
			    				newGameRequested = true;
			    				cursor = 0;
			    				curStrings = yesNoMenu;
				    			menuState = 7;
				    			messageSprite.setPosition(w/2, 0);
			    			}
				    		break;
			    		//CONTINUE GAME
			    		case 1:
			    			cs = 4;
				    		break;
				    	//BACK
			    		default:
			    			curStrings = actionMenu;
			    			menuState = 0;
			    			
			    	}
		    		break;
		    		
		    	//OPTIONS MENU
		    	case 3:
		    		switch(cursor)
			    	{
		    			//SOUND OPTIONS MENU
			    		case 0:
			    			cursor = volume/33;
			    			curStrings = soundMenu;
				    		menuState = 4;
				    		break;
				    	//VIBRATE OPTIONS MENU
			    		case 1:
			    			if(vibrate)
			    			{
			    				cursor = 0; 
			    			}
			    			else
			    			{
			    				cursor = 1;
			    			}
				    		curStrings = vibrateMenu;
				    		menuState = 5;
				    		break;
				    	//ENABLE/DIASBLE/CHOOSE LEVEL
			    		case 2:
			    			// The difficulty can be changed directly only with no saved game;
			    			// otherwise the no/yes menu asks first and yes wipes the progress.
			    			if(gameMenu[1].charAt(0) == '*')
			    			{
					    		if(difficulty == 1)
					    		{
					    			cursor = 0;
					    		}
					    		else if(difficulty == 0)
					    		{
					    			cursor = 1;
					    		}
					    		else
					    		{
					    			cursor = 2;
					    		}
					    		curStrings = difficultyMenu;
				    			menuState = 6;
				    		}
			    			else
			    			{
			    				difficultyRequested = true;
			    				cursor = 0;
			    				curStrings = yesNoMenu;
				    			menuState = 7;
				    			messageSprite.setPosition(w/2, 0);
			    			}
				    		break;		    	
			    		//BACK
			    		case 3:
			    			if(gameInProgress)
				    		{
				    			curStrings = pauseMenu;
				    			menuState = 1;
				    		}
				    		else
				    		{
				    			curStrings = actionMenu;
				    			menuState = 0;
				    		}
			    	}
		    		break;
		    		
		    	//SOUND OPTIONS MENU
		    	case 4:
		    		switch(cursor)
			    	{
			    		case 0:
			    			volume = 0;
			    			this.saveProgress(false);
			    			initSound();
			    			break;
			    		case 1:
			    			volume = 33;
			    			this.saveProgress(false);
			    			initSound();
			    			break;
			    		case 2:
			    			volume = 66;
			    			this.saveProgress(false);
			    			initSound();
			    			break;
			    		case 3:
			    			volume = 100;
			    			this.saveProgress(false);
			    			initSound();
			    			break;
			    		default:
			    			
			    	}
		    		if(gameInProgress)
		    		{
		    			curStrings = pauseMenu;
		    			menuState = 1;
		    		}
		    		else
		    		{
		    			curStrings = optionsMenu;
		    			menuState = 3;
		    		}
		    		break;
		    		
		    	//VIBRATE OPTIONS MENU
		    	case 5:
		    		switch(cursor)
			    	{
			    		case 0:
			    			vibrate = true;
			    			midlet.vibra(1000);
			    			saveProgress(false);
			    			break;
			    		case 1:
			    			vibrate = false;
			    			saveProgress(false);
			    			break;
			    			
			    		default:
			    			
			    						    				
			    	}
		    		if(gameInProgress)
		    		{
		    			curStrings = pauseMenu;
		    			menuState = 1;
		    		}
		    		else
		    		{
		    			curStrings = optionsMenu;
		    			menuState = 3;
		    		}
		    		break;
		    		
		    		
		    	//difficulty OPTIONS MENU
		    	case 6:
		    		switch(cursor)
			    	{
			    		case 0:
			    			difficulty = 1;
			    			// Choosing a difficulty resets the level to 0 and saves it, which
			    			// drops the saved game.
			    			maxLevel = 0;
			    			saveProgress(true);
			    			break;
			    		case 1:
			    			difficulty = 0;
			    			maxLevel = 0;
			    			saveProgress(true);
			    			break;
			    		case 2:
			    			difficulty = -1;
			    			maxLevel = 0;
			    			saveProgress(true);
			    			break;
			    		default:
			    	}
		    		curStrings = optionsMenu;
	    			menuState = 3;
		    		break;
		    		
		    	//NO/YES CONFIRMATION MENU
		    	case 7:
		    		switch(cursor)
			    	{
			    		case 0:
			    			if(difficultyRequested)
			    			{
			    				cursor = 0;
			    				curStrings = optionsMenu;
				    			menuState = 3;
			    				difficultyRequested = false;
			    			}
			    			else if(newGameRequested)
			    			{
			    				cursor = 0;
			    				curStrings = gameMenu;
				    			menuState = 2;
			    				newGameRequested = false;
			    			}
			    			else if(gameInProgress)
			    			{
			    				cursor = 0;
			    				curStrings = pauseMenu;
			    				menuState = 1;
			    			}
			    			else
			    			{
			    				cursor = 0;
			    				curStrings = actionMenu;
			    				menuState = 0;
			    				
			    			}
			    			break;
			    		case 1:
			    			if(difficultyRequested)
			    			{
			    				difficultyRequested = false;
			    				if(difficulty == 1)
				    		    {
				    		    	cursor = 0;
				    		    }
				    		    else if(this.difficulty == 0)
				    		    {
				    		    	cursor = 1;
				    		    }
				    		    else
				    		    {
				    		    	cursor = 2;
				    		    }
				    		    curStrings = difficultyMenu;
			    		        menuState = 6;
			    		        gameMenu[1] = "*CONTINUE";
			    		        maxLevel = 0;
			    		        saveProgress(true);
			    				break;
			    			}
			    			else if(newGameRequested)
			    			{
			    				gameMenu[1] = "*CONTINUE";
			    				cs = 3;
			    				newGameRequested = false;
			    			}
			    			else if(gameInProgress)
			    			{
				    			// Leaving a game for the main menu keeps it continuable.
				    			gameMenu[1] = " CONTINUE";
				    			gameInProgress = false;	    				
				    			curStrings = actionMenu;
				    			menuState = 0;
			    			}
			    			else
			    			{
			    				// On exit the loop stops and the music is halted before the midlet
			    				// is destroyed.
			    				running = false;
			    				try
			    				{
			    					players[3].stop();
			    					players[0].stop();
			    				}
			    				catch(MediaException me)
			    				{
			    					me.printStackTrace();
			    				}
				    			midlet.destroyApp(true);
				    			midlet.notifyDestroyed();
			    			}
			    			break;
			    		default:
			    			
			    	}
		    		break;
		    		
		    	default:
	    	}
	    	// The sound, vibration and difficulty menus keep the cursor on the current setting;
	    	// the others start at the top.
	    	if(menuState != 6 && menuState != 4 && menuState != 5)
			{
	    		cursor = 0;
			}
	    }
	    
	    // di is -1, 0 or 1 here; entries marked '*' are greyed and stepped over, wrapping at both
	    // ends. At least one entry must be unmarked.
	    do
	    {
	    	cursor += di;
		    if(cursor == -1)
		    {
				cursor = curStrings.length - 1;
			}
			else if(cursor == curStrings.length)
			{
				cursor = 0;
			}
	    }while(curStrings[cursor].charAt(0) == '*');
		di = 0;

		for(int r = 0;r < curStrings.length; r++)
		{
			// Each character is 10 px wide and the entry is centred; " START" (6 chars) starts at
			// 64 - 30 - 5 = 29. Rows are 15 px apart, and the no/yes menu sits 35 px lower.
			drawText(curStrings[r], w/2 - (curStrings[r].length() * 10)/2 - 5, 40 + r*15 + (menuState == 7 ? 35 : 0), (r == cursor), (curStrings[r].charAt(0) == '*'));
		}
		int x = sprite.getX();
		int y,targetX,targetY,arrowY;
		targetX = (w/2 - (curStrings[cursor].length() * 10)/2 - 5) + 2;
		if(x < targetX)
		{
			// The arrows ease a third of the way to the target plus 1 px per frame, so they never
			// overshoot and always arrive; from 30 px away they move 11.
			x += (targetX - x)/3 + 1;
		}
		else if(x > targetX)
		{
			x -= (x - targetX)/3 + 1;
		}
		y = sprite.getY();
		targetY = 35 + cursor*15 + (menuState == 7 ? 35 : 0);
		if(y < targetY)
		{
			y += (targetY - y)/3 + 1;
		}
		else if(y > targetY)
		{
			y -= (y - targetY)/3 + 1;
		}
		sprite.setPosition(x,y);
		sprite.paint(g);
		
		x = up.getX();
		// The second arrow sits at the right end of the entry.
		targetX = (w/2 + ((curStrings[cursor].length() * 10)/2 - 10)-5);
		if(x < targetX)
		{
			x += (targetX - x)/3 + 1;
		}
		else if(x > targetX)
		{
			x -= (x - targetX)/3 + 1;
		}
		if((arrowY = up.getY()) < targetY)
		{
			arrowY += (targetY - arrowY)/3 + 1;
		}
		else if(arrowY > targetY)
		{
			arrowY -= (arrowY - targetY)/3 + 1;
		}
		up.setPosition(x,arrowY);
		up.paint(g);
    }
	
	/**
	 * draw text
	 */
	private void drawText(String text, int x, int y, boolean selected, boolean greyed)
	{
		for(int l = 0;l < text.length(); l++)
		{
			char ch = text.charAt(l);
			// Letters 'A' to '\\' use frames 0 to 27 over a background of frame 38 when selected,
			// 36 when greyed, 37 otherwise.
			if(ch >= 'A' && ch <= '\\')
			{
				if(selected)
				{
					textSprite.setFrame(38);
				}
				else if(greyed)
				{
					textSprite.setFrame(36);
				}
				else
				{
					textSprite.setFrame(37);
				}
			    g.setClip(x + l*10,y, 10,10);
				textSprite.setPosition(x + l*10,y);
				textSprite.paint(g);
				textSprite.setFrame(ch - 65);
				textSprite.paint(g);
			}
			else if(ch >= '0' && ch <= ';')
			{
				// Characters '0' to ';' use frame ch - 22, so '0' is frame 26; their normal and
				// greyed backgrounds are swapped against letters.
				if(selected)
				{
					textSprite.setFrame(38);
				}
				else if(greyed)
				{
					textSprite.setFrame(37);
				}
				else
				{
					textSprite.setFrame(36);
				}
			    g.setClip(x + l*10,y, 10,10);
				textSprite.setPosition(x + l*10,y);
				textSprite.paint(g);
				textSprite.setFrame(ch - 22);
				textSprite.paint(g);
			}	
			// ':' falls in the digit range too, so frame 41 is drawn over what that branch drew.
			if(ch == ':')
			{
				if(selected)
				{
					textSprite.setFrame(38);
				}
				else if(greyed)
				{
					textSprite.setFrame(36);
				}
				else
				{
					textSprite.setFrame(37);
				}
			    g.setClip(x + l*10,y, 10,10);
				textSprite.setPosition(x + l*10,y);
				textSprite.paint(g);
				textSprite.setFrame(41);
				textSprite.paint(g);
			}
			else if(ch == ' ' && cs == 16)
			{
				// During play (state 16) a space clears its cell to black, then the board colour
				// is restored.
				g.setClip(x + l*10,y, 10,10);
				g.setColor(0);
				g.fillRect(x + l*10,y,10,10);
				g.setColor(236,180,84);
			}
		}
		g.setClip(0,0,w,h);
		return;
	}
	
	/**
	 * This is called by the system as soon as the canvas is hidden,
	 * and saves the state of the game
	 */
	protected final void hideNotify()
	{
    	// Same path as the -7 key: progress saved during play, music stopped, and states 10 and up
    	// go to the pause menu.
    	if(cs >= 13)
    	{
    		saveProgress(true);
    	}
    	try
    	{
    		players[3].stop();
			players[0].stop();
    	}
    	catch(MediaException me)
    	{
    		me.printStackTrace();
    	}
		if(cs >= 10)
		{
			cursor = 0;
			gameInProgress = true;
			pausedState = cs;
			curStrings = pauseMenu;
			menuState = 1;
			cs = 1;
			pauseTime = System.currentTimeMillis();
		}
	}

	protected final void showNotify(){}
	
	
	/**
	 * Saves the games progress to the device RMS
	 * @param save Indicates whether the level, lines done, score and time are stored in addition to the settings
	 */
	public final void saveProgress(boolean save)
	{
		int secondsLeft;
		if(save)
		{
			// deadline is in whole seconds of the system clock, so this is the time left in the
			// level.
			secondsLeft = (int)(deadline - (System.currentTimeMillis()/1000));
			if(secondsLeft < 0)
			{
				if(maxLevel != 0)
				{
					// Once the time has run out, a level other than 0 is stored with a fresh
					// allowance: (level + 1) * 30 plus a quarter of timeLimit times difficulty.
					// Example: level 2, timeLimit 100, easy gives 90 + 25 = 115 seconds.
					secondsLeft = ((maxLevel + 1) * 30 + ((timeLimit/4) * difficulty));
				}
			}
			// Record layout, little endian: bytes 0-1 level, 2-3 lines done, 4-6 score, 7-9
			// seconds left, 10 flags. When save is false, bytes 0 to 9 keep whatever data last
			// held, so only the flags change.
			data[0] = (byte)maxLevel;
			data[1] = (byte)(maxLevel >>> 8);
			data[2] = (byte)linesDone;
			data[3] = (byte)(linesDone >>> 8);
			data[4] = (byte)score;
			data[5] = (byte)(score >>> 8);
			data[6] = (byte)(score >>> 16);
			data[7] = (byte)secondsLeft;
			data[8] = (byte)(secondsLeft >>> 8);
			data[9] = (byte)(secondsLeft >>> 16);
		}
		data[10] = 0;
		// Flag byte: bits 0-1 the volume step (volume / 33, so 100 stores 3), bit 2 vibrate, bit 3
		// easy, bit 4 hard, bit 5 level finished; normal sets neither difficulty bit.
		data[10] = (byte)(volume/33);
		if(vibrate)
		{
			data[10] = (byte)(data[10] | 0x00000004);
		}
		if(difficulty == 1)
		{
			data[10] = (byte)(data[10] | 0x00000008);
		}
		else if(difficulty == -1)
		{
			data[10] = (byte)(data[10] | 0x00000010);
		}
		if(levelFinished)
		{
			data[10] = (byte)(data[10] | 0x00000020);
		}
		/**
		 * write game data to rms
		 */
		try
		{
			sc = RecordStore.openRecordStore("scarabsDB",true);
			// The save always lives in record 1; the first save adds it.
			if(sc.getNumRecords() > 0)
			{
				sc.setRecord(1,data,0,11);
			}
			else
			{
				sc.addRecord(data,0,11);
			}
			sc.closeRecordStore();
		}
		catch(Exception ex)
		{
			System.out.println("cant write into rs : " + ex);
		}
	}
	
	/**
	 * Reads the top 5 highscores
	 * @param hsScores receives the scores of the top 5 highscorers
	 * @return names of the top 5 highscorers
	 */
	public final String[] loadHighScores(int[] hsScores)
	{
		String []names = new String[5];
		byte record[];
		try
		{
			sc = RecordStore.openRecordStore("SscoresDB",true);
			record = sc.getRecord(1);
			// hsScores must hold at least five entries. On failure the names not yet read stay
			// null and the highscores entry is greyed.
			names[0] = new String(record,0,maxNameLength);
			// Each score record is 14 bytes: a 6-byte name at 0 to 5, then the score as 24 bits
			// little endian at 6 to 8. Example: bytes 0xE8, 0x03, 0x00 read as 1000.
			hsScores[0] = (record[6] & 0x000000ff) | ((record[7] << 8) & 0x0000ff00) | ((record[8] << 16) & 0x00ff0000);
			record = sc.getRecord(2);
			names[1] = new String(record,0,maxNameLength);
			hsScores[1] = (record[6] & 0x000000ff) | ((record[7] << 8) & 0x0000ff00) | ((record[8] << 16) & 0x00ff0000);
			record = sc.getRecord(3);
			names[2] = new String(record,0,maxNameLength);
			hsScores[2] = (record[6] & 0x000000ff) | ((record[7] << 8) & 0x0000ff00) | ((record[8] << 16) & 0x00ff0000);
			record = sc.getRecord(4);
			names[3] = new String(record,0,maxNameLength);
			hsScores[3] = (record[6] & 0x000000ff) | ((record[7] << 8) & 0x0000ff00) | ((record[8] << 16) & 0x00ff0000);
			record = sc.getRecord(5);
			names[4] = new String(record,0,maxNameLength);
			hsScores[4] = (record[6] & 0x000000ff) | ((record[7] << 8) & 0x0000ff00) | ((record[8] << 16) & 0x00ff0000);
			sc.closeRecordStore();
		}
		catch(Exception ex)
		{
			System.out.println("cant open scores recordStore " + ex);
			actionMenu[2] = "*HIGHSCORES";
		}
		return names;
	}
	
	/**
	 * inserts the current score and name into the top 5 highscores
	 */
	public final void saveHighScore()
	{
		// A score of zero or less is never ranked.
		if(score <= 0)
		{
			return;
		}
		int index = -1;
		int []tempScore	= new int[5];
		byte[][] scores = new byte[14][5];
		
		try
		{
			sc = RecordStore.openRecordStore("SscoresDB",true);
			//reading hiscores
			scores[0] = sc.getRecord(1);
			tempScore[0] = (scores[0][6] & 0x000000ff) | ((scores[0][7] << 8) & 0x0000ff00) | ((scores[0][8] << 16) & 0x00ff0000);
			scores[1] = sc.getRecord(2);
			tempScore[1] = (scores[1][6] & 0x000000ff) | ((scores[1][7] << 8) & 0x0000ff00) | ((scores[1][8] << 16) & 0x00ff0000);
			scores[2] = sc.getRecord(3);
			tempScore[2] = (scores[2][6] & 0x000000ff) | ((scores[2][7] << 8) & 0x0000ff00) | ((scores[2][8] << 16) & 0x00ff0000);
			scores[3] = sc.getRecord(4);
			tempScore[3] = (scores[3][6] & 0x000000ff) | ((scores[3][7] << 8) & 0x0000ff00) | ((scores[3][8] << 16) & 0x00ff0000);
			scores[4] = sc.getRecord(5);
			tempScore[4] = (scores[4][6] & 0x000000ff) | ((scores[4][7] << 8) & 0x0000ff00) | ((scores[4][8] << 16) & 0x00ff0000);
			//updating hiscores if needed
			for(int pt = 4;pt >= 0;pt--)
			{
				// Scanning from the bottom up leaves index at the highest rank the score beats.
				// Example: stored 500, 300, 200, 100, 50 and a score of 250 give index 2.
				if(score > tempScore[pt])
				{
					index = pt;
				}
			}
			if(index != -1)
			{
				// Moves the entries from index down by one place, dropping the last. The break
				// stops at pt == 1, so scores[-1] is never read when the new score takes first
				// place.
				for(int pt = 4;pt > index - 1;pt--)
				{
					System.arraycopy(scores[pt - 1],0,scores[pt],0,14);
					if(pt - 1 == 0)
					{
						break;
					}
				}
				scores[index][0] = (byte)chars[0];
				scores[index][1] = (byte)chars[1];
				scores[index][2] = (byte)chars[2];
				scores[index][3] = (byte)chars[3];
				scores[index][4] = (byte)chars[4];
				scores[index][5] = (byte)chars[5];
				// Scores keep 24 bits, little endian in bytes 6 to 8, the layout loadHighScores
				// reads; anything over 16,777,215 loses its high bits.
				scores[index][6] = (byte)score;
				scores[index][7] = (byte)(score >>> 8);
				scores[index][8] = (byte)(score >>> 16);
				// Only the records from the new rank down are rewritten; each record id is its
				// rank plus one.
				for(int pt = index;pt < 5;pt++)
				{
					sc.setRecord(pt + 1,scores[pt],0,14);
				}
				actionMenu[2] = " HIGHSCORES";
			}
			sc.closeRecordStore();
		}	
		catch(Exception ex)
		{
			System.out.println("cant open scores recordStore for updation" + ex);
			actionMenu[2] = "*HIGHSCORES";
		}
	}
	
	/**
	 * Called when keys pressed
	 * @param keyCode The value of the key that triggered the event
	 */
	public final void keyPressed(int keyCode)
	{
		// -7 pauses any state from 10 up: the music stops, a game in play (13 and up) is saved,
		// and the pause menu opens with the state and time kept for resume.
		if(keyCode == -7 && cs >= 10)
    	{
			try
			{
				players[3].stop();
				players[0].stop();
			}
			catch(MediaException me)
			{
				me.printStackTrace();
			}
    		if(cs >= 13)
    		{
    			saveProgress(true);
    		}
    		curStrings = pauseMenu;
			menuState = 1;
			cursor = 0;
	    	pausedState = cs;
	    	cs = 1;
			pauseTime = System.currentTimeMillis();
			gameInProgress = true;
			return;
    	}
		if(cs == 1)
		{
			// The menu (state 1) moves with up/down or 2/8; screens 2, 6 and 7 below use
			// left/right or 4/6. 5 or -5 selects.
			if(keyCode == -1 || keyCode == (Canvas.KEY_NUM2))
			{
				di = -1;
				return;
			}
			else if(keyCode == -2 || keyCode == (Canvas.KEY_NUM8))
			{
				di = 1;
				return;
			}
			else if(keyCode == -5 || keyCode == (Canvas.KEY_NUM5))
			{
				di = -5;
				return;
			}
		}
		else if(cs == 6 || cs == 7 || cs == 2)
		{
			if(keyCode == -3 || keyCode == (Canvas.KEY_NUM4))
			{
				di = -1;
				return;
			}
			else if(keyCode == -4 || keyCode == (Canvas.KEY_NUM6))
			{
				di = 1;
				return;
			}
			else if(keyCode == -5 || keyCode == (Canvas.KEY_NUM5))
			{
				di = -5;
				return;
			}
		}
		else if(cs == 16)
    	{
			di = this.getKeyStates();
			// digits move and select too, where the host gives them no game action
			if(keyCode >= Canvas.KEY_NUM2 && keyCode <= Canvas.KEY_NUM8)
			{
				// The index is the digit minus KEY_NUM2, so 2..8 map to 0..6; 3 and 7 give no
				// move.
				di |= padStates[keyCode - Canvas.KEY_NUM2];
			}
		}
	}
	
	/**
	 * Called when keys released
	 * @param keyCode The value of the key that triggered the event
	 */
	public final void keyReleased(int k)
	{
		// the board reads the key states when a key goes down; read them again once it is up,
		// as the host keeps a key that was down when read and would hand it on with the next one
		if(cs >= 11)
		{
			getKeyStates();
		}
		// Outside name entry only the key state refresh above applies.
		if(!enteringName)
		{
			return;
		}
		if(k >= '1' && k <= '9')
    	{
    		// A release of the same digit within keyTimeoutMils of the last one replaces the
    		// previous character instead of adding one, so nameCharIndex steps back first. Key 1
    		// never cycles; it always adds '-'.
    		if(lastKey == k && k != Canvas.KEY_NUM1 && cycleUntil > System.currentTimeMillis() && nameCharIndex > 0)
    		{
    			nameCharIndex--;
    			repeatCount++;
    			cycleUntil = System.currentTimeMillis() + keyTimeoutMils;
    			lastKey = k;
    			if(k == Canvas.KEY_NUM7)
    			{
    				// Keys 7 and 9 cycle through four letters, then the digit itself, then start
    				// over; the other keys have three letters. Example for key 2: A, B, C, '2',
    				// then A again with repeatCount back at 0.
    				if(repeatCount < 4)
    				{
    					// Multi-tap letters come from the key's character code: k + 15 + 2*(k -
    					// 50) gives the key's first letter, and repeatCount steps past it. For '7'
    					// (55) that is 55 + 15 + 10 = 80, 'P'; a third press adds 2 for 'R'.
    					chars[nameCharIndex] = (char)(k + 15 + 2*(k - 50) + repeatCount);
    					nameCharIndex++;
    				}
    				else if(repeatCount == 4)
    				{
    					chars[nameCharIndex] = (char)(k);
    					nameCharIndex++;
    				}
    				else
    				{
    					repeatCount = 0;
    					chars[nameCharIndex] = (char)(k + 15 + 2*(k - 50));
    					nameCharIndex++;
    				}
    			}	
    			else if(k == Canvas.KEY_NUM8)
    			{
    				if(repeatCount < 3)
    				{
    					chars[nameCharIndex] = (char)(84 + repeatCount);
    					nameCharIndex++;
    				}
    				else if(repeatCount == 3)
    				{
    					chars[nameCharIndex] = (char)(k);
    					nameCharIndex++;
    				}
    				else
    				{
    					repeatCount = 0;
	    				chars[nameCharIndex] = 'T';
	    				nameCharIndex++;
    				}
    			}
    			else if(k == Canvas.KEY_NUM9)
    			{
    				if(repeatCount < 4)
    				{
    					chars[nameCharIndex] = (char)(87 + repeatCount);
    					nameCharIndex++;
    				}
    				else if(repeatCount == 4)
    				{
    					chars[nameCharIndex] = (char)(k);
    					nameCharIndex++;
    				}
    				else
    				{
    					repeatCount = 0;
    					chars[nameCharIndex] = 'W';
    					nameCharIndex++;
    				}
    			}
    			else
    			{
    				if(repeatCount < 3)
    				{
    					chars[nameCharIndex] = (char)(k + 15 + 2*(k - 50) + repeatCount);
    					nameCharIndex++;
    				}
    				else if(repeatCount == 3)
    				{
    					chars[nameCharIndex] = (char)(k);
    					nameCharIndex++;
    				}
    				else
    				{
    					repeatCount = 0;
    					chars[nameCharIndex] = (char)(k + 15 + 2*(k - 50));
    					nameCharIndex++;
    				}
    			}
    		}
    		else if(nameCharIndex < maxNameLength)
    		{
    			// New characters are added only while fewer than maxNameLength are entered;
    			// cycling still works at full length because it replaces the last character.
    			repeatCount = 0;
    			cycleUntil = System.currentTimeMillis() + keyTimeoutMils;
    			lastKey = k;
    			
    			if(k == Canvas.KEY_NUM9)//9 -> wxyz
    			{
    				chars[nameCharIndex] = 'W';
	    			nameCharIndex++;
	    		}
    			else if(k == Canvas.KEY_NUM7)//7->pqrs
    			{
    				chars[nameCharIndex] = (char)(k + 15 + 2*(k - 50));
	    			nameCharIndex++;
	    		}
    			else if(k == Canvas.KEY_NUM8)//8->tuv
    			{
    				chars[nameCharIndex] = 'T';
	    			nameCharIndex++;
	    		}
    			else if(k == Canvas.KEY_NUM1)//1->'-'
    			{
    				chars[nameCharIndex] = (char)(45);
	    			nameCharIndex++;
    			}
    			else
    			{
    				// First letter of the key: '2' gives 50 + 15 + 0 = 65 ('A'), '3' gives 51 + 15
    				// + 2 = 68 ('D').
    				chars[nameCharIndex] = (char)(k + 15 + 2*(k - 50));
	    			nameCharIndex++;
    			}
    		}
    		
    	}
		else if(k == -8)
    	{
    		// -8 deletes the last character and ends the cycling window.
    		if(nameCharIndex > 0)
    		{
    			--nameCharIndex;
    			chars[nameCharIndex] = (char)32;
    			cycleUntil = System.currentTimeMillis();
    		}
    	}
		else if(k == -4)
    	{
			// -4 ends the cycling window, so the same key next adds a new character.
			cycleUntil = System.currentTimeMillis();
    	}
    	else if(k == -5)
    	{
    		// -5 ends entry only once at least one character has been given.
    		if(nameCharIndex >= 1)
    		{
    			enteringName = false;
    		}
    	}
	}
	
	/**
	 * creates the sound players and applies the volume
	 */
	private void initSound()
	{
		// Players are built once; later calls only apply the volume.
		if(players == null)
		{
			String []files = {"/tts.mid","/scr.mid","/err.mid","/wrn.mid"};
			String type = "mid";
			players = new Player[6];
			for (int i = 0; i < players.length ; i++)
			{
				try
				{
					InputStream is = getClass().getResourceAsStream(files[i]);
					if (files[i].endsWith(type))
					{
						players[i] = Manager.createPlayer(is, "audio/midi");
					}
					else
					{
						players[i] = Manager.createPlayer(is, "audio/X-wav");
					}
					players[i].realize();
				}
				catch(Exception ex)
				{
					System.out.println(" " + ex.getMessage());
				}
			}
			// The music (player 0) loops without end.
			players[0].setLoopCount(-1);
		}
		// A volume from 1 to 100 sets each player's level; 0 stops them all instead.
		if(volume > 0)
		{
			VolumeControl vc1;
			vc1 = (VolumeControl) players[0].getControl("VolumeControl");
			vc1.setLevel(volume);
			vc1 = (VolumeControl) players[0].getControl("VolumeControl");
			vc1.setLevel(volume);
			VolumeControl vc3;
			vc3 = (VolumeControl) players[1].getControl("VolumeControl");
			vc3.setLevel(volume);
			
			VolumeControl vc4;
			vc4 = (VolumeControl) players[2].getControl("VolumeControl");
			vc4.setLevel(volume);
			
			VolumeControl vc5;
			vc5 = (VolumeControl) players[3].getControl("VolumeControl");
			vc5.setLevel(volume);
		}
		else
		{
			try
			{
				players[0].stop();
				players[1].stop();
				players[2].stop();
				players[3].stop();
			}
			catch(MediaException me)
			{
				me.printStackTrace();
			}
		}
	}
	
	/**
	 * screen state the game loop switches on
	 */
	static int getScreenState(ScarabCanvas c)
	{
		// These package-level accessors give other classes in the package the canvas state.
		return c.cs;
	}
	
	/**
	 * sets the screen state
	 */
	static void setScreenState(ScarabCanvas c, int v)
	{
		c.cs = v;
	}
	
	/**
	 * whether the game loop is running
	 */
	static boolean isRunning(ScarabCanvas c)
	{
		return c.running;
	}
	
	/**
	 * graphics context for the game
	 */
	static Graphics getGameGraphics(ScarabCanvas c)
	{
		return c.g;
	}
	
	/**
	 * width of the game canvas
	 */
	static int getScreenWidth(ScarabCanvas c)
	{
		return c.w;
	}
	
	/**
	 * height of the game canvas
	 */
	static int getScreenHeight(ScarabCanvas c)
	{
		return c.h;
	}
	
	/**
	 * pending key input
	 */
	static int getPendingMove(ScarabCanvas c)
	{
		return c.di;
	}
	
	/**
	 * sets the pending key input
	 */
	static void setPendingMove(ScarabCanvas c, int v)
	{
		c.di = v;
	}
	
	/**
	 * splash screen sprite
	 */
	static Sprite getSplashSprite(ScarabCanvas c)
	{
		return c.spr;
	}
	
	/**
	 * title sprite
	 */
	static Sprite getTitleSprite(ScarabCanvas c)
	{
		return c.titleSprite;
	}
	
	/**
	 * message sprite
	 */
	static Sprite getMessageSprite(ScarabCanvas c)
	{
		return c.messageSprite;
	}
	
	/**
	 * arrow and planet sprite
	 */
	static Sprite getArrowSprite(ScarabCanvas c)
	{
		return c.up;
	}
	
	/**
	 * cursor sprite
	 */
	static Sprite getCursorSprite(ScarabCanvas c)
	{
		return c.sprite;
	}
	
	/**
	 * small plain font
	 */
	static Font getSmallFont(ScarabCanvas c)
	{
		return c.smallFont;
	}
	
	/**
	 * small bold font
	 */
	static Font getBoldFont(ScarabCanvas c)
	{
		return c.boldFont;
	}
	
	/**
	 * small underlined font
	 */
	static Font getUnderlineFont(ScarabCanvas c)
	{
		return c.underlineFont;
	}
	
	/**
	 * large bold font
	 */
	static Font getLargeFont(ScarabCanvas c)
	{
		return c.largeFont;
	}
	
	/**
	 * draws text with the font sprite
	 */
	static void drawText(ScarabCanvas c, String text, int x, int y, boolean selected, boolean greyed)
	{
		c.drawText(text, x, y, selected, greyed);
	}
	
	/**
	 * main game board
	 */
	static TiledLayer getBoard(ScarabCanvas c)
	{
		return c.sb;
	}
	
	/**
	 * x position of the board
	 */
	static int getBoardX(ScarabCanvas c)
	{
		return c.xStart;
	}
	
	/**
	 * y position of the board
	 */
	static int getBoardY(ScarabCanvas c)
	{
		return c.yStart;
	}
	
	/**
	 * cursor column
	 */
	static int getCursorColumn(ScarabCanvas c)
	{
		return c.xx;
	}
	
	/**
	 * cursor row
	 */
	static int getCursorRow(ScarabCanvas c)
	{
		return c.yy;
	}
	
	/**
	 * column of the empty tile
	 */
	static int getEmptyColumn(ScarabCanvas c)
	{
		return c.emptyTileX;
	}
	
	/**
	 * row of the empty tile
	 */
	static int getEmptyRow(ScarabCanvas c)
	{
		return c.emptyTileY;
	}
	
	/**
	 * tiles being slid, and the new line
	 */
	static int[] getShiftBuffer(ScarabCanvas c)
	{
		return c.shiftBuffer;
	}
	
	/**
	 * lines lifted by a chain
	 */
	static int[][] getLiftedLines(ScarabCanvas c)
	{
		return c.liftedLines;
	}
	
	/**
	 * random screen positions for each board cell
	 */
	static int[][][] getRandomOffsets(ScarabCanvas c)
	{
		return c.randomOffsets;
	}
	
	/**
	 * offset of the sliding tiles
	 */
	static int getSlideOffset(ScarabCanvas c)
	{
		return c.offsetX;
	}
	
	/**
	 * moves the sliding tiles on
	 */
	static void advanceSlide(ScarabCanvas c, int n)
	{
		c.offsetX += n;
	}
	
	/**
	 * sets the offset of the sliding tiles
	 */
	static void setSlideOffset(ScarabCanvas c, int n)
	{
		c.offsetX = n;
	}
	
	/**
	 * index of the matched row or column
	 */
	static int getChainIndex(ScarabCanvas c)
	{
		return c.chainIndex;
	}
	
	/**
	 * whether the match is a column
	 */
	static boolean isColumnChain(ScarabCanvas c)
	{
		return c.columnChain;
	}
	
	/**
	 * matched tile value
	 */
	static int getChainTile(ScarabCanvas c)
	{
		return c.chainTile;
	}
	
	/**
	 * number of tile colors
	 */
	static int getColorCount(ScarabCanvas c)
	{
		return c.color;
	}
	
	/**
	 * sets the number of tile colors
	 */
	static void setColorCount(ScarabCanvas c, int n)
	{
		c.color = n;
	}
	
	/**
	 * points of each planet
	 */
	static int[] getTilePoints(ScarabCanvas c)
	{
		return c.tilePoints;
	}
	
	/**
	 * random number generator
	 */
	static Random getRandom(ScarabCanvas c)
	{
		return c.r;
	}
	
	/**
	 * draws the board and returns to play
	 */
	static void redrawBoard(ScarabCanvas c)
	{
		c.drawBoard();
	}
	
	/**
	 * current level
	 */
	static int getLevel(ScarabCanvas c)
	{
		return c.maxLevel;
	}
	
	/**
	 * sets the current level
	 */
	static void setLevel(ScarabCanvas c, int v)
	{
		c.maxLevel = v;
	}
	
	/**
	 * goes to the next level
	 */
	static void incrementLevel(ScarabCanvas c)
	{
		c.maxLevel++;
	}
	
	/**
	 * lines done in this level
	 */
	static int getLinesDone(ScarabCanvas c)
	{
		return c.linesDone;
	}
	
	/**
	 * sets the lines done
	 */
	static void setLinesDone(ScarabCanvas c, int v)
	{
		c.linesDone = v;
	}
	
	/**
	 * counts one more line done
	 */
	static void onChainCleared(ScarabCanvas c)
	{
		c.linesDone++;
	}
	
	/**
	 * score
	 */
	static int getScore(ScarabCanvas c)
	{
		return c.score;
	}
	
	/**
	 * sets the score
	 */
	static void setScore(ScarabCanvas c, int v)
	{
		c.score = v;
	}
	
	/**
	 * adds to the score
	 */
	static void addScore(ScarabCanvas c, int v)
	{
		c.score += v;
	}
	
	/**
	 * time limit of the level in seconds
	 */
	static int getTimeLimit(ScarabCanvas c)
	{
		return c.timeLimit;
	}
	
	/**
	 * sets the time limit
	 */
	static void setTimeLimit(ScarabCanvas c, int v)
	{
		c.timeLimit = v;
	}
	
	/**
	 * adds to the time limit
	 */
	static void addTimeLimit(ScarabCanvas c, int v)
	{
		c.timeLimit += v;
	}
	
	/**
	 * second at which the level's time runs out
	 */
	static int getDeadline(ScarabCanvas c)
	{
		return c.deadline;
	}
	
	/**
	 * sets the second at which the level's time runs out
	 */
	static void setDeadline(ScarabCanvas c, int v)
	{
		c.deadline = v;
	}
	
	/**
	 * difficulty: 1 easy, 0 normal, -1 hard
	 */
	static int getDifficulty(ScarabCanvas c)
	{
		return c.difficulty;
	}
	
	/**
	 * whether the level is finished
	 */
	static boolean isLevelFinished(ScarabCanvas c)
	{
		return c.levelFinished;
	}
	
	/**
	 * sets whether the level is finished
	 */
	static void setLevelFinished(ScarabCanvas c, boolean v)
	{
		c.levelFinished = v;
	}
	
	/**
	 * save data read from rms
	 */
	static byte[] getSaveData(ScarabCanvas c)
	{
		return c.data;
	}
	
	/**
	 * main menu strings
	 */
	static String[] getMainMenuItems(ScarabCanvas c)
	{
		return c.actionMenu;
	}
	
	/**
	 * new game menu strings
	 */
	static String[] getGameMenuItems(ScarabCanvas c)
	{
		return c.gameMenu;
	}
	
	/**
	 * sets the menu strings to display
	 */
	static void setCurrentItems(ScarabCanvas c, String[] v)
	{
		c.curStrings = v;
	}
	
	/**
	 * whether a game is in progress
	 */
	static boolean isGameInProgress(ScarabCanvas c)
	{
		return c.gameInProgress;
	}
	
	/**
	 * sets whether a game is in progress
	 */
	static void setGameInProgress(ScarabCanvas c, boolean v)
	{
		c.gameInProgress = v;
	}
	
	/**
	 * whether yes starts a new game
	 */
	static boolean isNewGameRequested(ScarabCanvas c)
	{
		return c.newGameRequested;
	}
	
	/**
	 * whether yes opens the difficulty menu
	 */
	static boolean isDifficultyRequested(ScarabCanvas c)
	{
		return c.difficultyRequested;
	}
	
	/**
	 * sound volume
	 */
	static int getVolume(ScarabCanvas c)
	{
		return c.volume;
	}
	
	/**
	 * whether in a vibrate mode
	 */
	static boolean isVibrationOn(ScarabCanvas c)
	{
		return c.vibrate;
	}
	
	/**
	 * music players
	 */
	static Player[] getPlayers(ScarabCanvas c)
	{
		return c.players;
	}
	
	/**
	 * the midlet
	 */
	static SolarSystem128 getMidlet(ScarabCanvas c)
	{
		return c.midlet;
	}
	
	/**
	 * highscore name being entered
	 */
	static char[] getNameChars(ScarabCanvas c)
	{
		return c.chars;
	}
	
	/**
	 * length of the name entered
	 */
	static int getNameLength(ScarabCanvas c)
	{
		return c.nameCharIndex;
	}
	
	/**
	 * sets the length of the name entered
	 */
	static void setNameLength(ScarabCanvas c, int v)
	{
		c.nameCharIndex = v;
	}
	
	/**
	 * whether name entry is active
	 */
	static boolean isEnteringName(ScarabCanvas c)
	{
		return c.enteringName;
	}
	
	/**
	 * sets whether name entry is active
	 */
	static void setEnteringName(ScarabCanvas c, boolean v)
	{
		c.enteringName = v;
	}
}

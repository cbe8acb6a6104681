/*
 * Runs a card-rolling app on a fixed 240×320 full-screen canvas. A background thread ticks a small
 * state machine and redraws each frame. Key and pointer callbacks change state through handleKey.
 * screenState goes from the sound prompt (0) to the splash sequence (3), then to the sex-choice
 * menu (1) and the card roll screen (2), and the roll screen can return to the menu. Most state
 * lives in static fields that the render thread and the input callbacks both read and write.
 * Pointer taps are mapped to keypad codes, so every action runs through the same handleKey
 * branches.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

final class MainCanvas extends GameCanvas implements Runnable {

	/**
	 * Raw soft-key codes, compared as they are; keyPressed and keyReleased skip getGameAction for
	 * them, so pendingAction stays at 9999 and never matches a game action.
	 */
	private static int leftSoftKey = -6;
	private static int rightSoftKey = -7;
	/**
	 * leftChoiceImage and rightChoiceImage always point at one of these four images: the active
	 * variant for the side that has focus and the inactive variant for the other.
	 */
	private Image maleInactiveImage, maleActiveImage;
	private Image femaleInactiveImage, femaleActiveImage;
	private Image smallDiceImage, diceImage;
	private Image backImage;
	private Image leftChoiceImage, rightChoiceImage;
	private Image pinkArrowsImage;
	/**
	 * The pink strip holds four frames side by side; the run loop shows frame 0 or 1 while a left
	 * or right press is held, and frame 2 or 3 when idle.
	 */
	private Sprite pinkArrowsSprite;
	private Image greyArrowsImage;
	/**
	 * The grey strip holds four frames stacked vertically; toggleSelection gives the focused side
	 * frames 0 and 1 and the other side frames 2 and 3.
	 */
	private Sprite greyArrowsSprite;
	private Image spinnerImage;
	private Sprite spinnerSprite;
	private Image buttonImage;
	private Sprite buttonSprite;
	private static TextTable texts;
	private static SoundPlayer sound;
	private static Image[] splashImages;
	/**
	 * splashIndex selects the splashImages slot painted in state 3; it starts at 0 and the state 3
	 * tick advances it.
	 */
	private static int splashIndex;
	private static int cardIndex;
	/**
	 * choiceMode 0 means the left choice has focus, 1 the right; a sex value of 0 picks the male
	 * images and the "m" file prefix, 1 the female images and "z".
	 */
	private static int choiceMode = 0;
	private static int leftSex = 0;
	private static int rightSex = 1;
	private static int leftFrameA = 0;
	private static int leftFrameB = 1;
	private static int rightFrameA = 2;
	private static int rightFrameB = 3;
	private static int pinkLeftFrame = 2;
	private static int pinkRightFrame = 3;
	private static int buttonFrame = 1;
	/**
	 * Hold timers count frames that a pressed graphic stays visible; in state 2 leftHoldTimer also
	 * drives the roll button's pressed frame.
	 */
	private static int leftHoldTimer = 0;
	private static int rightHoldTimer = 0;
	private static int holdDuration = 3;
	private static int buttonHoldDuration = 5;
	/**
	 * arrowPhase moves back and forth between 0 and arrowPhaseLimit, one step per frame, to
	 * animate the grey arrows.
	 */
	private static int arrowPhase = 0;
	private static int greyLeftOffset = 0;
	private static int greyRightOffset = 0;
	private static boolean arrowGrowing = true;
	private static boolean rolling = false;
	/**
	 * Set by input handlers and consumed by the state 1 tick, so music is started from the render
	 * thread.
	 */
	private static boolean musicPending = false;
	/**
	 * While rolling, spinnerCounter counts ticks up to 2 and frameCounter counts spinner frames up
	 * to 18.
	 */
	private static int frameCounter = 0;
	private static int arrowPhaseLimit = 6;
	private static int spinnerCounter = 0;
	private static int cardLeftIndex;
	private static int cardRightIndex;
	private static int cardLeftUpIndex;
	private static int cardRightUpIndex;
	private static Image cardLeftImage;
	private static Image cardRightImage;
	private static Image cardLeftUpImage;
	private static Image cardRightUpImage;
	private static String leftPrefix;
	private static String rightPrefix;
	/**
	 * Both flags are set to 1 only when the sound prompt is accepted; soundEnabledFlag gates menu
	 * music, soundChosen gates roll sounds and vibration.
	 */
	private static int soundEnabledFlag = 0;
	private static int soundChosen = 0;
	private static String sexLabel;
	private static String soundsLabel;
	private static String yesLabel;
	private static String noLabel;
	private static Font menuFont;
	private static int fontHeight;
	private static int rowHeight;
	private static int choiceWidth;
	private static int choiceHeight;
	private static int pinkArrowWidth;
	private static int pinkArrowHeight;
	private static int greyArrowWidth;
	private static int greyArrowHeight;
	private static int diceWidth;
	private static int buttonHeight;
	private static int buttonHalfWidth;
	private static int backWidth;
	private static int backHeight;
	private static Random random;
	/**
	 * 0 sound prompt, 1 choice menu, 2 card roll screen, 3 splash sequence; any other value skips
	 * both update and drawing.
	 */
	private int screenState;
	private Thread gameThread;
	private int splashTimer;
	/**
	 * Stamped after each frame's sleep; it starts at 0, so the first loop pass runs at once.
	 */
	private long lastFrameTime;
	private int frameDelay;
	/**
	 * 9999 is a sentinel that equals none of the game action constants tested in handleKey.
	 */
	private static int pendingAction;
	/**
	 * Bit 0x2 up, 0x4 left, 0x20 right, 0x40 down, 0x100 fire, 0x200 and 0x400 the soft keys; the
	 * diagonal digits set two direction bits at once.
	 */
	private static int keyFlags;
	private static boolean keyHeld;
	private static int lastKeyCode;

	static {
		texts = new TextTable();
		sound = new SoundPlayer();
		splashImages = new Image[3];
		sexLabel = texts.getText("SEX");
		soundsLabel = texts.getText("ENABLE_SOUNDS");
		yesLabel = texts.getText("YES");
		noLabel = texts.getText("NO");
		// Only menuFont is kept; the other getFont results are discarded.
		Font.getFont(0, 0, 8);
		Font.getFont(0, 0, 8);
		menuFont = Font.getFont(0, 0, 0);
		Font.getFont(0, 1, 8);
		// fontHeight is assigned inside the expression, so rowHeight is one and a half font
		// heights, e.g. 16 + (16 >> 1) = 24.
		rowHeight = ((fontHeight = menuFont.getHeight()) >> 1) + fontHeight;
		random = new Random();
		pendingAction = 9999;
		keyFlags = 0;
		keyHeld = false;
		lastKeyCode = 0;
	}

	public MainCanvas() {
		// false keeps key events flowing to keyPressed and keyReleased instead of suppressing
		// them.
		super(false);
		this.screenState = 0;
		this.frameDelay = 10;
		try {
			// Only the first splash image is loaded here; the state 3 tick loads the second slot
			// when the first one expires.
			splashImages[0] = Image.createImage("/l.png");
			System.gc();
		} catch (Exception exception) {
			String message = new StringBuffer().append("nastala chyba pri vytvarani obrazku: ").append(exception).toString();
			System.out.println(message);
		}
		final MainCanvas menuCanvas = this;
		System.out.println("menu");
		try {
			menuCanvas.maleInactiveImage = Image.createImage("/muz_neaktiv.png");
			menuCanvas.maleActiveImage = Image.createImage("/muz_aktiv.png");
			menuCanvas.femaleInactiveImage = Image.createImage("/zena_neaktiv.png");
			menuCanvas.femaleActiveImage = Image.createImage("/zena_aktiv.png");
			menuCanvas.smallDiceImage = Image.createImage("/male_kocky.png");
			menuCanvas.pinkArrowsImage = Image.createImage("/ruzove_sipky.png");
			// The strip width is divided by four to get a single frame; pinkArrowWidth keeps the
			// whole strip width, so layout code later uses pinkArrowWidth >> 3 as half of one
			// frame.
			menuCanvas.pinkArrowsSprite = new Sprite(menuCanvas.pinkArrowsImage, menuCanvas.pinkArrowsImage.getWidth() / 4, menuCanvas.pinkArrowsImage.getHeight());
			pinkArrowWidth = menuCanvas.pinkArrowsImage.getWidth();
			pinkArrowHeight = menuCanvas.pinkArrowsImage.getHeight();
			// Strip dimensions are read before the field is cleared, because layout needs them
			// after the Image field is gone.
			menuCanvas.pinkArrowsImage = null;
			System.gc();
			menuCanvas.greyArrowsImage = Image.createImage("/sive_sipky.png");
			// Frames here are a quarter of the height, so greyArrowHeight >> 3 is half a frame and
			// greyArrowWidth is a full frame width.
			menuCanvas.greyArrowsSprite = new Sprite(menuCanvas.greyArrowsImage, menuCanvas.greyArrowsImage.getWidth(), menuCanvas.greyArrowsImage.getHeight() / 4);
			greyArrowWidth = menuCanvas.greyArrowsImage.getWidth();
			greyArrowHeight = menuCanvas.greyArrowsImage.getHeight();
			menuCanvas.greyArrowsImage = null;
			System.gc();
			menuCanvas.backImage = Image.createImage("/back.png");
			// These starting images match the defaults choiceMode 0, leftSex 0 and rightSex 1:
			// left male active, right female inactive.
			menuCanvas.leftChoiceImage = menuCanvas.maleActiveImage;
			menuCanvas.rightChoiceImage = menuCanvas.femaleInactiveImage;
			choiceWidth = menuCanvas.maleInactiveImage.getWidth();
			choiceHeight = menuCanvas.maleInactiveImage.getHeight();
			backWidth = menuCanvas.backImage.getWidth();
			backHeight = menuCanvas.backImage.getHeight();
			System.gc();
		} catch (Exception exception) {
			String message = new StringBuffer().append("nastala chyba pri nacitavani menu: ").append(exception).toString();
			System.out.println(message);
		}
		final MainCanvas gameCanvas = this;
		System.out.println("game");
		try {
			// Each loading group has its own try block, so a failure in one group leaves the
			// earlier groups' fields set and only its own later fields null.
			gameCanvas.diceImage = Image.createImage("/kocky.png");
			diceWidth = gameCanvas.diceImage.getWidth();
			gameCanvas.spinnerImage = Image.createImage("/tocenie.png");
			// The spinner is placed at the same x as the dice image drawn in state 2, so it
			// appears in the dice area while rolling.
			gameCanvas.spinnerSprite = new Sprite(gameCanvas.spinnerImage, gameCanvas.spinnerImage.getWidth() / 4, gameCanvas.spinnerImage.getHeight());
			gameCanvas.spinnerSprite.setPosition(120 - (diceWidth >> 1), 0);
			gameCanvas.spinnerImage = null;
			System.gc();
			gameCanvas.buttonImage = Image.createImage("/gombik.png");
			// The button image holds two frames side by side; buttonHalfWidth is one frame, and
			// 120 - (buttonHalfWidth >> 1) centres it, e.g. a 60-wide strip gives a 30-wide frame
			// at x 105.
			gameCanvas.buttonSprite = new Sprite(gameCanvas.buttonImage, gameCanvas.buttonImage.getWidth() / 2, gameCanvas.buttonImage.getHeight());
			buttonHeight = gameCanvas.buttonImage.getHeight();
			buttonHalfWidth = gameCanvas.buttonImage.getWidth() >> 1;
			gameCanvas.buttonSprite.setPosition(120 - (buttonHalfWidth >> 1), 320 - buttonHeight);
			gameCanvas.buttonImage = null;
			System.gc();
		} catch (Exception exception) {
			String message = new StringBuffer().append("nastala chyba pri nacitavani menu: ").append(exception).toString();
			System.out.println(message);
		}
		SoundPlayer.reset();
		final MainCanvas threadCanvas = this;
		// Full-screen mode is set and all images are loaded before the render thread starts, so
		// the first frame already has them.
		super.setFullScreenMode(true);
		threadCanvas.gameThread = new Thread(threadCanvas);
		threadCanvas.gameThread.start();
		System.gc();
	}

	/**
	 * Returns a value in 0..value-1: the remainder of nextInt has the sign of nextInt, so abs
	 * folds it back, e.g. nextInt -7 with value 6 gives -1, then 1. A value of 1 returns 0 without
	 * drawing a number; a value of 0 would throw ArithmeticException.
	 */
	private static int nextRandom(final int value) {
		if (value == 1) {
			return 0;
		}
		int result = Math.abs(MainCanvas.random.nextInt() % value);
		return result;
	}

	public static void log(final String str) {
		System.out.println(str);
	}

	// Picks a random card pair and loads its four images.
	private static void loadCards() {
		// The previous four card images are dropped and collected before the new ones load, so old
		// and new cards are not held in memory together.
		MainCanvas.cardLeftImage = null;
		MainCanvas.cardRightImage = null;
		MainCanvas.cardLeftUpImage = null;
		MainCanvas.cardRightUpImage = null;
		System.gc();
		// One index is used for both base cards, so the left and right base ids always come from
		// the same row of LevelData.
		MainCanvas.cardIndex = nextRandom(37);
		cardLeftIndex = LevelData.leftCardIds[MainCanvas.cardIndex];
		cardRightIndex = LevelData.rightCardIds[MainCanvas.cardIndex];
		cardLeftUpIndex = LevelData.leftUpCardIds[nextRandom(6)];
		cardRightUpIndex = LevelData.rightUpCardIds[nextRandom(6)];
		// The overlay card is redrawn until its id differs from the base card on that side, so the
		// same id is not shown twice.
		while (cardLeftIndex == cardLeftUpIndex) {
			cardLeftUpIndex = LevelData.leftUpCardIds[nextRandom(6)];
		}
		while (cardRightIndex == cardRightUpIndex) {
			cardRightUpIndex = LevelData.rightUpCardIds[nextRandom(6)];
		}
		// The prefix follows the sex chosen in the menu when loadCards runs, so a later menu
		// change takes effect on the next load.
		if (MainCanvas.leftSex == 0) {
			MainCanvas.leftPrefix = "m";
		} else {
			MainCanvas.leftPrefix = "z";
		}
		if (MainCanvas.rightSex == 0) {
			MainCanvas.rightPrefix = "m";
		} else {
			MainCanvas.rightPrefix = "z";
		}
		try {
			// Paths combine prefix, optional "u", id and side letter, e.g. prefix "m", id 12, up
			// id 4 give "/m12l.png" and "/mu4l.png"; if a load throws, the images after it stay
			// null and state 2 skips drawing them.
			MainCanvas.cardLeftImage = Image.createImage(new StringBuffer().append("/").append(MainCanvas.leftPrefix).append(cardLeftIndex).append("l.png").toString());
			MainCanvas.cardRightImage = Image.createImage(new StringBuffer().append("/").append(MainCanvas.rightPrefix).append(cardRightIndex).append("r.png").toString());
			MainCanvas.cardLeftUpImage = Image.createImage(new StringBuffer().append("/").append(MainCanvas.leftPrefix).append("u").append(cardLeftUpIndex).append("l.png").toString());
			MainCanvas.cardRightUpImage = Image.createImage(new StringBuffer().append("/").append(MainCanvas.rightPrefix).append("u").append(cardRightUpIndex).append("r.png").toString());
		} catch (IOException exception) {
			System.out.println(new StringBuffer().append("nedobre :").append(exception).toString());
		}
	}

	/**
	 * Moves focus to the other side: the newly focused side gets the active image of its current
	 * sex, the other gets the inactive one, and the grey arrow frame pairs are swapped to match.
	 */
	private void toggleSelection() {
		if (choiceMode == 0) {
			choiceMode = 1;
			if (leftSex == 0) {
				leftChoiceImage = maleInactiveImage;
			} else {
				leftChoiceImage = femaleInactiveImage;
			}
			if (rightSex == 0) {
				rightChoiceImage = maleActiveImage;
			} else {
				rightChoiceImage = femaleActiveImage;
			}
			leftFrameA = 2;
			leftFrameB = 3;
			rightFrameA = 0;
			rightFrameB = 1;
		} else {
			choiceMode = 0;
			if (leftSex == 0) {
				leftChoiceImage = maleActiveImage;
			} else {
				leftChoiceImage = femaleActiveImage;
			}
			if (rightSex == 0) {
				rightChoiceImage = maleInactiveImage;
			} else {
				rightChoiceImage = femaleInactiveImage;
			}
			leftFrameA = 0;
			leftFrameB = 1;
			rightFrameA = 2;
			rightFrameB = 3;
		}
	}

	/**
	 * Flips the sex of whichever side has focus and shows the active image for the new sex, since
	 * only the focused side can change.
	 */
	private void toggleOption() {
		if (choiceMode == 0) {
			if (leftSex == 0) {
				leftChoiceImage = femaleActiveImage;
				leftSex = 1;
			} else {
				leftChoiceImage = maleActiveImage;
				leftSex = 0;
			}
		} else if (rightSex == 0) {
			rightChoiceImage = femaleActiveImage;
			rightSex = 1;
		} else {
			rightChoiceImage = maleActiveImage;
			rightSex = 0;
		}
	}

	public final void run() {
		// The loop continues only while the running thread is the one stored in gameThread.
		while (Thread.currentThread() == gameThread) {
			// A pass runs only when at least 40 ms have passed since lastFrameTime; until then the
			// loop spins without sleeping.
			if (System.currentTimeMillis() - lastFrameTime >= 40L) {
				Thread.yield();
				switch (screenState) {
					default: {
						break;
					}
					case 1: {
						// Music starts once per request: musicPending is cleared right after
						// playMusic, and nothing starts when sound was declined.
						if (MainCanvas.soundEnabledFlag > 0 && MainCanvas.musicPending) {
							SoundPlayer.setMusicVolume(25);
							sound.playMusic();
							MainCanvas.musicPending = false;
						}
						// A pink arrow shows its pressed frame (0 or 1) while its hold timer
						// counts down from holdDuration, i.e. 3 frames after a press.
						if (MainCanvas.leftHoldTimer > 0) {
							MainCanvas.leftHoldTimer--;
							MainCanvas.pinkLeftFrame = 0;
						} else {
							MainCanvas.pinkLeftFrame = 2;
						}
						if (MainCanvas.rightHoldTimer > 0) {
							MainCanvas.rightHoldTimer--;
							MainCanvas.pinkRightFrame = 1;
						} else {
							MainCanvas.pinkRightFrame = 3;
						}
						// arrowPhase counts 0,1,…,6 and back down to 0; arrowPhase >> 1 then gives
						// an offset from 0 to 3 pixels.
						if (MainCanvas.arrowGrowing) {
							if (++MainCanvas.arrowPhase == MainCanvas.arrowPhaseLimit) {
								MainCanvas.arrowGrowing = false;
							}
						} else if (--MainCanvas.arrowPhase == 0) {
							MainCanvas.arrowGrowing = true;
						}
						// Only the focused side's grey arrows bounce; the other side's offset is
						// held at 0.
						if (MainCanvas.choiceMode == 0) {
							MainCanvas.greyLeftOffset = MainCanvas.arrowPhase >> 1;
							MainCanvas.greyRightOffset = 0;
							break;
						}
						MainCanvas.greyLeftOffset = 0;
						MainCanvas.greyRightOffset = MainCanvas.arrowPhase >> 1;
						break;
					}
					case 2: {
						final MainCanvas canvas = this;
						// buttonFrame 0 is the pressed look, kept for buttonHoldDuration frames
						// after a roll starts.
						if (MainCanvas.leftHoldTimer > 0) {
							MainCanvas.leftHoldTimer--;
							MainCanvas.buttonFrame = 0;
						} else {
							MainCanvas.buttonFrame = 1;
						}
						// spinnerCounter reaches 2 every second tick, so the spinner advances
						// every other frame, and 18 advances end the roll: 36 ticks of at least 40
						// ms each.
						if (MainCanvas.rolling && ++MainCanvas.spinnerCounter == 2) {
							if (++MainCanvas.frameCounter == 18) {
								System.gc();
								MainCanvas.rolling = false;
								MainCanvas.frameCounter = 0;
								// When a roll ends, vibration is re-enabled, and with sound chosen
								// the device vibrates and a second sound thread call is made.
								SoundPlayer.vibrateEnabled = true;
								if (MainCanvas.soundChosen > 0) {
									SoundPlayer.vibrate(20);
								}
								if (MainCanvas.soundChosen > 0) {
									sound.startThread(1, 2, 0);
								}
							}
							// The spinner also advances on the tick that ends the roll, because
							// nextFrame runs after the stop branch.
							canvas.spinnerSprite.nextFrame();
							MainCanvas.spinnerCounter = 0;
						}
						break;
					}
					case 3: {
						final MainCanvas canvas = this;
						// The first splash ends when splashTimer passes 50 (the 51st tick):
						// splashIndex becomes 1, the second image loads into slot 1, slot 0 is
						// cleared and the timer restarts.
						canvas.splashTimer++;
						if (canvas.splashTimer > 50) {
							if (MainCanvas.splashIndex < 2) {
								if (++MainCanvas.splashIndex == 1) {
									try {
										MainCanvas.splashImages[1] = Image.createImage("/splash.png");
									} catch (IOException ioException) {
										final String message = new StringBuffer().append("nastala chyba pri vytvarani obrazku: ").append(ioException).toString();
										System.out.println(message);
									}
								}
								MainCanvas.splashImages[MainCanvas.splashIndex - 1] = null;
								System.gc();
							}
							canvas.splashTimer = 0;
						}
						// The second splash lasts 50 ticks; its slot is then cleared and the menu
						// state begins, so splashIndex stays at 1.
						if (MainCanvas.splashIndex == 1 && canvas.splashTimer == 50) {
							MainCanvas.splashImages[MainCanvas.splashIndex] = null;
							System.gc();
							canvas.screenState = 1;
							break;
						}
						break;
					}
				}
				final MainCanvas self = this;
				// Every frame is drawn into the GameCanvas off-screen buffer and shown by
				// flushGraphics after the switch.
				final Graphics canvasGraphics = self.getGraphics();
				switch (self.screenState) {
					default: {
						break;
					}
					case 0: {
						final Graphics g = canvasGraphics;
						// Anchor 17 is HCENTER|TOP, 20 LEFT|TOP and 24 RIGHT|TOP, so the two
						// answers sit at the bottom corners above the screen edge.
						canvasGraphics.setColor(0);
						g.fillRect(0, 0, 240, 320);
						g.setColor(16777215);
						g.drawString(MainCanvas.soundsLabel, 120, 160, 17);
						g.drawString(MainCanvas.yesLabel, 2, 320 - MainCanvas.fontHeight, 20);
						g.drawString(MainCanvas.noLabel, 238, 320 - MainCanvas.fontHeight, 24);
						break;
					}
					case 1: {
						final Graphics g = canvasGraphics;
						final MainCanvas canvas = self;
						g.setColor(0);
						g.fillRect(0, 0, 240, 320);
						g.setColor(2433060);
						// A header bar rowHeight tall, inset by menuMarginX on both sides, holds
						// the centred sex label.
						g.fillRect(LevelData.menuMarginX, LevelData.menuMarginY, 240 - 2 * LevelData.menuMarginX, MainCanvas.rowHeight);
						g.setColor(6312540);
						g.drawRect(LevelData.menuMarginX, LevelData.menuMarginY, 240 - 2 * LevelData.menuMarginX, MainCanvas.rowHeight);
						g.setColor(11513519);
						g.setFont(MainCanvas.menuFont);
						g.drawString(MainCanvas.sexLabel, 120, LevelData.menuMarginY + (MainCanvas.rowHeight >> 1) - (MainCanvas.fontHeight >> 1), 17);
						g.setColor(4142653);
						// Each choice box is 1.5 × choiceWidth wide and choiceHeight +
						// choiceWidth/2 tall, and the image sits choiceWidth/4 inside it, e.g.
						// choiceWidth 40 gives a 60-wide box and a 10-pixel inset.
						g.drawRect(LevelData.menuMarginX, (LevelData.menuMarginY << 1) + MainCanvas.rowHeight, MainCanvas.choiceWidth + (MainCanvas.choiceWidth >> 1), MainCanvas.choiceHeight + (MainCanvas.choiceWidth >> 1));
						g.setColor(4142653);
						g.drawRect(240 - LevelData.menuMarginX - MainCanvas.choiceWidth - (MainCanvas.choiceWidth >> 1), (LevelData.menuMarginY << 1) + MainCanvas.rowHeight, MainCanvas.choiceWidth + (MainCanvas.choiceWidth >> 1), MainCanvas.choiceHeight + (MainCanvas.choiceWidth >> 1));
						g.drawImage(canvas.leftChoiceImage, LevelData.menuMarginX + (MainCanvas.choiceWidth >> 2), (LevelData.menuMarginY << 1) + MainCanvas.rowHeight + (MainCanvas.choiceWidth >> 2), 0);
						g.drawImage(canvas.rightChoiceImage, 240 - LevelData.menuMarginX - MainCanvas.choiceWidth - (MainCanvas.choiceWidth >> 2), (LevelData.menuMarginY << 1) + MainCanvas.rowHeight + (MainCanvas.choiceWidth >> 2), 0);
						// The small dice is anchored at its top centre just below the choice
						// boxes; pointerPressed uses this same y as the lower limit of the tap
						// zones.
						g.drawImage(canvas.smallDiceImage, 120, (LevelData.menuMarginY << 1) + MainCanvas.rowHeight + MainCanvas.choiceHeight + (MainCanvas.choiceWidth >> 1) + LevelData.minGap, 17);
						canvas.pinkArrowsSprite.setFrame(MainCanvas.pinkLeftFrame);
						// Each pink arrow is centred in its margin (menuMarginX/2 minus half a
						// frame) and on the vertical centre of the choice image.
						canvas.pinkArrowsSprite.setPosition((LevelData.menuMarginX >> 1) - (MainCanvas.pinkArrowWidth >> 3), (LevelData.menuMarginY << 1) + MainCanvas.rowHeight + (MainCanvas.choiceWidth >> 2) + (MainCanvas.choiceHeight >> 1) - (MainCanvas.pinkArrowHeight >> 1));
						canvas.pinkArrowsSprite.paint(g);
						canvas.pinkArrowsSprite.setFrame(MainCanvas.pinkRightFrame);
						canvas.pinkArrowsSprite.setPosition(240 - (LevelData.menuMarginX >> 1) - (MainCanvas.pinkArrowWidth >> 3), (LevelData.menuMarginY << 1) + MainCanvas.rowHeight + (MainCanvas.choiceWidth >> 2) + (MainCanvas.choiceHeight >> 1) - (MainCanvas.pinkArrowHeight >> 1));
						canvas.pinkArrowsSprite.paint(g);
						canvas.greyArrowsSprite.setFrame(MainCanvas.leftFrameA);
						// The top arrows move down by their offset and the bottom arrows move up
						// by it, so the focused pair moves toward the image and back.
						canvas.greyArrowsSprite.setPosition(LevelData.menuMarginX + (MainCanvas.choiceWidth >> 2) + (MainCanvas.choiceWidth >> 1) - (MainCanvas.greyArrowWidth >> 1), (LevelData.menuMarginY << 1) + MainCanvas.rowHeight + (MainCanvas.choiceWidth >> 3) - (MainCanvas.greyArrowHeight >> 3) + MainCanvas.greyLeftOffset);
						canvas.greyArrowsSprite.paint(g);
						canvas.greyArrowsSprite.setFrame(MainCanvas.rightFrameA);
						canvas.greyArrowsSprite.setPosition(240 - LevelData.menuMarginX - MainCanvas.choiceWidth - (MainCanvas.choiceWidth >> 2) + (MainCanvas.choiceWidth >> 1) - (MainCanvas.greyArrowWidth >> 1), (LevelData.menuMarginY << 1) + MainCanvas.rowHeight + (MainCanvas.choiceWidth >> 3) - (MainCanvas.greyArrowHeight >> 3) + MainCanvas.greyRightOffset);
						canvas.greyArrowsSprite.paint(g);
						canvas.greyArrowsSprite.setFrame(MainCanvas.leftFrameB);
						canvas.greyArrowsSprite.setPosition(LevelData.menuMarginX + (MainCanvas.choiceWidth >> 2) + (MainCanvas.choiceWidth >> 1) - (MainCanvas.greyArrowWidth >> 1), (LevelData.menuMarginY << 1) + MainCanvas.rowHeight + (MainCanvas.choiceWidth >> 2) + MainCanvas.choiceHeight + (MainCanvas.choiceWidth >> 3) - (MainCanvas.greyArrowHeight >> 3) - MainCanvas.greyLeftOffset);
						canvas.greyArrowsSprite.paint(g);
						canvas.greyArrowsSprite.setFrame(MainCanvas.rightFrameB);
						canvas.greyArrowsSprite.setPosition(240 - LevelData.menuMarginX - MainCanvas.choiceWidth - (MainCanvas.choiceWidth >> 2) + (MainCanvas.choiceWidth >> 1) - (MainCanvas.greyArrowWidth >> 1), (LevelData.menuMarginY << 1) + MainCanvas.rowHeight + (MainCanvas.choiceWidth >> 2) + MainCanvas.choiceHeight + (MainCanvas.choiceWidth >> 3) - (MainCanvas.greyArrowHeight >> 3) - MainCanvas.greyRightOffset);
						canvas.greyArrowsSprite.paint(g);
						g.drawImage(canvas.backImage, 240 - MainCanvas.backWidth, 320 - MainCanvas.backHeight, 0);
						break;
					}
					case 2: {
						final Graphics g = canvasGraphics;
						final MainCanvas canvas = self;
						g.setColor(0);
						g.fillRect(0, 0, 240, 320);
						// While rolling only the spinner is drawn; otherwise the dice and
						// whichever card images loaded are drawn, each checked for null.
						if (!MainCanvas.rolling) {
							if (canvas.diceImage != null) {
								g.drawImage(canvas.diceImage, 120 - (MainCanvas.diceWidth >> 1), 0, 0);
							}
							if (MainCanvas.cardLeftImage != null) {
								g.drawImage(MainCanvas.cardLeftImage, LevelData.leftCardX, LevelData.leftCardY, 0);
							}
							if (MainCanvas.cardLeftUpImage != null) {
								g.drawImage(MainCanvas.cardLeftUpImage, LevelData.leftUpCardX, LevelData.leftUpCardY, 0);
							}
							if (MainCanvas.cardRightImage != null) {
								g.drawImage(MainCanvas.cardRightImage, LevelData.rightCardX, LevelData.rightCardY, 0);
							}
							if (MainCanvas.cardRightUpImage != null) {
								g.drawImage(MainCanvas.cardRightUpImage, LevelData.rightUpCardX, LevelData.rightUpCardY, 0);
							}
						} else if (canvas.spinnerSprite != null) {
							canvas.spinnerSprite.paint(g);
						}
						if (canvas.buttonSprite != null) {
							canvas.buttonSprite.setFrame(MainCanvas.buttonFrame);
						}
						if (canvas.buttonSprite != null) {
							canvas.buttonSprite.paint(g);
						}
						if (canvas.backImage != null) {
							g.drawImage(canvas.backImage, 240 - MainCanvas.backWidth, 320 - MainCanvas.backHeight, 0);
						}
						break;
					}
					case 3: {
						final Graphics g = canvasGraphics;
						final MainCanvas canvas = self;
						g.setColor(0);
						g.fillRect(0, 0, 240, 320);
						// The slot is checked for null because the state 3 tick clears slots when
						// it advances.
						if (canvas.screenState == 3 && MainCanvas.splashImages[MainCanvas.splashIndex] != null) {
							g.drawImage(MainCanvas.splashImages[MainCanvas.splashIndex], 120, 160, 3);
							break;
						}
						break;
					}
				}
				self.flushGraphics();
				try {
					// The sleep comes before lastFrameTime is stamped, so each frame period is the
					// 40 ms wait plus drawing time plus frameDelay.
					Thread.sleep(self.frameDelay);
				} catch (Throwable ignored) {}
				self.lastFrameTime = System.currentTimeMillis();
			}
		}
	}

	protected final void pointerReleased(final int x, final int y) {
	}

	protected final void pointerPressed(final int x, final int y) {
		// Both sentinels are reset so handleKey's game-action tests cannot match a value left over
		// from an earlier key press.
		MainCanvas.lastKeyCode = 9999;
		MainCanvas.pendingAction = 9999;
		switch (screenState) {
			case 0: {
				// A tap exactly at x 120 matches neither half and does nothing.
				if (x < 120) {
					handleKey(MainCanvas.leftSoftKey);
				}
				if (x > 120) {
					handleKey(MainCanvas.rightSoftKey);
					return;
				}
				return;
			}
			case 1: {
				// The bottom-right area over the back image acts as the right soft key.
				if (x > 180 && y > 320 - buttonHeight) {
					handleKey(MainCanvas.rightSoftKey);
					return;
				}
				// Within the area above the small dice, the side margins act as keys 4 and 6, and
				// the rest splits at the choice image's vertical centre into keys 2 and 8; a tap
				// exactly on that centre does nothing.
				if (y <= (LevelData.menuMarginY << 1) + MainCanvas.rowHeight + MainCanvas.choiceHeight + (MainCanvas.choiceWidth >> 1) + LevelData.minGap) {
					if (x < LevelData.menuMarginX) {
						handleKey(52);
					} else if (x > 240 - LevelData.menuMarginX) {
						handleKey(54);
					} else if (y < (LevelData.menuMarginY << 1) + MainCanvas.rowHeight + (MainCanvas.choiceWidth >> 2) + (MainCanvas.choiceHeight >> 1)) {
						handleKey(50);
					} else if (y > (LevelData.menuMarginY << 1) + MainCanvas.rowHeight + (MainCanvas.choiceWidth >> 2) + (MainCanvas.choiceHeight >> 1)) {
						handleKey(56);
					}
					return;
				}
				break;
			}
			case 2: {
				if (x > 180 && y > 320 - buttonHeight) {
					handleKey(MainCanvas.rightSoftKey);
					return;
				}
				break;
			}
			case 3: {
				handleKey(53);
				return;
			}
			default: {
				return;
			}
		}
		// Taps in states 1 and 2 that no zone handled fall through to key 5, which starts the game
		// or a roll.
		handleKey(53);
	}

	/**
	 * Each press records the key and, except for soft keys, its game action, which handleKey tests
	 * next to the raw code.
	 */
	protected final void keyPressed(final int lastKeyCode) {
		MainCanvas.keyHeld = true;
		MainCanvas.lastKeyCode = lastKeyCode;
		MainCanvas.pendingAction = 9999;
		if (MainCanvas.lastKeyCode != MainCanvas.leftSoftKey && MainCanvas.lastKeyCode != MainCanvas.rightSoftKey) {
			MainCanvas.pendingAction = getGameAction(MainCanvas.lastKeyCode);
		}
		handleKey(lastKeyCode);
	}

	/**
	 * Branches are tested in a fixed order: diagonal digits, then down, up, left, right, fire and
	 * the soft keys; each matches either a digit code or its game action, and the first match
	 * returns.
	 */
	private void handleKey(final int keyCode) {
		if (keyCode == 57) {
			// Key 9 sets down and right and clears up and left; keys 3, 7 and 1 do the same for
			// their own diagonals.
			MainCanvas.keyFlags = (MainCanvas.keyFlags | 0x40 | 0x20) & ~0x6;
			return;
		}
		if (keyCode == 51) {
			MainCanvas.keyFlags = (MainCanvas.keyFlags | 0x2 | 0x20) & ~0x44;
			return;
		}
		if (keyCode == 55) {
			MainCanvas.keyFlags = (MainCanvas.keyFlags | 0x40 | 0x4) & ~0x22;
			return;
		}
		if (keyCode == 49) {
			MainCanvas.keyFlags = (MainCanvas.keyFlags | 0x2 | 0x4) & ~0x60;
			return;
		}
		// Up and down both call toggleOption in the menu, so either one switches the focused
		// side's sex; the case falls through into an empty default.
		if (keyCode == 56 || MainCanvas.pendingAction == 6) {
			MainCanvas.keyFlags |= 0x40;
			switch (screenState) {
				case 1: {
					this.toggleOption();
				}
				default: {}
			}
			return;
		}
		if (keyCode == 50 || MainCanvas.pendingAction == 1) {
			MainCanvas.keyFlags |= 0x2;
			switch (screenState) {
				case 1: {
					this.toggleOption();
				}
				default: {}
			}
			return;
		}
		// Left and right both call toggleSelection, since there are only two sides, and start the
		// hold timer of the pink arrow on that side.
		if (keyCode == 52 || MainCanvas.pendingAction == 2) {
			MainCanvas.keyFlags = (MainCanvas.keyFlags | 0x4) & ~0x20;
			switch (screenState) {
				case 0: {
					return;
				}
				case 1: {
					this.toggleSelection();
					MainCanvas.leftHoldTimer = MainCanvas.holdDuration;
					break;
				}
				default: {}
			}
			return;
		}
		if (keyCode == 54 || MainCanvas.pendingAction == 5) {
			MainCanvas.keyFlags = (MainCanvas.keyFlags | 0x20) & ~0x4;
			switch (screenState) {
				case 0: {
					return;
				}
				case 1: {
					this.toggleSelection();
					MainCanvas.rightHoldTimer = MainCanvas.holdDuration;
					break;
				}
				default: {}
			}
			return;
		}
		if (keyCode == 53 || MainCanvas.pendingAction == 8) {
			// Fire adds 256 rather than setting the bit; keyReleased clears bit 0x100.
			MainCanvas.keyFlags += 256;
			switch (screenState) {
				case 0: {
					return;
				}
				case 1: {
					// Starting from the menu stops the music and loads cards while rolling is
					// false, so the cards appear at once without the spinner.
					MainCanvas.musicPending = false;
					SoundPlayer.stopMusic();
					loadCards();
					screenState = 2;
					return;
				}
				case 2: {
					// A roll starts only when none is running: new cards load at once but stay
					// hidden behind the spinner until the roll ends.
					if (!MainCanvas.rolling) {
						if (MainCanvas.soundChosen > 0) {
							sound.startThread(1, 1, 0);
						}
						MainCanvas.leftHoldTimer = MainCanvas.buttonHoldDuration;
						MainCanvas.rolling = true;
						loadCards();
					}
					break;
				}
				case 3: {
					// On the first splash, splashTimer 49 makes the next ticks reach 50 and then
					// 51, ending it two frames later; the second splash cannot be skipped.
					if (MainCanvas.splashIndex != 1) {
						splashTimer = 49;
						return;
					}
					break;
				}
				default: {}
			}
			return;
		}
		if (keyCode == MainCanvas.leftSoftKey) {
			MainCanvas.keyFlags |= 0x200;
			switch (screenState) {
				case 0: {
					// Accepting sound sets both flags and asks for menu music, which the state 1
					// tick starts once the splash sequence ends.
					MainCanvas.soundChosen = 1;
					MainCanvas.soundEnabledFlag = 1;
					SoundPlayer.setMusicVolume(25);
					MainCanvas.musicPending = true;
					screenState = 3;
				}
				default: {}
			}
			return;
		}
		if (keyCode == MainCanvas.rightSoftKey) {
			MainCanvas.keyFlags |= 0x400;
			switch (screenState) {
				case 0: {
					// Declining sound skips to the splash with both sound flags left at 0.
					screenState = 3;
					return;
				}
				case 1: {
					SoundPlayer.setMusicVolume(0);
					Exit.quit();
					return;
				}
				case 2: {
					// Going back is refused during a roll; on return, music is requested again
					// only when sound was accepted.
					if (!MainCanvas.rolling) {
						screenState = 1;
						if (MainCanvas.soundEnabledFlag > 0) {
							MainCanvas.musicPending = true;
						}
					}
					break;
				}
				default: {}
			}
		}
	}

	/**
	 * Recomputes the game action for the released key and clears the flag bits its press set;
	 * keyHeld is cleared for every key that reaches the end of the chain, and any exception is
	 * only logged.
	 */
	protected final void keyReleased(final int lastKeyCode) {
		try {
			MainCanvas.pendingAction = 9999;
			if (MainCanvas.leftSoftKey != lastKeyCode && MainCanvas.rightSoftKey != lastKeyCode) {
				MainCanvas.pendingAction = getGameAction(lastKeyCode);
			}
			// Releasing a diagonal digit clears both of its direction bits, matching what
			// handleKey set.
			if (lastKeyCode == 57) {
				MainCanvas.keyFlags &= ~0x60;
				MainCanvas.keyHeld = false;
				return;
			}
			if (lastKeyCode == 51) {
				MainCanvas.keyFlags &= ~0x22;
				MainCanvas.keyHeld = false;
				return;
			}
			if (lastKeyCode == 55) {
				MainCanvas.keyFlags &= ~0x44;
				MainCanvas.keyHeld = false;
				return;
			}
			if (lastKeyCode == 49) {
				MainCanvas.keyFlags &= ~0x6;
				MainCanvas.keyHeld = false;
				return;
			}
			if (lastKeyCode == 56 || MainCanvas.pendingAction == 6) {
				MainCanvas.keyFlags &= ~0x40;
				MainCanvas.keyHeld = false;
				return;
			}
			if (lastKeyCode == 50 || MainCanvas.pendingAction == 1) {
				MainCanvas.keyFlags &= ~0x2;
				MainCanvas.keyHeld = false;
				return;
			}
			if (lastKeyCode == 52 || MainCanvas.pendingAction == 2) {
				MainCanvas.keyFlags &= ~0x4;
				MainCanvas.keyHeld = false;
				return;
			}
			if (lastKeyCode == 54 || MainCanvas.pendingAction == 5) {
				MainCanvas.keyFlags &= ~0x20;
				MainCanvas.keyHeld = false;
				return;
			}
			// Keys 0, # and * set no flags on press, so their release only clears keyHeld.
			if (lastKeyCode == 48) {
				MainCanvas.keyHeld = false;
				return;
			}
			if (lastKeyCode == 53 || MainCanvas.pendingAction == 8) {
				MainCanvas.keyFlags &= ~0x100;
				MainCanvas.keyHeld = false;
				return;
			}
			if (lastKeyCode == 35) {
				MainCanvas.keyHeld = false;
				return;
			}
			if (lastKeyCode == 42) {
				MainCanvas.keyHeld = false;
				return;
			}
			if (lastKeyCode == MainCanvas.leftSoftKey) {
				MainCanvas.keyHeld = false;
				return;
			}
			if (lastKeyCode == MainCanvas.rightSoftKey) {
				MainCanvas.keyHeld = false;
				return;
			}
			MainCanvas.keyHeld = false;
		} catch (Exception ex) {
			System.out.println(new StringBuffer().append("keys released error: ").append(ex).toString());
		}
	}
}

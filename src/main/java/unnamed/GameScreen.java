/*
 * Runs a MIDP game shell on a 240 by 320 canvas. The run loop repaints at least every 62 ms, and
 * each paint handles input, switches screens and draws one frame. Screens are integer state codes:
 * any handler writes nextState, and the next pass through paint runs the old screen's exit action,
 * then the new screen's entry action, then the per-frame update and draw picked by state. Key
 * presses are kept as one pending code and releases in an eight-slot buffer, and both are emptied
 * after each dispatch. Much of the state is static and shared with GameWorld, GameState and
 * QuestLog, including the settings and game records kept through RecordStoreHelper.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Negative state codes are the shell screens (logo, sound prompt, loading, intro, title, menu,
 * game, dialog, world map, countdown). Codes 1, 2 and 4 are the story, options and about screens.
 * The value -1 is only a starting placeholder and has no handlers.
 */
public class GameScreen extends Canvas implements Runnable {

    private Main midlet;
    Display display;
    public static Random random;
    /**
     * Cleared by stop(). The run loop then ends and destroys the MIDlet.
     */
    public boolean running;
    /**
     * Written by hideNotify and showNotify and read by the run loop. Volatile makes the loop see
     * the change.
     */
    public volatile boolean paused;

    /**
     * Incremented once per updateFrame and wrapped from 2520 back to 0. Blinking and sprite
     * animations use frame % n.
     */
    public static int frame;
    /**
     * Shared countdown or step counter, reset by each screen that uses it: logo, sound prompt,
     * title and countdown.
     */
    public static int phaseTimer;
    /**
     * Read from byte 2 of settings record 1. It decides whether the title menu offers the continue
     * and world map entries, and whether a new game first asks for confirmation.
     */
    public static boolean hasSaveData = false;
    /**
     * Requested screen. paint compares it with state to decide whether exit and entry actions must
     * run.
     */
    public static int nextState;
    public static int state;
    public int prevState;
    public int touchCount;

    public static ImageCache imageBank;
    public static GameWorld gameWorld;
    public static TextPaginator textBox;

    public static MidiPlayer soundPlayer;
    public static RecordStoreHelper saveStore;
    public static Settings settings;
    public static Font bigFont;
    public static Font font;
    public static int textBaseline;
    public static int fontHeight;
    /**
     * Row height of at least 20 pixels, or the font height plus 2 when that is larger.
     */
    public static byte rowHeight;

    /**
     * Read position in keyBuffer while dispatchKeys drains released keys. It is reset to 0 on each
     * dispatch.
     */
    private int keyIndex;
    /**
     * Number of released keys queued since the last dispatch. It is capped at keyBuffer's length
     * of 8.
     */
    private int keyCount;
    private int[] keyBuffer;
    /**
     * Last mapped key press since the last dispatch, or -1 for none. A later press in the same
     * frame replaces an earlier one.
     */
    private int pendingKey;

    public boolean soundEnabled;
    public int yesWidth;
    public int noWidth;
    public int lineHeight;
    public int viewCount;
    public int pageCount;
    /**
     * 1 while music plays and 2 once a track is loaded but stopped. playSound(1) starts playback
     * whenever the value is not 1.
     */
    public static byte soundLevel;
    /**
     * Music volume from 0 to 10. The options screen moves it in steps of 2, and it is stored in
     * byte 0 of settings record 1.
     */
    public static byte volume;
    public static byte musicOn;
    public static byte introSound;
    /**
     * When 1, paint shows only the resume message, and keyPressed waits for the action key to
     * clear it.
     */
    public static byte pauseMode;
    public static long startMillis;
    public static long nowMillis;
    public static long pauseMillis;
    /**
     * Play time gathered in hideNotify as nowMillis minus pauseMillis.
     */
    public static long playedMillis;
    /**
     * Three-byte settings record 1: volume, vibration flag and the flag read into hasSaveData.
     */
    public static byte[] saveData;
    /**
     * ImageCache slot indices, with -1 meaning no slot. logoImage also holds the title_bg slot
     * from loadTitle onward.
     */
    public static int logoImage = -1;
    public static int titleBg2Index = -1;
    public static int jtImage = -1;
    public static int sjtImage = -1;
    public static int captionImage = -1;
    public static int title2Image = -1;
    public static int menuStripImage = -1;
    public int unusedCounter;
    public static int reservedImage = -1;
    public static int caidanIndex = -1;
    public static int caidanWordImage = -1;
    public static int ui99Index = -1;
    public static int ui100Index = -1;
    public static int misc3Index = -1;
    public static int misc4Index = -1;

    public static boolean inGame;
    public static boolean resumeFlag;
    public static boolean soundOn;

    public byte menuIndex;

    public int textPage; // text拆分后显示的页码
    public int loadTotal;
    public int loadCursor;
    public Runtime runtime;
    public static int mapIndex = -1;
    public static int softKeyImage = -1;
    public static int softKeyBgImage = -1;
    public static int[] menuStripIndices = {-1, -1, -1, -1, -1, -1};
    public static int playerId = 0;
    public static int playerX = 0;
    public static byte playerStat = 0;
    public static byte[] menuItems;         // 显示的菜单索引
    /**
     * Number of filled entries at the front of menuItems. menuIndex on the title menu ranges from
     * 0 to menuCount - 1.
     */
    public static byte menuCount;

    /**
     * Two counters set to 5 when the title menu selection moves up or down. updateMenuTimers
     * counts them down to 0 outside a game.
     */
    byte[] timers;
    byte optionRow; // 0: volume, 1: vibration
    int lastKey;
    /**
     * Picks both the text from MenuData.dialogTexts and the confirm action in handleDialogKey. 0
     * starts a new game over an existing save, 1 quits and 2 leaves a running game for the title
     * menu.
     */
    byte dialogType;
    /**
     * Row index into GameData.stageInfo and GameData.stageLinks for the selected stage.
     */
    byte stageIndex;
    /**
     * Highest stage index shown and selectable on the world map. It is saved at byte 8 of the game
     * record.
     */
    byte unlockedStage;
    /**
     * World map reveal progress from 0 to 10. Each step uncovers 24 more pixels of the 240-pixel
     * width.
     */
    byte mapProgress;
    public static final short ACTION_KEY = 10;
    int mapImage;
    int mapOverlayImage;
    byte textRow = 0;
    String saveText = "";
    byte wrapState = 0;
    byte optionState = 0;
    // particle groups: 0 x, 1 y, 2 dx, 3 dy, 4 remaining frames, 5 variant
    public static int[][][] particleGroups = new int[10][][];
    int[] animImages = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}; // ImageCache slots for intro animation sprites
    byte introStep;
    byte introTimer;
    /**
     * Frames for each of the 15 intro steps. updateIntro moves to the next step once introTimer
     * exceeds the entry, so a step lasts about its value plus one frame.
     */
    byte[] introDurations;
    int keyLeft; // left softkey code
    int keyRight; // right softkey code
    int unusedInt;

    /**
     * Sets up fonts, shared helpers, the first music track and the soft key images. The first
     * screen is chosen by nextState = -3 being different from state = -1.
     */
    public GameScreen(Main midlet, Display display) {
        timers = new byte[]{-1, -1};
        optionRow = 0;
        lastKey = -1;
        dialogType = 0;
        stageIndex = 0;
        unlockedStage = 0;
        mapProgress = 0;
        mapImage = -1;
        mapOverlayImage = -1;
        introStep = 0;
        introTimer = 0;
        // The durations add up to 234. With one extra frame per step, the full intro takes roughly
        // 249 frames.
        introDurations = new byte[]{18, 18, 18, 35, 21, 10, 10, 12, 8, 6, 10, 20, 6, 30, 12};
        keyLeft = -21;
        keyRight = -22;
        this.display = display;
        this.midlet = midlet;
        state = -1;
        // The first paint runs the sound prompt entry action. No exit action runs for -1.
        nextState = -3;
        prevState = state;
        keyCount = 0;
        keyBuffer = new int[8];
        // Proportional face, plain style and small size in the lcdui Font constants.
        bigFont = Font.getFont(64, 0, 8);
        font = bigFont;
        fontHeight = bigFont.getHeight();
        rowHeight = (byte) Math.max(20, fontHeight + 2);
        // Shift binds after the subtraction, so this halves rowHeight minus the font height. For a
        // 16-pixel font, rowHeight is 20 and textBaseline is 2.
        textBaseline = (rowHeight - bigFont.getHeight() >> 1) - 0;
        imageBank = new ImageCache();
        inGame = false;
        textBox = new TextPaginator();
        // Passes 0xFF0000, red in RGB, as argument 0 of the paginator.
        textBox.setNumericArg(0, 16711680);
        textBox.setFont(bigFont);
        QuestLog.buildTable();
        GameState.init();
        settings = new Settings();
        soundLevel = 0;
        introSound = 1;
        soundPlayer = new MidiPlayer();
        // soundLevel 2 marks a loaded but stopped track, so the first playSound(1) starts it. If
        // loading fails, soundLevel stays 0.
        if (soundPlayer.loadTrack(introSound, 0)) {
            soundLevel = 2;
        }
        menuIndex = 0;
        setFullScreenMode(true);
        // Pixel widths of two single-character labels, plus 2 pixels of padding each.
        yesWidth = bigFont.stringWidth("\u662f") + 2;
        noWidth = bigFont.stringWidth("\u5426") + 2;
        lineHeight = bigFont.getHeight() + 2;
        softKeyImage = ImageCache.load("caidan_2");
        softKeyBgImage = ImageCache.load("caidan_2a");
        imageBank.loadQueued();
        menuStripImage = ImageCache.load("caidan_8");
        random = new Random();
        runtime = Runtime.getRuntime();
    }

    /**
     * Releases the current GameWorld if there is one and clears every cached image. The countdown
     * calls it just before stopping the loop.
     */
    public void releaseGame() {
        if (gameWorld != null) {
            gameWorld.release();
        }
        gameWorld = null;
        imageBank.clear();
    }

    public void start() {
        running = true;
        paused = false;
    }

    public void stop() {
        running = false;
    }

    /**
     * Called by the platform when the canvas leaves the screen. It pauses the loop, stops music
     * once, and inside a game adds the played time and may send the player to the menu.
     */
    protected void hideNotify() {
        paused = true;
        // The pauseMode test stops a second hide from stopping music again. Without sound nothing
        // is stopped, and the resume screen is not armed.
        if (pauseMode != 1 && soundOn) {
            pauseMode = 1;
            playSound((byte) 2);
        }
        if (inGame) {
            GameWorld.active = false;
            playedMillis += nowMillis - pauseMillis;
            if (gameWorld.gameState == 41) {
                // Clears every held key so no movement stays latched after the screen comes back.
                for (int i = 0; i < GameWorld.keyStates.length; i++) {
                    GameWorld.keyStates[i] = -1;
                }
                // Only when the world's gameState is 41 is the pause menu requested.
                nextState = -6;
            }
        }
    }

    /**
     * Resumes the loop. In a game, pauseMillis is reset to the last frame time, and the next
     * hideNotify measures play time from there.
     */
    protected void showNotify() {
        paused = false;
        if (inGame) {
            pauseMillis = nowMillis;
        }
    }

    /**
     * Each pass stamps the frame time, then paints synchronously through repaint and
     * serviceRepaints. It then yields until 52 ms have passed since the stamp and sleeps another
     * 10 ms. While paused it does nothing but loop.
     */
    public void run() {
        while (running) {
            if (!paused) {
                startMillis = System.currentTimeMillis();
                nowMillis = startMillis;
                repaint();
                serviceRepaints();
                // If paint took 20 ms, this yields for about 32 ms more, so every frame takes at
                // least 62 ms.
                while (System.currentTimeMillis() - startMillis < 52L) {
                    Thread.yield();
                }
                try {
                    Thread.sleep(10L);
                } catch (Exception e) {
                }
            }
        }
        // Reached once stop() clears running, from the quit dialog or the countdown.
        midlet.destroyApp(true);
    }

    // runs the entry action of the requested state once it differs from the current one
    public void updateState() {
        // This runs before the equality test, so gameWorld.enter() is called on every paint while
        // nextState is -7 and a game is active, not only when the state changes.
        if (nextState == -7 && inGame) {
            gameWorld.enter();
        }
        // Entry actions run once per change. Without this return they would repeat every frame and
        // reset each screen's counters.
        if (nextState == state) {
            return;
        }
        // Leaving the game screen marks the world inactive, whatever the next screen is.
        if (state == -7) {
            GameWorld.active = false;
        }
        // Each screen starts its animations from frame 0.
        frame = 0;
        // Codes without a case, such as 1's neighbour 3, still become state below. They only lack
        // an entry action.
        switch (nextState) {
            case -22:
                noopNew();
                break;
            case -21:
                noopInit();
                break;
            case -20:
                noopLoad();
                break;
            case -19:
                resetIntro();
                break;
            case -17:
                enterMap();
                break;
            case -9:
                startCountdown();
                break;
            case -8:
                enterDialog();
                break;
            case -7:
                enterGame();
                break;
            case -6:
                enterMenu();
                break;
            case -5:
                loadTitleImages();
                break;
            case -4:
                loadTitle();
                break;
            case -3:
                startSoundPrompt();
                break;
            case -2:
                resetLogo();
                break;
            case 1:
                startStory();
                break;
            case 2:
                resetRow();
                break;
            case 4:
                startAbout();
                break;
        }
        // prevState keeps the screen just left. state is switched last, so the entry action above
        // can still read the old state.
        prevState = state;
        state = nextState;
    }

    /**
     * Advances the global frame counter, then runs the current screen's per-frame logic. Some of
     * these updates set nextState, which takes effect on the next paint.
     */
    public void updateFrame() {
        if (frame < 2520) {
            frame++;
        } else {
            frame = 0;
        }
        switch (state) {
            case -22:
                toSplash();
                break;
            case -21:
                toIntroNext();
                break;
            case -20:
                toLoadNext();
                break;
            case -19:
                updateIntro();
                break;
            case -17:
                updateMapIntro();
                break;
            case -9:
                updateCountdown();
                break;
            case -8:
                updateDialog();
                break;
            case -7:
                updateGame();
                break;
            case -6:
                updateMenuTimers();
                break;
            case -5:
                updateTitle();
                break;
            case -4:
                loadStep();
                break;
            case -3:
                updateSoundPrompt();
                break;
            case -2:
                playLogo();
                break;
            case 1:
                updateStory();
                break;
            case 2:
                updateOptions();
                break;
            case 4:
                updateAbout();
                break;
        }
    }

    /**
     * Order matters. Keys go to the current screen first. A resulting nextState then triggers the
     * exit action of the old screen and the entry action of the new one. The new screen is then
     * updated and drawn, all in this one paint.
     */
    protected void paint(Graphics g) {
        // While the resume message shows, no keys are dispatched and no screen updates or draws.
        // Game time therefore stands still until the action key clears pauseMode.
        if (pauseMode == 1) {
            g.setColor(0);
            g.fillRect(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
            g.setColor(0xFFFFFF);
            // Anchor 17 is HCENTER | TOP, so the text is centred on x 120.
            g.drawString("\u8bf7\u6309\u5de6\u8f6f\u952e\u7ee7\u7eed", 120, 150, 17);
            return;
        }
        dispatchKeys();
        leaveState();
        updateState();
        updateFrame();
        g.setColor(0);
        // The game draws in a 240 by 320 area. These two fills blacken anything to the right of x
        // 240 and below y 320 on a larger canvas.
        g.fillRect(240, 0, getWidth() - 240, getHeight());
        g.fillRect(0, 320, getWidth(), getHeight() - 320);
        g.setFont(bigFont);
        switch (state) {
            case -22:
                drawSplash(g);
                break;
            case -21:
                drawBlank(g);
                break;
            case -20:
                drawNoop(g);
                break;
            case -19:
                drawIntro(g);
                break;
            case -17:
                drawMap(g);
                break;
            case -9:
                drawNothing(g);
                break;
            case -8:
                drawDialog(g);
                break;
            case -7:
                drawGame(g);
                break;
            case -6:
                drawMenu(g);
                break;
            case -5:
                drawTitle(g);
                break;
            case -4:
                drawLoading(g);
                break;
            case -3:
                drawSoundPrompt(g);
                break;
            case -2:
                drawLogo(g);
                break;
            case 1:
                drawStory(g);
                break;
            case 2:
                drawOptions(g);
                break;
            case 4:
                drawAbout(g);
                break;
        }
    }

    // runs the exit action of the current state before a state change
    public void leaveState() {
        // leaveState runs before updateState in paint, so state still names the screen being left
        // here.
        if (nextState == state) {
            return;
        }
        // The dialog, story, options and about screens have no exit action.
        switch (state) {
            case -22:
                noopInt();
                break;
            case -21:
                noopTick();
                break;
            case -20:
                noopUpdate();
                break;
            case -19:
                releaseIntro();
                break;
            case -17:
                releaseMap();
                break;
            case -9:
                noopPlay();
                break;
            case -7:
                noopGame();
                break;
            case -6:
                noopMenu();
                break;
            case -5:
                releaseTitle();
                break;
            case -4:
                unloadTitle();
                break;
            case -3:
                initSaveData();
                break;
            case -2:
                releaseLogo();
                break;
        }
    }

    /**
     * Outside the pause screen only the newest press survives until the next dispatch. On the
     * pause screen the key is swallowed, and only the action key ends the pause.
     */
    public void keyPressed(int keyCode) {
        if (pauseMode == 1) {
            if (KeyMap.mapKeyCode(keyCode) == ACTION_KEY) {
                pauseMode = 0;
            }
            return;
        }
        pendingKey = KeyMap.mapKeyCode(keyCode);
    }

    /**
     * Releases beyond eight in one frame are dropped.
     */
    public void keyReleased(int keyCode) {
        if (keyCount < 8) {
            keyBuffer[keyCount++] = KeyMap.mapKeyCode(keyCode);
        }
    }

    /**
     * Hands the pending press to the current screen's handler, and in the game also replays every
     * queued release in order. The loading and countdown screens ignore keys. Both queues are
     * emptied at the end, whatever the state.
     */
    public void dispatchKeys() {
        keyIndex = 0;
        switch (state) {
            case -22:
                if (pendingKey > -1) {
                    handleSplash(pendingKey);
                }
                break;
            case -21:
                if (pendingKey > -1) {
                    handleBlank(pendingKey);
                }
                break;
            case -20:
                if (pendingKey > -1) {
                    handleNoop(pendingKey);
                }
                break;
            case -19:
                if (pendingKey > -1) {
                    introKey(pendingKey);
                }
                break;
            case -17:
                if (pendingKey > -1) {
                    handleMapKey(pendingKey);
                }
                break;
            case -8:
                if (pendingKey > -1) {
                    handleDialogKey(pendingKey);
                }
                break;
            case -7:
                if (pendingKey > -1) {
                    gameKey(pendingKey);
                }
                // Releases reach only the game screen. On other screens they are discarded with
                // the buffer.
                while (keyIndex < keyCount) {
                    gameKeyReleased(keyBuffer[keyIndex++]);
                }
                break;
            case -6:
                if (pendingKey > -1) {
                    handleMenuKey(pendingKey);
                }
                break;
            case -5:
                if (pendingKey > -1) {
                    handleTitleKey(pendingKey);
                }
                break;
            case -3:
                if (pendingKey > -1) {
                    handleSoundPromptKey(pendingKey);
                }
                break;
            case -2:
                if (pendingKey > -1) {
                    skipLogo(pendingKey);
                }
                break;
            case 1:
                if (pendingKey > -1) {
                    handleStoryKey(pendingKey);
                }
                break;
            case 2:
                if (pendingKey > -1) {
                    handleOptionKey(pendingKey);
                }
                break;
            case 4:
                if (pendingKey > -1) {
                    handleAboutKey(pendingKey);
                }
                break;
        }
        keyCount = 0;
        pendingKey = -1;
    }

    private void resetLogo() {
        phaseTimer = 0;
        logoImage = -1;
    }

    /**
     * Every 30 frames the previous Logo image is dropped and the next one, Logo1, Logo2 and so on,
     * is loaded. Frame 0 loads Logo1 and frame 30 loads Logo2.
     */
    private void playLogo() {
        if (phaseTimer % 30 == 0) {
            if (logoImage > -1) {
                ImageCache.releaseSlot(logoImage);
                ImageCache.unloadAll();
                logoImage = -1;
            }
            logoImage = ImageCache.load(new StringBuffer().append("Logo").append(phaseTimer / 30 + 1).toString());
            imageBank.loadImage(logoImage);
            // The sequence ends at the first Logo image that fails to load, and the sound prompt
            // follows.
            if (ImageCache.images[logoImage] == null) {
                nextState = -3;
            }
        }
        phaseTimer++;
    }

    /**
     * Fills white and centres the image. A 200 by 100 image lands at (20, 110), since (240 - 200)
     * >> 1 is 20.
     */
    private void drawLogo(Graphics g) {
        if (ImageCache.images[logoImage] == null) {
            return;
        }
        g.setColor(0xffffff);
        g.fillRect(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
        g.drawImage(ImageCache.images[logoImage], 240 - ImageCache.images[logoImage].getWidth() >> 1, 320 - ImageCache.images[logoImage].getHeight() >> 1, 20);
    }

    private void releaseLogo() {
        ImageCache.releaseSlot(logoImage);
        logoImage = -1;
        ImageCache.unloadAll();
    }

    /**
     * Acts only while phaseTimer is 0.
     */
    private void skipLogo(int keyCode) {
        if (phaseTimer != 0) {
            return;
        }
        nextState = -3;
    }

    /**
     * Registers the intro sprites, the menu art and the title backgrounds, then resets the loading
     * cursor. loadTotal is the progress bar's maximum, taken from the cache's count before these
     * images are registered.
     */
    private void loadTitle() {
        loadTotal = ImageCache.loadCount + 21;
        loadCursor = 0;
        ui99Index = ImageCache.load("ui99");
        ui100Index = ImageCache.load("ui100");
        misc3Index = ImageCache.load("Misc_3");
        misc4Index = ImageCache.load("Misc_4");
        caidanIndex = ImageCache.load("Caidan_1");
        caidanWordImage = ImageCache.load("Caidan_word_1");
        animImages[0] = ImageCache.load("jt_cj1");
        animImages[1] = ImageCache.load("jt_vs");
        animImages[2] = ImageCache.load("jt_ss");
        animImages[3] = ImageCache.load("jt_n");
        animImages[4] = ImageCache.load("jt_cj2");
        animImages[5] = ImageCache.load("jt_wb");
        animImages[6] = ImageCache.load("jt_cj3");
        animImages[7] = ImageCache.load("tx200");
        animImages[8] = ImageCache.load("jt_yj");
        animImages[9] = ImageCache.load("tx206");
        animImages[10] = ImageCache.load("tx213");
        animImages[11] = ImageCache.load("tx203");
        logoImage = ImageCache.load("title_bg");
        titleBg2Index = ImageCache.load("title_bg2");
    }

    private void unloadTitle() {
    }

    /**
     * Loads one step per frame while loadCursor runs from 0 up to and including
     * ImageCache.loadCount. The next frame after that requests the intro.
     */
    private void loadStep() {
        if (loadCursor <= ImageCache.loadCount) {
            imageBank.loadUpTo(loadCursor);
            loadCursor++;
        } else {
            nextState = -19;
        }
    }

    private void drawLoading(Graphics g) {
        g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
        g.setColor(0);
        g.fillRect(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
        g.setFont(bigFont);
        // Draws the progress bar 172 by 5 pixels at (34, 153), filled in proportion to loadCursor
        // out of loadTotal.
        DrawUtil.drawBar(g, 34, 153, 172, 5, 0, 16777215, 16777215, loadCursor, loadTotal);
    }

    /**
     * phaseTimer 0 skips the fade branch in drawSoundPrompt. soundOn starts true until the player
     * answers.
     */
    private void startSoundPrompt() {
        phaseTimer = 0;
        soundOn = true;
    }

    private void updateSoundPrompt() {
        if (phaseTimer > 0) {
            phaseTimer--;
        }
    }

    /**
     * While phaseTimer is positive, an alpha rectangle of that strength covers the screen.
     * Otherwise the question is drawn with soft key marks in the two bottom corners.
     */
    private void drawSoundPrompt(Graphics g) {

        g.setFont(bigFont);
        if (phaseTimer > 0) {
            DrawUtil.drawAlphaRect(g, 0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT, 0, phaseTimer);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
            g.setColor(16777215);
            // Anchor 33 is HCENTER | BOTTOM, so the text's bottom edge sits at y 152.
            g.drawString("\u662f\u5426\u6253\u5f00\u58f0\u97f3\uff1f", 120, 152, 33);
            g.setClip(0, 308, 10, 12);
            g.drawImage(ImageCache.images[softKeyImage], 0, 308, 20);
            // The clip spans x 230 to 239 and the image starts at 191, so columns 39 to 48 of the
            // soft key image show in the right corner.
            g.setClip(230, 308, 10, 12);
            g.drawImage(ImageCache.images[softKeyImage], 191, 308, 20);

        }
    }

    /**
     * Builds the 160-byte game record saved as record 2 and read back by applySaveData, which must
     * keep exactly the same offsets. Layout: 0-3 playerId, 4-7 playerX, 8 unlockedStage, 9 level,
     * 10-13 experience, 14 playerStat, 15 weapon, 16 armor, 17-21 five skill levels, 22-25 money,
     * 26 itemCount, 27 bombCount, 28-31 score, 32 onward one state byte per skill unit, 60-86
     * quest flags 0..26, 87 quest counter, 88-139 quest kinds for states 1..52, 140-143
     * GameState.count, 144 onward four bytes per colour.
     */
    public byte[] buildSaveData() {
        byte[] buf = new byte[160];
        // Each int is split into four bytes by DrawUtil.intToBytes. applySaveData rebuilds it with
        // DrawUtil.readInt from the same four positions.
        byte[] intBytes = DrawUtil.intToBytes(playerId);
        for (int i = 0; i < 4; i++) {
            buf[0 + i] = intBytes[i];
        }
        intBytes = DrawUtil.intToBytes(playerX);
        for (int i = 0; i < 4; i++) {
            buf[i + 4] = intBytes[i];
        }
        buf[8] = unlockedStage;
        buf[9] = GameWorld.level;
        intBytes = DrawUtil.intToBytes(GameWorld.experience);
        for (int i = 0; i < 4; i++) {
            buf[i + 10] = intBytes[i];
        }
        buf[14] = playerStat;
        buf[15] = GameWorld.weaponType;
        buf[16] = GameWorld.armorType;
        for (int i = 0; i < 5; i++) {
            buf[17 + i] = GameWorld.skillLevels[i];
        }
        intBytes = DrawUtil.intToBytes(GameWorld.money);
        for (int i = 0; i < 4; i++) {
            buf[i + 22] = intBytes[i];
        }
        buf[26] = GameWorld.itemCount;
        buf[27] = GameWorld.bombCount;
        intBytes = DrawUtil.intToBytes(GameWorld.score);
        for (int i = 0; i < 4; i++) {
            buf[i + 28] = intBytes[i];
        }
        // initSaveData creates 28 units, so their bytes fill offsets 32 to 59, just before the
        // quest flags at 60.
        for (int i = 0; i < GameState.units.length; i++) {
            buf[i + 32] = GameState.units[i].value;
        }
        for (int i = 0; i < 27; i++) {
            buf[i + 60] = QuestLog.flags[i];
        }
        buf[87] = QuestLog.counter;
        // Quest states 1 to 52 map to offsets 88 to 139. State 0 is not saved.
        for (int i = 0; i < 52; i++) {
            buf[88 + i] = QuestLog.states[i + 1].kind;
        }
        intBytes = DrawUtil.intToBytes(GameState.count);
        for (int i = 0; i < 4; i++) {
            buf[i + 140] = intBytes[i];
        }
        // The colours start at 144 in a 160-byte buffer, so GameState.colors may hold at most 4
        // entries before this write runs past the end.
        for (int i = 0; i < GameState.colors.length; i++) {
            intBytes = DrawUtil.intToBytes(GameState.colors[i]);
            for (int j = 0; j < 4; j++) {
                buf[j + (i * 4) + 144] = intBytes[j];
            }
        }
        return buf;
    }

    /**
     * Reads the layout written by buildSaveData. buf must reach offset 144 + 4 *
     * GameState.colors.length. The unit, quest and colour arrays must already exist, because only
     * their contents are overwritten.
     */
    public void applySaveData(byte[] buf) {
        byte[] intBytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            intBytes[i] = buf[i];
        }
        playerId = DrawUtil.readInt(intBytes);
        for (int i = 0; i < 4; i++) {
            intBytes[i] = buf[i + 4];
        }
        playerX = DrawUtil.readInt(intBytes);
        unlockedStage = buf[8];
        GameWorld.level = buf[9];
        for (int i = 0; i < 4; i++) {
            intBytes[i] = buf[i + 10];
        }
        GameWorld.experience = DrawUtil.readInt(intBytes);
        playerStat = buf[14];
        GameWorld.weaponType = buf[15];
        GameWorld.armorType = buf[16];
        for (int i = 0; i < 5; i++) {
            GameWorld.skillLevels[i] = buf[17 + i];
        }
        for (int i = 0; i < 4; i++) {
            intBytes[i] = buf[i + 22];
        }
        // Money is stored as four bytes but narrowed to short on load, so only values from -32768
        // to 32767 survive a save and reload.
        GameWorld.money = (short) DrawUtil.readInt(intBytes);
        GameWorld.itemCount = buf[26];
        GameWorld.bombCount = buf[27];
        for (int i = 0; i < 4; i++) {
            intBytes[i] = buf[i + 28];
        }
        GameWorld.score = DrawUtil.readInt(intBytes);
        for (int i = 0; i < GameState.units.length; i++) {
            GameState.units[i].value = buf[i + 32];
        }
        for (int i = 0; i < 27; i++) {
            QuestLog.flags[i] = buf[i + 60];
        }
        QuestLog.counter = buf[87];
        for (int i = 0; i < 52; i++) {
            QuestLog.states[i + 1].kind = buf[88 + i];
        }
        for (int i = 0; i < 4; i++) {
            intBytes[i] = buf[i + 140];
        }
        GameState.count = DrawUtil.readInt(intBytes);
        for (int i = 0; i < GameState.colors.length; i++) {
            for (int j = 0; j < 4; j++) {
                intBytes[j] = buf[j + (i * 4) + 144];
            }
            GameState.colors[i] = DrawUtil.readInt(intBytes);
        }
        System.out.println(new StringBuffer().append("loadquestNumber=").append(GameState.count).toString());
    }

    /**
     * Exit action of the sound prompt (-3), so soundOn already holds the player's answer here.
     * Record 1 holds the settings: byte 0 volume, byte 1 vibration flag, byte 2 the flag read into
     * hasSaveData.
     */
    private void initSaveData() {
        // Recreated each time the sound prompt is left, with 28 units all 0 except unit 0, which
        // is 1.
        GameState.units = new Unit[28];
        for (byte i = 0; i < 28; i++) {
            GameState.units[i] = new Unit(i, 0);
        }
        GameState.units[0].value = 1;
        saveStore = new RecordStoreHelper("GameName03");
        saveData = saveStore.loadRecord(1);
        // On first run, a default settings record is written: volume 6 with sound or 0 without,
        // vibration on and no save flag.
        if (saveData == null) {
            saveData = new byte[3];
            if (soundOn) {
                volume = 6;
            } else {
                volume = 0;
            }
            saveData[0] = volume;
            saveData[1] = 1;
            saveData[2] = 0;
            saveStore.saveRecord(1, saveData);
        } else {
            // Answering yes with a stored volume of 0 brings the volume back to 6 for this
            // session. Record 1 is not rewritten in that case.
            if (soundOn) {
                volume = saveData[0];
                if (volume == 0) {
                    volume = 6;
                }
            } else {
                // Answering no stores volume 0 in record 1, so the next launch also starts at 0
                // unless the player answers yes again.
                volume = 0;
                saveData[0] = volume;
                saveStore.saveRecord(1, saveData);
            }
            GameWorld.vibrationOn = saveData[1] != 0;
            hasSaveData = saveData[2] != 0;
        }
        // The chosen volume goes to the player on every path, including the default one.
        soundPlayer.setVolume(volume);
    }

    /**
     * Keys count only once phaseTimer has run down to 0. Keys 5 and the action key turn sound on,
     * key 11 turns it off, and both lead to the loading screen.
     */
    private void handleSoundPromptKey(int keyCode) {
        if (phaseTimer != 0) {
            return;
        }
        switch (keyCode) {
            case 5:
            case ACTION_KEY:
                soundOn = true;
                nextState = -4;
                break;
            case 11:
                soundOn = false;
                nextState = -4;
                break;
        }
    }

    /**
     * Entry action of the title screen. It registers the arrow and caption art and loads them with
     * the rest of the queue.
     */
    private void loadTitleImages() {
        jtImage = ImageCache.load("jt");
        sjtImage = ImageCache.load("sjt");
        captionImage = ImageCache.load("Caidan_word_1a");
        title2Image = ImageCache.load("title2");
        phaseTimer = 0;
        imageBank.loadQueued();
    }

    private void updateTitle() {
        playSound((byte) 1);
    }

    /**
     * logoImage holds title_bg at this point. The bottom prompt blinks: frame % 8 / 4 is 0 for
     * four frames out of every eight, and only then is it drawn.
     */
    private void drawTitle(Graphics g) {
        g.drawImage(ImageCache.images[logoImage], 0, 0, 20);
        g.drawImage(ImageCache.images[titleBg2Index], 120, 7, 17);
        if (phaseTimer != 0 || frame % 8 / 4 != 0) {
            return;
        } else {
            g.drawImage(ImageCache.images[title2Image], 120, 312, 33);

        }
    }

    /**
     * Only the title prompt is released here. The backgrounds, arrows and caption stay loaded for
     * the menu.
     */
    private void releaseTitle() {
        ImageCache.releaseSlot(title2Image);
        title2Image = -1;
        ImageCache.unloadAll();
    }

    /**
     * Any key goes to the menu.
     */
    private void handleTitleKey(int keyCode) {
        nextState = -6;
    }

    /**
     * Inside a game only the pause menu selection is reset. Otherwise the saved game in record 2
     * is reloaded, the title music is restarted, the title art is reloaded if a game released it,
     * and the list of title menu entries is rebuilt.
     */
    private void enterMenu() {
        if (inGame) {
            menuIndex = 0;
        } else {
            byte[] data = saveStore.loadRecord(2);
            if (data != null) {
                // The quest table is rebuilt before applySaveData, because that method only
                // overwrites existing entries.
                QuestLog.buildTable();
                applySaveData(data);
            }
            if (soundPlayer.loadTrack(1, 0)) {
                soundLevel = 2;
            }
            // enterGame sets logoImage back to -1 when it releases the title art. This is how
            // returning from a game is detected.
            if (logoImage == -1) {
                logoImage = ImageCache.load("title_bg");
                titleBg2Index = ImageCache.load("title_bg2");
                jtImage = ImageCache.load("jt");
                sjtImage = ImageCache.load("sjt");
                captionImage = ImageCache.load("Caidan_word_1a");
                imageBank.loadQueued();
            }
            // 设置有存档数据的菜单个数
            menuItems = new byte[MenuData.titleRows.length];
            menuCount = 0;
            // With a save, the entries are 0, 1, 2, 4, 5, 6, 7, which makes seven. Without one,
            // they are 1, 4, 5, 6, 7, which makes five. Entry 8 is never added here.
            if (hasSaveData) {
                menuItems[menuCount++] = 0;
            }
            menuItems[menuCount++] = 1;
            if (hasSaveData) {
                menuItems[menuCount++] = 2;
            }
            menuItems[menuCount++] = 4;
            menuItems[menuCount++] = 5;
            menuItems[menuCount++] = 6;
            menuItems[menuCount++] = 7;
        }
    }

    private void updateMenuTimers() {
        playSound((byte) 1);
        if (!inGame) {
            for (int i = 0; i < timers.length; i++) {
                if (timers[i] > 0) {
                    timers[i]--;
                }
            }
        }
    }

    /**
     * Inside a game, the pause menu is drawn over the scene, or over the map view when screenMode
     * is 58. Outside a game, the title menu shows one caption row between two bobbing arrows.
     */
    private void drawMenu(Graphics g) {
        if (inGame) {
            if (gameWorld.screenMode == 58) {
                gameWorld.drawMapView(g);
            } else {
                gameWorld.drawScene(g);
            }
            int h = 55;
            int w = 120 - ImageCache.images[caidanIndex].getWidth() / 2;
            for (int i = 0; i < MenuData.pauseRows.length; i++) {
                // Rows are 46 pixels apart from y 55. The button image has two halves, and the
                // selected row shows the lower half by drawing the image half its height higher.
                g.setClip(w, h + i * 46, ImageCache.images[caidanIndex].getWidth(), ImageCache.images[caidanIndex].getHeight() / 2);
                g.drawImage(ImageCache.images[caidanIndex], w, h + i * 46 - (i == menuIndex ? ImageCache.images[caidanIndex].getHeight() / 2 : 0), 20);
                g.setClip(81, h + i * 46 + 8, 78, 18);
                // The word image is a grid of 78 by 18 cells. pauseRows[i] picks the row, and the
                // selected entry moves 78 pixels left to show the second column.
                g.drawImage(ImageCache.images[caidanWordImage], 81 - (i == menuIndex ? 78 : 0), h + i * 46 + 8 - MenuData.pauseRows[i] * 18, 20);
            }
            drawMenuBar(g, 0, 187, 320, (byte) 1, false);
        } else {
            g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
            g.drawImage(ImageCache.images[logoImage], 0, 0, 20);
            g.drawImage(ImageCache.images[titleBg2Index], 120, 7, 17);
            int w = 120 - ImageCache.images[jtImage].getWidth() / 2;
            int h = 320 - ImageCache.images[jtImage].getHeight() - 4;
            g.drawImage(ImageCache.images[jtImage], w, h, 20);
            // The arrow image holds two 9-pixel-wide halves. The left clip shows columns 0 to 8,
            // and frame % 8 / 4 moves both arrows outward by 2 pixels every four frames.
            g.setClip(w - 5 - (frame % 8 / 4) * 2, h + 7, 9, 14);
            g.drawImage(ImageCache.images[sjtImage], w - 5 - (frame % 8 / 4) * 2, h + 7, 20);
            g.setClip(w + 146 + (frame % 8 / 4) * 2, h + 7, 9, 14);
            // The image is drawn 9 pixels left of the clip, so columns 9 to 17 show on the right
            // side.
            g.drawImage(ImageCache.images[sjtImage], (w + 146) - 9 + (frame % 8 / 4) * 2, h + 7, 20);
            h += 7;
            g.setClip(0, h, 240, 18);
            // The caption image is a column of 18-pixel rows. titleRows for the selected entry
            // picks which row shows through the 18-pixel clip.
            g.drawImage(ImageCache.images[captionImage], 120, h - MenuData.titleRows[menuItems[menuIndex]] * 18, 17);
            drawMenuBar(g, -7, 190, 320, (byte) 1, true);
        } // end else
    }

    private void noopMenu() {
    }

    /**
     * Keys 2 and 8 move through the pause menu, and keys 4 and 6 move through the title menu. Both
     * wrap at the ends. Key 5 and the action key pick the highlighted entry.
     */
    private void handleMenuKey(int k) {
        switch (k) {
            case 2:
                if (inGame) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = (byte) (MenuData.pauseRows.length - 1);
                    }
                }
                break;
            case 4:
                if (!inGame) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = (byte) (menuCount - 1);
                    }
                    timers[0] = 5;
                }
                break;
            case 5:
            case ACTION_KEY:
                if (inGame) {
                    switch (menuIndex) {
                        case 0: // 返回游戏
                            nextState = -7;
                            break;
                        case 1: // 选项
                            nextState = 2;
                            break;
                        case 2: // 说明
                            nextState = 1;
                            break;
                        case 3: // 返回主菜单
                            dialogType = 2;
                            nextState = -8;
                            break;
                    }
                } else {
                    switch (menuItems[menuIndex]) {
                        case 0: // 继续游戏
                            GameWorld.fromMap = false;
                            GameWorld.entryMode = 1;
                            // Continue chooses the entry position from two quest states. When
                            // neither is KIND_SEQUENCE, the loaded value of GameWorld.entryPos is
                            // kept.
                            if (QuestLog.states[50].kind == QuestLog.KIND_SEQUENCE) {
                                GameWorld.entryPos = 200;
                            } else if (QuestLog.states[52].kind == QuestLog.KIND_SEQUENCE) {
                                GameWorld.entryPos = 300;
                            }
                            resetGameState();
                            break;
                        case 1: // 新游戏
                            GameWorld.fromMap = false;
                            if (hasSaveData) {
                                dialogType = 0;
                                nextState = -8;
                            } else {
                                resetSaveState();
                                GameWorld.entryMode = -2;
                                // resetGameState sets stageIndex to 0 and the scene to stage 0.
                                // The two lines after it must come later, so that a new game
                                // starts at stage 10's scene instead.
                                resetGameState();
                                stageIndex = 10;
                                GameWorld.sceneId = GameData.stageInfo[stageIndex][0];
                            }
                            break;
                        case 2: // 世界地图
                            stageIndex = 0;
                            nextState = -17;
                            break;
                        case 4: // 选项
                            nextState = 2;
                            break;
                        case 5: //说明
                            nextState = 1;
                            break;
                        case 6: // 关于
                            nextState = 4;
                            break;
                        case 7: // 退出游戏
                            dialogType = 1;
                            nextState = -8;
                            break;
                        case 8:
                            dialogType = 5;
                            nextState = -8;
                            break;
                    }
                }
                break;
            case 6:
                if (!inGame) {
                    menuIndex++;
                    if (menuIndex > menuCount - 1) {
                        menuIndex = 0;
                    }
                    timers[1] = 5;
                }
                break;
            case 8:
                if (inGame) {
                    menuIndex++;
                    if (menuIndex > MenuData.pauseRows.length - 1) {
                        menuIndex = 0;
                    }
                }
                break;
        }
    }

    /**
     * Entry action of the options screen. The volume row is highlighted first.
     */
    private void resetRow() {
        optionRow = 0;
    }

    private void updateOptions() {
        playSound((byte) 1);
    }

    /**
     * Draws the volume row at y 110 and the vibration row at y 170, with pulsing arrows and a
     * rounded box around the selected row. Volume is shown times ten, so 6 reads 60.
     */
    private void drawOptions(Graphics g) {
        drawStrip(g, 0, 320);
        g.setClip(81, 8, 78, 18);
        // The clip spans x 81 to 158 and y 8 to 25. With the image at (3, -100), the caption shows
        // image area x 78 to 155 and y 108 to 125.
        g.drawImage(ImageCache.images[caidanWordImage], 3, -100, 20);
        g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
        g.setColor(16777215);
        int h;// h = 110, then 170
        int w = 50;
        h = 110;
        g.drawString("\u97f3\u91cf", w, h - font.getHeight() / 2, 17);
        g.drawString(new StringBuffer().append("").append(volume * 10).toString(), w + 120, h - font.getHeight() / 2, 17);
        if (optionRow == 0) {
            // frame % 6 / 2 goes 0, 1, 2, so each arrow moves up to 2 pixels outward and back.
            DrawUtil.drawLineBox(g, 120 + w - 30 - 8 - frame % 6 / 2, h, 120 + w - 30 - frame % 6 / 2, h - 7, 14, 5645056, 16777215);
            DrawUtil.drawLineBox(g, 120 + w + 30 + 8 + frame % 6 / 2, h, 120 + w + 30 + frame % 6 / 2, h - 7, 14, 5645056, 16777215);
            g.drawRoundRect(20, h - font.getHeight() / 2 - 5, 200, font.getHeight() + 10, 20, 20);
        }
        h = 170;
        g.drawString("\u9707\u52a8", w, h - font.getHeight() / 2, 17);
        g.drawString(GameWorld.vibrationOn ? "\u5f00" : "\u5173", w + 120, h - font.getHeight() / 2, 17);
        if (optionRow == 1) {
            DrawUtil.drawLineBox(g, 120 + w - 30 - 8 - frame % 6 / 2, h, 120 + w - 30 - frame % 6 / 2, h - 7, 14, 5645056, 16777215);
            DrawUtil.drawLineBox(g, 120 + w + 30 + 8 + frame % 6 / 2, h, 120 + w + 30 + frame % 6 / 2, h - 7, 14, 5645056, 16777215);
            g.drawRoundRect(20, h - font.getHeight() / 2 - 5, 200, font.getHeight() + 10, 20, 20);
        }
        drawMenuBar(g, 0, 187, 320, (byte) 1, false);

    }

    /**
     * With two rows, keys 2 and 8 both just toggle the selected row. Keys 4 and 6 change the
     * volume by 2 within 0 to 10, or toggle vibration. The action key writes record 1 and returns
     * to the menu.
     */
    private void handleOptionKey(int keyCode) {
        switch (keyCode) {
            case 2:
            case 8:
                optionRow++;
                if (optionRow > 1) {
                    optionRow = 0;
                }
                break;
            case 4:
                if (optionRow == 0) {
                    // From 6 the steps are 4, 2 and 0, then it stays at 0. The upward path is 8,
                    // then 10.
                    volume -= 2;
                    if (volume <= 0) {
                        volume = 0;
                    }
                    soundPlayer.setVolume(volume);
                } else {
                    GameWorld.vibrationOn = !GameWorld.vibrationOn;
                }
                break;
            case 6:
                if (optionRow == 0) {
                    volume += 2;
                    if (volume >= 10) {
                        volume = 10;
                    }
                    soundPlayer.setVolume(volume);
                } else {
                    GameWorld.vibrationOn = !GameWorld.vibrationOn;
                }
                break;
            case ACTION_KEY:
                // soundOn follows the volume, so 0 also stops music that is playing now.
                if (volume > 0) {
                    soundOn = true;
                } else {
                    soundOn = false;
                    if (soundLevel == 1) {
                        soundLevel = 2;
                        soundPlayer.pause();
                    }
                }
                // Only bytes 0 and 1 change. Byte 2, the save flag, is written back as loaded.
                saveData[0] = volume;
                saveData[1] = (byte) (GameWorld.vibrationOn ? 1 : 0);
                saveStore.saveRecord(1, saveData);
                nextState = -6;
                break;
        }

    }

    /**
     * Entry action of the story screen. It lays the text out in a 210 by 240 box and starts on
     * page 0.
     */
    private void startStory() {
        textBox.setSize(210, 240);
        textBox.setText("\u897f\u5317\u585e\u5916\uff0c\u8352\u6f20\u53e4\u57ce\uff0c\u6c89\u7761\u5730\u4e0b\u7684\u5343\u5e74\u5b9d\u85cf\u60ca\u73b0\u4e8e\u4e16\u3002\u968f\u7740\u4e00\u652f\u88c5\u5907\u7cbe\u826f\u7684\u56fd\u9645\u5927\u76d7\u4e54\u88c5\u6253\u626e\u6f5c\u5165\u53e4\u9547\uff0c\u4e00\u573a\u5371\u673a\u56db\u4f0f\u7684\u593a\u5b9d\u51b3\u6218\u4e00\u89e6\u5373\u53d1\u3002%n%%n%\u5de6\u8f6f\u952e\u8fdb\u5165\u7cfb\u7edf\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u8fdb\u5165\u4eba\u7269\u72b6\u6001\u3001\u5305\u88f9\u3001\u4efb\u52a1\u3001\u5730\u56fe\u30022,4,6,8\u952e\u63a7\u5236\u89d2\u8272\u79fb\u52a8\u65b9\u5411%n%1\u952e\uff1a\u6295\u63b7\u70b8\u5f39%n%3\u952e\uff1a\u65bd\u653e\u666e\u901a\u6280\u80fd%n%7\u952e\uff1a\u65bd\u653e\u7ec8\u6781\u6280%n%0\u952e\uff1a\u67e5\u770b\u5c0f\u5730\u56fe");
        textBox.setDefaultColor(16777215);
        textPage = 0;
    }

    private void updateStory() {
        playSound((byte) 1);
    }

    /**
     * Draws the caption (image rows 126 to 143 through the clip), the current page, and a "page /
     * count" line with arrows at y 294 once the text has more than one page.
     */
    private void drawStory(Graphics g) {
        drawStrip(g, 0, 320);
        g.setClip(81, 8, 78, 18);
        g.drawImage(ImageCache.images[caidanWordImage], 3, -118, 20);
        g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
        textBox.drawPage(g, 13, 40, 17, textPage, true);
        if (textBox.getPageCount() > 1) {
            int h = 294;
            g.drawString(new StringBuffer().append(textPage + 1).append(" / ").append(textBox.getPageCount()).toString(), 120, h + (14 - font.getHeight()) / 2, 17);
            DrawUtil.drawLineBox(g, 157 + (frame % 6) / 2, h + 8, 150 + frame % 6 / 2, h + 4, 8, 16777215, 16777215);
            DrawUtil.drawLineBox(g, 83 - (frame % 6) / 2, h + 8, 90 - frame % 6 / 2, h + 4, 8, 16777215, 16777215);
        }
        drawMenuBar(g, 0, 187, 320, (byte) 2, false);
    }

    /**
     * getPageCount() is the number of pages textPage steps through. Paging wraps both ways and
     * does nothing with a single page.
     */
    private void handleStoryKey(int k) {
        switch (k) {
            case 4:
                if (textBox.getPageCount() > 1) {
                    textPage--;
                    if (textPage < 0) {
                        textPage = textBox.getPageCount() - 1;
                    }
                }
                break;
            case 6:
                if (textBox.getPageCount() > 1) {
                    textPage++;
                    if (textPage > textBox.getPageCount() - 1) {
                        textPage = 0;
                    }
                }
                break;
            case 11:
                nextState = -6;
                break;
        }
    }

    /**
     * Entry action of the about screen. It uses the same text box size as the story screen and
     * starts on page 0.
     */
    private void startAbout() {
        textBox.setSize(210, 240);
        textBox.setText("\u5ba2\u670d\u7535\u8bdd\uff1a4000000000%n%\u90ae\u7bb1\u5730\u5740\uff1aservice@studio.example%n%\u6e38\u620f\u5f00\u53d1\uff1a\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4%n%www.studio.example%n%");
        textBox.setDefaultColor(16777215);
        textPage = 0;
    }

    private void updateAbout() {
        playSound((byte) 1);
    }

    private void drawAbout(Graphics g) {
        drawStrip(g, 0, 320);
        g.setClip(81, 8, 78, 18);
        // With the image at y -208, the caption clip shows image rows 216 to 233.
        g.drawImage(ImageCache.images[caidanWordImage], 3, -208, 20);
        g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
        textBox.drawPage(g, 13, 40, 17, textPage, true);
        if (textBox.getPageCount() > 1) {
            int h = 294;
            g.drawString(new StringBuffer().append(textPage + 1).append(" / ").append(textBox.getPageCount()).toString(), 120, h + (14 - font.getHeight()) / 2, 17);
            DrawUtil.drawLineBox(g, 157 + frame % 6 / 2, h + 8, 150 + (frame % 6) / 2, h + 4, 8, 16777215, 16777215);
            DrawUtil.drawLineBox(g, 83 - frame % 6 / 2, h + 8, 90 - frame % 6 / 2, h + 4, 8, 16777215, 16777215);
        }
        drawMenuBar(g, 0, 187, 320, (byte) 2, false);
    }

    /**
     * Keys 4 and 6 page backward and forward with wraparound when there is more than one page. Key
     * 11 returns to the menu.
     */
    private void handleAboutKey(int k) {
        switch (k) {
            case 4:
                if (textBox.getPageCount() > 1) {
                    textPage--;
                    if (textPage < 0) {
                        textPage = textBox.getPageCount() - 1;
                    }
                }
                break;
            case 6:
                if (textBox.getPageCount() > 1) {
                    textPage++;
                    if (textPage > textBox.getPageCount() - 1) {
                        textPage = 0;
                    }
                }
                break;
            case 11:
                nextState = -6;
                break;
        }
    }

    /**
     * Resuming from the pause menu keeps the running world, because inGame is already true.
     * Otherwise the title art is freed, any old world is released, and a new world is built. It is
     * then either entered fresh or restored from saved state.
     */
    private void enterGame() {
        if (inGame) {
            return;
        }
        if (GameWorld.fromMap) {
            // Runs started from the world map get a level cap of 65. Others get 50.
            GameData.levelCap = 65;
        } else {
            GameData.levelCap = 50;
        }
        ImageCache.releaseSlot(titleBg2Index);
        titleBg2Index = -1;
        ImageCache.releaseSlot(logoImage);
        logoImage = -1;
        ImageCache.releaseSlot(jtImage);
        jtImage = -1;
        ImageCache.releaseSlot(sjtImage);
        sjtImage = -1;
        ImageCache.releaseSlot(captionImage);
        captionImage = -1;
        ImageCache.unloadAll();
        if (gameWorld != null) {
            gameWorld.release();
            gameWorld = null;
        }
        gameWorld = new GameWorld(this);
        gameWorld.init();
        // With resumeFlag set, the world is restored instead of entered, and the play time
        // reference moves to now.
        if (!resumeFlag) {
            gameWorld.enter();
        } else {
            GameWorld.restoreState(1);
            pauseMillis = nowMillis;
        }
        inGame = true;
        // Clears every particle group so no effects carry over from an earlier run.
        for (int i = 0; i < particleGroups.length; i++) {
            if (particleGroups[i] != null) {
                particleGroups[i] = null;
            }
        }
    }

    private void updateGame() {
        gameWorld.update();
    }

    private void drawGame(Graphics g) {
        gameWorld.draw(g);
    }

    private void noopGame() {
        if (inGame) {
            return;
        }
    }

    private void gameKey(int keyCode) {
        gameWorld.onKeyPressed(keyCode);
    }

    private void gameKeyReleased(int keyCode) {
        gameWorld.onKeyReleased(keyCode);
    }

    /**
     * Entry action of the dialog. It shows the text for dialogType in a 220 by 280 box.
     */
    public void enterDialog() {
        textBox.setSize(220, 280);
        textBox.setText(MenuData.dialogTexts[dialogType]);
        textBox.setDefaultColor(16777215);
    }

    public void updateDialog() {
        playSound((byte) 1);
    }

    /**
     * The dialog shows both soft key labels: column 0 on the left for confirm and column 1 on the
     * right for cancel.
     */
    public void drawDialog(Graphics g) {
        drawStrip(g, 0, 320);
        textBox.drawPage(g, 10, 20, 17, 0, true);

        drawMenuBar(g, 0, 187, 320, (byte) 1, false);
        drawMenuBar(g, 0, 187, 320, (byte) 2, false);
    }

    /**
     * Key 5 or the action key confirms the dialog's action. Key 11 returns to the menu, which is
     * the pause menu when a game is still marked active.
     */
    public void handleDialogKey(int keyCode) {
        switch (keyCode) {
            case 5:
            case ACTION_KEY:
                switch (dialogType) {
                    case 0:
                        // Same new game path as the title menu without a save. The stage 10 lines
                        // must come after resetGameState.
                        resetSaveState();
                        GameWorld.entryMode = -2;
                        resetGameState();
                        stageIndex = 10;
                        GameWorld.sceneId = GameData.stageInfo[stageIndex][0];
                        break;
                    case 1:
                        stop();
                        midlet.destroyApp(true); // 退出游戏
                        break;
                    // Clearing inGame before returning makes enterMenu take the title branch,
                    // which reloads the save and the title art.
                    case 2:
                        gameWorld.release();
                        menuIndex = 0;
                        inGame = false;
                        nextState = -6;
                        break;
                }
                break;
            case 11:
                switch (dialogType) {
                    case 0:
                        nextState = -6;
                        break;
                    case 1:
                        nextState = -6;
                        break;
                    case 2:
                        nextState = -6;
                        break;
                }
                break;
        }
    }

    /**
     * Entry action of the countdown. It gives 20 frames before the game is released and the loop
     * is stopped.
     */
    private void startCountdown() {
        phaseTimer = 20;
    }

    private void updateCountdown() {
        if (phaseTimer > 0) {
            phaseTimer--;
            // Only the step that reaches 0 releases the game and stops the loop. After that the
            // countdown stays at 0.
            if (phaseTimer == 0) {
                releaseGame();
                stop();
            }
        }
    }

    private void drawNothing(Graphics g) {
    }

    private void noopPlay() {
    }

    private void noopKey(int keyCode) {
    }

    private void noopKey2(int keyCode) {
    }

    // 0: stop and rewind, 1: start the current track, 2: stop
    public void playSound(byte s) {
        // Without sound, every request is ignored, including stops. Music already playing keeps
        // playing until soundOn is true again.
        if (!soundOn) {
            return;
        }
        if (s == 0) {
            if (soundLevel == 1) {
                soundLevel = 2;
                soundPlayer.pause();
                soundPlayer.seek(0L);
            }
        } else if (s == 2) {
            if (soundLevel == 1) {
                soundLevel = 2;
                soundPlayer.pause();
            }
        } else if (s == 1 && soundLevel != 1) {
            soundPlayer.setVolume(volume);
            // Tracks numbered up to 5 get -1 in start, and later tracks get 1.
            if (soundPlayer.currentTrack <= 5) {
                soundPlayer.start(-1);
            } else {
                soundPlayer.start(1);
            }
            soundLevel = 1;
        }
    }

    /**
     * softKeyImage is three equal columns. type 1 draws column 0 at the left edge leftX, type 2
     * column 1 and type 3 column 2 at the right position rightX, all bottom-anchored at bottom.
     * opened skips the background. For a 90-pixel image, cellWidth is 30, and type 2 at rightX =
     * 187 clips x 194..224 and draws the image at 164, which shows columns 30..59.
     */
    public static void drawMenuBar(Graphics g, int leftX, int rightX, int bottom, byte type, boolean opened) {
        int cellWidth = ImageCache.images[softKeyImage].getWidth() / 3;
        g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
        if (type == 1) {
            if (!opened) {
                // Anchor 36 is BOTTOM | LEFT, so the background's bottom-left corner sits at
                // (leftX, bottom).
                g.drawImage(ImageCache.images[softKeyBgImage], leftX, bottom, 36);
            }
            g.setClip(leftX + 7, (bottom - ImageCache.images[softKeyImage].getHeight()) - 3, cellWidth, ImageCache.images[softKeyImage].getHeight());
            g.drawImage(ImageCache.images[softKeyImage], leftX + 7, bottom - 3, 36);
        } else if (type == 2) {
            if (!opened) {
                g.drawImage(ImageCache.images[softKeyBgImage], rightX, bottom, 36);
            }
            g.setClip(rightX + 7, (bottom - ImageCache.images[softKeyImage].getHeight()) - 3, cellWidth, ImageCache.images[softKeyImage].getHeight());
            g.drawImage(ImageCache.images[softKeyImage], (rightX - cellWidth) + 7, bottom - 3, 36);
        } else if (type == 3) {
            if (!opened) {
                g.drawImage(ImageCache.images[softKeyBgImage], rightX, bottom, 36);
            }
            g.setClip(rightX + 7, (bottom - ImageCache.images[softKeyImage].getHeight()) - 3, cellWidth, ImageCache.images[softKeyImage].getHeight());
            // For a 90-pixel image, type 3 at rightX 187 clips x 194 to 223 and draws the image at
            // 134, which shows columns 60 to 89.
            g.drawImage(ImageCache.images[softKeyImage], (rightX - cellWidth * 2) + 7, bottom - 3, 36);
        }

    }

    /**
     * Entry action of the world map. Marking fromMap makes the action key start the chosen stage
     * through resetGameState, and unlockedStage is recomputed from the world.
     */
    private void enterMap() {
        GameWorld.fromMap = true;
        mapProgress = 0;
        unlockedStage = GameWorld.maxUnlockedStage();
        mapImage = ImageCache.load("ditu1");
        mapOverlayImage = ImageCache.load("ditu2");
        GameWorld.bgImage = ImageCache.load("BG_2");
        imageBank.loadQueued();
    }

    /**
     * Keeps the map music going and grows the reveal by one step per frame until it reaches 10
     * after ten frames.
     */
    private void updateMapIntro() {
        playSound((byte) 1);
        if (mapProgress < 10) {
            mapProgress++;
        }
    }

    /**
     * Everything is clipped to the revealed width, 240 * mapProgress / 10. At progress 5 only x 0
     * to 119 shows. Stage markers appear once their x lies inside that width.
     */
    private void drawMap(Graphics g) {
        g.setClip(0, 0, 240 * mapProgress / 10, 320);
        g.drawImage(ImageCache.images[GameWorld.bgImage], 0, 320, 36);
        DrawUtil.drawOutlinedText(g, MenuData.stageNames[stageIndex], 120, 300 - fontHeight / 2, 17, 16777215, 6239529);
        g.drawImage(ImageCache.images[mapOverlayImage], 0, 0, 20);
        for (int i = 0; i <= unlockedStage; i++) {
            if (GameData.stageInfo[i][4] < 240 * mapProgress / 10) {
                int left = 0;
                // Markers are 13 by 9 with two frames side by side. The selected stage switches to
                // the second frame by moving 13 pixels left, on two frames out of every four.
                if (i == stageIndex && frame % 4 / 2 == 0) {
                    left = 13;
                }
                g.setClip(GameData.stageInfo[i][4], GameData.stageInfo[i][5], 13, 9);
                g.drawImage(ImageCache.images[mapImage], GameData.stageInfo[i][4] - left, GameData.stageInfo[i][5], 20);
            }
        }
        g.setClip(0, 10, 240 * mapProgress / 10, 18);
        // The caption clip spans y 10 to 27 and the image sits at -8, so image rows 18 to 35 show.
        g.drawImage(ImageCache.images[captionImage], 120, -8, 17);
        if (mapProgress < 10) {
            // During the reveal, a 14-pixel slice of the overlay is drawn with anchor 24 (TOP |
            // RIGHT) so its right edge meets the reveal edge. The soft keys appear only when the
            // reveal is complete.
            g.setClip(240 * mapProgress / 10 - 14, 0, 14, 280);
            g.drawImage(ImageCache.images[mapOverlayImage], 240 * mapProgress / 10, 0, 24);
        } else {
            drawMenuBar(g, 0, 187, 320, (byte) 1, false);
            drawMenuBar(g, 0, 187, 320, (byte) 2, false);
        }
    }

    /**
     * Keys are ignored until the map is fully shown. Keys 2, 6, 8 and 4 follow stageLinks columns
     * 0, 1, 2 and 3. A move happens only when findStage returns a stage index of -1 or more within
     * unlockedStage.
     */
    private void handleMapKey(int keyCode) {
        if (mapProgress < 10) {
            return;
        }
        int t = -1;
        switch (keyCode) {
            case 2:
                t = GameWorld.findStage(GameData.stageLinks[stageIndex][0], unlockedStage);
                if (t > -1) {
                    stageIndex = (byte) t;
                }
                break;
            case 4:
                t = GameWorld.findStage(GameData.stageLinks[stageIndex][3], unlockedStage);
                if (t > -1) {
                    stageIndex = (byte) t;
                }
                break;
            case 5:
            case ACTION_KEY:
                // fromMap is true from enterMap, so the game starts at scene
                // stageInfo[stageIndex][6].
                resetGameState();
                break;
            case 6:
                t = GameWorld.findStage(GameData.stageLinks[stageIndex][1], unlockedStage);
                if (t > -1) {
                    stageIndex = (byte) t;
                }
                break;
            case 8:
                t = GameWorld.findStage(GameData.stageLinks[stageIndex][2], unlockedStage);
                if (t > -1) {
                    stageIndex = (byte) t;
                }
                break;
            case 11:
                nextState = -6;
                break;
        }
    }

    /**
     * Exit action of the world map. It frees the marker, overlay and background slots and resets
     * their indices.
     */
    private void releaseMap() {
        ImageCache.releaseSlot(mapImage);
        mapImage = -1;
        ImageCache.releaseSlot(mapOverlayImage);
        mapOverlayImage = -1;
        ImageCache.releaseSlot(GameWorld.bgImage);
        GameWorld.bgImage = -1;
        ImageCache.unloadAll();
    }

    /**
     * menuStripImage is three stacked pieces of equal height: top, middle and bottom. y is the top
     * y and height the total height. With 20-pixel pieces and height = 320, the top piece fills
     * 0..20, the middle is tiled 14 times over 20..300, and the bottom is clipped to 300..320 with
     * the image drawn at 260.
     */
    public static void drawStrip(Graphics g, int y, int height) {
        int piece = ImageCache.images[menuStripImage].getHeight() / 3;
        g.setClip(0, y, 240, piece);
        g.drawImage(ImageCache.images[menuStripImage], 0, y, 20);
        for (int offset = 0; offset < height - piece * 2; offset += piece) {
            g.setClip(0, y + piece + offset, 240, piece);
            // The image is drawn one piece above the clip, so its middle piece fills each tile.
            // The loop stops once the tiles reach height minus two pieces.
            g.drawImage(ImageCache.images[menuStripImage], 0, y + offset, 20);
        }
        g.setClip(0, (y + height) - piece, 240, piece);
        g.drawImage(ImageCache.images[menuStripImage], (0 + 0), (y + height) - piece * 3, 20);
        g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
    }

    /**
     * Draws a 26-pixel bar at y h with two 15 by 5 corner tabs below it at x 0 and 225. It mirrors
     * them at the bottom edge 320 - h using the image's last 26 rows and the 5 rows above them.
     */
    public static void drawFrame(Graphics g, int h) {
        g.setClip(0, h, 240, 26);
        g.drawImage(ImageCache.images[menuStripImage], 0, h, 20);

        g.setClip(0, h + 26, 15, 5);
        g.drawImage(ImageCache.images[menuStripImage], 0, h, 20);
        g.setClip(240 - 15, h + 26, 15, 5);
        g.drawImage(ImageCache.images[menuStripImage], 0, h, 20);

        g.setClip(0, 320 - h - 26, 240, 26);
        // For a 60-pixel image and h 0, the clip spans y 294 to 319 and the image sits at 260, so
        // rows 34 to 59 show.
        g.drawImage(ImageCache.images[menuStripImage], 0, (320 - h) - 26 - (ImageCache.images[menuStripImage].getHeight() - 26), 20);
        g.setClip(0, (320 - h) - 31, 15, 5);
        g.drawImage(ImageCache.images[menuStripImage], 0, (320 - h) - 26 - (ImageCache.images[menuStripImage].getHeight() - 26), 20);
        g.setClip(240 - 15, (320 - h) - 31, 15, 5);
        g.drawImage(ImageCache.images[menuStripImage], 0, (320 - h) - 26 - (ImageCache.images[menuStripImage].getHeight() - 26), 20);

    }

    /**
     * States -20, -21 and -22 only keep the music playing. Their entry, exit, draw and key
     * handlers are empty.
     */
    private void noopLoad() {
    }

    private void toLoadNext() {
        playSound((byte) 1);
    }

    private void drawNoop(Graphics g) {
    }

    private void handleNoop(int keyCode) {
        switch (keyCode) {
        }
    }

    private void noopUpdate() {
    }

    private void noopInit() {
    }

    private void toIntroNext() {
        playSound((byte) 1);
    }

    private void drawBlank(Graphics g) {
    }

    private void handleBlank(int keyCode) {
        switch (keyCode) {
        }
    }

    private void noopTick() {
    }

    private void noopNew() {
    }

    private void toSplash() {
        playSound((byte) 1);
    }

    private void drawSplash(Graphics g) {
    }

    private void handleSplash(int k) {
        switch (k) {
        }
    }

    private void noopInt() {
    }

    // fills the given slot, or the first free one when the slot is out of range
    void spawnParticles(int slot, int count, int x, int y, int speedX, int speedY, int life, boolean sameDirection) {
        int j = -1;
        // An out-of-range slot takes the first null group. When all 10 are in use, nothing is
        // spawned.
        if (slot < 0 || slot > particleGroups.length - 1) {
            for (int i = 0; i < particleGroups.length; i++) {
                if (particleGroups[i] == null) {
                    particleGroups[i] = new int[count][6];
                    j = i;
                    break;
                }
            }
            if (j < 0) {
                return;
            }
        } else {
            // An in-range slot is replaced even if it still holds live particles.
            particleGroups[slot] = new int[count][6];
            j = slot;
        }
        for (int i = 0; i < count; i++) {
            particleGroups[j][i][0] = x;
            particleGroups[j][i][1] = y;
            // Otherwise the particles are split into quarters with different signs. For count 8,
            // particles 0-1 get (-, -), 2-3 get (-, +), 4-5 get (+, -) and 6-7 get (+, +).
            if (sameDirection) {
                particleGroups[j][i][2] = DrawUtil.randomInt(speedX);
                particleGroups[j][i][3] = DrawUtil.randomInt(speedY);
            } else if (i < count / 4) {
                particleGroups[j][i][2] = -DrawUtil.randomInt(speedX);
                particleGroups[j][i][3] = -DrawUtil.randomInt(speedY);
            } else if (i < count / 2) {
                particleGroups[j][i][2] = -DrawUtil.randomInt(speedX);
                particleGroups[j][i][3] = DrawUtil.randomInt(speedY);
            } else if (i < (count * 3) / 4) {
                particleGroups[j][i][2] = DrawUtil.randomInt(speedX);
                particleGroups[j][i][3] = -DrawUtil.randomInt(speedY);
            } else {
                particleGroups[j][i][2] = DrawUtil.randomInt(speedX);
                particleGroups[j][i][3] = DrawUtil.randomInt(speedY);
            }
            // Lifetime is life plus randomInt(5), so the particles of one burst die at slightly
            // different frames.
            particleGroups[j][i][4] = DrawUtil.randomInt(5) + life;
            particleGroups[j][i][5] = DrawUtil.randomInt(3);
            // A zero horizontal speed becomes +1 or -1 about a third of the time each, and stays 0
            // otherwise.
            if (particleGroups[j][i][2] == 0) {
                int r = DrawUtil.randomInt(100);
                if (r < 33) {
                    particleGroups[j][i][2] += 1;
                } else if (r < 66) {
                    particleGroups[j][i][2] -= 1;
                }
            }
        }
    }

    /**
     * Moves every live particle one step and ages it by one frame. Returns true only when no
     * particle has life left, which includes an empty layer.
     */
    boolean updateParticles(int[][] layer) {
        boolean over = true;
        for (int i = 0; i < layer.length; i++) {
            if (layer[i][4] > 0) {
                over = false;
                layer[i][0] = layer[i][0] + layer[i][2];
                layer[i][1] = layer[i][1] + layer[i][3];
                // Horizontal speed beyond ±1 slows toward zero: it drops by 1 or 2, each about a
                // third of the time. A speed of 5 becomes 4, 3 or stays 5.
                if (layer[i][2] > 1) {
                    int r = DrawUtil.randomInt(100);
                    if (r < 33) {
                        layer[i][2] -= 1;
                    } else if (r < 66) {
                        layer[i][2] -= 2;
                    }
                } else if (layer[i][2] < -1) {
                    int r = DrawUtil.randomInt(100);
                    if (r < 33) {
                        layer[i][2] += 1;
                    } else if (r < 66) {
                        layer[i][2] += 2;
                    }
                }
                // Vertical speed drifts toward 4. Above 4 it falls by 1, below 0 it rises by 2,
                // and from 0 to 3 it rises by 1, each about half the time. Particles therefore end
                // up falling.
                if (layer[i][3] > 4) {
                    if (DrawUtil.randomInt(100) < 50) {
                        layer[i][3] -= 1;
                    }
                } else if (layer[i][3] < 0) {
                    if (DrawUtil.randomInt(100) < 50) {
                        layer[i][3] += 2;
                    }
                } else if (layer[i][3] < 4 && DrawUtil.randomInt(100) < 50) {
                    layer[i][3] += 1;
                }
                layer[i][4] = layer[i][4] - 1;
            }
        }
        return over;
    }

    /**
     * Each live particle is drawn at its position plus its speed, one step ahead. With shape set
     * it is a square with a two-line trail. Otherwise it is a circle ringed in color_border when
     * color_border is positive, or a plain square.
     */
    void drawParticles(Graphics g, int[][] layer, int color_fill, int color_border, int size, boolean shape) {
        for (int i = 0; i < layer.length; i++) {
            if (layer[i][4] > 0) {
                if (shape) {
                    if (color_border >= 0) {
                        g.setColor(color_border);
                    } else {
                        int[] c = new int[3];
                        for (int j = 0; j < 3; j++) {
                            c[j] = DrawUtil.randomInt(100) + 150;
                        }
                        c[DrawUtil.randomInt(3)] = 255;
                        g.setColor(c[0], c[1], c[2]);
                    }
                    g.drawLine(layer[i][0], layer[i][1], layer[i][0] + layer[i][2] + size / 2, layer[i][1] + layer[i][3] + size / 2);
                    g.drawLine(layer[i][0], layer[i][1] - 1, layer[i][0] + layer[i][2] + size / 2, (layer[i][1] + layer[i][3] + size / 2) - 1);
                    g.setColor(color_fill);
                    g.fillRect(layer[i][0] + layer[i][2], layer[i][1] + layer[i][3], size, size);
                } else if (color_border > 0) {
                    g.setColor(color_border);
                    g.fillArc(layer[i][0] + layer[i][2], layer[i][1] + layer[i][3], size + 2, size + 2, 0, 360);
                    g.setColor(color_fill);
                    g.fillArc(layer[i][0] + layer[i][2] + 1, layer[i][1] + layer[i][3] + 1, size, size, 0, 360);
                } else {
                    g.setColor(color_fill);
                    g.fillRect(layer[i][0] + layer[i][2], layer[i][1] + layer[i][3], size, size);
                }
            }
        }
    }

    /**
     * Puts back the new-game values of the fields buildSaveData writes, except playerId, playerX
     * and playerStat. That means level 1, skills at 1, five bombs, unit 0 at 1 and the other units
     * at 0.
     */
    void resetSaveState() {
        GameWorld.entryPos = -30;
        unlockedStage = 0;
        GameWorld.level = 1;
        GameWorld.experience = 0;
        GameWorld.weaponType = 0;
        GameWorld.armorType = 0;
        for (int i = 0; i < 5; i++) {
            GameWorld.skillLevels[i] = 1;
        }
        GameWorld.money = 0;
        GameWorld.itemCount = 0;
        GameWorld.bombCount = 5;
        GameWorld.score = 0;
        for (int i = 0; i < GameState.units.length; i++) {
            GameState.units[i].value = 0;
        }
        GameState.units[0].value = 1;
        for (int i = 0; i < 27; i++) {
            QuestLog.flags[i] = 0;
        }
        QuestLog.counter = 0;
        // Sets quest states 1 to LAST_STATE, so states must have at least LAST_STATE + 1 entries.
        for (int i = 0; i < QuestLog.LAST_STATE; i++) {
            QuestLog.states[i + 1].kind = QuestLog.KIND_TOKEN;
        }
        GameState.count = 0;
        for (int i = 0; i < GameState.colors.length; i++) {
            GameState.colors[i] = 0;
        }
    }

    /**
     * Both branches clear the run counters and request the game screen. From the map, the stage's
     * column 6 scene is used with fresh enemy, item and door flag arrays and stageMode 1.
     * Otherwise stage 0's column 0 scene is used with stageMode 0.
     */
    void resetGameState() {
        GameState.current = null;
        if (GameWorld.fromMap) {
            nextState = -7;
            GameWorld.sceneId = GameData.stageInfo[stageIndex][6];
            GameWorld.entryMode = -2;
            GameWorld.entryPos = -30;
            GameWorld.elapsedFrames = 0;
            GameWorld.killCount = 0;
            GameWorld.comboCount = 0;
            GameWorld.bonusScore = 0;
            GameWorld.alertLevel = 0;
            GameWorld.bossActive = false;
            GameWorld.eventStep = 0;
            for (int i = 0; i < GameWorld.eventFlags.length; i++) {
                GameWorld.eventFlags[i] = 0;
            }
            GameWorld.enemyFlags = new byte[GameWorld.enemyCount];
            GameWorld.itemFlags = new byte[GameWorld.itemTotal];
            GameWorld.doorFlags = new byte[GameWorld.doorCount];
            GameWorld.stageMode = 1;
        } else {
            stageIndex = 0;
            nextState = -7;
            GameWorld.sceneId = GameData.stageInfo[stageIndex][0];
            GameWorld.elapsedFrames = 0;
            GameWorld.killCount = 0;
            GameWorld.comboCount = 0;
            GameWorld.bonusScore = 0;
            GameWorld.alertLevel = 0;
            GameWorld.bossActive = false;
            GameWorld.eventStep = 0;
            // Flags 0 to 26 belong to the save record, so only the flags from 27 up are cleared
            // here.
            for (int i = 27; i < QuestLog.FLAG_COUNT; i++) {
                QuestLog.flags[i] = 0;
            }
            for (int i = 0; i < GameWorld.eventFlags.length; i++) {
                GameWorld.eventFlags[i] = 0;
            }
            GameWorld.stageMode = 0;
        }
    }

    /**
     * Entry action of the intro. It restarts at step 0 and reloads track 1, so music starts from
     * the beginning.
     */
    private void resetIntro() {
        introStep = 0;
        introTimer = 0;
        introSound = 1;
        if (soundPlayer.loadTrack(introSound, 0)) {
            soundLevel = 2;
        }
    }

    private void updateIntro() {
        playSound((byte) 1);
        introTimer++;
        // When step 14 ends, introStep becomes 15 and the title is requested. That change happens
        // at the start of the next paint, before updateIntro could read introDurations[15].
        if (introTimer > introDurations[introStep]) {
            introStep++;
            if (introStep >= introDurations.length) {
                nextState = -5;
            }
            introTimer = 0;
        }
    }

    /**
     * The scene is drawn in a 240 by 122 strip at y 99, with black bars above and below. Each step
     * draws its own sprites, and some move in proportion to introTimer over the step's duration.
     */
    private void drawIntro(Graphics g) {
        int w = 0;
        int h = 99;
        if (introStep <= 2) {
            g.drawImage(ImageCache.images[animImages[0]], w + 0, h + 0, 20);
            switch (introStep) {
                case 0:
                    g.setClip(w + 121, h + 84, 15, 20);
                    // frame % 9 / 3 gives 0, 1, 2. The sheet moves one 15-pixel frame to the left
                    // every three ticks.
                    g.drawImage(ImageCache.images[animImages[1]], (w + 121) - (frame % 9) / 3 * 15, h + 84, 20);
                    break;
                case 1:
                    g.setClip(w + 100, h + 86, 25, 30);
                    g.drawImage(ImageCache.images[animImages[2]], (w + 100) - (frame % 9) / 3 * 25, h + 86, 20);
                    break;
                case 2:
                    g.setClip(w + 124, h + 87, 41, 48);
                    g.drawImage(ImageCache.images[animImages[3]], (w + 124) - (frame % 9) / 3 * 41, h + 87, 20);
                    break;
            }
        } else if (introStep >= 5 && introStep <= 12) {
            g.drawImage(ImageCache.images[animImages[6]], w + 0, h + 0, 20);
        }
        if (introStep == 3) {
            g.drawImage(ImageCache.images[animImages[4]], w + 0, h + 0, 20);
            g.setClip(w + 75, h + 67, 18, 14);
            // frame % 18 / 3 gives 0 to 5, so this sheet has six 18-pixel frames.
            g.drawImage(ImageCache.images[animImages[5]], (w + 75) - (frame % 18) / 3 * 18, h + 67, 20);
        } else if (introStep == 4) {
            // Step 4 switches between the two backgrounds every two timer ticks.
            if (introTimer % 4 / 2 == 0) {
                g.drawImage(ImageCache.images[animImages[4]], w + 0, h + 0, 20);
                g.setClip(w + 75, h + 67, 18, 14);
                g.drawImage(ImageCache.images[animImages[5]], (w + 75) - (frame % 18) / 3 * 18, h + 67, 20);
            } else {
                g.drawImage(ImageCache.images[animImages[6]], w + 0, h + 0, 20);
            }
        } else if (introStep == 5) {
            // Slides right from x -101 to 240 over the step. At timer 5 of 10, x is -101 + 170 =
            // 69.
            g.drawImage(ImageCache.images[animImages[9]], (w - 101) + (341 * introTimer) / introDurations[5], h + 122, 36);
        } else if (introStep == 6) {
            g.drawImage(ImageCache.images[animImages[10]], (w + 240) - (341 * introTimer) / introDurations[6], h + 122, 36);
        } else if (introStep == 7) {
            // Rises into place. At timer 0 the bottom is 113 pixels below the strip's bottom edge
            // at 221, and at timer 12 it reaches 221.
            g.drawImage(ImageCache.images[animImages[11]], w + 10, (h + 122) + (113 * (introDurations[7] - introTimer)) / introDurations[7], 36);
        } else if (introStep == 8) {
            g.drawImage(ImageCache.images[animImages[11]], w + 10, h + 122, 36);
        } else if (introStep == 9) {
            g.drawImage(ImageCache.images[animImages[11]], (w + 10) - (121 * introTimer) / introDurations[9], h + 122, 36);
        } else if (introStep == 10) {
            // Slides in from the right. At timer 5 of 10, x is 120, and at timer 10 it reaches 0.
            g.drawImage(ImageCache.images[animImages[7]], w + 240 * (introDurations[10] - introTimer) / introDurations[10], h + 122, 36);
        } else if (introStep == 11) {
            g.drawImage(ImageCache.images[animImages[7]], w + 0, h + 122, 36);
            if (frame % 12 / 4 == 0) {
                g.drawImage(ImageCache.images[animImages[8]], w + 47, (h + 122) - 68, 36);
            }
        } else if (introStep == 12) {
            g.drawImage(ImageCache.images[animImages[7]], (w + 0) - (112 * introTimer) / introDurations[12], h + 122, 36);
        } else if (introStep == 13) {
            // Scrolls both the scene and the title background up by 320 pixels over 30 frames. At
            // timer 30 the title background reaches y 0.
            g.drawImage(ImageCache.images[animImages[6]], w + 0, (h + 0) - (320 * introTimer) / introDurations[13], 20);
            g.drawImage(ImageCache.images[logoImage], w + 0, (320 - 0) - (320 * introTimer) / introDurations[13], 20);
        }
        g.setClip(0, 0, KeyMap.SCREEN_WIDTH, KeyMap.SCREEN_HEIGHT);
        g.setColor(0);
        if (introStep < 14) {
            g.fillRect(0, 0, 240, h);
            // The lower bar covers y 221 to 320.
            g.fillRect(0, h + 122, 240, h + 1);
        } else if (introStep == 14) {
            g.drawImage(ImageCache.images[logoImage], 0, 0, 20);
            // Opens the bars over step 14. Each bar's height falls from 99 toward 0, showing the
            // full title background.
            g.fillRect(0, 0, 240, (h * (introDurations[14] - introTimer)) / introDurations[14]);
            // At timer 6 of 12, each bar is 49 pixels tall, so the lower bar starts at 221 + 50 =
            // 271 and is 50 pixels high.
            g.fillRect(0, (h + 122) + (h - (h * (introDurations[14] - introTimer)) / introDurations[14]), 240, (h * (introDurations[14] - introTimer)) / introDurations[14] + 1);
        }
    }

    /**
     * Frees all 12 intro sprite slots. The title background in logoImage stays loaded for the
     * title screen.
     */
    private void releaseIntro() {
        for (int i = 0; i < animImages.length; i++) {
            ImageCache.releaseSlot(animImages[i]);
            animImages[i] = -1;
        }
        ImageCache.unloadAll();
    }

    /**
     * Any key skips the rest of the intro and goes to the title.
     */
    private void introKey(int keyCode) {
        nextState = -5;
    }

    /**
     * Touches in the bottom 20-pixel strip are treated as presses: left of x 20 as the left soft
     * key, right of x 220 as the right soft key. They go through the same mapping and pause
     * handling as keys.
     */
    public void pointerPressed(int i, int j) {
        if (i < 20 && j > 300) {
            keyPressed(keyLeft);
        }
        if (i > 220 && j > 300) {
            keyPressed(keyRight);
        }
    }
}

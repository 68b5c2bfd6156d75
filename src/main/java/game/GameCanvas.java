/*
 * Runs the whole game on one full-screen canvas as a state machine. A repaint thread calls paint
 * about every 36 ms, and paint picks a screen method by phase: splash, title, system menu, status
 * menu, dialogue, trade, battle, action menu or map. That method draws the frame and advances
 * state, subState, choice and counter for the next frame. Key callbacks translate raw codes into
 * action numbers and either move the cursor or jump to another state. GameLoopThread ticks every
 * 64 ms to roll map encounters, move units and time the popups requested through messageFlag and
 * messageCode. Scenes are created and dropped through createScene and releaseScene, and most
 * screens compose into a 176x208 back buffer before copying it out.
 */
package game;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas and state machine.
 */
public class GameCanvas extends FullCanvas implements Runnable, GameConstants {

    /**
     * Off-screen 176x208 image created in the constructor. States compose the scene into it
     * through offscreenGraphics and copy it to the screen at 0,0, so a state that only copies it
     * repeats the last composed frame.
     */
    private static Image backImage = null;
    /**
     * Graphics of backImage; drawing through it reaches the screen only when backImage is drawn
     * onto the paint Graphics.
     */
    private static Graphics offscreenGraphics = null;

    // Scene objects
    public static MenuScreen menu = null;
    /**
     * Scene references are set by createScene and nulled by releaseScene. Screen code assumes the
     * scene it uses was created by an earlier state: battleScreen exists from battle step 7113 on,
     * and dialogPanel from 5220 or 9320.
     */
    public static DialogueBox dialogPanel = null;
    public static PlayerHud player = null;
    public static MapScreen mapScreen = null;
    public static BattleUnits battleUnits = null;
    public static SkillAnimation skillAnimation = null;
    public static BattleScreen battleScreen = null;

    // State variables
    public static int phase = 0;  // Main state
    /**
     * State numbers carry their phase's thousands digit, e.g. 2110..2900 in phase 2000 and
     * 7100..7800 in phase 7000. paint chooses the method by phase, and that method switches on
     * state.
     */
    public static int state = 0;  // Sub-state within the phase
    /**
     * Its meaning depends on the screen: a battle sub-step such as 7210, the open topic in help
     * and about, the open tab in the status menu, a fade counter in dialogue, the frame delay of a
     * refused map exit, or the trade mode 1/2 set by triggerEvent.
     */
    public static int subState = 0;  // Fine-grained state
    /**
     * Its meaning depends on the screen: wipe width on the title, gauge fill percent in battle, a
     * nested step code such as 7391 or 8471, or the list-built flag of list panels (0 means build
     * on the next paint). It also carries the 10/20/other request that runStage state 9100 reads.
     */
    public static int counter = 0;  // Generic counter for animations
    /**
     * 1-based selection in most menus. It is also reused as the bar width in wipes, as the
     * dialogue panel offset in state 5300, as the column counter of the map-change wipe, and as
     * the save slot index for loadGame and saveGame.
     */
    public static int cursor = 0;  // Menu cursor position
    /**
     * Step number inside one state, so a multi-frame action runs one part per paint. The
     * replay-or-quit screen uses 1 for quit and 2 for replay.
     */
    public static int choice = 0;  // Step within the current state

    // Flags
    private static volatile boolean exitRequested = false;
    /**
     * Set by hideNotify. While it is true, paint shows only the pause screen and keyPressed reacts
     * only to actions 9 and 11, which clear it.
     */
    private static boolean paused = false;
    /**
     * Checked by keyPressed before any key is handled. States clear it during multi-frame
     * transitions and set it when they are ready for keys, so any transition that clears it must
     * set it again at its end.
     */
    public static boolean inputEnabled = true;
    /**
     * Set when a battle comes from dialogue (triggerEvent 6). It hides the encounter label in 9200
     * and makes the escape check skip its roll. It is cleared after the battle result screen and
     * on the replay-or-quit release.
     */
    public static boolean encounterShown = false;
    /**
     * Cleared at the start of paint and set again at its end. The repaint loop calls repaint only
     * while it is true, so requests are not stacked while a frame is still being drawn.
     */
    private static volatile boolean drawReady = true;
    /**
     * Tick count of GameLoopThread, wrapped from 2000 back to 1. Screens reset it to 0 when
     * returning to the map, so the cooldown test loopTicks % 18 starts counting from there.
     */
    private static int loopTicks = 0;
    private static final byte MAX_LEVEL = 6;
    /**
     * Added to the base period of 6 ticks for the map encounter and NPC checks. It is private and
     * only set to 0 here, so those checks run every 6th tick, about every 384 ms.
     */
    private static byte pendingCode = 0;
    /**
     * Selects which map check GameLoopThread runs. When true it rolls random encounters (codes
     * 101-105) and moves units; when false it looks for NPC contact (codes 110-118).
     */
    public static boolean autoMode = true;
    /**
     * Read by runStage state 9200 while battleStarted is set. When true, the next frame enters the
     * dialogue phase 5000 at state 5200 and the flag is cleared.
     */
    public static boolean battleRequested = false;
    /**
     * Set by triggerEvent(13). State 9200 turns it into the closing screen at phase 8000, state
     * 8300.
     */
    public static boolean closingRequested = false;
    /**
     * Set with rescueRequested below by triggerEvent 11/12 and 14. Each leads state 9200 once into
     * trade (6100) or the rescue choice (9500).
     */
    private static boolean tradeRequested = false;
    private static boolean rescueRequested = false;
    /**
     * False right after a battle, dialogue or scene change. GameLoopThread sets it on the first
     * tick where loopTicks % 18 == 0 and only then resumes encounter checks. With loopTicks reset
     * to 0, that is tick 18, roughly 1.15 s at 64 ms per tick.
     */
    private static boolean cooldownReady = true;
    /**
     * 0-based opponent index. A random encounter sets it to key - 101; a dialogue battle sets it
     * to the position of talkNpc in BattleUnits.activeQueue minus one. battleUnits.loadStats and
     * the player's applyDamage receive it.
     */
    public static byte enemyIndex = 0;
    private static final byte MAX_PLAYERS = 3;
    private static byte mode = 0;
    /**
     * Timer and message thread; it starts itself in its own constructor.
     */
    private static GameLoopThread eventHandler = null;
    /**
     * Popup text. updateMessage fills it when a message starts and nulls it when the message ends;
     * drawStatus replaces a null with a fixed placeholder.
     */
    private static String messageText = null;
    private static byte messageCode = 0;
    /**
     * Popup style passed as the last argument to UiRenderer.drawLabel: 0 for map and dialogue
     * messages, 1 for menus and battle.
     */
    private static byte messageKind = 0;
    /**
     * Popup life cycle driven by updateMessage: 1 requested (set together with messageCode), 2
     * showing and counting down, 3 clearing, 4 idle. Any screen requests a popup by setting it to
     * 1.
     */
    private static byte messageFlag = 0;
    /**
     * Extra value for a popup: the item index whose name the item messages (42, 81, 82) display.
     */
    private static byte messageArg = 0;
    /**
     * True while a popup is on screen. paint then draws it over the frame, and a key press in
     * GameLoopThread shortens it.
     */
    private static boolean messagePending = false;
    private static Thread gameThread = null;


    // Scene indices
    private static final int SCENE_MENU = 0;
    /**
     * Scene ids for createScene and releaseScene. Values 5 and 6 match no case, so both methods
     * ignore them.
     */
    private static final int SCENE_DIALOG = 1;
    private static final int SCENE_PLAYER = 2;
    private static final int SCENE_MAP = 3;
    private static final int SCENE_BATTLE_UNITS = 4;
    private static final int SCENE_SKILL_ANIMATION = 7;
    private static final int SCENE_BATTLE_SCREEN = 8;

    /**
     * Set to +16 or -16 by movePlayer when the view origin moves right or left, and reset to 0
     * once a map scene has been set up in state 9100.
     */
    public static int offsetX = 0;

    /**
     * Set to 16 by movePlayer when the view origin moves down, and reset to 0 with offsetX in
     * state 9100.
     */
    public static int offsetY = 0;


    /**
     * Copy of inputEnabled taken by hideNotify and restored when the pause screen is dismissed, so
     * pausing mid-transition does not unlock keys.
     */
    private boolean ready = false;

    /**
     * Shared scratch value. Key handlers leave the previous or new cursor in it, battle code
     * reuses it for random picks, and the list builders reuse it as a loop temporary, so it is
     * only meaningful right after it is set.
     */
    private static int tempValue = 0;

    /**
     * Set on every press and cleared on release; while it is true state 9200 repeats the last
     * direction.
     */
    private static boolean keyHeld = false;
    /**
     * Set on press even when input is disabled, so a press still closes a popup. GameLoopThread
     * clears it when it uses it, and updateMessage clears it when a new popup starts.
     */
    private static boolean keyDown = false;
    public static boolean debugMode = false;

    // Selection/menu state
    private static int repeatKey = 0;
    /**
     * Countdown for held-key repeat on the map. At 0 the paint of 9200 feeds repeatKey through
     * mapKeyCode and reloads it to 1, so a held direction re-queues a step every second paint.
     */
    private static int lastKey = 0;
    private static final int CURSOR_STEP = 1;
    private static int lastIndex = 0;
    /**
     * Raw code of the most recent press, copied into repeatKey while the player is walking.
     */
    private static int currentKey = 0;


    /**
     * When true at battle step 7610, life and mana (STAT_3, STAT_4) are refilled to their maxima
     * (STAT_9, STAT_10) before the action resolves. The battle setup step 7110 clears it.
     */
    public static boolean needRefresh = false;
    /**
     * Result code of the last dialogPanel.drawTypedStep. The down key in dialogue state 5500 reads
     * it: 1 or 2 resume typing at 5210, and 3 closes the dialogue at 5600.
     */
    private static byte lastResult = 0;

    private static boolean loaded = false;

    /**
     * Instance flag set by triggerEvent(8) and by the rescue choice. The next plain map reload in
     * state 9100 turns it into popup 61 and clears it.
     */
    private boolean taskUpdated = false;
    /**
     * True while dialogue state 5400 runs the gray fade started by result 15; subState counts from
     * 36 down to -36 during the fade.
     */
    private static boolean focused = false;

    /**
     * Screen x,y of the five status-menu tabs. initMenuPositions starts x off screen, and
     * slideMenu moves the tabs in by 8 or out by 16 per frame.
     */
    private static int[][] gridCells = new int[5][2];

    /**
     * Page count of the paged status list: 9 for skills and items, 1 for pets, as set by
     * configurePaging.
     */
    private static int cursorX = 0;
    /**
     * Current 1-based page of the paged status list.
     */
    private static int currentCount = 0;
    /**
     * Index in the full table of the first entry on the current page.
     */
    private static int pageOffset = 0;
    /**
     * Entry count of the current page. It is the wrap limit of the cursor in states 4400-4600 and
     * the row count drawn by the list panels.
     */
    private static int defaultCursor = 0;


    /**
     * Top y of the sliding trade menu and the sliding action menu; 208 means fully below the
     * screen.
     */
    private static int menuY = 0;


    /**
     * List built by buildFilteredList, with the count in flags[0] and table indices after it. Pet
     * switching and skill composing use fixed slots in it instead.
     */
    public static byte[] flags = null;
    /**
     * Skill list built by buildSelectionList or checkListCount, with the same layout as flags:
     * count first, then indices.
     */
    public static byte[] altData = null;
    /**
     * Pending map step direction: 0 up, 1 right, 2 down, 3 left, or -1 for none. mapKeyCode sets
     * it while walking, and runStage 9200 consumes it.
     */
    public static int cursorPos = 0;

    /**
     * Exit code 122-125 from MapScreen.moveCursor when a step leads off the map. 9202 uses it to
     * undo a refused step, and the map change passes it to enterLevel.
     */
    public static byte walkDirection = -1;

    /**
     * Last result of MapScreen.moveCursor in the static handleKey.
     */
    private static int keyResult = 0;

    /**
     * Marks that an event has taken over the map. While it is set, states 9100 and 9200 keep input
     * off, and 9200 dispatches the pending request instead of walking; it is cleared once 9200
     * leaves for that request.
     */
    public static boolean battleStarted = false;
    /**
     * True from the moment an encounter is found until 9200 hands over to phase 7000. While it is
     * true, GameLoopThread runs no map checks.
     */
    private static boolean battleInProgress = false;
    /**
     * When set, the next step check through handleKey(2, ...) grants one random item from
     * levelCodes and shows popup 42, then clears it.
     */
    public static boolean hintShown = false;


    /**
     * Cleared by handleKey(2, ...) when MapScreen.moveCursor returns 0. State 9200 walks only
     * while it is false and sets it true after the step, so each step needs a fresh 0 result;
     * otherwise the player only turns.
     */
    private static boolean actionDone = false;


    /**
     * Starts the timer thread and the repaint thread, then allocates the back buffer and sets the
     * first state.
     */
    public GameCanvas() {

        // GameLoopThread calls start() in its own constructor, so it is already running when this
        // line returns.
        eventHandler = new GameLoopThread(this);
        startThread();
        
        // The buffer size matches the 176x208 screen that every setClip and fillRect in this class
        // assumes.
        backImage = Image.createImage(176, 208);
        offscreenGraphics = backImage.getGraphics();
        initValues();
    }

    private void initValues() {
        // These three options are the values cycled by left/right in the settings screens 2500 and
        // 3500; the first game state is splash phase 1000, state 1100.
        UiRenderer.monsterRespawn = 1;
        UiRenderer.gameDifficulty = 2;
        UiRenderer.chargeSpeed = 2;
        phase = 1000;
        state = 1100;
    }

    private void drawStatus(Graphics graphics, int flag) {
        // Draws the popup over the finished frame; paint calls it only while messagePending is
        // set.
        String text = messageText;
        // A null text is replaced by a fixed placeholder, and that placeholder stays stored, so
        // length() cannot fail.
        if (text == null) {
            messageText = text = "空串";
        }
        int i = text.length();

        // Resets the clip to the full screen so a clip left by the scene drawing cannot cut the
        // label.
        graphics.setClip(0, 0, 176, 208);
        UiRenderer.drawLabel(graphics, text, i, 16, flag);
    }

    private void startThread() {
        // The repaint loop in run() gets its own thread; GameLoopThread is a separate, second
        // loop.
        gameThread = new Thread(this);
        gameThread.start();
    }

    private void sleepFrames(int v) {
        // Takes milliseconds despite the name. When called from paint it holds up the frame and
        // the next repaint for that long; interruption is ignored.
        try {
            Thread.sleep(v);
        } catch (Exception e) {
            // Ignore
        }
    }

    private void createScene(int sceneId) {
        // Builds a fresh object for the id and stores it in the matching static field, replacing
        // any earlier instance.
        switch (sceneId) {
            case SCENE_MENU:
                menu = new MenuScreen(this);
                break;
            case SCENE_DIALOG:
                dialogPanel = new DialogueBox();
                break;
            case SCENE_PLAYER:
                player = new PlayerHud();
                break;
            case SCENE_MAP:
                mapScreen = new MapScreen();
                break;
            case SCENE_BATTLE_UNITS:
                battleUnits = new BattleUnits();
                break;
            case SCENE_SKILL_ANIMATION:
                // SkillAnimation receives the current battleScreen, so SCENE_BATTLE_SCREEN must be
                // created first, as battle step 7113 does.
                skillAnimation = new SkillAnimation(battleScreen);
                break;
            case SCENE_BATTLE_SCREEN:
                battleScreen = new BattleScreen();
                break;
        }
    }

    private void releaseScene(int sceneId) {
        // Only drops the reference. Callers that hold resources call the scene's own release
        // method first, e.g. menu.release() or battleScreen.release().
        switch (sceneId) {
            case SCENE_MENU:
                menu = null;
                break;
            case SCENE_DIALOG:
                dialogPanel = null;
                break;
            case SCENE_PLAYER:
                player = null;
                break;
            case SCENE_MAP:
                mapScreen = null;
                break;
            case SCENE_BATTLE_UNITS:
                battleUnits = null;
                break;
            case SCENE_SKILL_ANIMATION:
                skillAnimation = null;
                break;
            case SCENE_BATTLE_SCREEN:
                battleScreen = null;
                break;
        }
    }


    public void run() {
        // Repaint loop: requests a frame, then sleeps 36 ms, but only once the previous paint has
        // finished. When exitRequested is set by a quit screen, the loop ends and asks the MIDlet
        // to exit.
        while (!exitRequested) {
            // While paint is still running, the loop does not sleep and tests the flag again at
            // once.
            if (drawReady) {
                repaint();
                sleepFrames(36);
            }
        }
        if (exitRequested) {
            Xiao2MIDlet.exitApp();
        }
    }

    protected void paint(Graphics g) {
        // Cleared for the whole frame so run() requests no new repaint until this paint has
        // finished.
        drawReady = false;
        // The pause screen replaces every phase, and its state is left untouched until the player
        // resumes.
        if (paused) {
            drawPauseMenu(g);
        } else {
            switch (phase) {
                case 1000:
                    drawSplash(g);
                    break;
                case 2000:
                    drawMenu(g);
                    break;
                case 3000:
                    paintMenuFlow(g);
                    break;
                case 4000:
                    paintMenu(g);
                    break;
                case 5000:
                    paintBattle(g);
                    break;
                case 6000:
                    paintState(g);
                    break;
                case 7000:
                    drawGameFlow(g);
                    break;
                case 8000:
                    drawMainState(g);
                    break;
                case 9000:
                    runStage(g);
                    break;
            }

            // Drawn after the screen method so the popup sits on top of whatever that state drew.
            if (messagePending) {
                drawStatus(g, messageKind);
            }
        }
        drawReady = true;
    }


    // ============================================================
    //  Phase 1000  (Splash / Logo)
    // ============================================================

    private final void drawSplash(Graphics g) {
        // One step per frame: 1100 fills the buffer with white, 1200 draws the logo centred at
        // 88,104 and then holds it, and 1500 moves to the title at phase 2000, state 2110.
        switch (state) {
            case 1100:
                offscreenGraphics.setClip(0, 0, 176, 208);
                offscreenGraphics.setGrayScale(255);
                offscreenGraphics.setClip(0, 0, 176, 208);
                offscreenGraphics.fillRect(0, 0, 176, 208);
                g.drawImage(backImage, 0, 0, 0);
                state = 1200;
                choice = 0;
                break;

            case 1200:
                switch (choice) {
                    case 0: {
                        offscreenGraphics.setClip(0, 0, 176, 208);
                        // The logo is loaded for this one draw and the local reference is dropped,
                        // so only the buffer keeps the picture.
                        Image logo = UiRenderer.loadImage("SPLogo");
                        UiRenderer.drawImageSafe(offscreenGraphics, logo, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                        logo = null;
                        g.drawImage(backImage, 0, 0, 0);
                        choice = 1;
                        break;
                    }
                    case 1:
                        // Sleeps 1200 ms inside paint, so the logo stays up that long with no
                        // other frame drawn.
                        sleepFrames(1200);
                        state = 1500;
                        break;
                }
                break;
            case 1500:
                phase = 2000;
                state = 2110;
                break;
        }
    }


    // ============================================================
    //  Phase 2000  (Main Menu)
    // ============================================================

    private final void drawMenu(Graphics g) {
        // Title screen: 2120 draws the background and creates the menu scene, 2130 opens it with a
        // wipe, 2200 shows the six buttons, 2400-2700 are sub-screens drawn by MenuScreen, 2800
        // quits, and 2900 starts or loads a game over three frames.
        switch (state) {
            case 2110:
                state = 2120;
                break;

            case 2120: {
                Image bg = UiRenderer.loadImage("Menu");
                UiRenderer.drawImageSafe(offscreenGraphics, bg, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                bg = null;
                if (menu == null) {
                    // The menu scene is created only if it does not exist yet, so returning to the
                    // title reuses it when it was kept.
                    createScene(SCENE_MENU);
                }
                state = 2130;
                // counter is the width of each side bar. Starting at 88, half the width, and
                // shrinking by 8 per frame, bars are drawn 11 times (88, 80, ..., 8) before
                // counter reaches 0 and the buttons appear.
                counter = 88;
                break;
            }

            case 2130:
                g.drawImage(backImage, 0, 0, 0);
                if (counter > 0) {
                    g.setColor(206, 173, 132);
                    g.fillRect(0, 0, counter, 208);
                    g.fillRect(176 - counter, 0, counter, 208);
                    counter -= 8;
                } else {
                    state = 2200;
                    // The six buttons are selected with left/right; the confirm key maps cursor to
                    // state 2200 + cursor * 100.
                    cursor = 1;
                    inputEnabled = true;
                }
                break;

            case 2200:
                g.drawImage(backImage, 0, 0, 0);
                menu.drawMenuButtons(g, cursor);
                break;

            case 2300:
                // New game: subState 10 tells onMenuSelect to reset everything, and state 2900
                // shows the label first.
                inputEnabled = false;
                state = 2900;
                choice = 0;
                subState = 10;
                break;

            case 2400:
                // Load screen with two slots; up and down toggle cursor between 1 and 2.
                menu.drawLoadProgress(g, cursor);
                break;

            case 2500:
                menu.drawSettings(g, cursor, true);
                break;

            case 2600:
                menu.drawHelp(g, subState, cursor);
                break;

            case 2700:
                menu.drawAbout(g, subState, cursor);
                break;

            case 2800:
                inputEnabled = false;
                // Ends both loops; run() then calls the MIDlet's exitApp.
                exitRequested = true;
                break;

            case 2900:
                // Spread over three frames: the label is shown on one frame, the menu is released
                // on the next, and the new-game or load setup runs on the third.
                if (choice == 0) {
                    UiRenderer.drawLabel(g, "进入游戏...", 6, 0, 1);
                    choice = 1;
                } else if (choice == 1) {
                    menu.release();
                    releaseScene(SCENE_MENU);
                    choice = 2;
                } else if (choice == 2) {
                    // subState is 10 for a new game (from 2300) or 20 for a load (from 2400).
                    onMenuSelect(subState);
                }
                break;
        }
    }

    private void onMenuSelect(int selection) {
        // Prepares a new game (10) or a load (20) and always hands over to runStage 9100, which
        // reads counter 10 or 20 to decide how to build the map scene.
        switch (selection) {
            case 10:
                // Resets map, renderer options and player data, so no state from a previous game
                // survives.
                MapScreen.resetState();
                UiRenderer.resetDefaults();
                PlayerHud.allocArrays();
                PlayerHud.resetState();
                counter = 10;
                // Both flags are set so that, after the opening dialogue (9300) and the following
                // reload, the first walking frame goes into dialogue phase 5000 instead of letting
                // the player move.
                battleStarted = true;
                battleRequested = true;
                break;
            case 20:
                counter = 20;
                break;
        }
        phase = 9000;
        state = 9100;
    }


    // ============================================================
    //  Phase 7000  (Game Flow)
    // ============================================================

    private final void drawGameFlow(Graphics g) {
        // Battle phase: 7100 builds the battle scene over four frames, 7200 shows the fighters and
        // fills the gauges, and 7300 is the command menu. 7400 announces the chosen action, 7500
        // runs the timing bars, 7600 resolves and animates an action, 7700 shows the numbers and
        // decides what follows, and 7800 shows the result.
        switch (state) {
            case 7100:
                switch (subState) {
                    case 7110:
                        // The map is drawn once more so the battle starts over the last map frame.
                        // Player and units then receive event 1, as on every exit from the map
                        // screen here.
                        offscreenGraphics.setClip(0, 0, 176, 208);
                        MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                        MapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                        g.drawImage(backImage, 0, 0, 0);
                        mapScreen.releaseImages();
                        battleUnits.onEvent(1);
                        player.onEvent(1);
                        subState = 7113;
                        needRefresh = false;
                        break;
                    case 7113:
                        // The battle screen must exist before the skill animation, which takes it
                        // as a constructor argument.
                        createScene(SCENE_BATTLE_SCREEN);
                        battleScreen.drawHeader(offscreenGraphics);
                        createScene(SCENE_SKILL_ANIMATION);
                        subState = 7120;
                        g.drawImage(backImage, 0, 0, 0);
                        break;
                    case 7120:
                        battleScreen.loadImages();
                        battleScreen.reset(1);
                        subState = 7130;
                        g.drawImage(backImage, 0, 0, 0);
                        break;
                    case 7130:
                        // Loads the opponent's stats and builds altData with every skill whose
                        // skillTable column 3 is 1, then picks one at random as the monster's
                        // skill. tempValue is randomBelow(count) + 1, an index into the entries
                        // after the count, and it is clamped to the skill table bounds before use.
                        battleUnits.loadStats(enemyIndex);
                        battleScreen.monsterAction = 2;
                        buildSelectionList((byte)1);
                        tempValue = UiRenderer.randomBelow(altData[0]) + 1;
                        if (tempValue < 0) {
                            tempValue = 0;
                        } else if (tempValue >= GameConstants.skillNames.length) {
                            tempValue = GameConstants.skillNames.length - 1;
                        }
                        battleScreen.skillId = altData[tempValue];
                        // Clears the player's bonus and the battle stats so nothing carries over
                        // from an earlier fight.
                        player.clearBonus();
                        battleScreen.resetStats();
                        state = 7200;
                        subState = 7210;
                        g.drawImage(backImage, 0, 0, 0);
                        break;
                }
                break;

            case 7200:
                switch (subState) {
                    case 7210:
                        g.drawImage(backImage, 0, 0, 0);
                        battleScreen.drawPlayerSprite(g, 8);
                        battleScreen.drawMonsterSprite(g, 8);
                        // Stays here, redrawing both sprites, until battleScreen reports waitTimer
                        // and delayTimer both at 3.
                        if (battleScreen.waitTimer == 3 && battleScreen.delayTimer == 3) {
                            subState = 7220;
                            counter = 0;
                        }
                        break;

                    case 7220:
                        // Ends once counter has passed all three percents. Example: with percents
                        // 100, 60 and 80, drawLoading(true) raises counter by 10 per frame, so
                        // after 10 frames it reaches 100 and the next frame moves on; the 60 and
                        // 80 gauges stop rising earlier.
                        if (counter >= battleScreen.hpPercent && counter >= battleScreen.mpPercent
                                && counter >= battleScreen.staminaPercent) {
                            subState = 7230;
                            counter = 0;
                        } else {
                            g.drawImage(backImage, 0, 0, 0);
                            battleScreen.drawPlayerSprite(g, 8);
                            battleScreen.drawMonsterSprite(g, 8);
                            drawLoading(g, true);
                        }
                        break;

                    case 7230: {
                        state = 7300;
                        subState = 7310;
                        // These two values are set just before the first command and are read by
                        // BattleUnits and PlayerHud.
                        battleUnits.stats[5] = 1;
                        player.stats[PlayerHud.STAT_11] = 3;
                        break;
                    }
                }
                break;

            case 7300:
                switch (subState) {
                    case 7310:
                        // scrollY 208 places the command label at the bottom edge before
                        // animateLabel moves it. The cursor resumes at the last chosen command,
                        // kept in UiRenderer.battleCommand.
                        battleScreen.scrollY = 208;
                        subState = 7320;
                        cursor = UiRenderer.battleCommand;
                        break;
                    case 7320:
                        g.drawImage(backImage, 0, 0, 0);
                        battleScreen.drawPlayerSprite(g, 3);
                        battleScreen.drawMonsterSprite(g, 1);
                        drawLoading(g, false);
                        battleScreen.animateLabel(g, cursor, 7320);
                        break;
                    // In 7330 left/right cycle through commands 1-5, and confirm opens subState
                    // 7330 + cursor * 10.
                    case 7330:
                        g.drawImage(backImage, 0, 0, 0);
                        battleScreen.drawPlayerSprite(g, 3);
                        battleScreen.drawMonsterSprite(g, 1);
                        drawLoading(g, false);
                        battleScreen.animateLabel(g, cursor, 7330);
                        break;
                    case 7340:
                        // Command 1: plain attack, action type 1 with target value 27, started
                        // without any further menu.
                        inputEnabled = false;
                        battleScreen.isBusy = true;
                        battleScreen.menuType = 1;
                        battleScreen.actionType = 1;
                        battleScreen.actionTarget = 27;
                        state = 7400;
                        subState = 7410;
                        break;
                    case 7350:
                        // Command 2: the battle skill list, built from learned skills on its first
                        // frame.
                        drawItemPanel(g, 0);
                        break;
                    case 7360:
                        // Command 3: the item list, using buildFilteredList stage 0.
                        drawItemDetail(g, 0);
                        break;
                    case 7370:
                        // Command 4 costs 6 mana (STAT_4). Example: with mana 4, 4 - 6 = -2, so
                        // the menu returns with popup 71 and no action; with 6 or more, action
                        // type 5 starts.
                        tempValue = player.stats[PlayerHud.STAT_4] - 6;
                        if (tempValue < 0) {
                            subState = 7330;
                            cursor = UiRenderer.battleCommand;
                            messageFlag = 1;
                            messageCode = 71;
                        } else {
                            inputEnabled = false;
                            battleScreen.isBusy = true;
                            battleScreen.menuType = 5;
                            battleScreen.actionType = 5;
                            battleScreen.actionTarget = -1;
                            state = 7400;
                            subState = 7410;
                        }
                        break;
                    case 7380:
                        // Command 5 reaches here with counter 7391 set by the confirm key. It
                        // starts action type 6, whose outcome the escape check in 7740 evaluates.
                        switch (counter) {
                            case 7391:
                                inputEnabled = false;
                                battleScreen.isBusy = true;
                                battleScreen.menuType = 12;
                                state = 7400;
                                subState = 7410;
                                battleScreen.actionType = 6;
                                break;
                        }
                        break;
                }
                break;

            case 7400:
                switch (subState) {
                    case 7410:
                        // One frame with nothing drawn before the action label starts moving.
                        subState = 7420;
                        break;
                    case 7420:
                        // Repeats each frame until subState moves on to 7430.
                        g.drawImage(backImage, 0, 0, 0);
                        battleScreen.drawActionLabel(g);
                        battleScreen.drawPlayerSprite(g, 3);
                        battleScreen.drawMonsterSprite(g, 3);
                        drawLoading(g, false);
                        battleScreen.animateLabel(g, cursor, 7420);
                        break;
                    case 7430:
                        // Short 60 ms pause before the timing bars start.
                        sleepFrames(60);
                        state = 7500;
                        subState = 7510;
                        break;
                }
                break;

            case 7500:
                switch (subState) {
                    case 7510:
                        // Prepares the player's side (1) with the chosen action type and the
                        // monster's side (2) with type 0. Keys are re-enabled so a confirm during
                        // 7520 can set battleScreen.isFleeing.
                        battleScreen.prepareAction(1, battleScreen.actionType, 0);
                        battleScreen.prepareAction(2, 0, 0);
                        subState = 7520;
                        inputEnabled = true;
                        break;
                    case 7520:
                        g.drawImage(backImage, 0, 0, 0);
                        battleScreen.drawActionLabel(g);
                        battleScreen.drawPlayerSprite(g, 3);
                        battleScreen.drawMonsterSprite(g, 3);
                        // Both timing bars advance every frame; this step repeats until subState
                        // moves on to 7530.
                        battleScreen.tickPhase(1);
                        battleScreen.tickPhase(2);
                        drawLoading(g, false);
                        break;
                    case 7530:
                        inputEnabled = false;
                        // Keys are disabled while the action resolves.
                        state = 7600;
                        subState = 7610;
                        break;
                }
                break;

            case 7600:
                switch (subState) {
                    case 7610:
                        // Refill requested through needRefresh is applied before the action so the
                        // action sees full values.
                        if (needRefresh) {
                            player.stats[PlayerHud.STAT_3] = player.stats[PlayerHud.STAT_9];
                            player.stats[PlayerHud.STAT_4] = player.stats[PlayerHud.STAT_10];
                            needRefresh = false;
                        }

                        try {
                            // pendingResult 2 means the monster acts with its random skill; any
                            // other value means the player's chosen action. applyAction and
                            // dispatchSkill both follow that same choice.
                            if (battleScreen.pendingResult == 2) {
                                battleScreen.applyAction(2, battleScreen.monsterAction, battleScreen.skillId);
                            } else {
                                battleScreen.applyAction(1, battleScreen.actionType, battleScreen.actionTarget);
                            }
                            if (battleScreen.pendingResult == 2) {
                                battleScreen.dispatchSkill(2, battleScreen.monsterAction, battleScreen.skillId);
                            } else {
                                battleScreen.dispatchSkill(1, battleScreen.actionType, battleScreen.actionTarget);
                            }

                            // If either call throws, the trace is printed and subState stays 7610,
                            // so the same step is tried again on the next frame.
                            subState = 7620;
                            sleepFrames(30);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;

                    case 7620:
                        try {
                            g.drawImage(backImage, 0, 0, 0);
                            drawLoading(g, false);

                            // drawActionEffect returns true on the frame the effect has finished;
                            // one clean frame is then drawn and the 7630 sub-steps start at 7631.
                            boolean done = battleScreen.drawActionEffect(g);
                            if (done) {
                                g.drawImage(backImage, 0, 0, 0);
                                drawLoading(g, false);
                                battleScreen.drawPlayerSprite(g, 3);
                                battleScreen.drawMonsterSprite(g, 3);
                                subState = 7630;
                                counter = 7631;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;

                    case 7630:
                        // Nested steps in counter: 7631 applies damage once, 7632 plays the
                        // command animation until it reports done, and 7633 pauses 60 ms and moves
                        // to 7700.
                        switch (counter) {
                            case 7631:
                                if (battleScreen.pendingResult == 2) {
                                    battleScreen.applyDamage(2, battleScreen.monsterAction, battleScreen.skillId);
                                } else {
                                    // The player's damage is aimed at enemyIndex, while the
                                    // monster's uses its skillId.
                                    battleScreen.applyDamage(1, battleScreen.actionType, enemyIndex);
                                }
                                counter = 7632;
                                break;
                            case 7632:
                                g.drawImage(backImage, 0, 0, 0);
                                battleScreen.drawPlayerSprite(g, 3);
                                battleScreen.drawMonsterSprite(g, 3);
                                drawLoading(g, false);
                                if (battleScreen.drawCommandAnimation(g, battleScreen.pendingResult)) {
                                    counter = 7633;
                                }
                                break;
                            case 7633:
                                state = 7700;
                                subState = 7710;
                                sleepFrames(60);
                                break;
                        }
                        break;
                }
                break;

            case 7700:
                switch (subState) {
                    case 7710:
                        g.drawImage(backImage, 0, 0, 0);
                        battleScreen.drawPlayerSprite(g, 3);
                        battleScreen.drawMonsterSprite(g, 3);
                        drawLoading(g, false);

                        // Both number animations run, but only side 2's return value ends the
                        // step.
                        battleScreen.animateNumber(g, 1, 11);
                        boolean done = battleScreen.animateNumber(g, 2, 11);
                        if (done) {
                            subState = 7720;
                        }
                        break;

                    case 7720:
                        sleepFrames(60);
                        // After the monster acted, its skill bar is reset and the timing bars
                        // resume at 7520 without the command menu. After the player acted, the
                        // action bar is reset and 7730 decides whether the escape check runs.
                        if (battleScreen.pendingResult == 2) {
                            battleScreen.skillCur = 0;
                            battleScreen.skillPercent = 0;
                            battleScreen.skillLimit = 0;
                            battleScreen.prepareAction(2, 0, 0);
                            state = 7500;
                            subState = 7520;
                            inputEnabled = true;
                        } else {
                            subState = 7730;
                            battleScreen.actionCur = 0;
                            battleScreen.actionPercent = 0;
                        }
                        break;

                    case 7730:
                        g.drawImage(backImage, 0, 0, 0);
                        drawLoading(g, false);
                        battleScreen.drawPlayerSprite(g, 3);
                        battleScreen.drawMonsterSprite(g, 3);

                        // Only a finished player action of type 6 leads to the escape check; every
                        // other action returns to the command menu through 7750.
                        if (battleScreen.pendingResult == 1 && battleScreen.actionType == 6) {
                            subState = 7740;
                            counter = 7391;
                        } else {
                            subState = 7750;
                        }
                        break;

                    case 7740:
                        // Escape sub-steps in counter: 7391 rolls, 7392 shows the success result
                        // until confirm moves to 7394, 7393 moves on to the failure popup in 7395,
                        // and 7394 leaves the battle over two frames.
                        switch (counter) {
                            case 7391:
                                if (encounterShown) {
                                    counter = 7393;
                                } else {
                                    // Battles started from dialogue skip the roll and go to the
                                    // failure path. Otherwise tempValue = cursor / 10000 is
                                    // compared with randomBelow(10), and the escape succeeds only
                                    // when it is larger.
                                    tempValue = cursor / 10000;
                                    if (tempValue > UiRenderer.randomBelow(10)) {
                                        counter = 7392;
                                        inputEnabled = true;
                                    } else {
                                        counter = 7393;
                                    }
                                }
                                break;
                            case 7392:
                                battleScreen.drawResult(g, 2);
                                break;
                            case 7393:
                                counter = 7395;
                                break;
                            case 7394:
                                if (choice == 0) {
                                    // First frame releases the battle scenes. The next frame
                                    // returns to the map with counter 1, which makes 9100 take its
                                    // plain reload branch, and restarts the encounter cooldown.
                                    choice = 1;
                                    battleScreen.release();
                                    releaseScene(SCENE_SKILL_ANIMATION);
                                    releaseScene(SCENE_BATTLE_SCREEN);
                                } else if (choice == 1) {
                                    phase = 9000;
                                    state = 9100;
                                    counter = 1;
                                    cursor = 0;
                                    loopTicks = 0;
                                    cooldownReady = false;
                                    inputEnabled = true;
                                }
                                break;
                            case 7395:
                                // Escape failed: popup 72 is shown and the fight continues at the
                                // command menu.
                                messageFlag = 1;
                                messageCode = 72;
                                subState = 7750;
                                counter = 0;
                                break;
                        }
                        break;

                    case 7750:
                        // Back to the command menu after a 30 ms pause.
                        state = 7300;
                        subState = 7310;
                        sleepFrames(30);
                        break;
                }
                break;

            case 7800:
                drawIntro(g);
                break;
        }
    }


   private void drawLoading(Graphics graphics, boolean animate) {
      // Draws the battle gauges; the byte pair passed to drawGaugeSet selects which gauge. With
      // animate set (the entry fill in 7220) counter rises by 10 per call up to 100 and each gauge
      // shows min(counter, its percent) / 2. Example: counter 40 and hpPercent 70 draw length 20.
      // Without animate, all five current gauges are drawn, including the action and skill timing
      // bars.
      if (animate) {
         counter += 10;
         if (counter > 100) {
            counter = 100;
         }

         if (counter < battleScreen.hpPercent) {
            battleScreen.drawGaugeSet(graphics, (byte)0, (byte)1, counter / 2);
         } else {
            battleScreen.drawGaugeSet(graphics, (byte)0, (byte)1, battleScreen.hpPercent / 2);
         }

         if (counter < battleScreen.mpPercent) {
            battleScreen.drawGaugeSet(graphics, (byte)0, (byte)0, counter / 2);
         } else {
            battleScreen.drawGaugeSet(graphics, (byte)0, (byte)0, battleScreen.mpPercent / 2);
         }

         if (counter < battleScreen.staminaPercent) {
            battleScreen.drawGaugeSet(graphics, (byte)1, (byte)1, counter / 2);
         } else {
            battleScreen.drawGaugeSet(graphics, (byte)1, (byte)1, battleScreen.staminaPercent / 2);
         }
      } else {
         battleScreen.drawGaugeSet(graphics, (byte)0, (byte)1, battleScreen.hpPercent / 2);
         battleScreen.drawGaugeSet(graphics, (byte)0, (byte)0, battleScreen.mpPercent / 2);
         battleScreen.drawGaugeSet(graphics, (byte)0, (byte)2, battleScreen.actionPercent / 2);
         battleScreen.drawGaugeSet(graphics, (byte)1, (byte)1, battleScreen.staminaPercent / 2);
         battleScreen.drawGaugeSet(graphics, (byte)1, (byte)2, battleScreen.skillPercent / 2);
      }
   }


   private final void drawIntro(Graphics graphics) {
      // Battle result screen: 7810 draws result 1 into the buffer and takes input, and 7820 waits
      // until confirm moves it to 7830. 7830 releases the battle scenes, and 7840 returns to the
      // map with counter 30 and a fresh encounter cooldown.
      switch(subState) {
      case 7810:
         graphics.drawImage(backImage, 0, 0, 0);
         // The result is drawn into the buffer between two copies, so the screen shows it from
         // this frame on.
         battleScreen.drawResult(offscreenGraphics, 1);
         graphics.drawImage(backImage, 0, 0, 0);
         subState = 7820;
         inputEnabled = true;
         break;
      case 7820:
         graphics.drawImage(backImage, 0, 0, 0);
         break;
      case 7830:
         skillAnimation.releaseImage();
         releaseScene(SCENE_SKILL_ANIMATION);
         battleScreen.release();
         releaseScene(SCENE_BATTLE_SCREEN);
         subState = 7840;
         break;
      case 7840:
         phase = 9000;
         state = 9100;
         counter = 30;
         // Clears the dialogue-battle mark so the next random encounter shows its label again.
         encounterShown = false;
         loopTicks = 0;
         cooldownReady = false;
      default:
      }
   }


   private void drawDialogFrame(Graphics graphics, String leftLabel, String rightLabel, boolean frameOnly) {
      // Without frameOnly the whole screen is first filled with the background color that the
      // wipes use.
      if (!frameOnly) {
         graphics.setClip(0, 0, 176, 208);
         graphics.setColor(206, 173, 132);
         graphics.fillRect(0, 0, 176, 208);
      }

      graphics.setClip(0, 0, 176, 208);
      // Three nested one-pixel rectangles from dark to light form the border, inset by one pixel
      // each.
      graphics.setColor(107, 49, 8);
      graphics.drawRect(0, 0, 175, 207);
      graphics.setColor(173, 132, 82);
      graphics.drawRect(1, 1, 173, 205);
      graphics.setColor(206, 173, 132);
      graphics.drawRect(2, 2, 171, 203);
      if (!frameOnly) {
         // Soft-key labels sit at the bottom corners, with anchors 4|32 (LEFT|BOTTOM) at x 8 and
         // 8|32 (RIGHT|BOTTOM) at x 168.
         if (leftLabel != null) {
            UiRenderer.drawStyledText(graphics, leftLabel, 8, 202, 4 | 32, 0, false);
         }

         if (rightLabel != null) {
            UiRenderer.drawStyledText(graphics, rightLabel, 168, 202, 8 | 32, 0, false);
         }
      }

   }


   private void resetState() {
      // Drops both lists, sends event 0 to player and units, and sets up the current map again.
      flags = null;
      altData = null;
      player.onEvent(0);
      battleUnits.onEvent(0);
      mapScreen.setupLevel(MapScreen.mapGroup, MapScreen.mapId);
   }


   private final void drawPauseMenu(Graphics graphics) {
      // Full-screen pause panel with one left label and a centred title at 88,98 (anchor 1|16,
      // HCENTER|TOP); actions 9 and 11 in keyPressed clear paused.
      this.drawDialogFrame(graphics, "继续", (String)null, false);
      UiRenderer.drawStyledText(graphics, "游戏暂停", 88, 98, 1 | 16, 0, false);
   }


   private final void runStage(Graphics graphics) {
      // Map phase: 9100 builds or rebuilds the map scene according to counter, 9200 is walking and
      // the hand-over point for every event, and 9202 undoes a refused exit. 9300 plays the
      // opening dialogue, 9400 changes map, and 9500 is the rescue choice.
      switch(state) {
      case 9100:
         UiRenderer.releaseImages();
         // Input stays off while an event is pending, so the next walking frame can dispatch it
         // without a key interfering.
         if (battleStarted) {
            inputEnabled = false;
         }

         // New game: creates map, player and units, loads and sets up the current map and enters
         // level 0, 0, 0. It then goes to the opening dialogue (9300/9310) with cursor 0 as the
         // wipe width.
         if (counter == 10) {
            createScene(SCENE_MAP);
            createScene(SCENE_PLAYER);
            createScene(SCENE_BATTLE_UNITS);
            battleUnits.onEvent(3);
            battleUnits.onEvent(0);
            player.onEvent(0);
            mapScreen.loadMap(MapScreen.mapGroup, MapScreen.mapId);
            mapScreen.setupLevel(MapScreen.mapGroup, MapScreen.mapId);
            MapScreen.enterLevel(0, 0, 0);
            state = 9300;
            subState = 9310;
            choice = 0;
            cursor = 0;
            cursorPos = -1;
         } else if (counter == 20) {
            battleRequested = false;
            createScene(SCENE_MENU);
            createScene(SCENE_MAP);
            createScene(SCENE_PLAYER);
            if (menu.loadGame(cursor)) {
               releaseScene(SCENE_MENU);
               createScene(SCENE_BATTLE_UNITS);
               battleUnits.onEvent(3);
               mapScreen.loadMap(MapScreen.mapGroup, MapScreen.mapId);
               mapScreen.setupLevel(MapScreen.mapGroup, MapScreen.mapId);
               battleUnits.onEvent(0);
               player.onEvent(0);
               // The player's map cell is one row below its view-relative offset: originX +
               // offsetCol, originY + offsetRow + 1. STAT_14 keeps the value under the player and
               // 119 marks the player cell, the same pair that movePlayer maintains.
               int col = MapScreen.originX + PlayerHud.offsetCol;
               int row = MapScreen.originY + PlayerHud.offsetRow + 1;
               PlayerHud.stats[PlayerHud.STAT_14] = 0;
               MapScreen.cells[col][row] = 119;
               state = 9200;
               cursorPos = -1;
               cursor = 0;
               counter = 0;
            } else {
               // Load failed: the partly built scenes are dropped and onMenuSelect(10) turns the
               // request into a new game built on the next frame.
               releaseScene(SCENE_MENU);
               releaseScene(SCENE_MAP);
               releaseScene(SCENE_PLAYER);
               phase = 9000;
               state = 9100;
               counter = 10;
               onMenuSelect(10);
            }
         } else {
            // Any other counter (1 after an escape, 30 after dialogue, menus and battles) only
            // sets the level up again and returns to walking.
            mapScreen.setupLevel(MapScreen.mapGroup, MapScreen.mapId);
            player.onEvent(0);
            battleUnits.onEvent(0);
            state = 9200;
            cursorPos = -1;
            // A pending task update becomes popup 61 here, once per update.
            if (this.taskUpdated) {
               messageFlag = 1;
               messageCode = 61;
               this.taskUpdated = false;
            }
         }

         // Once the scene is ready, the full map is composed: terrain, NPCs, units and player,
         // with decor and labels on top.
         if (state != 9100) {
            offscreenGraphics.setClip(0, 0, 176, 208);
            MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
            mapScreen.drawNpcs(offscreenGraphics);
            battleUnits.paintEvent(offscreenGraphics, 0);
            player.paintEvent(offscreenGraphics, 0);
            MapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
            graphics.drawImage(backImage, 0, 0, 0);
            // With an event pending, input stays off and choice 1 primes the encounter label step
            // in 9200.
            if (battleStarted) {
               inputEnabled = false;
               choice = 1;
            } else {
               inputEnabled = true;
            }

            offsetX = 0;
            offsetY = 0;
         }
         break;
      case 9200:
         // Walking with no event pending: runs key repeat, takes the queued step, then redraws the
         // map every frame.
         if (!battleStarted) {
            // key repeat while a key is held on the map
            if (keyHeld) {
               // Fires every second paint while a key is held: lastKey 0 re-queues the direction
               // and reloads 1, and the next paint only counts down.
               if (lastKey == 0) {
                  tempValue = mapKeyCode(repeatKey);
                  lastKey = 1;
               } else {
                  --lastKey;
               }

               if (lastKey < 0) {
                  lastKey = 0;
               }
            }

            // cursorPos holds the queued direction. handleKey(1, dir) first checks for a map exit:
            // 9400 means the map is changing and 9202 means the exit was refused, and in both
            // cases no step is taken here.
            if (cursorPos != -1) {
               inputEnabled = false;
               tempValue = handleKey((byte)1, cursorPos);
               if (tempValue != 9400 && tempValue != 9202) {
                  // handleKey(2, dir) reports whether the target cell is free. A blocked cell only
                  // turns the player to face it (PlayerHud.phase 3, row = direction), while a free
                  // cell moves the player.
                  handleKey((byte)2, cursorPos);
                  if (actionDone) {
                     PlayerHud.phase = 3;
                     PlayerHud.row = cursorPos;
                     cursorPos = -1;
                     inputEnabled = false;
                  } else {
                     movePlayer(cursorPos);
                     actionDone = true;
                  }
               } else {
                  cursorPos = -1;
               }

               // Keys are enabled again after the step, even though movePlayer disabled them.
               inputEnabled = true;
            }

            MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
            mapScreen.drawNpcs(offscreenGraphics);
            battleUnits.paintEvent(offscreenGraphics, 0);
            player.paintEvent(offscreenGraphics, 0);
            MapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
            graphics.drawImage(backImage, 0, 0, 0);
         } else {
            // With an event pending, exactly one request is served per visit, checked in the order
            // encounter, dialogue, trade, rescue, closing.
            if (battleInProgress) {
               inputEnabled = false;
               // Random encounter: the frame with choice 1 shows the monster name label, unless
               // the battle came from dialogue; the next frame (choice 2) enters the battle at
               // 7100/7110.
               if (choice == 1) {
                  if (!encounterShown) {
                     tempValue = BattleUnits.unitType[0];
                     UiRenderer.drawLabel(graphics, "遭遇 " + GameConstants.monsterNames[tempValue], 4, 0, 1);
                  }

                  choice = 2;
               } else if (choice == 2) {
                  phase = 7000;
                  state = 7100;
                  subState = 7110;
                  battleInProgress = false;
               }
            } else if (battleRequested) {
               inputEnabled = false;
               phase = 5000;
               state = 5200;
               battleRequested = false;
            } else if (tradeRequested) {
               inputEnabled = false;
               phase = 6000;
               state = 6100;
               tradeRequested = false;
            } else if (rescueRequested) {
               inputEnabled = false;
               phase = 9000;
               state = 9500;
               subState = 9510;
               cursor = 1;
               rescueRequested = false;
            } else if (closingRequested) {
               inputEnabled = false;
               closingRequested = false;
               phase = 8000;
               state = 8300;
               subState = 8310;
            }

            // battleStarted is cleared only when one of the requests actually moved the game off
            // state 9200.
            if (state != 9200) {
               battleStarted = false;
            }

            offscreenGraphics.setClip(0, 0, 176, 208);
            MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
            mapScreen.drawNpcs(offscreenGraphics);
            battleUnits.paintEvent(offscreenGraphics, 0);
            player.paintEvent(offscreenGraphics, 0);
            MapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
            graphics.drawImage(backImage, 0, 0, 0);
         }
         break;
      case 9202:
         // Refused exit: handleKey(1, ...) already shifted the player offset one cell and set
         // subState 6. This state counts subState down once per frame, then moves the offset back
         // and turns the player the opposite way. Example: exit code 124 had added 1 to offsetRow,
         // so this subtracts it again and faces row 0.
         if (subState <= 0) {
            if (walkDirection == 124) {
               --PlayerHud.offsetRow;
               PlayerHud.row = 0;
            } else if (walkDirection == 125) {
               ++PlayerHud.offsetRow;
               PlayerHud.row = 2;
            } else if (walkDirection == 123) {
               ++PlayerHud.offsetCol;
               PlayerHud.row = 1;
            } else if (walkDirection == 122) {
               --PlayerHud.offsetCol;
               PlayerHud.row = 3;
            }

            subState = 0;
            state = 9200;
            inputEnabled = true;
         } else {
            --subState;
         }

         // Only copies the buffer, so the last composed map stays on screen while the delay runs.
         graphics.drawImage(backImage, 0, 0, 0);
         break;
      case 9300:
         this.paintDialogFlow(graphics);
         break;
      case 9400:
         this.paintEnding(graphics);
         break;
      case 9500:
         this.paintRescueMenu(graphics, cursor);
      }

   }


   protected void hideNotify() {
      // Called by the platform when the canvas is hidden. It remembers whether input was enabled
      // and shows the pause screen from the next paint on.
      this.ready = inputEnabled;
      paused = true;
   }


   /**
    * Empty: the game stays paused after the canvas is shown again until the player presses a
    * resume key.
    */
   protected void showNotify() {
   }


   // Maps raw key codes to action codes; on the map it also queues the walking direction.
   private static int mapKeyCode(int keyCode) {
      // Each action accepts a negative device code, an ASCII digit key (49..56 are '1'..'8') and
      // the action number itself. Actions: 1 up ('2'), 6 down ('8'), 2 left ('4'), 5 right ('6'),
      // 9 confirm ('5'), 11 ('1') and 10 ('3'). Any other code, such as 42 for '*', is returned
      // unchanged.
      int action = keyCode;
      switch(keyCode) {
      case -7:
      case 10:
      case 51:
         action = 10;
         break;
      case -6:
      case 49:
         action = 11;
         break;
      case -5:
      case 9:
      case 53:
         action = 9;
         break;
      case -4:
      case 5:
      case 54:
         action = 5;
         // Only on the walking screen does a direction also queue a step: 0 up, 1 right, 2 down, 3
         // left, consumed by runStage 9200.
         if (phase == 9000 && state == 9200) {
            cursorPos = 1;
         }
         break;
      case -3:
      case 2:
      case 52:
         action = 2;
         if (phase == 9000 && state == 9200) {
            cursorPos = 3;
         }
         break;
      case -2:
      case 6:
      case 56:
         action = 6;
         if (phase == 9000 && state == 9200) {
            cursorPos = 2;
         }
         break;
      case -1:
      case 1:
      case 50:
         action = 1;
         if (phase == 9000 && state == 9200) {
            cursorPos = 0;
         }
      }

      return action;
   }


   protected void keyPressed(int keyCode) {
      // These flags are set before the input check, so a press still closes a popup and feeds map
      // repeat while input is disabled.
      keyDown = true;
      keyHeld = true;
      currentKey = keyCode;
      // While paused only the resume keys matter; otherwise keys are ignored whenever inputEnabled
      // is false.
      if (inputEnabled || paused) {
         int action = mapKeyCode(keyCode);
         if (paused) {
            if (action == 9 || action == 11) {
               // Restores the input state saved by hideNotify rather than forcing it on.
               inputEnabled = this.ready;
               paused = false;
            }
         } else {
            if (phase == 9000 && state == 9200) {
               // On the walking screen the raw code is kept for held-key repeat, and lastKey 0
               // lets the next paint fire it again at once.
               repeatKey = currentKey;
               lastKey = 0;
            }

            // Up goes to moveCursor, left to retreatCursor, right to moveForward, down to
            // advanceCursor, confirm-type keys (9, 11, '*') to handleKey, and 10 to updateState.
            switch(action) {
            case 1:
               this.moveCursor();
               break;
            case 2:
               this.retreatCursor();
               break;
            case 5:
               this.moveForward();
               break;
            case 6:
               this.advanceCursor();
               break;
            case 9:
            case 11:
            case 42:
               this.handleKey(action);
               break;
            case 10:
               this.updateState();
               break;
            default:
            }
         }
      }

   }


   protected void keyReleased(int keyCode) {
      keyDown = false;
      debugMode = false;
      keyHeld = false;
   }


   protected void moveCursor() {
      // Up key (action 1). Most lists step up one, wrap from 1 to their last entry, and leave the
      // old value in tempValue; two-entry lists toggle between 1 and 2. The last entry is fixed
      // per screen or is the list size in flags[0], altData[0] or defaultCursor.
      int selected;
      switch(phase) {
      case 2000:
         switch(state) {
         case 2400:
            // Two load slots: the cursor toggles between 1 and 2.
            if (cursor == 1) {
               selected = 2;
               cursor = selected;
            } else {
               selected = 1;
               cursor = selected;
            }

            tempValue = selected;
            return;
         case 2500:
            // Three settings rows: cursor 1 wraps to 3, otherwise it goes up by one.
            if (cursor == 1) {
               selected = 3;
               cursor = selected;
            } else {
               selected = cursor;
               cursor = selected - 1;
            }

            tempValue = selected;
            return;
         case 2600:
            switch(subState) {
            case 0:
               // Topic list with five topics, wrapping from 1 to 5.
               if (cursor == 1) {
                  selected = 5;
                  cursor = selected;
               } else {
                  selected = cursor;
                  cursor = selected - 1;
               }

               tempValue = selected;
               return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
               // Inside an open topic (subState 1..5) the cursor only decreases down to 1, without
               // wrapping.
               if (cursor > 1) {
                  --cursor;
                  return;
               }
            default:
               return;
            }
         case 2700:
            switch(subState) {
            case 0:
               if (cursor == 1) {
                  selected = 4;
                  cursor = selected;
               } else {
                  selected = cursor;
                  cursor = selected - 1;
               }

               tempValue = selected;
               return;
            case 1:
            case 2:
            case 3:
            case 4:
               if (cursor > 1) {
                  --cursor;
                  return;
               }
            default:
               return;
            }
         default:
            return;
         }
      case 3000:
         switch(state) {
         case 3300:
            if (cursor == 1) {
               selected = 2;
               cursor = selected;
            } else {
               selected = 1;
               cursor = selected;
            }

            tempValue = selected;
            return;
         case 3400:
         default:
            return;
         case 3500:
            if (cursor == 1) {
               selected = 2;
               cursor = selected;
            } else {
               selected = 1;
               cursor = selected;
            }

            tempValue = selected;
            return;
         case 3600:
            if (cursor == 1) {
               // In-game menu 3600 has five entries, wrapping from 1 to 5.
               selected = 5;
               cursor = selected;
            } else {
               selected = cursor;
               cursor = selected - 1;
            }

            tempValue = selected;
            return;
         }
      case 4000:
         switch(state) {
         case 4200:
            if (cursor == 1) {
               selected = 5;
               cursor = selected;
            } else {
               selected = cursor;
               cursor = selected - 1;
            }

            tempValue = selected;
            return;
         case 4300:
         default:
            return;
         case 4400:
         case 4500:
         case 4600:
            if (cursor == 1) {
               // defaultCursor, the entry count of the current page, is the wrap target. Example:
               // 3 entries on the page and cursor 1 gives 3.
               selected = defaultCursor;
               cursor = selected;
            } else {
               selected = cursor;
               cursor = selected - 1;
            }

            tempValue = selected;
            return;
         }
      case 6000:
         switch(state) {
         case 6300:
            if (cursor == 1) {
               selected = 4;
               cursor = selected;
            } else {
               selected = cursor;
               cursor = selected - 1;
            }

            tempValue = selected;
            return;
         case 6400:
         case 6500:
         case 6600:
         case 6700:
            if (cursor == 1) {
               // Trade lists wrap to their size in flags[0].
               selected = flags[0];
               cursor = selected;
            } else {
               selected = cursor;
               cursor = selected - 1;
            }

            tempValue = selected;
            return;
         case 6800:
         case 6900:
         default:
            return;
         }
      case 7000:
         switch(state) {
         case 7300:
            switch(subState) {
            case 7350:
               if (cursor == 1) {
                  // In the battle skill list the position is also saved in
                  // UiRenderer.battleSkillCursor, so the list reopens at the same entry.
                  selected = altData[0];
                  cursor = selected;
               } else {
                  selected = cursor;
                  cursor = selected - 1;
               }

               tempValue = selected;
               UiRenderer.battleSkillCursor = cursor;
               return;
            case 7360:
               if (cursor == 1) {
                  selected = flags[0];
                  cursor = selected;
               } else {
                  selected = cursor;
                  cursor = selected - 1;
               }

               tempValue = selected;
               UiRenderer.battleItemCursor = cursor;
               return;
            default:
               return;
            }
         case 7400:
         default:
            return;
         }
      case 8000:
         if (state == 8400) {
            switch(subState) {
            case 8410:
               if (cursor == 1) {
                  // The action menu has six entries, wrapping from 1 to 6.
                  selected = 6;
                  cursor = selected;
               } else {
                  selected = cursor;
                  cursor = selected - 1;
               }

               tempValue = selected;
               return;
            case 8420:
            case 8430:
               if (cursor == 1) {
                  selected = flags[0];
                  cursor = selected;
               } else {
                  selected = cursor;
                  cursor = selected - 1;
               }

               tempValue = selected;
               return;
            case 8470:
               if (cursor == 1) {
                  selected = altData[0];
                  cursor = selected;
               } else {
                  selected = cursor;
                  cursor = selected - 1;
               }

               tempValue = selected;
               return;
            }
         }

         return;
      case 9000:
         switch(state) {
         case 9500:
            // The rescue choice has two options and toggles between them.
            if (subState == 9530) {
               if (cursor == 1) {
                  selected = 2;
                  cursor = selected;
               } else {
                  selected = 1;
                  cursor = selected;
               }

               tempValue = selected;
            }

            return;
         case 9600:
         default:
            return;
         }
      default:
      }
   }


  // Wrapping steps leave the previous cursor in tempValue, toggles leave the new one.
  protected void advanceCursor()
  {
    // Down key (action 6): steps the selection forward and wraps from the last entry back to 1,
    // with the same limits as moveCursor.
    switch (phase)
    {
      case 2000:
        switch (state)
        {
        case 2400:
          cursor =   (cursor == 2) ? 1 : 2;
          tempValue = cursor;
          break;
        case 2500:
          // Example: cursor 2 stores 2 in tempValue and leaves cursor 3; cursor 3 resets to 1 and
          // stores 1, so on a wrap tempValue holds the new value.
          tempValue = (cursor == 3) ? (cursor = 1) : cursor++;
          break;
        case 2600:
          switch (subState)
          {
            case 0:
              tempValue = (cursor == 5) ? (cursor = 1) : cursor++;
              break;
            case 1:
              // Inside an open topic the cursor stops at a topic-specific maximum: 5 for topic 1,
              // 4 for topics 2-3 and 3 for topics 4-5.
              cursor =   (cursor < 5) ? (cursor + 1) : cursor;
              break;
            case 2:
            case 3:
              cursor =   (cursor < 4) ? (cursor + 1) : cursor;
              break;
            case 4:
            case 5:
              cursor =   (cursor < 3) ? (cursor + 1) : cursor;
              break;
          }
          break;
        case 2700:
          switch (subState)
          {
            case 0:
              tempValue = (cursor == 4) ? (cursor = 1) : cursor++;
              break;
            case 1:
            case 2:
            case 3:
              // About topics stop at 2.
              cursor = (cursor < 2) ? (cursor + 1) : cursor;
              break;
          }
          break;
        }

        break;
      case 3000:
        switch (state)
        {
        case 3300:
          cursor =   (cursor == 1) ? 2 : 1;
          tempValue = cursor;
          break;
        case 3500:
          cursor =   (cursor == 1) ? 2 : 1;
          tempValue = cursor;
          break;
        case 3600:
          tempValue = (cursor == 5) ? (cursor = 1) : cursor++;
          break;
        }
        break;
      case 4000:
        switch (state)
        {
          case 4200:
            tempValue = (cursor == 5) ? (cursor = 1) : cursor++;
            break;
          case 4400:
          case 4500:
          case 4600:
            tempValue = (cursor == defaultCursor) ? (cursor = 1) : cursor++;
            break;
        }

        break;
      case 5000:
        // In dialogue state 5500 the down key continues the conversation: lastResult 1 or 2
        // restarts typing at 5210, and 3 closes the dialogue through 5600.
        if (state == 5500)
          switch (lastResult)
          {
            case 1:
            case 2:
              state = 5210;
              inputEnabled = false;
              break;
            case 3:
              state = 5600;
          }

        break;
      case 6000:
        switch (state)
        {
          case 6300:
            tempValue = (cursor == 4) ? (cursor = 1) : cursor++;
            break;
          case 6400:
          case 6500:
          case 6600:
          case 6700:
            tempValue = (cursor == flags[0]) ? (cursor = 1) : cursor++;
        }

        break;
      case 7000:
        // Phase 7000 switches on subState alone; 7350 and 7360 occur only inside state 7300.
        switch (subState)
        {
          case 7350:
            tempValue = (cursor == altData[0]) ? (cursor = 1) : cursor++;
            UiRenderer.battleSkillCursor = cursor;
            break;
          case 7360:
            tempValue = (cursor == flags[0]) ? (cursor = 1) : cursor++;
            UiRenderer.battleItemCursor = cursor;
            break;
        }

        break;
      case 8000:
        if (state == 8400)
          switch (subState)
          {
            case 8410:
              tempValue = (cursor == 6) ? (cursor = 1) : cursor++;
              break;
            case 8420:
            case 8430:
              tempValue = (cursor == flags[0]) ? (cursor = 1) : cursor++;
              break;
            case 8470:
              tempValue = (cursor == altData[0]) ? (cursor = 1) : cursor++;
              break;
          }

        break;
      case 9000:
        if ((state == 9500) &&
          (subState == 9530)) {
          cursor = (cursor == 1) ? 2 : 1;
          tempValue = cursor;
        }

        break;
    }
  }


  protected void retreatCursor()
  {
    // Left key (action 2): steps the title buttons backwards (1 wraps to 6), lowers option values
    // in the settings screens, turns to the previous page in the status lists, and steps the
    // battle command backwards (1 wraps to 5).
    switch (phase)
    {
      case 2000:
        switch (state)
        {
        case 2200:
          tempValue = (cursor == 1) ? (cursor = 6) : cursor--;
          break;
        case 2500:
          // cursor 1 toggles monsterRespawn between 1 and 2. cursors 2 and 3 step chargeSpeed and
          // gameDifficulty down through 3, 2, 1 and wrap from 1 back to 3.
          if (cursor == 1) {
            UiRenderer.monsterRespawn =           (UiRenderer.monsterRespawn == 2) ? 1 : 2;
            tempValue = UiRenderer.monsterRespawn;
          } else if (cursor == 2) {
            tempValue = (UiRenderer.chargeSpeed == 1) ? (UiRenderer.chargeSpeed = 3) : UiRenderer.chargeSpeed--;
          } else if (cursor == 3) {
            tempValue = (UiRenderer.gameDifficulty == 1) ? (UiRenderer.gameDifficulty = 3) : UiRenderer.gameDifficulty--;
          }
          break;
        }

        break;
      case 3000:
        // The in-game settings screen offers only the first two options.
        if (state == 3500)
        {
          if (cursor == 1)
          {
                  UiRenderer.monsterRespawn =               (UiRenderer.monsterRespawn == 2) ? 1 : 2;
                  tempValue = UiRenderer.monsterRespawn;
          }
          else if (cursor == 2) {
                  tempValue = (UiRenderer.chargeSpeed == 1) ? (UiRenderer.chargeSpeed = 3) : UiRenderer.chargeSpeed--;
          }
        }
        break;
    case 4000:
      // Input is disabled while the page is recomputed and enabled again at the end, for every
      // state of phase 4000.
      inputEnabled = false;
      switch (state) {
        case 4300:
          cursor =         (cursor == 1) ? 2 : 1;
          tempValue = cursor;
          break;
        case 4400:
          // Only while the list is shown (counter 0). Moves to the previous page, wrapping from
          // page 1 to the last page cursorX, then counts the skillTable rows whose column 0 equals
          // the new page. The loop stops at the first larger value, so the rows must be sorted by
          // column 0.
          if (counter == 0) {
            tempValue = (currentCount == 1) ? (currentCount = cursorX) : currentCount--;
            tempValue = 0;
            for (int b = 0; b < GameConstants.skillNames.length; b++)
              if (GameConstants.skillTable[b][0] == currentCount) {
                tempValue += 1;
              }
              else if (GameConstants.skillTable[b][0] > currentCount)
                break;

            defaultCursor = tempValue;
            if (currentCount == cursorX)
            {
              // On a wrap the offset first jumps to 24, the skill count this layout assumes, so
              // the last page starts at 24 minus its length. Example: a last page of 3 entries
              // starts at offset 21.
              pageOffset = 24;
            }
            // Going back subtracts the new page's length: from page 3 at offset 6 to a page 2 of 3
            // entries gives offset 3.
            pageOffset -= defaultCursor;
            cursor = 1;
          }
          break;
        case 4500:
          if (counter == 0)
          {
            tempValue = (currentCount == 1) ? (currentCount = cursorX) : currentCount--;
            tempValue = 0;
            for (int b = 0; b < GameConstants.potionNames.length; b++)
              if (GameConstants.itemTable[b][0] == currentCount) {
                tempValue += 1;
              }
              else if (GameConstants.itemTable[b][0] > currentCount)
                break;

            defaultCursor = tempValue;
            // The item list wraps to offset potionNames.length when it lands on page 9, the page
            // count set by configurePaging.
            if (currentCount == 9)
            {
              pageOffset = GameConstants.potionNames.length;
            }
            pageOffset -= defaultCursor;
            cursor = 1;
          }
          break;
      }

      inputEnabled = true;
      break;
    case 7000:
      if (state == 7300)
        if (subState == 7330) {
          // In the battle command menu, left goes to the previous command, wrapping from 1 to 5.
          tempValue = (cursor == 1) ? (cursor = 5) : cursor--;
        }

      break;
    }
  }


  protected void moveForward()
  {
    // Right key (action 5): the mirror of retreatCursor, raising values or turning pages forward
    // and wrapping from the last value back to 1.
    switch (phase)
    {
      case 2000:
        switch (state)
        {
        case 2200:
          tempValue = (cursor == 6) ? (cursor = 1) : cursor++;
          break;
        case 2500:
          if (cursor == 1) {
            UiRenderer.monsterRespawn =           (UiRenderer.monsterRespawn == 2) ? 1 : 2;
            tempValue = UiRenderer.monsterRespawn;
          } else if (cursor == 2) {
            // chargeSpeed and gameDifficulty step up through 1, 2, 3 and wrap from 3 back to 1.
            tempValue = (UiRenderer.chargeSpeed == 3) ? (UiRenderer.chargeSpeed = 1) : UiRenderer.chargeSpeed++;
          } else if (cursor == 3) {
            tempValue = (UiRenderer.gameDifficulty == 3) ? (UiRenderer.gameDifficulty = 1) : UiRenderer.gameDifficulty++;
          }
          break;
        }

        break;
      case 3000:
        if (state == 3500)
        {
          if (cursor == 1)
          {
            UiRenderer.monsterRespawn =               (UiRenderer.monsterRespawn == 2) ? 1 : 2;
            tempValue = UiRenderer.monsterRespawn;
          }
          else if (cursor == 2) {
            tempValue = (UiRenderer.chargeSpeed == 3) ? (UiRenderer.chargeSpeed = 1) : UiRenderer.chargeSpeed++;
          }
        }
        break;
    case 4000:
      inputEnabled = false;
      switch (state) {
        case 4300:
          cursor =         (cursor == 1) ? 2 : 1;
          tempValue = cursor;
          break;
        case 4400:
          if (counter == 0)
          {
            // Next page: wraps from cursorX back to page 1, then counts the new page's entries the
            // same way as the previous-page step.
            tempValue = (currentCount == cursorX) ? (currentCount = 1) : currentCount++;
            tempValue = 0;
            for (int b = 0; b < GameConstants.skillNames.length; b++)
              if (GameConstants.skillTable[b][0] == currentCount) {
                tempValue += 1;
              }
              else if (GameConstants.skillTable[b][0] > currentCount)
                break;

            if (currentCount == 1) {
              pageOffset = 0;
            }
            else {
              // Must run before defaultCursor is overwritten: the offset advances past the old
              // page using its length. Example: pages of 3 then 2 entries, from page 1 (offset 0)
              // to page 2 gives offset 3 and defaultCursor 2.
              pageOffset += defaultCursor;
            }
            defaultCursor = tempValue;
            cursor = 1;
          }
          break;
        case 4500:
          if (counter == 0)
          {
            tempValue = (currentCount == cursorX) ? (currentCount = 1) : currentCount++;
            tempValue = 0;
            for (int b = 0; b < GameConstants.potionNames.length; b++)
              if (GameConstants.itemTable[b][0] == currentCount) {
                tempValue += 1;
              }
              else if (GameConstants.itemTable[b][0] > currentCount) {
                break;
              }
            if (currentCount == 1) {
              pageOffset = 0;
            }
            else {
              pageOffset += defaultCursor;
            }
            defaultCursor = tempValue;
            cursor = 1;
          }
          break;
      }

      inputEnabled = true;
      break;
    case 7000:
      if (state == 7300)
        if (subState == 7330) {
          tempValue = (cursor == 5) ? (cursor = 1) : cursor++;
        }

      break;
    }
  }


  // Confirm key for the current screen.
  protected void handleKey(int key)
  {
    // Receives actions 9, 11 and 42. The key value matters only on the map, where 9 opens the
    // action menu and the others open the status menu. Elsewhere the cursor usually becomes the
    // next state, as base + cursor * 100 or base + cursor * 10.
    switch (phase)
    {
      case 2000:
        switch (state)
        {
        case 2200:
          // Example: cursor 1 gives 2300 (new game), 3 gives 2500 (settings), and 6 gives 2800
          // (quit).
          state = 2200 + cursor * 100;
          subState = 0;
          cursor = 1;
          if (state == 2300) {
            inputEnabled = false;
          }
          break;
        case 2400:
          // Load chosen: 2900 shows the label, and subState 20 makes onMenuSelect load slot
          // cursor.
          inputEnabled = false;
          state = 2900;
          subState = 20;
          choice = 0;
          break;
        case 2600:
        case 2700:
          // On a topic list, confirm opens topic cursor and puts the cursor on its first line.
          if (subState == 0)
          {
            subState = cursor;
            cursor = 1;
          }
          break;
        }

        break;
      case 3000:
        switch (state) {
          case 3300:
            // Save to slot cursor, starting the three-frame save at 3900 choice 1.
            inputEnabled = false;
            state = 3900;
            choice = 1;
            break;
          case 3600:
            inputEnabled = false;
            choice = 0;
            // cursor 1 resumes play (3200) and 5 quits to the title (3700). 2..4 pass through 3110
            // with subState 2, 3 or 4 to open save, tips or settings.
            if (cursor == 1) {
              state = 3200;
            }
            else if (cursor == 5) {
              state = 3700;
            }
            else {
              state = 3110;
              subState = cursor;
            }
            break;
        }

        break;
      case 4000:
        switch (state)
        {
          case 4200:
            // Opens tab cursor: 1 stats (4300), 2 skills (4400), 3 items (4500), 4 pets (4600), 5
            // tasks (4700). subState keeps the tab for the way back, and configurePaging sets the
            // page layout.
            inputEnabled = false;
            state = 4200 + cursor * 100;
            subState = cursor;
            counter = 0;
            cursor = 1;
            configurePaging(subState);
            inputEnabled = true;
            break;
          case 4400:
          case 4500:
          case 4600:
            // Switches the list to the detail view of the selected entry; back returns to the list
            // with counter 0.
            counter = 1;
            break;
        }

        break;
      case 6000:
        switch (state) {
        case 6300:
          // cursor 1..4 picks 6400..6700. Trade mode 2 refuses 6400/6500 and mode 1 refuses
          // 6600/6700, leaving the state at 6300. Example: mode 1 and cursor 3 give 6600, which is
          // reset to 6300.
          state = cursor * 100 + 6300;
          if (subState == 2) {
            if ((state == 6500) || (state == 6400))
              state = 6300;
          } else if ((state == 6600) || (state == 6700))
          {
            state = 6300;
          }
          if (state != 6300)
          {
            counter = 0;
            cursor = 1;
          }
          break;
        case 6400:
          // Buy and sell act only in trade mode 1, deposit and collect only in mode 2, always on
          // the entry under the cursor.
          if (subState == 1)
            handleAction(6400, cursor);
          break;
        case 6500:
          if (subState == 1)
            handleAction(6500, cursor);
          break;
        case 6600:
          if (subState == 2)
            handleAction(6600, cursor);
          break;
        case 6700:
          if (subState == 2) {
            handleAction(6700, cursor);
          }
          break;
        }
        break;
      case 7000:
        switch (state)
        {
        case 7300:
          switch (subState)
          {
          case 7330:
            // Remembers the command for the next turn. Skill and item lists reopen at their saved
            // cursors, and the escape command primes counter 7391.
            UiRenderer.battleCommand = cursor;
            subState = 7330 +                 (cursor * 10);
            counter = 0;
            if (subState == 7350)
              cursor = UiRenderer.battleSkillCursor;
            else if (subState == 7360)
              cursor = UiRenderer.battleItemCursor;
            else if (subState == 7380) {
              counter = 7391;
            }
            break;
          case 7350:
            // Uses the chosen skill if mana (STAT_4) covers its cost in skillTable column 5.
            // Example: mana 10 and cost 12 give -2, so the list is dropped and the menu shows
            // popup 71.
            if (altData[0] <= 0) break;
            tempValue = altData[cursor];
            tempValue = PlayerHud.stats[PlayerHud.STAT_4] -               GameConstants.skillTable[tempValue][5];
            if (tempValue < 0)
            {
              clearList();
              subState = 7330;
              cursor = UiRenderer.battleCommand;
              messageFlag = 1;
              messageCode = 71;
            }
            else {
              inputEnabled = false;
              battleScreen.isBusy = true;
              battleScreen.menuType = 2;
              state = 7400;
              subState = 7410;
              battleScreen.actionType = 2;
              battleScreen.actionTarget = altData[cursor];
            }
            break;
          case 7360:
            // Items run as action type 4, with the item table index as the target.
            if (flags[0] <= 0) break;
            inputEnabled = false;
            battleScreen.isBusy = true;
            battleScreen.menuType = 3;
            state = 7400;
            subState = 7410;
            battleScreen.actionType = 4;
            battleScreen.actionTarget = flags[cursor];
          }

          break;
        case 7500:
          if (subState == 7520) {
            // Confirm during the timing bars sets battleScreen.isFleeing.
            battleScreen.isFleeing = true;
          }
          break;
        case 7700:
          if (subState == 7740)
            if (counter == 7392)
            {
              inputEnabled = false;
              counter = 7394;
              choice = 0;
            }
            else if (counter == 7393) {
              counter = 7395;
            }
          break;
        case 7800:
          if (subState == 7820) {
            inputEnabled = false;
            subState = 7830;
          }
          break;
        }

        break;
      case 8000:
        switch (state)
        {
        case 8200:
          // Replay-or-quit screen: confirm sets choice 2 (replay), while the back key in
          // updateState sets choice 1 (quit).
          if (subState == 8220)
          {
            inputEnabled = false;
            choice = 2;
            subState = 8230;
          }
          break;
        case 8300:
          if (subState == 8320)
          {
            inputEnabled = false;
            subState = 8330;
          }
          break;
        case 8400:
          // Input is off while the action menu handles the key, and it is enabled again at the end
          // of every 8400 sub-step.
          inputEnabled = false;
          switch (subState)
          {
          case 8410:
            // Entry 6 (compose) opens only when startLevel is above 14 and the map is not 23, the
            // same condition drawActionMenu uses to grey it out. Other entries open 8410 + cursor
            // * 10, e.g. cursor 2 gives 8430.
            if ((UiRenderer.startLevel > 14) && (MapScreen.mapId != 23) || (cursor != 6))
            {
              subState = 8410 + (cursor * 10);
              counter = 0;
              cursor = 1;
              choice = 0;
              if (subState == 8470) {
                counter = 8471;
              }
            }
            break;
          case 8420:
          case 8430:
            // Only once the list has been built (counter 1) and is not empty. A count of 0 for the
            // item gives popup 90; otherwise the item is used at full strength (100 percent).
            if (counter != 1) break;
            if (flags[0] <= 0) break;
            messageArg = flags[cursor];
            if (PlayerHud.costs[messageArg] <= 0) {
              messageFlag = 1;
              messageCode = 90; break;
            }

            applyItemEffect(messageArg, 100);
            // Only the life and mana items (8420) show popup 81 here; the pet-food branches of
            // applyItemEffect set their own popup.
            if (subState == 8420) {
              messageFlag = 1;
              messageCode = 81;
            }
            sleepFrames(30);
            break;
          case 8450:
            if (flags[0] <= 0) break;
            // Swaps the fighting and the following pet; flags[1] and flags[2] hold pet index + 1,
            // with 0 for none. The new fighter's SLOT_X and SLOT_Y become STAT_15 and STAT_16, the
            // values the stats page shows as bonus attack and defense, or 0 without a fighter.
            tempValue = flags[1];
            flags[1] = flags[2];
            flags[2] = (byte)tempValue;
            if (flags[1] > 0) {
              PlayerHud.roles[flags[1] - 1] = PlayerHud.PET_FIGHTING;

              PlayerHud.stats[PlayerHud.STAT_15] = PlayerHud.slotData[flags[1] - 1][PlayerHud.SLOT_X];
              PlayerHud.stats[PlayerHud.STAT_16] = PlayerHud.slotData[flags[1] - 1][PlayerHud.SLOT_Y];
            }
            else {
              PlayerHud.stats[PlayerHud.STAT_15] = 0;
              PlayerHud.stats[PlayerHud.STAT_16] = 0;
            }
            if (flags[2] > 0) {
              PlayerHud.roles[flags[2] - 1] = PlayerHud.PET_FOLLOWING;
            }
            break;
          case 8470:
            if (counter == 8471)
            {
              // Picking two skills to compose. slots uses list positions, like altData. slots
              // value 1 is selectable, 2 gives popup 83, and anything else gives 84.
              if (PlayerHud.slots[cursor] == 1)
              {
                // The first pick is stored in flags[1] with flags[0] = 1. The second pick must
                // differ from it (same entry gives 86) and goes into flags[2].
                if (flags[0] == 0) {
                  flags[0] = 1;
                  flags[1] = (byte)cursor; break;
                }if (flags[0] != 1) break;
                if (cursor == flags[1]) {
                  messageFlag = 1;
                  messageCode = 86;
                }
                else {
                  flags[0] = 2;
                  flags[2] = (byte)cursor;
                  counter = 8472;

                  tempValue = altData[flags[1]];
                  tempValue = GameConstants.skillTable[tempValue][1];
                  // The result depends on the first pick's skillTable column 1: types 1..4 give
                  // skills 20..23. Example: type 3 stores 22 in flags[3].
                  if (tempValue == 1)
                    flags[3] = 20;
                  else if (tempValue == 2)
                    flags[3] = 21;
                  else if (tempValue == 3)
                    flags[3] = 22;
                  else if (tempValue == 4) {
                    flags[3] = 23;
                  }
                  counter = 8472;
                }
              }
              else if (PlayerHud.slots[cursor] == 2)
              {
                messageFlag = 1;
                messageCode = 83;
              }
              else
              {
                messageFlag = 1;
                messageCode = 84;
              }
            }
            else if (counter == 8472)
            {
              // Confirm step: both source entries become 2 (used), the result skill is learned
              // through unlockPet, and the selection restarts with popup 85.
              tempValue = flags[3];
              PlayerHud.slots[flags[1]] = 2;
              PlayerHud.slots[flags[2]] = 2;
              unlockPet(tempValue);
              counter = 8471;
              buildFilteredList(8);
              cursor = 1;
              messageFlag = 1;
              messageCode = 85; } break;
          }

          inputEnabled = true;
          break;
        }

        break;
      case 9000:
        switch (state)
        {
        case 9200:
            // On the map, confirm (9) opens the action menu through 8482; 11 and '*' open the
            // status menu at 4100.
            inputEnabled = false;
            if (key == 9) {
              phase = 8000;
              state = 8400;
              subState = 8482;
            } else {
              phase = 4000;
              state = 4100;
            }
            break;
        case 9300:
          // After an opening dialogue page, counter 6 means another page follows (9346) and 8
          // means the text has ended (9350).
          if (subState == 9340)
          {
            if (counter == 6) {
              inputEnabled = false;
              subState = 9346;
            }
            else if (counter == 8) {
              inputEnabled = false;
              subState = 9350;
            }
          }
          break;
        case 9500:
          if (subState == 9530) {
            // The rescue choice is confirmed and applied in 9540.
            inputEnabled = false;
            subState = 9540;
          }
          break;
        }

        break;
    }
  }



    protected void updateState() {
        // Back key (action 10). It returns to the parent screen and usually restores the cursor to
        // the entry that opened the current one, so the parent shows the same selection.
        switch (phase) {
            case 2000:
                switch (state) {
                    case 2400:
                        // Back to the title buttons, with the entry that opened this screen (2
                        // load, 3 settings) selected.
                        state = 2200;
                        cursor = 2;
                        break;
                    case 2500:
                        state = 2200;
                        cursor = 3;
                        break;
                    case 2600:
                        // Inside a topic, back returns to the topic list with that topic selected;
                        // on the list, it returns to title button 4 (or 5 for about).
                        switch (subState) {
                            default:
                                state = 2600;
                                cursor = subState;
                                subState = 0;
                                break;
                            case 0:
                                state = 2200;
                                cursor = 4;
                                break;
                        }
                        break;
                    case 2700:
                        switch (subState) {
                            default:
                                state = 2700;
                                cursor = subState;
                                subState = 0;
                                break;
                            case 0:
                                state = 2200;
                                cursor = 5;
                                break;
                        }
                        break;
                }
                break;
            case 3000:
                // cursor starts at 1, and the fall-through adds one per case before the final
                // increment: 2 for save (3300), 3 for tips (3400), 4 for settings (3500). Other
                // states return early with cursor left at 1.
                cursor = 1;
                switch (state) {
                    case 3300:
                        break;
                    case 3500:
                        cursor++;
                    case 3400:
                        cursor++;
                        break;
                    default:
                        return;
                }
                cursor++;
                state = 3600;
                break;
            case 4000:
                switch (state) {
                    case 4200:
                        inputEnabled = false;
                        // Back from the tab bar slides the tabs out (4900) and returns to the map.
                        state = 4900;
                        break;
                    case 4300:
                    case 4400:
                    case 4500:
                    case 4600:
                    case 4700:
                        // In a detail view, back returns to its list; otherwise it returns to the
                        // tab bar with the open tab selected.
                        if (counter == 1) {
                            counter = 0;
                        } else {
                            state = 4200;
                            cursor = subState;
                        }
                        break;
                }
                break;
            case 6000:
                switch (state) {
                    case 6300:
                        inputEnabled = false;
                        // Back from the trade menu drops the list and slides the menu down (6800,
                        // 6900) to the map.
                        state = 6800;
                        break;
                    case 6400:
                        state = 6300;
                        cursor = 1;
                        clearList2();
                        break;
                    case 6500:
                        state = 6300;
                        cursor = 2;
                        clearList2();
                        break;
                    case 6600:
                        state = 6300;
                        cursor = 3;
                        clearList2();
                        break;
                    case 6700:
                        state = 6300;
                        cursor = 4;
                        clearList2();
                        break;
                }
                break;
            case 7000:
                switch (state) {
                    case 7300:
                        switch (subState) {
                            // Any battle sub-step except 7330 goes back to the command menu and
                            // drops whichever list was built; in 7330 itself back does nothing.
                            default:
                                subState = 7330;
                                cursor = UiRenderer.battleCommand;
                                break;
                            case 7350:
                                clearList();
                                subState = 7330;
                                cursor = UiRenderer.battleCommand;
                                break;
                            case 7360:
                                clearList2();
                                subState = 7330;
                                cursor = UiRenderer.battleCommand;
                                break;
                            case 7330:
                                break;
                        }
                        break;
                }
                break;
            case 8000:
                switch (state) {
                    case 8200:
                        if (subState == 8220) {
                            inputEnabled = false;
                            choice = 1;
                            subState = 8230;
                        }
                        break;
                    case 8400:
                        switch (subState) {
                            case 8410:
                                // Back from the action menu drops the list and slides the menu out
                                // through 8490.
                                inputEnabled = false;
                                clearList2();
                                subState = 8490;
                                break;
                            case 8420:
                                cursor = 1;
                                clearList2();
                                subState = 8410;
                                break;
                            case 8430:
                                cursor = 2;
                                clearList2();
                                subState = 8410;
                                break;
                            case 8440:
                                cursor = 3;
                                subState = 8410;
                                break;
                            case 8450:
                                cursor = 4;
                                subState = 8410;
                                break;
                            case 8460:
                                cursor = 5;
                                subState = 8410;
                                break;
                            case 8470:
                                // Back first cancels a half-made selection (flags[0] 1), and on an
                                // empty selection it leaves for the action menu. From the 8472
                                // confirm step it clears the picks and returns to selecting.
                                if (counter == 8471) {
                                    if (flags[0] == 1) {
                                        flags[1] = 0;
                                        flags[0] = 0;
                                    } else if (flags[0] == 0) {

                                        cursor = 6;
                                        subState = 8410;
                                        clearList2();
                                        clearList();
                                    }

                                } else if (counter == 8472) {
                                    buildFilteredList(8);
                                    counter = 8471;
                                    cursor = 1;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 9000:
                switch (state) {
                    case 9200:
                        // Back on the map opens the in-game menu: 3901 covers the screen, notifies
                        // map, player and units, and shows menu 3600.
                        inputEnabled = false;
                        phase = 3000;

                        state = 3901;
                        choice = 0;
                        break;
                    case 9300:
                        if (subState == 9340) {
                            inputEnabled = false;
                            subState = 9350;
                        }
                        break;
                }
                break;
        }
    }


    private void paintMenuFlow(Graphics g) {
        // In-game system menu: 3600 lists five entries, and 3110/3120 open the chosen sub-screen.
        // 3200 and 3800 resume the map, 3300-3500 draw save, tips and settings through MenuScreen,
        // 3700 quits to the title, and 3900 saves.
        switch (state) {
            default:
                break;
            case 3110:
                state = 3120;
                choice = 0;
                break;
            case 3120:
                if (choice == 0) {
                    // The menu scene is created only if it is missing, since 3901 opens the menu
                    // without it.
                    if (menu == null) {
                        createScene(SCENE_MENU);
                    }
                    choice = 1;
                } else if (choice == 1) {
                    // subState is the entry number chosen in 3600.
                    if (subState == 2) {
                        state = 3300;
                    } else if (subState == 3) {
                        state = 3400;
                    } else if (subState == 4) {
                        state = 3500;
                    }
                    cursor = 1;
                    inputEnabled = true;
                }
                break;
            case 3200:
                // Resume: the menu scene is released if present, and 3800 reloads the map with
                // counter 30.
                if (menu != null) {
                    menu.release();
                    releaseScene(SCENE_MENU);
                }
                state = 3800;
                break;
            case 3300:
                menu.drawSaveProgress(g, cursor);
                break;
            case 3400:
                menu.drawTips(g, cursor);
                break;
            case 3500:
                menu.drawSettings(g, cursor, false);
                break;
            case 3600:
                UiRenderer.drawFrame(g, 0, 0, 0, 0, 2);
                paintMainMenu(g, cursor);
                break;
            case 3700:
                if (choice == 0) {
                    // Quitting to the title over three frames: cover the screen, release map,
                    // player and units (images, grids, events 1 and 4, then the references), then
                    // jump to 2110, which rebuilds the title.
                    offscreenGraphics.setClip(0, 0, 176, 208);
                    offscreenGraphics.setColor(206, 173, 132);
                    offscreenGraphics.fillRect(0, 0, 176, 208);
                    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    choice = 1;
                } else if (choice == 1) {
                    mapScreen.releaseImages();
                    mapScreen.releaseGrids();
                    releaseScene(SCENE_MAP);
                    player.onEvent(1);
                    player.onEvent(4);
                    releaseScene(SCENE_PLAYER);
                    battleUnits.onEvent(1);
                    battleUnits.onEvent(4);
                    releaseScene(SCENE_BATTLE_UNITS);
                    choice = 2;
                } else if (choice == 2) {
                    phase = 2000;
                    state = 2110;
                }
                break;
            case 3800:
                phase = 9000;
                state = 9100;
                counter = 30;
                break;
            case 3900:
                // Save over three frames: label, then menu.saveGame(cursor), then back to the save
                // screen. A false result requests a popup, and phase 3000 always words it as the
                // save failure text.
                if (choice == 1) {
                    UiRenderer.drawLabel(g, "保存进度...", 6, 0, 1);
                    choice = 2;
                } else if (choice == 2) {
                    if (!menu.saveGame(cursor)) {
                        messageFlag = 1;
                    }
                    choice = 3;
                } else if (choice == 3) {
                    state = 3300;
                    inputEnabled = true;
                }
                break;
            case 3901:
                // Entered from the map with back. The first frame covers the buffer; the second
                // notifies map, player and units (event 1) and opens menu 3600 at entry 1.
                if (choice == 0) {
                    offscreenGraphics.setClip(0, 0, 176, 208);
                    offscreenGraphics.setColor(206, 173, 132);
                    offscreenGraphics.fillRect(0, 0, 176, 208);
                    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    choice = 1;
                } else {
                    mapScreen.releaseImages();
                    player.onEvent(1);
                    battleUnits.onEvent(1);
                    state = 3600;
                    cursor = 1;
                    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    inputEnabled = true;
                }
                break;
        }
    }


    private void paintMainMenu(Graphics g, int i) {
        // Five entries 24 px apart, starting at y 41, with arrows at x 44 and 120 on the selected
        // row. With i = 1 the arrows are at 17 + 24 = 41, level with the first entry.
        int y = 17;
        int lineH = 24;
        UiRenderer.drawArrow(g, 44, i * lineH + y, 3);
        UiRenderer.drawArrow(g, 120, i * lineH + y, 2);
        y += lineH;
        UiRenderer.drawStyledText(g, "继 续 游 戏", 88, y, 1 | 0x10, 1, true);
        y += lineH;
        UiRenderer.drawStyledText(g, "保 存 进 度", 88, y, 1 | 0x10, 1, true);
        y += lineH;
        UiRenderer.drawStyledText(g, "游 戏 技 巧", 88, y, 1 | 0x10, 1, true);
        y += lineH;
        UiRenderer.drawStyledText(g, "游 戏 设 置", 88, y, 1 | 0x10, 1, true);
        y += lineH;
        UiRenderer.drawStyledText(g, "离 开 游 戏", 88, y, 1 | 0x10, 1, true);
    }


    private void paintBattle(Graphics g) {
        // Dialogue phase, entered through battleRequested. 5200 draws the map with the player and
        // releases map images, 5220 creates the dialogue, 5300 scrolls the panel in, 5400 types
        // and handles result codes, 5500 waits, and 5600-5800 close the dialogue and return to the
        // map.
        switch (state) {
            case 5200:
                inputEnabled = false;
                offscreenGraphics.setClip(0, 0, 176, 208);
                MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                mapScreen.drawNpcs(offscreenGraphics);
                player.col = 1;
                player.phase = 0;
                player.paintEvent(offscreenGraphics, 0);
                MapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                battleUnits.onEvent(1);
                player.onEvent(1);
                mapScreen.releaseImages();
                state = 5220;
                break;
            case 5210:
                // Next page of the same dialogue: typing restarts with the panel already in place
                // (cursor 0).
                inputEnabled = false;
                dialogPanel.startScene();
                cursor = 0;
                state = 5300;
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                dialogPanel.drawOverlay(g);
                break;
            case 5220:
                createScene(SCENE_DIALOG);
                dialogPanel.startScene();
                // Panel offset 40 is lowered by 4 per frame in 5300, so it reaches 0 after ten
                // frames and the next frame starts typing.
                cursor = 40;
                state = 5300;
                focused = false;
                subState = 0;
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case 5300://滚动
                dialogPanel.drawOverlay(g);
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                paintScroll(g, 2);
                break;
            case 5400:
                if (focused) {
                    // Result 15 fade: subState runs 36 down to 1 with gray 36 - subState / 3 (24
                    // rising to 36), then 0 down to -35 with gray -subState / 3 (0 to 11). At -36
                    // the fade ends and the page is cleared. Each fade frame returns before typing
                    // continues.
                    if (subState > 0) {
                        g.setGrayScale(36 - (subState / 3));
                        g.setClip(0, 0, 176, 208);
                        g.fillRect(0, 0, 176, 208);
                        subState--;
                    } else if (subState > -36) {
                        g.setGrayScale((-subState) / 3);
                        g.setClip(0, 0, 176, 208);
                        g.fillRect(0, 0, 176, 208);
                        subState--;
                    } else {
                        focused = false;
                        dialogPanel.clearPage();
                    }
                    if (focused) {
                        dialogPanel.drawPage(g, UiRenderer.stage);
                    }
                    return;
                }
                // drawTypedStep returns a code. 1, 2 and 3 stop typing and wait for the down key;
                // other handled codes trigger events while typing continues next frame, and
                // unknown codes just continue.
                lastResult = dialogPanel.drawTypedStep(offscreenGraphics);
                switch (lastResult) {
                    case 3:
                        // Finishing the story NPC's dialogue on the story map advances the level
                        // through triggerEvent(3). At startLevel 13, 14 and 15 this needs enough
                        // learned skills from checkListCount; the code then falls through to the
                        // wait state.
                        if (UiRenderer.talkNpc == UiRenderer.timeLimit && MapScreen.mapId == UiRenderer.bonusBase) {
                            boolean locked = true;
                            if (UiRenderer.startLevel == 13) {
                                locked = checkListCount((byte) 1);
                            } else if (UiRenderer.startLevel == 14) {
                                locked = checkListCount((byte) 2);
                            } else if (UiRenderer.startLevel == 15) {
                                locked = checkListCount((byte) 3);
                            }
                            if (locked) {
                                triggerEvent(3);
                            }
                        }
                    case 1:
                    case 2:
                        state = 5500;
                        inputEnabled = true;
                        break;
                    case 5:
                        if (UiRenderer.talkNpc == UiRenderer.timeLimit && MapScreen.mapId == UiRenderer.bonusBase) {
                            triggerEvent(5);
                        } else if (MapScreen.mapId == 12) {
                            triggerEvent(5);
                        } else if (MapScreen.mapId == 11) {
                            triggerEvent(5);
                        }
                        break;
                    case 6:
                        triggerEvent(6);
                        break;
                    case 8:
                        if (UiRenderer.talkNpc == UiRenderer.timeLimit && MapScreen.mapId == UiRenderer.bonusBase) {
                            triggerEvent(8);
                        }
                        break;
                    case 10:
                        triggerEvent(10);
                        break;
                    case 11:
                        triggerEvent(11);
                        break;
                    case 12:
                        triggerEvent(12);
                        break;
                    case 13:
                        triggerEvent(13);
                        break;
                    case 14:
                        triggerEvent(14);
                        break;
                    case 15:
                    	
                        // Starts the gray fade; typing pauses until it ends.
                        focused = true;
                        subState = 36;
                     
                        break;
                }
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                dialogPanel.drawOverlay(g);
                break;
            case 5500:
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                dialogPanel.drawOverlay(g);
                UiRenderer.drawArrow(g, 158, 194, 1);
                break;
            case 5600:
                inputEnabled = false;
                // Closes the dialogue; the scene reference is already null after releaseScene.
                dialogPanel.clearText();
                releaseScene(SCENE_DIALOG);
                dialogPanel = null;
                state = 5700;
                break;
            case 5700:
                state = 5800;
                break;
            case 5800:

                // Back to the map: counter 30 reloads the scene without resetting the game, clears
                // battleRequested and restarts the encounter cooldown.
                phase = 9000;
                state = 9100;
                counter = 30;
                battleRequested = false;
                cooldownReady = false;
                loopTicks = 0;
                choice = 1;
                break;
        }
    }


    private void triggerEvent(int i) {
        // Applies a dialogue result code. 3 advances the story level, 5 grants a skill, 6 starts a
        // battle with the current NPC, 8 advances the quest step and 10 clears a map cell. 11-14
        // queue trade, closing or rescue for the next walking frame.
        switch (i) {
            default:
                break;
            case 3:
                // Each level sets which NPC code (timeLimit) on which map (bonusBase) carries the
                // next story dialogue. Example: level 4 becomes 5, so NPC 110 on map 11. Levels
                // without a case (16, 17, 20, above 21) keep the previous pair.
                UiRenderer.startLevel++;
                switch (UiRenderer.startLevel) {
                    default:
                        break;
                    case 2:
                        UiRenderer.bonusBase = 11;
                        UiRenderer.timeLimit = 111;
                        break;
                    case 3:
                        UiRenderer.bonusBase = 11;
                        UiRenderer.timeLimit = 112;
                        break;
                    case 4:
                        UiRenderer.bonusBase = 12;
                        UiRenderer.timeLimit = 112;
                        break;
                    case 5:
                        UiRenderer.bonusBase = 11;
                        UiRenderer.timeLimit = 110;
                        break;
                    case 6:
                        UiRenderer.bonusBase = 11;
                        UiRenderer.timeLimit = 111;
                        break;
                    case 7:
                        UiRenderer.bonusBase = 12;
                        UiRenderer.timeLimit = 112;
                        break;
                    case 8:
                        UiRenderer.bonusBase = 11;
                        UiRenderer.timeLimit = 111;
                        break;
                    case 9:
                        UiRenderer.bonusBase = 22;
                        UiRenderer.timeLimit = 111;
                        break;
                    case 10:
                        UiRenderer.bonusBase = 23;
                        UiRenderer.timeLimit = 111;
                        break;
                    case 11:
                        UiRenderer.bonusBase = 31;
                        UiRenderer.timeLimit = 112;
                        break;
                    case 12:
                        UiRenderer.bonusBase = 23;
                        UiRenderer.timeLimit = 111;
                        break;
                    case 13:
                        UiRenderer.bonusBase = 23;
                        UiRenderer.timeLimit = 111;
                        break;
                    case 14:
                        UiRenderer.bonusBase = 23;
                        UiRenderer.timeLimit = 111;
                        break;
                    case 15:
                        UiRenderer.bonusBase = 23;
                        UiRenderer.timeLimit = 110;
                        break;
                    case 18:
                        UiRenderer.bonusBase = 12;
                        UiRenderer.timeLimit = 112;
                        break;
                    case 19:
                        UiRenderer.bonusBase = 51;
                        UiRenderer.timeLimit = 110;
                        break;
                    case 21:
                        UiRenderer.bonusBase = 43;
                        UiRenderer.timeLimit = 110;
                        break;
                }
                break;
            case 5:
                // Skill reward by map and level: map 11 at level 8 gives skill 0, map 23 gives 18
                // at level 14 or 1 at level 15, and map 12 gives 19. tempValue -1 means no reward.
                tempValue = -1;
               
                if (MapScreen.mapId == 11) {
                    if (UiRenderer.startLevel == 8) {
                        tempValue = 0;
                       
                    }
                } else if (MapScreen.mapId == 23) {
                	
                    if (UiRenderer.startLevel == 14) {
                        tempValue = 18;
                       
                    } else if (UiRenderer.startLevel == 15) {
                        tempValue = 1;
                      
                    }
                } else if (MapScreen.mapId == 12) {

                    tempValue = 19;
                   
                }
                if (tempValue != -1) {
                    unlockPet(tempValue);
                }
               
                break;
            case 6:
                battleInProgress = true;
                battleStarted = true;
                encounterShown = true;
                // activeQueue[0] is the count, and the opponent is the queue position of talkNpc
                // minus one. Example: {3, 112, 115, 111} with talkNpc 115 gives enemyIndex 1. If
                // the NPC is not found, enemyIndex keeps its old value.
                for (byte index = 1; index <= BattleUnits.activeQueue[0]; index++) {
                    if (BattleUnits.activeQueue[index] == UiRenderer.talkNpc) {
                        enemyIndex = (byte) (index - 1);
                        break;
                    }
                }
                break;
            case 8:
                UiRenderer.questStep++;
                taskUpdated = true;
                break;
            case 10:
                // Clears the map cell at the coordinates stored in UiRenderer.pageIndex and
                // subIndex.
                MapScreen.cells[UiRenderer.pageIndex][UiRenderer.subIndex] = 0;
                
                break;
            case 11:
                tradeRequested = true;
                battleStarted = true;
                // subState carries the trade mode (1 or 2) into the trade screen.
                subState = 1;
                break;
            case 12:
                tradeRequested = true;
                battleStarted = true;
                subState = 2;
                break;
            case 13:
                closingRequested = true;
                battleStarted = true;
                break;
            case 14:
                rescueRequested = true;
                battleStarted = true;
                break;
        }
    }


    private void paintScroll(Graphics g, int i) {
        // Moves the dialogue panel by cursor and draws it with cursor as its y argument. Mode 1
        // adds 8 and closes the dialogue at 40 or more, mode 2 subtracts 4 and starts typing
        // (5400) once at 3 or less, and mode 3 pins it at 3.
        switch (i) {
            default:
                break;
            case 1:
                cursor += 8;
                if (cursor >= 40) {
                    state = 5600;
                }
                break;
            case 2:
                if (cursor <= 3) {
                    cursor = 3;
                    state = 5400;
                    paintScroll(offscreenGraphics, 3);
                }
                cursor -= 4;
                break;
            case 3:
                cursor = 3;
                break;
        }
        g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        UiRenderer.drawFrame(g, 0, cursor, 0, 0, 3);
    }


    private void paintDialogFlow(Graphics g) {
        // Opening dialogue of a new game (state 9300): wipe in, type the first scene, wait for
        // continue or skip, then release the dialogue and return to the map with counter 30.
        switch (subState) {
            case 9310:
                if (choice == 0) {
                    // Last map frame, then player and units get event 1, map images are released
                    // and a 30 ms pause follows.
                    mapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                    mapScreen.drawNpcs(offscreenGraphics);
                    player.paintEvent(offscreenGraphics, 0);
                    mapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    choice = 1;
                    battleUnits.onEvent(1);
                    player.onEvent(1);
                    mapScreen.releaseImages();
                    sleepFrames(30);
                } else if (choice == 1) {
                    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // Bars grow by 8 from both sides until they meet at 88, half the width: cursor
                    // 0, 8, ..., 80 is 11 frames of bars. Then the framed background with its two
                    // soft-key labels is drawn into the buffer.
                    if (cursor < 88) {
                        g.setColor(206, 173, 132);
                        g.fillRect(0, 0, cursor, 208);
                        g.fillRect(176 - cursor, 0, cursor, 208);
                        cursor += 8;
                        drawDialogFrame(g, null, null, true);
                    } else {
                        subState = 9320;
                        drawDialogFrame(offscreenGraphics, "继续", "略过", false);
                        g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;
            case 9320:
                createScene(SCENE_DIALOG);
                dialogPanel.setScene(1, true);
                counter = 0;
                subState = 9330;
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case 9330:
                int result = -1;
                // Types one step, then idles one frame (counter 1 to 0), so text advances every
                // second paint. Results 1 and 0 end the page with codes 6 and 8 for the confirm
                // key, and other results keep typing.
                if (counter == 0) {
                    result = dialogPanel.drawNextChar(offscreenGraphics);
                    if (result == 1) {
                        subState = 9340;
                        counter = 6;
                        inputEnabled = true;
                    } else if (result == 0) {
                        subState = 9340;
                        counter = 8;
                        inputEnabled = true;
                    } else {
                        counter = 1;
                    }
                } else {
                    counter--;
                }
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case 9340:
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case 9350:
                // Releases the dialogue and waits 60 ms; 9370 adds one more frame before 9360
                // reloads the map.
                inputEnabled = false;
                dialogPanel.clearText();
                releaseScene(SCENE_DIALOG);
                dialogPanel = null;
                sleepFrames(60);
                subState = 9370;
                break;
            case 9360:
                inputEnabled = false;
                phase = 9000;
                state = 9100;
                counter = 30;
                sleepFrames(30);
                loopTicks = 0;
                cooldownReady = false;
                break;
            case 9370:
                subState = 9360;
                break;
            case 9346:
                // Shows the next page of the same scene and resumes typing at 9330.
                inputEnabled = false;
                dialogPanel.setScene(1, false);
                subState = 9330;
                drawDialogFrame(offscreenGraphics, "继续", "略过", false);
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            default:
                break;
        }
    }


    private void paintRescueMenu(Graphics g, int i) {
        // Rescue choice (state 9500): 9510 draws the map into the buffer and releases map images,
        // 9520 adds the panel and two options, and 9530 moves the hand. 9540 sets the story state
        // for the chosen branch, and 9550 reloads the map.
        int x = 40;
        int y = 175;
        switch (subState) {
            case 9510:
                offscreenGraphics.setClip(0, 0, 176, 208);
                MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                mapScreen.drawNpcs(offscreenGraphics);
                player.paintEvent(offscreenGraphics, 0);
                mapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                battleUnits.onEvent(1);
                player.onEvent(1);
                mapScreen.releaseImages();
                sleepFrames(30);
                subState = 9520;
                cursor = 1;
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case 9520:
                paintScroll(offscreenGraphics, 3);
                UiRenderer.drawStyledText(offscreenGraphics, "救师妹", x, y, 0, 1, true);
                y += 16;
                UiRenderer.drawStyledText(offscreenGraphics, "救盈盈", x, y, 0, 1, true);
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                subState = 9530;
                cursor = 1;
                inputEnabled = true;
                break;
            case 9530:
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Hand y = 175 + (i - 1) * 16 + 4: 179 for option 1 and 195 for option 2, beside
                // the rows at 175 and 191.
                UiRenderer.drawHand(g, 20, y + ((i - 1) * 16) + 4);
                break;
            case 9540:
                // i is the cursor: 1 or 2 picks one of two story branches, each setting level,
                // quest step, NPC and map; taskUpdated makes the reload show popup 61.
                if (i == 1) {
                    UiRenderer.startLevel = 17;
                    UiRenderer.questStep = 14;
                    UiRenderer.timeLimit = 110;
                    UiRenderer.bonusBase = 11;
                } else {
                    UiRenderer.startLevel = 20;
                    UiRenderer.questStep = 15;
                    UiRenderer.timeLimit = 110;
                    UiRenderer.bonusBase = 51;
                }
                subState = 9550;
                taskUpdated = true;
                break;
            case 9550:
                phase = 9000;
                state = 9100;
                counter = 30;
                break;
            default:
                break;
        }
    }


    private void paintEnding(Graphics g) {
        // Map change after stepping onto an exit (state 9400): draws the old map, covers it with
        // an interleaved wipe, releases it, loads the new map for walkDirection, shows the place
        // name and resumes walking.
        int i2;
        switch (subState) {
            case 9410:
                inputEnabled = false;
                cursor = 0;
                mapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                player.offX = 0;
                player.offY = 0;
                battleUnits.paintEvent(offscreenGraphics, 0);
                mapScreen.drawNpcs(offscreenGraphics);
                player.paintEvent(offscreenGraphics, 0);
                mapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                subState = 9420;
                return;
            case 9420:
                offscreenGraphics.setColor(206, 173, 132);
                // cursor is the column: even rows fill from the left at x = cursor * 16, and odd
                // rows from the right at 176 - (cursor + 1) * 16, so 11 columns cover the width.
                // The state ends when cursor reaches 44.
                for (i2 = 0; i2 < 13; i2 += 2) {
                    offscreenGraphics.fillRect(cursor * 16, i2 * 16, 16, 16);
                }
                for (i2 = 1; i2 < 13; i2 += 2) {
                    offscreenGraphics.fillRect(176 - ((cursor + 1) * 16), i2 * 16, 16, 16);
                }
                drawDialogFrame(offscreenGraphics, null, null, true);
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (cursor >= 44) {
                    subState = 9430;
                    // One full fill so no part of the old map is left.
                    offscreenGraphics.fillRect(0, 0, 176, 208);
                    drawDialogFrame(offscreenGraphics, null, null, true);
                    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                cursor++;
                return;
            case 9430:
                battleUnits.onEvent(4);
                battleUnits.onEvent(1);
                mapScreen.releaseGrids();
                mapScreen.releaseImages();
                sleepFrames(30);
                subState = 9440;
                return;
            case 9440:
                battleUnits.onEvent(3);
                mapScreen.initArrays();
                mapScreen.enterLevel(MapScreen.mapGroup, MapScreen.mapId, walkDirection);
                mapScreen.loadMap(MapScreen.mapGroup, MapScreen.mapId);
                // The player cell is marked 119 before setupLevel, in the same way as the load
                // path.
                MapScreen.cells[MapScreen.originX + PlayerHud.offsetCol][MapScreen.originY + PlayerHud.offsetRow + 1] = 119;
                mapScreen.setupLevel(MapScreen.mapGroup, MapScreen.mapId);

                battleUnits.onEvent(0);
         
                // Place name centred at the top (anchor 1|0x10, HCENTER|TOP) at y 6.
                UiRenderer.drawStyledText(offscreenGraphics, mapScreen.getPlaceName(MapScreen.mapId), 88, 6, 1 | 0x10, 5, false);
                subState = 9450;
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            case 9450:
                subState = 9460;
                sleepFrames(30);
                return;
            case 9460:
                state = 9200;
                subState = 0;
                cursor = 0;
              // Arriving on map 43 at story level 21 at once queues a dialogue through
              // battleRequested.
              if(MapScreen.mapId == 43 && UiRenderer.startLevel == 21) {
                    battleRequested = true;
                    battleStarted = true;
                }

                inputEnabled = true;
                return;
        }
    }


    // Drives the trade / storage screen states (6100..6900).
    private void paintState(Graphics graphics) {
      // 6100 composes the map as background and starts the menu at menuY 208 with entry 3
      // selected. 6200 slides it up, 6300 waits, 6400/6500 show item lists, 6600/6700 pet lists,
      // and 6800/6900 slide it down to the map.
      switch (state) {
        case 6100:
          MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
          mapScreen.drawNpcs(offscreenGraphics);
          player.paintEvent(offscreenGraphics, 0);
          MapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
          graphics.drawImage(backImage, 0, 0, 0);
          menuY = 208;
          state = 6200;
          cursor = 3;
          break;
        case 6200:
          graphics.drawImage(backImage, 0, 0, 0);
          drawTradeMenu(graphics, true, true, subState);
          break;
        case 6300:
          drawTradeMenu(graphics, false, false, subState);
          break;
        case 6400:
          // Buying lists every item of type 6 or below (stage 2); selling lists owned items of
          // type 7 or below (stage 3).
          drawItemDetail(graphics, 2);
          break;
        case 6500:
          drawItemDetail(graphics, 3);
          break;
        case 6600:
          // Deposit lists the following pet (stage 4); collect lists stored pets (stage 5).
          drawFoodPanel(graphics, 4);
          break;
        case 6700:
          drawFoodPanel(graphics, 5);
          break;
        case 6800:
          inputEnabled = false;
          clearList2();
          state = 6900;
          break;
        case 6900:
          drawTradeMenu(graphics, false, true, subState);
        default:
          break;
      }
    }


    // Applies a buy, sell, deposit or collect action to the selected entry.
    private void handleAction(int mode, int index) {
      // index is the 1-based list position, and flags[index] is the item table index; price is
      // itemTable column 3.
      byte itemId = flags[index];
      byte cost = GameConstants.itemTable[itemId][3];
      switch (mode) {
        case 6400:
          // Buying needs strictly more silver (STAT_5) than the price and at most 120 of one item.
          // Example: 50 silver buys an item priced 40, leaving 10, but not one priced 50.
          if (PlayerHud.stats[PlayerHud.STAT_5] > cost) {
            if (PlayerHud.costs[itemId] >= 120) {
              messageFlag = 1;
              messageCode = 54;
              break;
            }
            PlayerHud.stats[PlayerHud.STAT_5] -= cost;
            PlayerHud.costs[itemId]++;
            break;
          }
          messageFlag = 1;
          messageCode = 53;
          break;
        case 6500:
          if (PlayerHud.costs[itemId] > 0) {
            // Selling refunds 80 percent rounded down, capped at 9999 silver. Example: price 25
            // refunds 20.
            int refund = (80 * cost) / 100;
            PlayerHud.stats[PlayerHud.STAT_5] += refund;
            if (PlayerHud.stats[PlayerHud.STAT_5] > 9999) {
              PlayerHud.stats[PlayerHud.STAT_5] = 9999;
            }
            PlayerHud.costs[itemId]--;
            break;
          }
          messageFlag = 1;
          messageCode = 52;
          break;
        case 6600:
          // Depositing the following pet (flags[1]) costs its petTable column 2 fee, again needing
          // strictly more silver; it becomes PET_STORED and the one-entry list is emptied.
          if (flags[0] > 0) {
            tempValue = flags[1];
            if (PlayerHud.stats[PlayerHud.STAT_5] > GameConstants.petTable[tempValue][2]) {
              PlayerHud.stats[PlayerHud.STAT_5] -= GameConstants.petTable[tempValue][2];
              PlayerHud.roles[tempValue] = PlayerHud.PET_STORED;
              flags[0] = 0;
              flags[1] = 0;
              break;
            }
            messageFlag = 1;
            messageCode = 53;
          }
          break;
        case 6700:
          if (flags[0] > 0) {
            // Collecting a stored pet. If a pet already follows, that follower's fee is paid and
            // the two swap roles, so the list entry now holds the one just stored. With no
            // follower the pet follows for free and the last entry moves into its place.
            int length = PlayerHud.roles.length;
            int found = 0;
            for (int k = 0; k < length; k++) {
                tempValue = PlayerHud.roles[k];
                if (tempValue == PlayerHud.PET_FOLLOWING) {
                    found = 1;
                    tempValue = k;
                    break;
                }
            }
            if (found != 0) {
                if (PlayerHud.stats[PlayerHud.STAT_5] > GameConstants.petTable[tempValue][2]) {
                    PlayerHud.stats[PlayerHud.STAT_5] -= GameConstants.petTable[tempValue][2];
                    PlayerHud.roles[flags[cursor]] = PlayerHud.PET_FOLLOWING;
                    PlayerHud.roles[tempValue] = PlayerHud.PET_STORED;
                    flags[cursor] = (byte) tempValue;
                    break;
                }
                messageFlag = 1;
                messageCode = 53;
            } else {
                PlayerHud.roles[flags[cursor]] = PlayerHud.PET_FOLLOWING;
                flags[cursor] = flags[flags[0]];
                flags[0]--;
                cursor = 1;
            }
          }
        default:
          break;
      }
    }


    // Slides the trade menu in or out, then draws its four entries.
    private final void drawTradeMenu(Graphics graphics, boolean open, boolean animate, int selected) {
        // Opening moves menuY up 16 per frame to 128 and then enables input in state 6300: from
        // 208 that is 5 frames (192, 176, 160, 144, 128). Closing moves it down to 208 and returns
        // to walking.
        if (animate) {
            if (open) {
                menuY -= 16;
                if (menuY <= 128) {
                    menuY = 128;
                    state = 6300;
                    inputEnabled = true;
                }
            } else {
                menuY += 16;
                if (menuY >= 208) {
                    menuY = 208;
                    phase = 9000;
                    state = 9200;
                    menuY = 208;
                    inputEnabled = true;
                }
            }
        }
        graphics.drawImage(backImage, 0, 0, 0);
        // Four 20-px rows drawn from menuY down.
        for (int row = 0; row < 4; row++) {
            UiRenderer.drawFrame(graphics, 0, menuY + 20 * row, 3, 0, 4);
        }
        // The first two entries are highlighted together in mode 1 and the last two in mode 2,
        // matching the entries handleKey allows in each mode.
        boolean buyHighlight = false;
        if (selected == 1) {
            buyHighlight = true;
        }
        UiRenderer.drawStyledText(graphics, "\u4e70\u5165", 20, menuY + 8 - 6, 0, 1, buyHighlight);
        UiRenderer.drawStyledText(graphics, "\u5356\u51fa", 20, menuY + 20 + 8 - 6, 0, 1, buyHighlight);
        boolean sellHighlight = false;
        if (selected == 2) {
            sellHighlight = true;
        }
        UiRenderer.drawStyledText(graphics, "\u5bc4\u5b58", 20, menuY + 40 + 8 - 6, 0, 1, sellHighlight);
        UiRenderer.drawStyledText(graphics, "\u9886\u53d6", 20, menuY + 60 + 8 - 6, 0, 1, sellHighlight);
        if (!animate) {
            // The hand is drawn only when the menu is not sliding.
            UiRenderer.drawHand(graphics, 4, 2 + menuY + (cursor - 1) * 20);
        }
    }


    private void drawFoodPanel(Graphics graphics, int mode) {
      int unusedA = 0;
      int unusedB = 0;
      int cols = 7;
      int rows = 6;
      // The list is built once per visit; the confirm and back keys reset counter to 0 when the
      // list changes.
      if (counter == 0) {
        buildFilteredList(mode);
        counter = 1;
      }
      drawPanelFrame(graphics, 2);
      byte itemId = flags[cursor];
      // textX = 176 - 112 + 8 = 72 and textY = (208 - 96) / 2 + 2 = 58: the 7x6 panel of 16-px
      // cells is right-aligned and centred vertically.
      int textX = (176 - (cols * 16)) + 8;
      int textY = ((208 - (rows * 16)) / 2) + 2;
      if (flags[0] > 0) {
        UiRenderer.drawStyledText(graphics, petKinds[itemId], 176 - ((cols * 16) / 2), textY, 1 | 16, 1, true);
        UiRenderer.drawStyledText(graphics, "\u98df\u7269\u7c7b\u578b:", textX, textY + 16, 0, 1, true);
        UiRenderer.drawStyledText(graphics, "\u6280\u80fd\u503e\u5411:", textX, textY + 32, 0, 1, true);
        UiRenderer.drawStyledText(graphics, "\u5bc4\u5b58\u8d39\u7528:", textX, textY + 48, 0, 1, true);
        UiRenderer.drawStyledText(graphics, "\u5f97\u5230\u65b9\u5f0f:", textX, textY + 64, 0, 1, true);
        int valueX = 64;
        // petTable columns 0, 1 and 3 are 1-based indices into foodKinds, attackModes and
        // trainKinds; column 2 is the fee shown as a number.
        UiRenderer.drawStyledText(graphics, foodKinds[GameConstants.petTable[itemId][0] - 1], textX + valueX, textY + 16, 0, 1, false);
        UiRenderer.drawStyledText(graphics, attackModes[GameConstants.petTable[itemId][1] - 1], textX + valueX, textY + 32, 0, 1, false);
        UiRenderer.drawStyledText(graphics, new StringBuffer().append("").append(GameConstants.petTable[itemId][2]).toString(), textX + valueX, textY + 48, 0, 1, false);
        UiRenderer.drawStyledText(graphics, trainKinds[GameConstants.petTable[itemId][3] - 1], textX + valueX, textY + 64, 0, 1, false);
        // Position label such as 2/3 at y = 58 + 88 - 6 = 140, near the bottom of the panel.
        UiRenderer.drawStyledText(graphics, new StringBuffer().append(cursor).append("/").append(flags[0]).toString(), 176 - ((cols * 16) / 2), textY + (((rows - 1) * 16) + 8) - 6, 1 | 16, 1, true);
      } else {
        UiRenderer.drawStyledText(graphics, "\u5217\u8868\u4e3a\u7a7a", 176 - ((cols * 16) / 2), 104, 1 | 16, 1, true);
      }
    }


    // Drives the in-game menu states (4100..4900).
    private void paintMenu(Graphics graphics) {
      // 4100 composes the map and places the tabs off screen, 4800 slides them in until slideMenu
      // switches to 4200, 4300-4700 draw the open tab, and 4900 slides them out to the map.
      switch (state) {
        case 4100:
          offscreenGraphics.setClip(0, 0, 176, 208);
          MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
          mapScreen.drawNpcs(offscreenGraphics);
          battleUnits.paintEvent(offscreenGraphics, 0);
          PlayerHud.col = 1;
          PlayerHud.phase = 0;
          GameCanvas.player.paintEvent(offscreenGraphics, 0);
          MapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
          graphics.drawImage(backImage, 0, 0, 0);
          initMenuPositions();
          state = 4800;
          cursor = 3;
          break;
        case 4200:
          drawTabs(graphics, cursor, true);
          break;
        case 4300:
          drawDetailPanel(graphics, cursor);
          break;
        case 4400:
          drawSkillPanel(graphics, counter);
          break;
        case 4500:
          drawItemPanel2(graphics, counter);
          break;
        case 4600:
          drawPetInfo(graphics, counter);
          break;
        case 4700:
          drawPlotTask(graphics, UiRenderer.questStep);
          break;
        case 4800:
          graphics.drawImage(backImage, 0, 0, 0);
          drawTabs(graphics, cursor, true);
          break;
        case 4900:
          drawTabs(graphics, cursor, false);
        default:
          break;
      }
    }


    private void drawTabs(Graphics graphics, int selected, boolean open) {
        // Slides the tabs in while the first tab is still left of 0, or out when closing, then
        // draws the five framed labels at their current positions.
        if (open) {
            if (gridCells[0][0] < 0) {
                slideMenu(true);
            }
        } else {
            slideMenu(false);
        }
        graphics.drawImage(backImage, 0, 0, 0);
        for (int t = 0; t < 5; t++) {
            UiRenderer.drawFrame(graphics, gridCells[t][0], gridCells[t][1], 3, 0, 4);
        }
        UiRenderer.drawStyledText(graphics, "\u5c5e\u6027", gridCells[0][0] + 20, gridCells[0][1] + 8 - 6, 0, 1, true);
        UiRenderer.drawStyledText(graphics, "\u6280\u80fd", gridCells[1][0] + 20, gridCells[1][1] + 8 - 6, 0, 1, true);
        UiRenderer.drawStyledText(graphics, "\u7269\u54c1", gridCells[2][0] + 20, gridCells[2][1] + 8 - 6, 0, 1, true);
        UiRenderer.drawStyledText(graphics, "\u5ba0\u7269", gridCells[3][0] + 20, gridCells[3][1] + 8 - 6, 0, 1, true);
        UiRenderer.drawStyledText(graphics, "\u4efb\u52a1", gridCells[4][0] + 20, gridCells[4][1] + 8 - 6, 0, 1, true);
        // The hand appears only once the tabs are fully in; its y is gridCells[selected - 1][1] +
        // 2, e.g. 130 for tab 2.
        if (gridCells[0][0] >= 0 && open) {
            UiRenderer.drawHand(graphics, 4, gridCells[selected - 1][1] + 2);
        }
    }


    // Places the five menu tabs off screen to the left, staggered for the slide-in.
    private void initMenuPositions() {
        // Tabs sit 20 px apart from y 108, and each starts 16 px further left, from -64 to -128.
        // Each stops at 0, so the last tab arrives after 8 frames and the first after 16, which
        // ends the slide.
        if (gridCells == null) {
            gridCells = new int[5][2];
        }
        gridCells[0][0] = -128;
        gridCells[0][1] = 108;
        gridCells[1][0] = -112;
        gridCells[1][1] = 128;
        gridCells[2][0] = -96;
        gridCells[2][1] = 148;
        gridCells[3][0] = -80;
        gridCells[3][1] = 168;
        gridCells[4][0] = -64;
        gridCells[4][1] = 188;
    }


    private void slideMenu(boolean in) {
        // In: tabs still left of 0 move 8 px right, and when the first reaches 0 the tab bar
        // (4200) takes input. Out: all move 16 px left, and after 4 frames from 0 the first is at
        // -64 and walking resumes.
        if (in) {
            for (int t = 0; t < 5; t++) {
                if (gridCells[t][0] < 0) {
                    gridCells[t][0] += 8;
                }
            }
            if (gridCells[0][0] >= 0) {
                state = 4200;
                inputEnabled = true;
            }
            return;
        }
        for (int t = 0; t < 5; t++) {
            gridCells[t][0] -= 16;
        }
        if (gridCells[0][0] <= -64) {
            phase = 9000;
            state = 9200;
            inputEnabled = true;
        }
    }

    // Sets page count and entries per page for the given list mode.
    private void configurePaging(int mode) {
      // Skills (2) and items (3) have 9 pages with 3 entries preset for page 1, and pets (4) one
      // page of 4. Page 1 starts at offset 0 in every mode; stats and tasks leave the layout
      // values unchanged.
      switch (mode) {
        case 2:
          cursorX = 9;
          defaultCursor = 3;
          break;
        case 3:
          cursorX = 9;
          defaultCursor = 3;
          break;
        case 4:
          cursorX = 1;
          defaultCursor = 4;
          break;
        default:
          break;
      }
      currentCount = 1;
      pageOffset = 0;
    }


    private void drawPanelFrame(Graphics graphics, int mode) {
      // Draws the 7x6-cell panel at x 64, y 56. Mode 1 adds two arrows on its bottom row (y 138)
      // and mode 2 on its top row (y 58); other modes draw only the frame.
      int cols = 7;
      int rows = 6;
      UiRenderer.drawFrame(graphics, 176 - (16 * cols), (208 - (16 * rows)) / 2, cols, rows, 1);
      if (mode == 1) {
        UiRenderer.drawArrow(graphics, (176 - (16 * cols)) + 8, (((208 - (rows * 16)) / 2) + ((rows - 1) * 16)) + 2, 2);
        UiRenderer.drawArrow(graphics, 156, (((208 - (rows * 16)) / 2) + ((rows - 1) * 16)) + 2, 3);
      } else if (mode == 2) {
        UiRenderer.drawArrow(graphics, (176 - (16 * cols)) + 8, ((208 - (rows * 16)) / 2) + 2, 0);
        UiRenderer.drawArrow(graphics, 152, ((208 - (rows * 16)) / 2) + 2, 1);
      }
    }


    private void drawDetailPanel(Graphics graphics, int mode) {
      int unusedA = 0;
      int unusedB = 0;
      int cols = 7;
      int rows = 6;
      int unusedC = 0;
      drawPanelFrame(graphics, 1);
      int textX = (176 - (cols * 16)) + 8;
      int textY = ((208 - (rows * 16)) / 2) + 2;
      // Two stat pages picked by the cursor. Page 1 shows level, life/max, mana/max, attack and
      // defense; page 2 shows the next-level value, silver, and the pet bonuses STAT_15/STAT_16.
      switch (mode) {
        case 1:
          UiRenderer.drawStyledText(graphics, "\u7b49\u7ea7:", textX, textY + 0, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u751f\u547d:", textX, textY + 16, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u5185\u529b:", textX, textY + 32, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u653b\u51fb:", textX, textY + 48, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u9632\u5fa1:", textX, textY + 64, 0, 1, true);
          int valueX = 32;
          StringBuffer stringBuffer = new StringBuffer().append("");
          int[] levelStats = PlayerHud.stats;
          UiRenderer.drawStyledText(graphics, stringBuffer.append(levelStats[PlayerHud.STAT_LEVEL]).toString(), textX + valueX, textY + 0, 0, 1, false);
          StringBuffer stringBuffer2 = new StringBuffer().append("");
          int[] lifeStats = PlayerHud.stats;
          stringBuffer2 = stringBuffer2.append(lifeStats[PlayerHud.STAT_3]).append("/");
          int[] maxLifeStats = PlayerHud.stats;
          UiRenderer.drawStyledText(graphics, stringBuffer2.append(maxLifeStats[PlayerHud.STAT_9]).toString(), textX + valueX, textY + 16, 0, 1, false);
          StringBuffer stringBuffer3 = new StringBuffer().append("");
          int[] manaStats = PlayerHud.stats;
          stringBuffer3 = stringBuffer3.append(manaStats[PlayerHud.STAT_4]).append("/");
          int[] maxManaStats = PlayerHud.stats;
          UiRenderer.drawStyledText(graphics, stringBuffer3.append(maxManaStats[PlayerHud.STAT_10]).toString(), textX + valueX, textY + 32, 0, 1, false);
          StringBuffer stringBuffer4 = new StringBuffer().append("");
          int[] attackStats = PlayerHud.stats;
          UiRenderer.drawStyledText(graphics, stringBuffer4.append(attackStats[PlayerHud.STAT_6]).toString(), textX + valueX, textY + 48, 0, 1, false);
          StringBuffer stringBuffer5 = new StringBuffer().append("");
          int[] defenseStats = PlayerHud.stats;
          UiRenderer.drawStyledText(graphics, stringBuffer5.append(defenseStats[PlayerHud.STAT_7]).toString(), textX + valueX, textY + 64, 0, 1, false);
          break;
        case 2:
          UiRenderer.drawStyledText(graphics, "\u5347\u7ea7:", textX, textY + 0, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u94f6\u4e24:", textX, textY + 16, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u9644\u52a0\u653b\u51fb:", textX, textY + 32, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u9644\u52a0\u9632\u5fa1:", textX, textY + 48, 0, 1, true);
          int valueX2 = 32;
          StringBuffer stringBuffer6 = new StringBuffer().append("");
          int[] nextLevelStats = PlayerHud.stats;
          UiRenderer.drawStyledText(graphics, stringBuffer6.append(nextLevelStats[PlayerHud.STAT_NEXT]).toString(), textX + valueX2, textY + 0, 0, 1, false);
          StringBuffer stringBuffer7 = new StringBuffer().append("");
          int[] silverStats = PlayerHud.stats;
          UiRenderer.drawStyledText(graphics, stringBuffer7.append(silverStats[PlayerHud.STAT_5]).toString(), textX + valueX2, textY + 16, 0, 1, false);
          int valueX3 = 64;
          StringBuffer stringBuffer8 = new StringBuffer().append("");
          int[] bonusAttackStats = PlayerHud.stats;
          UiRenderer.drawStyledText(graphics, stringBuffer8.append(bonusAttackStats[PlayerHud.STAT_15]).toString(), textX + valueX3, textY + 32, 0, 1, false);
          StringBuffer stringBuffer9 = new StringBuffer().append("");
          int[] bonusDefenseStats = PlayerHud.stats;
          UiRenderer.drawStyledText(graphics, stringBuffer9.append(bonusDefenseStats[PlayerHud.STAT_16]).toString(), textX + valueX3, textY + 48, 0, 1, false);
          break;
        default:
          break;
      }
      // Page label "1/2" or "2/2" at y 140.
      UiRenderer.drawStyledText(graphics, new StringBuffer().append(mode).append("/2").toString(), 176 - ((cols * 16) / 2), textY + (((rows - 1) * 16) + 8) - 6, 1 | 16, 1, true);
    }


    // Mode 0 draws the paged skill list, mode 1 the selected skill's details.
    private void drawSkillPanel(Graphics graphics, int mode) {
      int unusedA = 0;
      int unusedB = 0;
      int cols = 7;
      int rows = 6;
      int unusedC = 0;
      // Mode 0 lists the page, mode 1 shows the entry under the cursor; the confirm key sets
      // counter 1 and back resets it to 0.
      switch (mode) {
        case 0:
          drawPanelFrame(graphics, 1);
          int listX = 32 + (176 - (cols * 16));
          int listY = ((208 - (rows * 16)) / 2) + 2;
          // Page title from mountainNames[currentCount - 1], so page 1 uses index 0.
          UiRenderer.drawStyledText(graphics, mountainNames[currentCount - 1], 176 - ((cols * 16) / 2), listY, 1 | 16, 0, true);
          for (int k = 0; k < defaultCursor; k++) {
            boolean hit;
            // Learned skills (learnedSkills 1) are drawn enabled and others greyed; rows start at
            // y 58 + 2 + 16.
            if (PlayerHud.learnedSkills[pageOffset + k] == 1) {
                hit = true;
            } else {
                hit = false;
            }
            UiRenderer.drawStyledText(graphics, GameConstants.skillNames[pageOffset + k], listX, (2 + listY) + (16 * (k + 1)), 0, 1, hit);
          }
          UiRenderer.drawStyledText(graphics, new StringBuffer().append(currentCount).append("/").append(cursorX).toString(), 176 - ((cols * 16) / 2), (listY + (((rows - 1) * 16) + 8)) - 6, 1 | 16, 1, true);
          UiRenderer.drawHand(graphics, listX - 16, (2 + listY) + (16 * cursor));
          break;
        case 1:
          drawPanelFrame(graphics, 2);
          // Entry index = pageOffset + cursor - 1, e.g. offset 3 and cursor 2 give skill 4.
          int index = (pageOffset + cursor) - 1;
          int textX = (176 - (cols * 16)) + 8;
          int textY = ((208 - (rows * 16)) / 2) + 2;
          UiRenderer.drawStyledText(graphics, GameConstants.skillNames[index], 176 - ((cols * 16) / 2), textY, 1 | 16, 1, true);
          UiRenderer.drawStyledText(graphics, "\u7c7b\u578b:", textX, textY + 16, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u5185\u529b:", textX, textY + 32, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u653b\u6548:", textX, textY + 48, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u5c5e\u6027:", textX, textY + 64, 0, 1, true);
          int valueX = 32;
          // Shows the effect name (column 3, 1-based into effectNames), mana cost (column 5),
          // column 4 value and the attribute (column 1, 1-based into bonusNames).
          UiRenderer.drawStyledText(graphics, GameConstants.effectNames[GameConstants.skillTable[index][3] - 1], textX + valueX, textY + 16, 0, 1, false);
          UiRenderer.drawStyledText(graphics, new StringBuffer().append("").append(GameConstants.skillTable[index][5]).toString(), textX + valueX, textY + 32, 0, 1, false);
          UiRenderer.drawStyledText(graphics, new StringBuffer().append("").append(GameConstants.skillTable[index][4]).toString(), textX + valueX, textY + 48, 0, 1, false);
          UiRenderer.drawStyledText(graphics, GameConstants.bonusNames[GameConstants.skillTable[index][1] - 1], textX + valueX, textY + 64, 0, 1, false);
        default:
          break;
      }
    }


    // Mode 0 draws the paged item list, mode 1 the selected item's details.
    private void drawItemPanel2(Graphics graphics, int mode) {
      int unusedA = 0;
      int unusedB = 0;
      int cols = 7;
      int rows = 6;
      int unusedC = 0;
      switch (mode) {
        case 0:
          drawPanelFrame(graphics, 1);
          int listX = 32 + (176 - (cols * 16));
          int listY = ((208 - (rows * 16)) / 2) + 2;
          UiRenderer.drawStyledText(graphics, recoverNames[currentCount - 1], 176 - ((cols * 16) / 2), listY, 1 | 16, 0, true);
          for (int k = 0; k < defaultCursor; k++) {
            boolean hit;
            // Items the player owns (count in PlayerHud.costs above 0) are drawn enabled.
            if (PlayerHud.costs[pageOffset + k] <= 0) {
                hit = false;
            } else {
                hit = true;
            }
            UiRenderer.drawStyledText(graphics, potionNames[pageOffset + k], listX, (2 + listY) + (16 * (k + 1)), 0, 1, hit);
          }
          UiRenderer.drawStyledText(graphics, new StringBuffer().append(currentCount).append("/").append(cursorX).toString(), 176 - ((cols * 16) / 2), (listY + (((rows - 1) * 16) + 8)) - 6, 1 | 16, 1, true);
          UiRenderer.drawHand(graphics, listX - 16, (2 + listY) + (16 * cursor));
          break;
        case 1:
          drawPanelFrame(graphics, 2);
          int index = (pageOffset + cursor) - 1;
          int textX = (176 - (cols * 16)) + 8;
          int textY = ((208 - (rows * 16)) / 2) + 2;
          UiRenderer.drawStyledText(graphics, potionNames[index], 176 - ((cols * 16) / 2), textY, 1 | 16, 1, true);
          UiRenderer.drawStyledText(graphics, "\u7c7b\u578b:", textX, textY + 16, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u6548\u679c:", textX, textY + 32, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u4ef7\u683c:", textX, textY + 48, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u6570\u91cf:", textX, textY + 64, 0, 1, true);
          int valueX = 32;
          UiRenderer.drawStyledText(graphics, recoverNames[GameConstants.itemTable[index][0] - 1], textX + valueX, textY + 16, 0, 1, false);
          UiRenderer.drawStyledText(graphics, new StringBuffer().append("").append(GameConstants.itemTable[index][2]).toString(), textX + valueX, textY + 32, 0, 1, false);
          UiRenderer.drawStyledText(graphics, new StringBuffer().append("").append(GameConstants.itemTable[index][3]).toString(), textX + valueX, textY + 48, 0, 1, false);
          // The last row is the owned count from PlayerHud.costs.
          UiRenderer.drawStyledText(graphics, new StringBuffer().append("").append(PlayerHud.costs[index]).toString(), textX + valueX, textY + 64, 0, 1, false);
        default:
          break;
      }
    }

   

    private void drawPetInfo(Graphics g, int mode) {
        // Mode 0 lists defaultCursor pets from pageOffset: pets with a role above 0 are enabled,
        // and a fighting pet uses font 3. Mode 1 shows the selected pet's petTable columns, like
        // the trade panel.
        int i = 0;
        int j = 0;
        int cols = 7;
        int rows = 6;
        switch (mode) {
            case 0: {
                int t = 1;
                drawPanelFrame(g, t);
                i = 32 + (176 - cols * 16);
                j = (208 - rows * 16) / 2;
                j += 2;
                UiRenderer.drawStyledText(g, "宠物说明", 176 - cols * 16 / 2, (j), Graphics.HCENTER | Graphics.TOP, 0, true);
                int font = 0;
                for (int m = 0; m < defaultCursor; m++) {
                    tempValue = PlayerHud.roles[(pageOffset + m)];
                    boolean enabled = false;
                    if (tempValue <= 0) {
                        font = 1;
                        enabled = false;
                    } else {
                        font = 1;
                        enabled = true;
                        if (tempValue == PlayerHud.PET_FIGHTING) {
                            font = 3;
                        }
                    }
                    UiRenderer.drawStyledText(g, GameConstants.petKinds[(pageOffset + m)], i, 2 + j + 16 * (m + 1), 0, font, enabled);
                }
                UiRenderer.drawStyledText(g, "" + currentCount + "/" + cursorX, 176 - cols * 16 / 2, j + (rows - 1) * 16
                        + 8 - 6, Graphics.HCENTER | Graphics.TOP, 1, true);

                UiRenderer.drawHand(g, i - 16, 2 + j + 16 * cursor);
                break;
            }
            case 1: {
                int t = 2;
                drawPanelFrame(g, t);
                int index = pageOffset + cursor - 1;
                i = 176 - cols * 16 + 8;
                j = (208 - rows * 16) / 2;
                j += 2;

                UiRenderer.drawStyledText(g, GameConstants.petKinds[index], 176 - cols * 16 / 2, (j), Graphics.HCENTER | Graphics.TOP, 1, true);

                UiRenderer.drawStyledText(g, "食物类型:", i, j + 16, 0, 1, true);
                UiRenderer.drawStyledText(g, "技能倾向:", i, j + 32, 0, 1, true);
                UiRenderer.drawStyledText(g, "寄存费用:", i, j + 48, 0, 1, true);
                UiRenderer.drawStyledText(g, "得到方式:", i, j + 64, 0, 1, true);
                int k = 64;
                UiRenderer.drawStyledText(g, GameConstants.foodKinds[(GameConstants.petTable[index])[0] - 1], i + k, j + 16, 0, 1, false);
                UiRenderer.drawStyledText(g, GameConstants.attackModes[(GameConstants.petTable[index])[1] - 1], i + k, j + 32, 0, 1, false);
                UiRenderer.drawStyledText(g, "" + (GameConstants.petTable[index])[2], i + k, j + 48, 0, 1, false);
                UiRenderer.drawStyledText(g, GameConstants.trainKinds[(GameConstants.petTable[index])[3] - 1], i + k, j + 64, 0, 1, false);
                break;
            }
        }
    }


    private void drawPlotTask(Graphics g, int mode) {
        // Shows the fixed text for the current quest step; steps outside 1..15 show an ellipsis.
        int i = 0;
        int j = 0;
        int cols = 7;
        int rows = 6;
        int t = 1;
        drawPanelFrame(g, t);
        i = 32 + (176 - cols * 16);
        j = (208 - rows * 16) / 2;
        j += 2;
        String s = "";
        switch (mode) {
            case 1: {
                s = "散散心";
                break;
            }
            case 2: {
                s = "找小师妹";
                break;
            }
            case 3: {
                s = "到后山走走";
                break;
            }
            case 4: {
                s = "回去了";
                break;
            }
            case 5: {
                s = "告知师娘";
                break;
            }
            case 6: {
                s = "再找小师妹 ";
                break;
            }
            case 7: {
                s = "返回华山";
                break;
            }
            case 8: {
                s = "找绿竹翁";
                break;
            }
            case 9: {
                s = "取回元金丹";
                break;
            }
            case 10: {
                s = "赶紧回去";
                break;
            }
            case 11: {
                s = "学三种绝招";
                break;
            }
            case 12: {
                s = "再学绝招";
                break;
            }
            case 13: {
                s = "融合绝招";
                break;
            }
            case 14: {
                s = "找小师妹";
                break;
            }
            case 15: {
                s = "救盈盈";
                break;
            }
            default: {
                s = "...";
                break;
            }
        }
        UiRenderer.drawStyledText(g, "剧情任务", 176 - cols * 16 / 2, (j), Graphics.HCENTER | Graphics.TOP, 0, true);
        UiRenderer.drawStyledText(g, s, 176 - cols * 16 / 2, (j + 32), Graphics.HCENTER | Graphics.TOP, 1, true);
        UiRenderer.drawStyledText(g, "1/1", 176 - cols * 16 / 2, j + (rows - 1) * 16
                + 8 - 6, Graphics.HCENTER | Graphics.TOP, 1, true);
    }


    private final void drawMainState(Graphics g) {
        // Phase 8000: 8200 is the replay-or-quit screen, 8300 the closing screen, and 8400 the
        // six-entry action menu. Its subState picks the page: 8410 menu, 8420/8430 item use, 8440
        // pet stats, 8450 pet switch, 8460 minimap, 8470 skill compose, 8480/8490 slide in/out,
        // and 8482 entry from the map.
        switch (state) {
            case 8200: {
                drawSubState(g);
                break;
            }
            case 8300: {
                drawClosingScreen(g);
                break;
            }
            case 8400: {
                switch (subState) {
                    case 8410: {
                        drawActionMenu(g, false, false);
                        break;
                    }
                    case 8420: {
                        drawItemDetail(g, 0);
                        break;
                    }
                    case 8430: {
                        drawItemDetail(g, 1);
                        break;
                    }
                    case 8440: {
                        drawPetStats(g, 7);
                        break;
                    }
                    case 8450: {
                        drawSwitchPet(g, 6);
                        break;
                    }
                    case 8460: {
                        drawDialogFrame(g, null, null, false);
                        mapScreen.drawMinimap(g);
                        break;
                    }
                    case 8470: {
                        drawSkillCompose(g, counter);
                        break;
                    }
                    case 8480: {
                        g.drawImage(backImage, 0, 0, 0);
                        drawActionMenu(g, true, true);
                        break;
                    }
                    case 8482: {
                        //重绘场景到缓冲，菜单从屏幕底部弹出
                        offscreenGraphics.setClip(0, 0, 176, 208);
                        MapScreen.drawTerrain(offscreenGraphics,
                                              MapScreen.originX,
                                              MapScreen.originY);
                        mapScreen.drawNpcs(offscreenGraphics);
                        battleUnits.paintEvent(offscreenGraphics, 0);
                        PlayerHud.col = 1;
                        PlayerHud.phase = 0;
                        GameCanvas.player.paintEvent(offscreenGraphics, 0);
                        MapScreen.drawDecorAndLabel(offscreenGraphics,
                                                    MapScreen.originX,
                                                    MapScreen.originY);
                        g.drawImage(backImage, 0, 0, 0);
                        subState = 8480;
                        // The menu starts below the screen, and 8480 slides it up with entry 3
                        // preselected.
                        menuY = 208;
                        cursor = 3;
                        break;
                    }
                    case 8490: {
                        drawActionMenu(g, false, true);
                        break;
                    }
                }
                break;
            }
        }
    }


    private final void drawSubState(Graphics g) {
        // 8210 closes in with bars (cursor as width, up to 88), then draws the panel with two
        // soft-key labels and two text lines and takes input. 8220 waits, 8230 releases every
        // scene, and 8240 quits or goes to the title.
        switch (subState) {
            case 8210: {
                g.drawImage(backImage, 0, 0, 0);
                if (cursor < 88) {
                    g.setColor(206, 173, 132);
                    g.fillRect(0, 0, cursor, 208);
                    g.fillRect(176 - cursor, 0, cursor, 208);
                    cursor += 8;
                } else {
                    drawDialogFrame(offscreenGraphics, "重玩", "退出", false);
                    UiRenderer.drawStyledText(offscreenGraphics, "永别了!",
                                              88,
                                              84,
                                              Graphics.HCENTER | Graphics.TOP,
                                              5, false);
                    UiRenderer.drawStyledText(offscreenGraphics, "小师妹   盈盈",
                                              88,
                                              124,
                                              Graphics.HCENTER | Graphics.TOP,
                                              5, false);
                    g.drawImage(backImage, 0, 0, 0);
                    subState = 8220;
                    inputEnabled = true;
                }
                break;
            }
            case 8220: {
                g.drawImage(backImage, 0, 0, 0);
                break;
            }
            case 8230: {
                inputEnabled = false;
                skillAnimation.releaseImage();
                releaseScene(SCENE_SKILL_ANIMATION);
                battleScreen.release();
                releaseScene(SCENE_BATTLE_SCREEN);

                // Units and player get events 4 and 1 before their references are dropped, as in
                // the quit-to-title path.
                battleUnits.onEvent(4);
                battleUnits.onEvent(1);
                releaseScene(SCENE_BATTLE_UNITS);

                //释放玩家资源
                player.onEvent(4);
                player.onEvent(1);
                releaseScene(SCENE_PLAYER);
                mapScreen.releaseImages();
                mapScreen.releaseGrids();
                releaseScene(SCENE_MAP);

                sleepFrames(30);
                // Cleared so a replay starts without the dialogue-battle mark.
                encounterShown = false;
                subState = 8240;
                break;
            }
            case 8240: {
                if (choice == 1) {
                    exitRequested = true;
                } else if (choice == 2) {
                    phase = 2000;
                    state = 2110;
                }
                break;
            }
        }
    }


    private final void drawClosingScreen(Graphics g) {
        // 8310 draws the end card into the buffer and enables input, 8320 waits for confirm, and
        // 8330 sets exitRequested so both loops stop.
        switch (subState) {
            case 8310: {
                drawDialogFrame(offscreenGraphics, "退出", null, false);
                UiRenderer.drawStyledText(offscreenGraphics, "敬请关注", 88,
                                          84,
                                          Graphics.HCENTER | Graphics.TOP,
                                          5, false);
                UiRenderer.drawStyledText(offscreenGraphics, "示例工作室", 88,
                                          124,
                                          Graphics.HCENTER | Graphics.TOP,
                                          5, false);
                subState = 8320;
                g.drawImage(backImage, 0, 0, 0);
                inputEnabled = true;
                break;
            }
            case 8320: {
                g.drawImage(backImage, 0, 0, 0);
                break;
            }
            case 8330: {
                g.drawImage(backImage, 0, 0, 0);
                exitRequested = true;
                break;
            }
        }
    }


    private final void drawActionMenu(Graphics g, boolean animating,
                                      boolean paintBackOnly) {
        // paintBackOnly means the menu is sliding. With animating it rises 16 px per frame from
        // 208 to 88 (8 frames) and then takes input at 8410; otherwise it sinks 32 px per frame
        // and walking resumes when it reaches 208.
        if (paintBackOnly) {
            if (animating) {
                menuY -= 16;
                if (menuY <= 88) {
                    menuY = 88;
                    subState = 8410;
                    inputEnabled = true;
                }
            } else {
                menuY += 32;
                if (menuY >= 208) {
                    phase = 9000;
                    state = 9200;
                    inputEnabled = true;
                }
            }
        }
        g.drawImage(backImage, 0, 0, 0);
        for (int i = 0; i < 6; i++) {
            UiRenderer.drawFrame(g, 0, menuY + 20 * i, 3, 0, 4);
        }
        UiRenderer.drawStyledText(g, "疗伤", 20, menuY + 8 - 6, 0, 1, true);
        UiRenderer.drawStyledText(g, "喂食", 20, menuY + 20
                                  + 8 - 6, 0, 1, true);
        UiRenderer.drawStyledText(g, "状态", 20, menuY
                                  + 40 + 8 - 6, 0, 1, true);
        UiRenderer.drawStyledText(g, "切换", 20, menuY
                                  + 60 + 8 - 6, 0, 1, true);
        UiRenderer.drawStyledText(g, "地图", 20, menuY
                                  + 80 + 8 - 6, 0, 1, true);

        boolean enabled = true;
        // The compose entry is greyed out under the same condition that makes handleKey refuse it.
        if (UiRenderer.startLevel <= 14 || MapScreen.mapId == 23) {
            enabled = false;
        }
        UiRenderer.drawStyledText(g, "合成", 20, menuY
                                  + 100 + 8 - 6, 0, 1, enabled);
        if (!paintBackOnly) {
            UiRenderer.drawHand(g, 4, 2 + menuY + (cursor - 1) * 20);
        }
    }


    private void drawSkillCompose(Graphics g, int stage) {
        // Builds the composable skill list (skillTable column 6 equal to 1) and a zeroed flags
        // array once per visit. Stage 8 matches no buildFilteredList case, so flags only gets
        // cleared.
        if (choice == 0) {
            buildSelectionList((byte) 3);
            buildFilteredList(8);
            choice = 1;
        }
        int i = 0;
        int j = 0;
        int cols = 7;
        int rows = 6;
        drawPanelFrame(g, 2);
        int t = 176 - cols * 16 + 8;
        i = t;
        j = (208 - rows * 16) / 2;
        j += 2;
        // Stage 8471 lists the skills coloured by slots: 1 available, 2 already used (font 3),
        // other values disabled. A second hand marks the first pick while one is held.
        if (stage == 8471) {
            UiRenderer.drawStyledText(g, "待合成技能", 176 - cols * 16 / 2, (j), Graphics.HCENTER | Graphics.TOP, 0, true);
            i += 32;
            tempValue = altData[0];
            for (int m = 1; m <= tempValue; m++) {
                byte k = PlayerHud.slots[m];
                if (k == 1) {
                    UiRenderer.drawStyledText(g, GameConstants.skillNames[(altData[m])], i, 2 + j
                                              + 16 * m, 0, 1, true);
                } else if (k == 2) {
                    UiRenderer.drawStyledText(g, GameConstants.skillNames[(altData[m])], i, 2 + j
                                              + 16 * m, 0, 3, true);
                } else {
                    UiRenderer.drawStyledText(g, GameConstants.skillNames[(altData[m])], i, 2 + j
                                              + 16 * m, 0, 1, false);
                }
            }
            if ((flags[0]) > 0) {
                //已选中的技能
                tempValue = flags[1];
                UiRenderer.drawHand(g, i - 16,
                                    2 + j + 16 * tempValue);
            }
            UiRenderer.drawHand(g, i - 16, 2 + j + 16 * cursor);
            return;
        }
        // Stage 8472 shows the two picks and the result skill flags[3] waiting for confirm.
        UiRenderer.drawStyledText(g, "合成", 176 - cols * 16 / 2, (j), Graphics.HCENTER | Graphics.TOP, 0, true);
        UiRenderer.drawStyledText(g, "技能列表", i, j + 16, 0, 1, true);
        i += 16;
        UiRenderer.drawStyledText(g, GameConstants.skillNames[altData[(flags[1])]], i, j + 32, 0, 1, true);
        UiRenderer.drawStyledText(g, GameConstants.skillNames[altData[(flags[2])]], i, j + 48, 0, 1, true);
        i -= 16;
        UiRenderer.drawStyledText(g, "合成结果", i, j + 64, 0, 1, true);
        i += 16;
        UiRenderer.drawStyledText(g, GameConstants.skillNames[flags[3]], i, j + 80, 0, 3, true);
    }


    private void drawSwitchPet(Graphics g, int stage) {
        // Stage 6 stores the following pet + 1 in flags[2] and the fighting pet + 1 in flags[1],
        // with 0 for none. flags[0] counts both, so the empty-list text appears only when there is
        // neither.
        if (counter == 0) {
            //提取数据
            buildFilteredList(stage);
            counter = 1;
        }
        int i = 0;
        int j = 0;
        int cols = 7;
        int rows = 6;

        drawPanelFrame(g, 2);
        int t = 176 - cols * 16 + 8;
        i = t;
        j = (208 - rows * 16) / 2;
        j += 2;
        UiRenderer.drawStyledText(g, "切换宠物", 176 - cols * 16 / 2, (j), Graphics.HCENTER | Graphics.TOP, 0, true);
        if ((flags[0]) > 0) {
            UiRenderer.drawStyledText(g, "伴随宠物：", i, 2 + j + 16, 0, 1, true);


            if ((flags[2]) > 0) {
                UiRenderer.drawStyledText(g,
                                          "" + (GameConstants.petKinds[(flags[2]) - 1]), i + 32,
                                          2 + j + 32, 0, 1, true);
            }

            UiRenderer.drawStyledText(g, "参战宠物：", i, 2 + j + 64, 0, 1, true);

            if ((flags[1]) > 0) {
                UiRenderer.drawStyledText(g,
                                          "" + (GameConstants.petKinds[(flags[1]) - 1]), i + 32,
                                          2 + j + 80, 0, 1, true);
            }
        } else {
            UiRenderer.drawStyledText(g, "列表为空", 176 - cols * 16 / 2, 104, Graphics.HCENTER | Graphics.TOP, 1, true);
        }
    }


    private void drawPetStats(Graphics g, int stage) {
        // Stage 7 stores the fighting pet's index in flags[1], and the panel shows that pet's
        // slotData values SLOT_COUNT, SLOT_VALUE, SLOT_X and SLOT_Y.
        if (counter == 0) {
            //提取数据
            buildFilteredList(stage);
            counter = 1;
        }
        int i = 0;
        int j = 0;
        int cols = 7;
        int rows = 6;

        drawPanelFrame(g, 2);
        int t = 176 - cols * 16 + 8;
        i = t;
        j = (208 - rows * 16) / 2;
        j += 2;
        if ((flags[0]) > 0) {
            UiRenderer.drawStyledText(g, GameConstants.petKinds[(flags[1])], 176 - cols * 16 / 2, (j), Graphics.HCENTER | Graphics.TOP, 0, true);
            UiRenderer.drawStyledText(g, "等级", i, j + 16, 0, 1, true);
            UiRenderer.drawStyledText(g, "升级", i, j + 32, 0, 1, true);
            UiRenderer.drawStyledText(g, "加攻", i, j + 48, 0, 1, true);
            UiRenderer.drawStyledText(g, "加防", i, j + 64, 0, 1, true);
            int k = 32;
            UiRenderer.drawStyledText(g, "" + (PlayerHud.slotData[(flags[1])])[PlayerHud.SLOT_COUNT], i
                                      + k, j + 16, 0, 1, false);
            UiRenderer.drawStyledText(g, "" + (PlayerHud.slotData[(flags[1])])[PlayerHud.SLOT_VALUE], i
                                      + k, j + 32, 0, 1, false);

            UiRenderer.drawStyledText(g, "" + (PlayerHud.slotData[(flags[1])])[PlayerHud.SLOT_X], i + k,
                                      j + 48, 0, 1, false);

            UiRenderer.drawStyledText(g, "" + (PlayerHud.slotData[(flags[1])])[PlayerHud.SLOT_Y], i + k,
                                      j + 64, 0, 1, false);
        } else {
            UiRenderer.drawStyledText(g, "列表为空", 176 - cols * 16 / 2, 104, Graphics.HCENTER | Graphics.TOP, 1, true);
        }
    }


    //flags[0]为数量，其后依次为索引
    private void buildFilteredList(int stage) {
        // Input is off while the list is rebuilt. The array is sized to potionNames.length even
        // for pet lists, so at most length - 1 entries fit after the count.
        inputEnabled = false;
        flags = null;
        int maxSize = GameConstants.potionNames.length;

        flags = new byte[maxSize];
        for (int i = 0; i < maxSize; i++) {
            flags[i] = 0;
        }
        int i = 0;
        switch (stage) {
            // Stage 0: owned items of types 1..3. The loop stops at the first owned item of type 4
            // or more, so itemTable must be sorted by type. Example: counts {2, 0, 1} with types
            // {1, 1, 3} give flags {2, 0, 2}.
            case 0: {
                for (i = 0; i < maxSize; i++) {
                    tempValue = PlayerHud.costs[i];
                    if (tempValue > 0) {
                        byte itemType = GameConstants.itemTable[i][0];
                        if (itemType != 1 && itemType != 2
                                && itemType != 3) {
                            if (itemType >= 4) {
                                break;
                            }
                        } else {
                            flags[0] += 1;
                            flags[(flags[0])] = (byte) i;
                        }
                    }
                }
                break;
            }
            // Stage 1: owned items of types 5 and 6, stopping at the first owned item of type 7 or
            // more.
            case 1: {
                for (i = 0; i < maxSize; i++) {
                    tempValue = PlayerHud.costs[i];
                    if (tempValue > 0) {
                        byte itemType = GameConstants.itemTable[i][0];
                        if (itemType != 5 && itemType != 6) {
                            if (itemType >= 7) {
                                break;
                            }
                        } else {
                            flags[0] += 1;
                            flags[(flags[0])] = (byte) i;
                        }
                    }
                }
                break;
            }
            // Stage 2: every item of type 6 or below, owned or not, as the shop list.
            case 2: {
                for (i = 0; i < maxSize; i++) {
                    if (GameConstants.itemTable[i][0] <= 6) {
                        flags[0] += 1;
                        flags[(flags[0])] = (byte) i;
                    }
                }
                break;
            }
            // Stage 3: owned items of type 7 or below, as the sell list.
            case 3: {
                for (i = 0; i < maxSize; i++) {
                    tempValue = PlayerHud.costs[i];
                    if (tempValue > 0
                            && GameConstants.itemTable[i][0] <= 7) {
                        flags[0] += 1;
                        flags[(flags[0])] = (byte) i;
                    }
                }
                break;
            }
            case 4:
            case 5:
            case 6:  //提取参战和伴随
            case 7: {
                int size = GameConstants.petKinds.length;
                for (i = 0; i < size; i++) {
                    byte role = PlayerHud.roles[i];
                    if (stage == 5) {
                        if (role == PlayerHud.PET_STORED) {
                            flags[0] += 1;
                            flags[(flags[0])] = (byte) i;
                        }
                    } else if (stage == 4) {
                        if (role == PlayerHud.PET_FOLLOWING) {
                            flags[0] += 1;
                            flags[(flags[0])] = (byte) i;
                        }
                    } else if (stage == 7) {
                        // Stage 7 keeps a count of 1 and the last fighting pet found.
                        if (role == PlayerHud.PET_FIGHTING) {
                            flags[0] = 1;
                            flags[(flags[0])] = (byte) i;
                        }
                    } else if (stage == 6) {
                        if (role == PlayerHud.PET_FOLLOWING) {
                            flags[0] += 1;
                            flags[2] = (byte) (i + 1);
                        } else if (role == PlayerHud.PET_FIGHTING) {
                            flags[0] += 1;
                            flags[1] = (byte) (i + 1);
                        }
                    }
                }
                break;
            }
        }
        inputEnabled = true;
    }


    private void clearList2() {
        // Drops the item or pet list; the next list panel rebuilds it when counter is 0.
        flags = null;
    }


    private final void drawItemDetail(Graphics g, int stage) {
        // The first frame only builds the list; later frames draw the item at flags[cursor] with
        // its type name, column 2 value, price and owned count. In the trade phase the footer also
        // shows silver.
        int rows = 0;
        int cols = 0;
        int i = 0;
        int j = 0;
        if (counter == 0) {
            //提取数据
            buildFilteredList(stage);
            // Keeps the saved battle item cursor inside the rebuilt list. Example: saved 5 but
            // only 3 items, so both cursors reset to 1.
            if (UiRenderer.battleItemCursor > flags[0]) {
                UiRenderer.battleItemCursor = 1;
                cursor = 1;
            }
            counter = 1;
        } else {
            cols = 7;
            rows = 6;
            drawPanelFrame(g, 2);
            if ((flags[0]) > 0) {
                i = (flags[cursor]);
                j = 176 - cols * 16 + 8;
                int y = (208 - rows * 16) / 2;
                y += 2;
                UiRenderer.drawStyledText(g, GameConstants.potionNames[i], 176 - cols * 16 / 2, (y), Graphics.HCENTER | Graphics.TOP, 1, true);

                UiRenderer.drawStyledText(g, "类型:", j, y + 16, 0, 1, true);

                UiRenderer.drawStyledText(g, "功效:", j, y + 32, 0, 1, true);

                UiRenderer.drawStyledText(g, "价格:", j, y + 48, 0, 1, true);

                UiRenderer.drawStyledText(g, "数量:", j, y + 64, 0, 1, true);
                int font = 32;

                UiRenderer.drawStyledText(g, GameConstants.recoverNames[(GameConstants.itemTable[i][0]) - 1], j + font, y + 16, 0, 1, false);

                UiRenderer.drawStyledText(g, "" + (GameConstants.itemTable[i][2]), j + font, y + 32, 0, 1, false);

                UiRenderer.drawStyledText(g, "" + (GameConstants.itemTable[i][3]), j + font, y + 48, 0, 1, false);

                UiRenderer.drawStyledText(g, "" + (PlayerHud.costs[i]), j + font, y + 64, 0, 1, false);
                String S = "";
                if (phase == 6000) {
                    S = "" + cursor + "/" + (flags[0]) + " " + (PlayerHud.stats[PlayerHud.STAT_5]);
                } else {
                    S = "" + cursor + "/" + (flags[0]);
                }
                UiRenderer.drawStyledText(g, S, 176 - cols * 16 / 2, y + (rows - 1) * 16
                        + 8 - 6, Graphics.HCENTER | Graphics.TOP, 1, true);
            } else {
                UiRenderer.drawStyledText(g, "列表为空", 176 - cols * 16 / 2, 104, Graphics.HCENTER | Graphics.TOP, 1, true);
            }
        }
    }

	
	
	private void buildSelectionList(byte type) {
		// Fills altData with the count first, then skill indices. Type 1 takes every skill with
		// skillTable column 3 equal to 1 (the monster's pool in battle), type 2 learned skills
		// with column 3 equal to 1, 3 or 7 (the battle skill menu), and type 3 skills with column
		// 6 equal to 1 (the compose list).
		int listLen = skillNames.length;
		altData = new byte[listLen];
		for (int k = 0; k < listLen; k++) { 
			altData[k] = 0;
		}
		int count = 0; 
		for (int i = 0; i < listLen; i++) {
		   if (type == 2) {
				tempValue = PlayerHud.learnedSkills[i];
				if (tempValue != 1) continue;
				byte attrType = skillTable[i][3];
				if (attrType == 1 || attrType == 3 || attrType == 7) {
					altData[0] = (byte)(altData[0] + 1);
					altData[altData[0]] = (byte)i;
				}
			} else if (type == 1) {
				if(skillTable[i][3] != 1)continue;
					altData[0] = (byte)(altData[0] + 1);
					altData[altData[0]] = (byte)i;
			} else if (type == 3) {
				if(skillTable[i][6] != 1)continue;
					altData[0] = (byte)(altData[0] + 1);
					altData[altData[0]] = (byte)i;
			}
		}
	}



	public static boolean checkListCount(byte type) {
		// Counts learned skills from a fixed set per type, leaving them in altData: type 1 needs
		// at least 3 of skills 0, 4, 6, 9 and 11, type 2 one of 13 and 16, and type 3 one of
		// 20..23. Example: 0, 6 and 11 learned give 3, so type 1 passes.
		boolean result = false;
		int listSize = skillNames.length;
		altData = new byte[listSize];
		for (int i = 0; i < listSize; i++) {
			altData[i] = 0;
		}
		for (int i = 0; i < listSize; i++) {
			tempValue = PlayerHud.learnedSkills[i];
			if (tempValue != 1) continue;
			switch (type) {
			case 1:
				if(i==0||i==4||i==6||i==9||i==11){
					altData[0]++;
					altData[altData[0]] = (byte)i;
				}
				break;
			case 2:
				if(i==13||i==16){
					altData[0]++;
					altData[altData[0]] = (byte)i;
				}
				break;
			case 3:
				if(i>=20&&i<=23){
					altData[0]++;
					altData[altData[0]] = (byte)i;
				}break;
			}
		}

		switch (type) {
		case 1:
			if (!(altData[0] < 3)) result = true;
			break;
		case 2:
			if (!(altData[0] < 1)) result = true;
			break;
		case 3:
			if (!(altData[0] < 1)) result = true;
			break;
		}
		return result;
	}



	private void clearList() {
		altData = null;
	}


	private final void drawItemPanel(Graphics g, int style) {
		// The battle skill list builds altData (type 2) on its first frame and enables input once
		// the list exists.
		if (counter == 0) {
			buildSelectionList((byte) 2);
			counter = 1;
			inputEnabled = true;
		} else {
			int width = 7;
			int height = 6;
			drawPanelFrame(g, 2);
			if (altData[0] > 0) {
				byte arg = altData[cursor];
				int textX = 176 - width * 16 + 8; //文字起始X
				int iconY = (208 - height * 16) / 2 + 2;
				UiRenderer.drawStyledText(g, skillNames[arg], 176 - width * 16 / 2, iconY, 1 | 0x10, 1, true);
				// Indices below 21 show effect, mana cost, power and attribute. From 21 on,
				// columns 4 and 5 hold two skill indices, which are listed by name.
				if (arg < 21) {
					UiRenderer.drawStyledText(g, "作用:", textX, iconY + 16, 0, 1, true);
					UiRenderer.drawStyledText(g, "内力:", textX, iconY + 32, 0, 1, true);
					UiRenderer.drawStyledText(g, "攻击:", textX, iconY + 48, 0, 1, true);
					UiRenderer.drawStyledText(g, "属性:", textX, iconY + 64, 0, 1, true);
					int width2 = 32;
					UiRenderer.drawStyledText(g, effectNames[skillTable[arg][3] - 1], textX + width2, iconY + 16, 0, 1, false);
					UiRenderer.drawStyledText(g, new StringBuffer().append("").append(skillTable[arg][5]).toString(), textX + width2, iconY + 32, 0, 1, false);
					UiRenderer.drawStyledText(g, new StringBuffer().append("").append(skillTable[arg][4]).toString(), textX + width2, iconY + 48, 0, 1, false);
					UiRenderer.drawStyledText(g, bonusNames[skillTable[arg][1] - 1], textX + width2, iconY + 64, 0, 1, false);
				} else {
				   UiRenderer.drawStyledText(g, "招数列表:", textX, iconY + 16, 0, 1, true);
					int width2 = 16;
					UiRenderer.drawStyledText(g, skillNames[skillTable[arg][4]], textX + width2, iconY + 32, 0, 1, false);
					UiRenderer.drawStyledText(g, skillNames[skillTable[arg][5]], textX + width2, iconY + 48, 0, 1, false);
				}
				UiRenderer.drawStyledText(g, new StringBuffer().append(cursor).append("/").append(altData[0]).toString(), 176 - width * 16 / 2, iconY + (height - 1) * 16 + 8 - 6, 1 | 0x10, 1, true);
			} else {
				UiRenderer.drawStyledText(g, "列表为空", 176 - width * 16 / 2, 104, 1 | 0x10, 1, true);
			}
		}
	}


	public static void movePlayer(int direction) { //玩家移动

		// Moves one cell in direction 0 up, 1 right, 2 down, 3 left. The player offset moves while
		// clipBuf shows room in the view beyond a margin of 5 cells, or when the map cannot scroll
		// (edgeDist 0); otherwise the view origin scrolls and the player stays in place.
		inputEnabled = false;
		int oldX = MapScreen.originX + player.offsetCol;
		int oldY = MapScreen.originY + player.offsetRow + 1;
		switch (direction) {
		case 0:
			// Example: moving up with edgeDist[0] 3 and clipBuf[0] 4: 4 is not above 5, so originY
			// decreases and edgeDist moves by one. With clipBuf[0] 7 the player offset moves
			// instead and offY starts at 16.
			if (MapScreen.edgeDist[0] > 0) {
				if (PlayerHud.clipBuf[0] > 5) {
					player.offsetRow--;
					player.offY = 16;
					player.phase = 3;
					player.row = 0;
					PlayerHud.clipBuf[2]++;
					PlayerHud.clipBuf[0]--;
				} else {
					player.phase = 3;
					player.row = 0;
					MapScreen.edgeDist[2]++;
					MapScreen.edgeDist[0]--;
					MapScreen.originY--;
					UiRenderer.selectedIndex = 0;
				}
			} else {
				if (PlayerHud.clipBuf[0] > 0) {
					player.offsetRow--;
					player.offY = 16;
					player.phase = 3;
					player.row = 0;
					PlayerHud.clipBuf[2]++;
					PlayerHud.clipBuf[0]--;
				} else {
					player.phase = 3;
					player.row = 0;
				}
			}
			player.row = 0;
			break;
		case 1:
			if (MapScreen.edgeDist[1] > 0) {
				if (PlayerHud.clipBuf[1] > 5) {
					player.offsetCol++;
					player.offX = -16;
					player.phase = 3;
					player.row = 1;
					PlayerHud.clipBuf[3]++;
					PlayerHud.clipBuf[1]--;
				} else {
					player.phase = 3;
					player.row = 1;
					MapScreen.edgeDist[3]++;
					MapScreen.edgeDist[1]--;
					// The view scrolls right, and offsetX 16 records the scroll for the frame.
					MapScreen.originX++;
					UiRenderer.selectedIndex = 1;
					offsetX = 16;
				}
			} else {
				if (PlayerHud.clipBuf[1] > 0) {
					player.offsetCol++;
					player.offX = -16;
					player.phase = 3;
					player.row = 1;
					PlayerHud.clipBuf[3]++;
					PlayerHud.clipBuf[1]--;
				} else {
					player.phase = 3;
					player.row = 1;
				}
			}
			player.row = 1;
			break;
		case 2:
			if (MapScreen.edgeDist[2] > 0) {
				if (PlayerHud.clipBuf[2] > 5) {
					player.offsetRow++;
					player.offY = -16;
					player.phase = 3;
					player.row = 2;
					PlayerHud.clipBuf[2]--;
					PlayerHud.clipBuf[0]++;
				} else {
					player.phase = 3;
					player.row = 2;
					MapScreen.edgeDist[2]--;
					MapScreen.edgeDist[0]++;
					MapScreen.originY++;
					UiRenderer.selectedIndex = 2;
					offsetY = 16;
				}
			} else {
				if (PlayerHud.clipBuf[2] > 1) {
					player.offsetRow++;
					player.offY = -16;
					player.phase = 3;
					player.row = 2;
					PlayerHud.clipBuf[2]--;
					PlayerHud.clipBuf[0]++;
				} else {
					player.phase = 3;
					player.row = 2;
				}
			}
			player.row = 2;
			break;
		case 3:
			if (MapScreen.edgeDist[3] > 0) {
				if (PlayerHud.clipBuf[3] > 5) {
					player.offsetCol--;
					player.offX = 16;
					player.phase = 3;
					player.row = 3;
					PlayerHud.clipBuf[3]--;
					PlayerHud.clipBuf[1]++;
				} else {
					player.phase = 3;
					player.row = 3;
					MapScreen.edgeDist[3]--;
					MapScreen.edgeDist[1]++;
					MapScreen.originX--;
					UiRenderer.selectedIndex = 3;
					offsetX = -16;
				}
			} else {
				if (PlayerHud.clipBuf[3] > 0) {
					player.offsetCol--;
					player.offX = 16;
					player.phase = 3;
					player.row = 3;
					PlayerHud.clipBuf[3]--;
					PlayerHud.clipBuf[1]++;
				} else {
					player.phase = 3;
					player.row = 3;
				}
			}
			player.row = 3;
			break;
		}
		// Restores the cell the player left before reading the new one. When the player only
		// turned, both cells are the same, and this order keeps STAT_14 from capturing the 119
		// marker.
		MapScreen.cells[oldX][oldY] = (byte) PlayerHud.stats[PlayerHud.STAT_14];
		int newX = MapScreen.originX + player.offsetCol;
		int newY = MapScreen.originY + player.offsetRow + 1;
		PlayerHud.stats[PlayerHud.STAT_14] = MapScreen.cells[newX][newY];
		MapScreen.cells[newX][newY] = 119;
		// The queued step has been used.
		cursorPos = -1;
	}


	public static int handleKey(byte keyCode, int param) {

		// Map queries through MapScreen.moveCursor; the returned state tells runStage whether
		// walking may go on.
		switch (keyCode) {
		case 1: //选项
			keyResult = MapScreen.moveCursor(keyCode, param);
			// Any result other than an exit code leaves state unchanged, so the caller goes on to
			// the cell check.
			if ((keyResult != 124) && (keyResult != 125)
					&& (keyResult != 123) && (keyResult != 122)) {
				break;
			}
			// Exit codes shift the player offset one cell: 124 down, 125 up, 123 left, 122 right.
			// State 9202 undoes this when the exit is refused.
			if (keyResult == 124) {
				player.offsetRow++;
				player.row = 2;
			} else if (keyResult == 125) {
				player.offsetRow--;
				player.row = 0;
			} else if (keyResult == 123) {
				player.offsetCol--;
				player.row = 3;
			} else if (keyResult == 122) {
				player.offsetCol++;
				player.row = 1;
			}
			walkDirection = (byte) keyResult;
			inputEnabled = false;
			// A refused exit waits 6 frames in 9202 with popup 41; an allowed one starts the map
			// change at 9400/9410.
			if (!mapScreen.canEnterCell(walkDirection)) {
				phase = 9000;
				state = 9202;
				subState = 6;
				messageFlag = 1;
				messageCode = 41;
				break;  
			}
			state = 9400;
			subState = 9410;
			break;

		case 2:
			keyResult = MapScreen.moveCursor(keyCode, param);
			// Result 0 clears actionDone, which lets runStage take the step.
			if (keyResult == 0) {
			actionDone = false;
			}
			// One-shot reward: a random entry of levelCodes picks the item, its count rises unless
			// already 127, and popup 42 names it.
			if (hintShown) {
				messageFlag = 1;     
				messageCode = 42;   
				hintShown = false;
				tempValue = levelCodes.length;
				tempValue = UiRenderer.randomBelow(tempValue);
				tempValue = levelCodes[tempValue];
				messageArg = (byte) tempValue;
				if (PlayerHud.costs[tempValue] < 127) {
					(PlayerHud.costs[tempValue])++;
				}
			}
			break;
		}
		return state;
	}


	public static int applyItemEffect(int effectId, int capArg) {
		// Uses one item effectId at capArg percent strength: amount = capArg * itemTable column 2
		// / 100, e.g. 100 and 30 give 30. The count is decremented first, and the effect applies
		// only if it is still 0 or more.
		tempValue = itemTable[effectId][0];
		int amount = capArg * itemTable[effectId][2] / 100;
		switch (tempValue) {
		case 1:
			PlayerHud.costs[effectId]--;
			if (PlayerHud.costs[effectId] >= 0) {
				// Type 1 heals life (STAT_3) up to its maximum STAT_9; type 2 below restores mana
				// (STAT_4) up to STAT_10, and type 3 does both.
				PlayerHud.stats[PlayerHud.STAT_3] += amount;
				if (PlayerHud.stats[PlayerHud.STAT_3] > PlayerHud.stats[PlayerHud.STAT_9]) {
					PlayerHud.stats[PlayerHud.STAT_3] = PlayerHud.stats[PlayerHud.STAT_9];
				}
			}
			// battleScreen is null outside battle, so the effect style is only set during a fight.
			if (battleScreen != null) {
				battleScreen.itemEffectStyle = 1;
			}
			break;
		case 2:
			PlayerHud.costs[effectId]--;
			if (PlayerHud.costs[effectId] >= 0) {
				PlayerHud.stats[PlayerHud.STAT_4] += amount;
				if (PlayerHud.stats[PlayerHud.STAT_4] > PlayerHud.stats[PlayerHud.STAT_10]) {
					PlayerHud.stats[PlayerHud.STAT_4] = PlayerHud.stats[PlayerHud.STAT_10];
				}
			}
			if (battleScreen != null) {
				battleScreen.itemEffectStyle = 3;
			}
			break;
		case 3:
			PlayerHud.costs[effectId]--;
			if (PlayerHud.costs[effectId] >= 0) {
				PlayerHud.stats[PlayerHud.STAT_4] += amount;
				if (PlayerHud.stats[PlayerHud.STAT_4] > PlayerHud.stats[PlayerHud.STAT_10]) {
					PlayerHud.stats[PlayerHud.STAT_4] = PlayerHud.stats[PlayerHud.STAT_10];
				}
				PlayerHud.stats[PlayerHud.STAT_3] += amount;
				if (PlayerHud.stats[PlayerHud.STAT_3] > PlayerHud.stats[PlayerHud.STAT_9]) {
					PlayerHud.stats[PlayerHud.STAT_3] = PlayerHud.stats[PlayerHud.STAT_9];
				}
			}
			if (battleScreen != null) {
				battleScreen.itemEffectStyle = 7;
			}
			break;
		case 4:
			PlayerHud.costs[effectId]--;
			if (PlayerHud.costs[effectId] < 0) {
				break;
			}
			// Type 4 lowers stats[PlayerHud.bonus] by the amount, but not below 0.
			PlayerHud.stats[PlayerHud.bonus] -= amount;
			if (PlayerHud.stats[PlayerHud.bonus] < 0) {
				PlayerHud.stats[PlayerHud.bonus] = 0;
			}
			if (battleScreen != null) {
				battleScreen.itemEffectStyle = 6;
			}
			break;
		case 5:
			tempValue = -1;
			// Pet food (types 5, 6) acts on the first of the four pets marked PET_FIGHTING; with
			// none, popup 89.
			for (byte r = 0; r < 4; r = (byte) (r + 1)) {
				if (PlayerHud.roles[r] == PlayerHud.PET_FIGHTING) {
					tempValue = r;
					break;
				}
			}
			if (tempValue != -1) {
				int legacyIndex = petTable[tempValue][0] - 1;
				// Type 5 suits pets whose petTable column 0 is 2 or 3, and type 6 suits 1 or 3;
				// other pets give popup 88 and the item is not used.
				if ((legacyIndex != 1) && (legacyIndex != 2)) {
					messageFlag = 1;
					messageCode = 88;
					break;
				}
				PlayerHud.costs[effectId]--;
				PlayerHud.slotData[tempValue][PlayerHud.SLOT_VALUE]--;
				// SLOT_VALUE counts down per feeding; at 0 the pet's slot is updated and popup 87
				// is shown instead of 81.
				if (PlayerHud.slotData[tempValue][PlayerHud.SLOT_VALUE] <= 0) {
					player.updateSlot(tempValue);
					messageFlag = 1;
					messageCode = 87;
					break;
				}
				messageFlag = 1;
				messageCode = 81;
				messageArg = (byte) effectId;
			} else {
				messageFlag = 1;
				messageCode = 89;
			}
			break;
		case 6:
			tempValue = -1;
			for (byte r = 0; r < 4; r = (byte) (r + 1)) {
				if (PlayerHud.roles[r] == PlayerHud.PET_FIGHTING) {
					tempValue = r;
					break;
				}
			}
			if (tempValue != -1) {
				int legacyIndex = petTable[tempValue][0] - 1;
				if ((legacyIndex != 0) && (legacyIndex != 2)) {
					messageFlag = 1;
					messageCode = 88;
					break;
				}
				PlayerHud.costs[effectId]--;
				PlayerHud.slotData[tempValue][PlayerHud.SLOT_VALUE]--;
				if (PlayerHud.slotData[tempValue][PlayerHud.SLOT_VALUE] <= 0) {
					player.updateSlot(tempValue);
					messageFlag = 1;
					messageCode = 87;
					break;
				}
				messageFlag = 1;
				messageCode = 81;
				messageArg = (byte) effectId;
			} else {
				messageFlag = 1;
				messageCode = 89;
			}
			break;
		}
		return amount;
	}


	public static void unlockPet(int petIdx) {
		// Marks skill petIdx as learned and applies passive skills at once, by skillTable column
		// 3: 2 raises max mana by column 4 and refills mana, 4 raises attack (STAT_6), 5 raises
		// defense (STAT_7), and 6 raises max life and refills it.
		PlayerHud.learnedSkills[petIdx] = 1;
		tempValue = skillTable[petIdx][3];
		switch (tempValue) {
		case 2:
			tempValue = skillTable[petIdx][4];
			PlayerHud.stats[PlayerHud.STAT_10] += tempValue;
			PlayerHud.stats[PlayerHud.STAT_4] = PlayerHud.stats[PlayerHud.STAT_10];
			break;
		case 4:
			tempValue = skillTable[petIdx][4];
			PlayerHud.stats[PlayerHud.STAT_6] += tempValue;
			break;
		case 5:
			tempValue = skillTable[petIdx][4];
			PlayerHud.stats[PlayerHud.STAT_7] += tempValue;
			break;
		case 6:
			tempValue = skillTable[petIdx][4];
			PlayerHud.stats[PlayerHud.STAT_9] += tempValue;
			PlayerHud.stats[PlayerHud.STAT_3] = PlayerHud.stats[PlayerHud.STAT_9];
			break;
		default:
			tempValue = 0;
		}
		// Only a non-zero gain shows popup 44; other skill types set tempValue to 0 and show
		// nothing.
		if (tempValue != 0) {
			messageFlag = 1;
			messageCode = 44;
		}
	}


	/**
	 * Background ticker sharing GameCanvas's statics. About every 64 ms it advances loopTicks,
	 * lets a key press close a popup, runs the map checks while walking, and steps the popup life
	 * cycle.
	 */
	public static class GameLoopThread extends Thread {

		/**
		 * Message codes stored in messageCode; updateMessage maps them to text separately per
		 * phase.
		 */
		private static final byte MSG_NONE = 0;
		private static final byte MSG_BUSY = 41;
		private static final byte MSG_ITEM_GAINED = 42;
		private static final byte MSG_SKILL_LEARNED = 44;
		private static final byte MSG_NO_ITEM = 52;
		private static final byte MSG_NO_MONEY = 53;
		private static final byte MSG_NO_SPACE = 54;
		private static final byte MSG_TASK_UPDATED = 61;
		private static final byte MSG_NO_POWER = 71;
		private static final byte MSG_ESCAPE_FAILED = 72;
		private static final byte MSG_ITEM_USED = 81;
		private static final byte MSG_ITEM_NAME = 82;
		private static final byte MSG_ALREADY_MADE = 83;
		private static final byte MSG_NOT_LEARNED = 84;
		private static final byte MSG_MADE = 85;
		private static final byte MSG_DUPLICATE = 86;
		private static final byte MSG_PET_LEVEL_UP = 87;
		private static final byte MSG_WRONG_TYPE = 88;
		private static final byte MSG_NO_PET = 89;
		private static final byte MSG_USED_UP = 90;
		
		private boolean started;
		/**
		 * Ticks left for the current popup: 36 in menus and battle, 60 on the map and in dialogue,
		 * and 16 for the fallback text. A key press cuts it to 1.
		 */
		private int messageTimer;
		private final GameCanvas owner;

		public GameLoopThread(GameCanvas p) {
			this.owner = p;
			this.started = false;
			this.messageTimer = 0;
			// The thread starts itself, so constructing it is enough to begin ticking.
			super.start(); //在新的线程中执行对象的run函数
		}

		private void sleepFor(int ms) {
			try {
				// sleep is static on Thread, so calling it through eventHandler pauses the current
				// thread, which is this loop.
				eventHandler.sleep(ms);
			} catch (Exception ex) {
			}
		}

		public void run() {
			while (!exitRequested) {
				loopTicks++;
				if (loopTicks >= 2000) {
					loopTicks = 1;
				}
				// A key press while a popup shows sets the timer to 1, so the next updateMessage
				// ends the popup.
				if (messagePending && keyDown) {
					messageTimer = 1;
					messagePending = false;
					keyDown = false;
				}
				// While a found encounter waits for the paint thread to take it, no new checks
				// run.
				if (!battleInProgress)
					switch (phase) {
					case 9000: 
						if (state == 9200) {
							if (!cooldownReady) { 
								if (loopTicks % 18 == 0) {
									cooldownReady = true;
								}
							} else if ((autoMode) && (loopTicks % (6 + pendingCode)==0)) {
								// moveCursor mode 0 returns 101..105 when a random encounter
								// triggers. Example: 103 gives enemyIndex 2, and 9200 shows the
								// label and starts the battle.
								int key = mapScreen.moveCursor((byte) 0, 0);
								if ((key == 101) || (key == 102) || (key == 103)
										|| (key == 104) || (key == 105)) {
									inputEnabled = false;
									battleStarted = true;
									battleInProgress = true;
									enemyIndex = (byte) (key - 101);
									choice = 1;
								}
							} else if ((!autoMode) && (loopTicks % (6 + pendingCode)==0)) {
								// moveCursor mode 3 returns 110..118 on NPC contact. The NPC code
								// goes to talkNpc, and 9200 opens its dialogue through
								// battleRequested.
								int key = mapScreen.moveCursor((byte) 3, 0);
								if ((key >= 110) && (key <= 118)) {
									inputEnabled = false;
									battleStarted = true;
									battleRequested = true;
									UiRenderer.talkNpc = (byte) key;
								}
							}
							// Units move every 3 ticks (mode stays 0), roughly every 192 ms, in
							// random-encounter mode only.
							if ((autoMode) && (loopTicks % (3 + mode)==0)) {
								BattleUnits.updateUnits();
							}
						}
						break;
					default:
						break;
					}
				updateMessage();
				sleepFor(64);
			}
		}
		public void updateMessage() {
			// Flag 1 picks text and duration from the phase and the code, flag 2 counts down, flag
			// 3 clears, and 4 is idle. The same code can read differently on another screen
			// because text is chosen per phase.
			switch (messageFlag) {
			case 1:
				// Clears the press that led to the message, so it cannot close the popup at once.
				keyDown = false;
				switch (phase) {
				case 3000:
					// Phase 3000 shows only the save failure text, whatever the code.
					messageKind = 1;
					this.messageTimer = 36;
					messageText = "保存失败";
					break;
				case 8000:
					messageKind = 1;
					this.messageTimer = 36;
					switch (messageCode) {
					 case MSG_ITEM_USED:
						 case MSG_ITEM_NAME:
							messageText = potionNames[messageArg];
							break;
						case MSG_ALREADY_MADE:
							messageText = "巳合成过了";
							break;
						case MSG_NOT_LEARNED:
							messageText = "还没学会啊";
							break;
						case MSG_PET_LEVEL_UP:
							messageText = "宠物升级了";
							break;
						case MSG_DUPLICATE:
							messageText = "重复选择啊";
							break;
						case MSG_MADE:
							messageText = "成功合成";
							break;
						case MSG_WRONG_TYPE:
							messageText = "类型不对啊";
							break;
						case MSG_NO_PET:
							messageText = "没有宠物啊";
							break;
						case MSG_USED_UP:
							messageText = "用完了啊";
					}
					break;
				case 7000:
					messageKind = 1;
					this.messageTimer = 36;
					switch (messageCode) {
					case 44:
						messageText = "提升属性";
						break;
					case MSG_NO_POWER:
						messageText = "内力不够啦";
						break;
					case MSG_ESCAPE_FAILED:
						messageText = "逃跑失败哦";
					}
					break;
				case 5000:
				case 9000:
					// Map and dialogue popups use style 0 and last 60 ticks, about 3.8 s.
					messageKind = 0;
					this.messageTimer = 60;
					switch (messageCode) {
					case MSG_BUSY:
						messageText = "正事要紧";
						break;
					case MSG_ITEM_GAINED:
						messageText = new StringBuffer().append(potionNames[messageArg])
								.append("X1").toString();
						break;
					case MSG_TASK_UPDATED:
						messageText = "任务更新";
						break;
					case MSG_SKILL_LEARNED:
						messageText = "学到新技能";
					}
					break;
				case 6000:
					messageKind = 1;
					this.messageTimer = 36;
					switch (messageCode) {
					case MSG_NO_ITEM:
						messageText = "没有物品";
						break;
					case MSG_NO_MONEY: 
						messageText = "没有银两啦";
						break;
					case MSG_NO_SPACE:
						messageText = "没有空间了";
					}
					break;
				}
				// A code with no text for the current phase shows an ellipsis for 16 ticks.
				if (messageText == null) {
					this.messageTimer = 16;
					messageText = "...";
				}
				messagePending = true;
				messageFlag = 2;
				break;
			case 2:
				// Example: 36 ticks of 64 ms keep a menu popup up for about 2.3 s.
				this.messageTimer -= 1;
				if (this.messageTimer <= 0) {
					this.messageTimer = 0;
					messageFlag = 3;
				}
				break;
			case 3:
				messagePending = false;
				messageText = null;
				messageFlag = 4;
			}
		}
	}
}

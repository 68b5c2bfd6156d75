package game;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas and state machine.
 */
public class GameCanvas extends FullCanvas implements Runnable, GameConstants {

    private static Image backImage = null;
    private static Graphics offscreenGraphics = null;

    // Scene objects
    public static MenuScreen menu = null;
    public static DialogueBox dialogPanel = null;
    public static PlayerHud player = null;
    public static MapScreen battleScene = null;
    public static BattleUnits battleMenu = null;
    public static SkillAnimation cardScene = null;
    public static BattleScreen boardScene = null;

    // State variables
    public static int phase = 0;  // Main state
    public static int state = 0;  // Sub-state within the phase
    public static int subState = 0;  // Fine-grained state
    public static int counter = 0;  // Generic counter for animations
    public static int cursor = 0;  // Menu cursor position
    public static int choice = 0;  // Step within the current state

    // Flags
    private static boolean exitRequested = false;
    private static boolean paused = false;
    public static boolean inputEnabled = true;
    public static boolean encounterShown = false;
    private static boolean drawReady = true;
    private static int counter2 = 0;
    private static final byte MAX_LEVEL = 6;
    private static byte pendingCode = 0;
    public static boolean autoMode = true;
    public static boolean battleRequested = false;
    public static boolean flagT = false;
    private static boolean eventRequested = false;
    private static boolean dirty = false;
    private static boolean cooldownReady = true;
    public static byte difficulty = 0;
    private static final byte MAX_PLAYERS = 3;
    private static byte mode = 0;
    private static GameLoopThread eventHandler = null;
    private static String messageText = null;
    private static byte messageCode = 0;
    private static byte messageKind = 0;
    private static byte messageFlag = 0;
    private static byte messageArg = 0;
    private static final byte KIND_ONE = 1;
    private static final byte KIND_TWO = 2;
    private static final byte KIND_THREE = 3;
    private static final byte KIND_FOUR = 4;
    private static boolean messagePending = false;
    private static Thread gameThread = null;


    // Scene indices
    private static final int SCENE_MENU = 0;
    private static final int SCENE_DIALOG = 1;
    private static final int SCENE_PLAYER = 2;
    private static final int SCENE_MAP = 3;
    private static final int SCENE_BATTLE_MENU = 4;
    private static final int SCENE_5 = 5;
    private static final int SCENE_6 = 6;
    private static final int SCENE_CARD = 7;
    private static final int SCENE_BOARD = 8;

    public static int offsetX = 0;

    public static int offsetY = 0;

    public static int scoreC = 0;
    public static int scoreD = 0;

    private boolean ready = false;

    private static int tempValue = 0;

    private static boolean keyHeld = false;
    private static boolean keyDown = false;
    public static boolean debugMode = false;

    // Selection/menu state
    private static int lastKey2 = 0;
    private static final int CURSOR_STEP = 1;
    private static int lastIndex = 0;
    private static int currentKey = 0;


    public static boolean needRefresh = false;
    private static byte lastResult = 0;

    private static boolean loaded = false;

    private boolean actionPending = false;

    // Menu config
    private static final byte OPTION_1 = 1;
    private static final byte OPTION_2 = 2;

    private static int[][] gridCells = new int[5][2];

    private static int cursorX = 0;
    private static int currentCount = 0;
    private static int pageOffset = 0;
    private static int defaultCursor = 0;


    private static int menuY = 0;

    private static final byte SLOT_0 = 0;
    private static final byte SLOT_1 = 1;
    private static final byte SLOT_2 = 2;
    private static final byte SLOT_3 = 3;
    private static final byte SLOT_4 = 4;
    private static final byte SLOT_5 = 5;
    private static final byte SLOT_6 = 6;
    private static final byte SLOT_7 = 7;
    private static final byte SLOT_8 = 8;

    public static byte[] flags = null;
    public static byte[] altData = null;
    private static final byte GROUP_1 = 1;
    private static final byte GROUP_2 = 2;
    private static final byte GROUP_3 = 3;
    public static final byte TYPE_A = 1;
    public static final byte TYPE_B = 2;
    public static final byte TYPE_C = 3;
    public static int cursorPos = 0;
    private static final byte GROUP_5 = 5;
    private static final byte FLAG_3 = 3;

    public static byte NO_CODE = -1;

    private static int keyResult = 0;

    public static boolean battleStarted = false;
    private static boolean battleInProgress = false;
    public static boolean hintShown = false;


    private static boolean actionDone = false;


    public GameCanvas() {

        eventHandler = new GameLoopThread(this);
        startThread();
        
        backImage = Image.createImage(176, 208);
        offscreenGraphics = backImage.getGraphics();
        initValues();
    }

    private void initValues() {
        UiRenderer.tickCounter = 1;
        UiRenderer.cursorPos = 2;
        UiRenderer.frameCounter = 2;
        phase = 1000;
        state = 1100;
    }

    private void drawStatus(Graphics graphics, int flag) {
        if (messageText == null) {
            messageText = "空串";
        }
        int i = messageText.length();

        graphics.setClip(0, 0, 176, 208);
        UiRenderer.drawLabel(graphics, messageText, i, 16, flag);
    }

    private void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    private void sleepFrames(int v) {
        try {
            Thread.sleep(v);
        } catch (Exception e) {
            // Ignore
        }
    }

    private void createScene(int sceneId) {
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
                battleScene = new MapScreen();
                break;
            case SCENE_BATTLE_MENU:
                battleMenu = new BattleUnits();
                break;
            case SCENE_CARD:
                cardScene = new SkillAnimation(boardScene);
                break;
            case SCENE_BOARD:
                boardScene = new BattleScreen();
                break;
        }
    }

    private void releaseScene(int sceneId) {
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
                battleScene = null;
                break;
            case SCENE_BATTLE_MENU:
                battleMenu = null;
                break;
            case SCENE_CARD:
                cardScene = null;
                break;
        }
    }


    public void run() {
        while (!exitRequested) {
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
        drawReady = false;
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
                        Image logo = UiRenderer.loadImage("SPLogo");
                        UiRenderer.drawImageSafe(offscreenGraphics, logo, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                        logo = null;
                        g.drawImage(backImage, 0, 0, 0);
                        choice = 1;
                        break;
                    }
                    case 1:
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
        switch (state) {
            case 2110:
                state = 2120;
                break;

            case 2120: {
                Image bg = UiRenderer.loadImage("Menu");
                UiRenderer.drawImageSafe(offscreenGraphics, bg, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                bg = null;
                if (menu == null) {
                    createScene(SCENE_MENU);
                }
                state = 2130;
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
                    cursor = 1;
                    inputEnabled = true;
                }
                break;

            case 2200:
                g.drawImage(backImage, 0, 0, 0);
                menu.drawMenuButtons(g, cursor);
                break;

            case 2300:
                inputEnabled = false;
                state = 2900;
                choice = 0;
                subState = 10;
                break;

            case 2400:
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
                exitRequested = true;
                break;

            case 2900:
                if (choice == 0) {
                    UiRenderer.drawLabel(g, "进入游戏...", 6, 0, 1);
                    choice = 1;
                } else if (choice == 1) {
                    menu.release();
                    releaseScene(SCENE_MENU);
                    choice = 2;
                } else if (choice == 2) {
                    onMenuSelect(subState);
                }
                break;
        }
    }

    private void onMenuSelect(int selection) {
        switch (selection) {
            case 10:
                MapScreen.resetState();
                UiRenderer.resetDefaults();
                PlayerHud.allocArrays();
                PlayerHud.resetState();
                counter = 10;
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
        switch (state) {
            case 7100:
                switch (subState) {
                    case 7110:
                        offscreenGraphics.setClip(0, 0, 176, 208);
                        MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                        MapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                        g.drawImage(backImage, 0, 0, 0);
                        battleScene.releaseImages();
                        battleMenu.onEvent(1);
                        player.onEvent(1);
                        subState = 7113;
                        needRefresh = false;
                        break;
                    case 7113:
                        createScene(SCENE_BOARD);
                        boardScene.drawHeader(offscreenGraphics);
                        createScene(SCENE_CARD);
                        subState = 7120;
                        g.drawImage(backImage, 0, 0, 0);
                        break;
                    case 7120:
                        boardScene.loadImages();
                        boardScene.reset(1);
                        subState = 7130;
                        g.drawImage(backImage, 0, 0, 0);
                        break;
                    case 7130:
                        battleMenu.loadStats(difficulty);
                        boardScene.petAction = 2;
                        buildSelectionList((byte)1);
                        tempValue = UiRenderer.randomBelow(altData[0]);
                        if (tempValue < 0) {
                            tempValue = 0;
                        } else if (tempValue >= GameConstants.ALT_TABLE.length) {
                            tempValue = GameConstants.ALT_TABLE.length - 1;
                        }
                        boardScene.skillId = altData[tempValue];
                        player.clearBonus();
                        boardScene.resetStats();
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
                        boardScene.drawPlayerSprite(g, 8);
                        boardScene.drawMonsterSprite(g, 8);
                        if (boardScene.waitTimer == 3 && boardScene.delayTimer == 3) {
                            subState = 7220;
                            counter = 0;
                        }
                        break;

                    case 7220:
                        if (counter >= boardScene.hpPercent && counter >= boardScene.mpPercent
                                && counter >= boardScene.staminaPercent) {
                            subState = 7230;
                            counter = 0;
                        } else {
                            g.drawImage(backImage, 0, 0, 0);
                            boardScene.drawPlayerSprite(g, 8);
                            boardScene.drawMonsterSprite(g, 8);
                            drawLoading(g, true);
                        }
                        break;

                    case 7230: {
                        state = 7300;
                        subState = 7310;
                        battleMenu.stats[5] = 1;
                        player.stats[PlayerHud.STAT_11] = 3;
                        break;
                    }
                }
                break;

            case 7300:
                switch (subState) {
                    case 7310:
                        boardScene.scrollY = 208;
                        subState = 7320;
                        cursor = UiRenderer.dropRate;
                        break;
                    case 7320:
                        g.drawImage(backImage, 0, 0, 0);
                        boardScene.drawPlayerSprite(g, 3);
                        boardScene.drawMonsterSprite(g, 1);
                        drawLoading(g, false);
                        boardScene.animateLabel(g, cursor, 7320);
                        break;
                    case 7330:
                        g.drawImage(backImage, 0, 0, 0);
                        boardScene.drawPlayerSprite(g, 3);
                        boardScene.drawMonsterSprite(g, 1);
                        drawLoading(g, false);
                        boardScene.animateLabel(g, cursor, 7330);
                        break;
                    case 7340:
                        inputEnabled = false;
                        boardScene.isBusy = true;
                        boardScene.menuType = 1;
                        boardScene.actionType = 1;
                        boardScene.actionTarget = 27;
                        state = 7400;
                        subState = 7410;
                        break;
                    case 7350:
                        drawItemPanel(g, 0);
                        break;
                    case 7360:
                        drawItemDetail(g, 0);
                        break;
                    case 7370:
                        tempValue = player.stats[PlayerHud.STAT_4] - 6;
                        if (tempValue < 0) {
                            subState = 7330;
                            cursor = UiRenderer.dropRate;
                            messageFlag = 1;
                            messageCode = 71;
                        } else {
                            inputEnabled = false;
                            boardScene.isBusy = true;
                            boardScene.menuType = 5;
                            boardScene.actionType = 5;
                            boardScene.actionTarget = -1;
                            state = 7400;
                            subState = 7410;
                        }
                        break;
                    case 7380:
                        switch (counter) {
                            case 7391:
                                inputEnabled = false;
                                boardScene.isBusy = true;
                                boardScene.menuType = 12;
                                state = 7400;
                                subState = 7410;
                                boardScene.actionType = 6;
                                break;
                        }
                        break;
                }
                break;

            case 7400:
                switch (subState) {
                    case 7410:
                        subState = 7420;
                        break;
                    case 7420:
                        g.drawImage(backImage, 0, 0, 0);
                        boardScene.drawActionLabel(g);
                        boardScene.drawPlayerSprite(g, 3);
                        boardScene.drawMonsterSprite(g, 3);
                        drawLoading(g, false);
                        boardScene.animateLabel(g, cursor, 7420);
                        break;
                    case 7430:
                        sleepFrames(60);
                        state = 7500;
                        subState = 7510;
                        break;
                }
                break;

            case 7500:
                switch (subState) {
                    case 7510:
                        boardScene.prepareAction(1, boardScene.actionType, 0);
                        boardScene.prepareAction(2, 0, 0);
                        subState = 7520;
                        inputEnabled = true;
                        break;
                    case 7520:
                        g.drawImage(backImage, 0, 0, 0);
                        boardScene.drawActionLabel(g);
                        boardScene.drawPlayerSprite(g, 3);
                        boardScene.drawMonsterSprite(g, 3);
                        boardScene.tickPhase(1);
                        boardScene.tickPhase(2);
                        drawLoading(g, false);
                        break;
                    case 7530:
                        inputEnabled = false;
                        state = 7600;
                        subState = 7610;
                        break;
                }
                break;

            case 7600:
                switch (subState) {
                    case 7610:
                        if (needRefresh) {
                            player.stats[PlayerHud.STAT_3] = player.stats[PlayerHud.STAT_9];
                            player.stats[PlayerHud.STAT_4] = player.stats[PlayerHud.STAT_10];
                            needRefresh = false;
                        }

                        try {
                            if (boardScene.pendingResult == 2) {
                                boardScene.applyAction(2, boardScene.petAction, boardScene.skillId);
                            } else {
                                boardScene.applyAction(1, boardScene.actionType, boardScene.actionTarget);
                            }
                            if (boardScene.pendingResult == 2) {
                                boardScene.dispatchSkill(2, boardScene.petAction, boardScene.skillId);
                            } else {
                                boardScene.dispatchSkill(1, boardScene.actionType, boardScene.actionTarget);
                            }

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

                            boolean done = boardScene.drawActionEffect(g);
                            if (done) {
                                g.drawImage(backImage, 0, 0, 0);
                                drawLoading(g, false);
                                boardScene.drawPlayerSprite(g, 3);
                                boardScene.drawMonsterSprite(g, 3);
                                subState = 7630;
                                counter = 7631;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;

                    case 7630:
                        switch (counter) {
                            case 7631:
                                if (boardScene.pendingResult == 2) {
                                    boardScene.prepareAction(2, boardScene.petAction, boardScene.skillId);
                                } else {
                                    boardScene.prepareAction(1, boardScene.actionType, difficulty);
                                }
                                counter = 7632;
                                break;
                            case 7632:
                                g.drawImage(backImage, 0, 0, 0);
                                boardScene.drawPlayerSprite(g, 3);
                                boardScene.drawMonsterSprite(g, 3);
                                drawLoading(g, false);
                                if (boardScene.drawCommandAnimation(g, boardScene.pendingResult)) {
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
                        boardScene.drawPlayerSprite(g, 3);
                        boardScene.drawMonsterSprite(g, 3);
                        drawLoading(g, false);

                        boardScene.animateNumber(g, 1, 11);
                        boolean done = boardScene.animateNumber(g, 2, 11);
                        if (done) {
                            subState = 7720;
                        }
                        break;

                    case 7720:
                        sleepFrames(60);
                        if (boardScene.pendingResult == 2) {
                            boardScene.skillCur = 0;
                            boardScene.skillPercent = 0;
                            boardScene.skillLimit = 0;
                            boardScene.prepareAction(2, 0, 0);
                            state = 7500;
                            subState = 7520;
                            inputEnabled = true;
                        } else {
                            subState = 7730;
                            boardScene.curExp = 0;
                            boardScene.expPercent = 0;
                        }
                        break;

                    case 7730:
                        g.drawImage(backImage, 0, 0, 0);
                        drawLoading(g, false);
                        boardScene.drawPlayerSprite(g, 3);
                        boardScene.drawMonsterSprite(g, 3);

                        if (boardScene.pendingResult == 1 && boardScene.actionType == 6) {
                            subState = 7740;
                            counter = 7391;
                        } else {
                            subState = 7750;
                        }
                        break;

                    case 7740:
                        switch (counter) {
                            case 7391:
                                if (encounterShown) {
                                    counter = 7393;
                                } else {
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
                                boardScene.drawResult(g, 2);
                                break;
                            case 7393:
                                counter = 7395;
                                break;
                            case 7394:
                                if (choice == 0) {
                                    choice = 1;
                                    boardScene.release();
                                    releaseScene(SCENE_CARD);
                                    releaseScene(SCENE_BOARD);
                                } else if (choice == 1) {
                                    phase = 9000;
                                    state = 9100;
                                    counter = 1;
                                    cursor = 0;
                                    counter2 = 0;
                                    cooldownReady = false;
                                    inputEnabled = true;
                                }
                                break;
                            case 7395:
                                messageFlag = 1;
                                messageCode = 72;
                                subState = 7750;
                                counter = 0;
                                break;
                        }
                        break;

                    case 7750:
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

}

package game;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, GameConstants {

    private static Image backImage = null; //屏幕缓冲图
    private static Graphics offscreenGraphics = null;
    public static MenuScreen menu = null; //菜单界面
    public static DialogueBox dialogPanel = null; //对话框
    public static PlayerHud player = null;

    public static MapScreen battleScene = null;
    public static BattleUnits battleMenu = null;

    public static int phase = 0; //第几个主要页
    public static int state = 0; //当前子场景，或是用户的选择
    public static int subState = 0; //次级状态
    public static int counter = 0; //中间动画
    public static int cursor = 0; //光标
    public static int choice = 0;
    public static boolean inputEnabled = true;
    public static boolean encounterShown = false;
    private static int counter2 = 0;
    public static boolean battleRequested = false;
    public static boolean flagT = false;
    private static boolean eventRequested = false;
    private static boolean dirty = false;
    private static boolean cooldownReady = true;
    public static byte difficulty = 0;
    private static int tempValue = 0;
    private static byte lastResult = 0;
    private static boolean focused = false;

    private boolean actionPending = false;

    public static byte[] flags = null;
    public static byte NO_CODE = -1;
    public static boolean battleStarted = false;
    private static boolean battleInProgress = false;


    protected void updateState() {
        switch (phase) {
            case 2000:
                switch (state) {
                    case 2400:
                        state = 2200;
                        cursor = 2;
                        break;
                    case 2500:
                        state = 2200;
                        cursor = 3;
                        break;
                    case 2600:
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
                        state = 4900;
                        break;
                    case 4300:
                    case 4400:
                    case 4500:
                    case 4600:
                    case 4700:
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
                            default:
                                subState = 7330;
                                cursor = UiRenderer.dropRate;
                                break;
                            case 7350:
                                clearList();
                                subState = 7330;
                                cursor = UiRenderer.dropRate;
                                break;
                            case 7360:
                                clearList2();
                                subState = 7330;
                                cursor = UiRenderer.dropRate;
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
        switch (state) {
            default:
                break;
            case 3110:
                state = 3120;
                choice = 0;
                break;
            case 3120:
                if (choice == 0) {
                    if (menu == null) {
                        createScene(0);
                    }
                    choice = 1;
                } else if (choice == 1) {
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
                if (menu != null) {
                    menu.release();
                    releaseScene(0);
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
                    offscreenGraphics.setClip(0, 0, 176, 208);
                    offscreenGraphics.setColor(206, 173, 132);
                    offscreenGraphics.fillRect(0, 0, 176, 208);
                    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    choice = 1;
                } else if (choice == 1) {
                    battleScene.releaseImages();
                    battleScene.releaseGrids();
                    releaseScene(3);
                    player.onEvent(1);
                    player.onEvent(4);
                    releaseScene(2);
                    battleMenu.onEvent(1);
                    battleMenu.onEvent(4);
                    releaseScene(4);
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
                if (choice == 1) {
                    UiRenderer.drawLabel(g, "保存进度...", 6, 0, 1);
                    choice = 2;
                } else if (choice == 2) {
                    menu.saveGame(cursor);
                    choice = 3;
                } else if (choice == 3) {
                    state = 3300;
                    inputEnabled = true;
                }
                break;
            case 3901:
                if (choice == 0) {
                    offscreenGraphics.setClip(0, 0, 176, 208);
                    offscreenGraphics.setColor(206, 173, 132);
                    offscreenGraphics.fillRect(0, 0, 176, 208);
                    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    choice = 1;
                } else {
                    battleScene.releaseImages();
                    player.onEvent(1);
                    battleMenu.onEvent(1);
                    state = 3600;
                    cursor = 1;
                    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    inputEnabled = true;
                }
                break;
        }
    }

    private void paintMainMenu(Graphics g, int i) {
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
        switch (state) {
            case 5200:
                inputEnabled = false;
                offscreenGraphics.setClip(0, 0, 176, 208);
                MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                battleScene.drawNpcs(offscreenGraphics);
                player.facing = 1;
                player.frame = 0;
                player.paintEvent(offscreenGraphics, 0);
                MapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                battleMenu.onEvent(1);
                player.onEvent(1);
                battleScene.releaseImages();
                state = 5220;
                break;
            case 5210:
                inputEnabled = false;
                dialogPanel.startScene();
                cursor = 0;
                state = 5300;
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                dialogPanel.drawOverlay(g);
                break;
            case 5220:
                createScene(1);
                dialogPanel.startScene();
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
                lastResult = dialogPanel.drawTypedStep(offscreenGraphics);
                switch (lastResult) {
                    case 3:
                        if (UiRenderer.timeLimitMax == UiRenderer.timeLimit && MapScreen.mapId == UiRenderer.bonusBase) {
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
                        if (UiRenderer.timeLimitMax == UiRenderer.timeLimit && MapScreen.mapId == UiRenderer.bonusBase) {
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
                        if (UiRenderer.timeLimitMax == UiRenderer.timeLimit && MapScreen.mapId == UiRenderer.bonusBase) {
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
                dialogPanel.clearText();
                releaseScene(1);
                dialogPanel = null;
                state = 5700;
                break;
            case 5700:
                state = 5800;
                break;
            case 5800:

                phase = 9000;
                state = 9100;
                counter = 30;
                battleRequested = false;
                cooldownReady = false;
                counter2 = 0;
                choice = 1;
                break;
        }
    }

    private void triggerEvent(int i) {
        switch (i) {
            default:
                break;
            case 3:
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
                for (byte index = 1; index <= BattleUnits.activeQueue[0]; index++) {
                    if (BattleUnits.activeQueue[index] == UiRenderer.timeLimitMax) {
                        difficulty = (byte) (index - 1);
                        break;
                    }
                }
                break;
            case 8:
                UiRenderer.startSpeed++;
                actionPending = true;
                break;
            case 10:
                MapScreen.cells[UiRenderer.pageIndex][UiRenderer.subIndex] = 0;
                
                break;
            case 11:
                eventRequested = true;
                battleStarted = true;
                subState = 1;
                break;
            case 12:
                eventRequested = true;
                battleStarted = true;
                subState = 2;
                break;
            case 13:
                flagT = true;
                battleStarted = true;
                break;
            case 14:
                dirty = true;
                battleStarted = true;
                break;
        }
    }

    private void paintScroll(Graphics g, int i) {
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
        switch (subState) {
            case 9310:
                if (choice == 0) {
                    battleScene.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                    battleScene.drawNpcs(offscreenGraphics);
                    player.paintEvent(offscreenGraphics, 0);
                    battleScene.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    choice = 1;
                    battleMenu.onEvent(1);
                    player.onEvent(1);
                    battleScene.releaseImages();
                    sleepFrames(30);
                } else if (choice == 1) {
                    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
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
                createScene(1);
                dialogPanel.setScene(1, true);
                counter = 0;
                subState = 9330;
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case 9330:
                int result = -1;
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
                inputEnabled = false;
                dialogPanel.clearText();
                releaseScene(1);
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
                counter2 = 0;
                cooldownReady = false;
                break;
            case 9370:
                subState = 9360;
                break;
            case 9346:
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
        int x = 40;
        int y = 175;
        switch (subState) {
            case 9510:
                offscreenGraphics.setClip(0, 0, 176, 208);
                MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                battleScene.drawNpcs(offscreenGraphics);
                player.paintEvent(offscreenGraphics, 0);
                battleScene.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                battleMenu.onEvent(1);
                player.onEvent(1);
                battleScene.releaseImages();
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
                UiRenderer.drawArrow(g, 20, y + ((i - 1) * 16) + 4);
                break;
            case 9540:
                if (i == 1) {
                    UiRenderer.startLevel = 17;
                    UiRenderer.startSpeed = 14;
                    UiRenderer.timeLimit = 110;
                    UiRenderer.bonusBase = 11;
                } else {
                    UiRenderer.startLevel = 20;
                    UiRenderer.startSpeed = 15;
                    UiRenderer.timeLimit = 110;
                    UiRenderer.bonusBase = 51;
                }
                subState = 9550;
                actionPending = true;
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
        int i2;
        switch (subState) {
            case 9410:
                inputEnabled = false;
                cursor = 0;
                battleScene.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                player.offX = 0;
                player.offY = 0;
                battleMenu.paintEvent(offscreenGraphics, 0);
                battleScene.drawNpcs(offscreenGraphics);
                player.paintEvent(offscreenGraphics, 0);
                battleScene.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
                g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                subState = 9420;
                return;
            case 9420:
                offscreenGraphics.setColor(206, 173, 132);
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
                    offscreenGraphics.fillRect(0, 0, 176, 208);
                    drawDialogFrame(offscreenGraphics, null, null, true);
                    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                cursor++;
                return;
            case 9430:
                battleMenu.onEvent(4);
                battleMenu.onEvent(1);
                battleScene.releaseGrids();
                battleScene.releaseImages();
                sleepFrames(30);
                subState = 9440;
                return;
            case 9440:
                battleMenu.onEvent(3);
                battleScene.initArrays();
                battleScene.enterLevel(MapScreen.mapGroup, MapScreen.mapId, NO_CODE);
                battleScene.loadMap(MapScreen.mapGroup, MapScreen.mapId);
                battleScene.setupLevel(MapScreen.mapGroup, MapScreen.mapId);

                battleMenu.onEvent(0);
         
                UiRenderer.drawStyledText(offscreenGraphics, battleScene.getPlaceName(MapScreen.mapId), 88, 6, 1 | 0x10, 5, false);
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
              if(MapScreen.mapId == 43 && UiRenderer.startLevel == 21) {
                    battleRequested = true;
                    battleStarted = true;
                }

                inputEnabled = true;
                return;
        }
    }
}

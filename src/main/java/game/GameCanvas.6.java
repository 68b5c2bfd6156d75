package game;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas
extends FullCanvas
implements Runnable, GameConstants
{
    private static Image backImage = null;
    private static Graphics offscreenGraphics = null;
    public static PlayerHud player = null;
    public static MapScreen battleScene = null;
    public static BattleUnits battleMenu = null;
    public static SkillAnimation cardScene = null;
    public static BattleScreen boardScene = null;
    public static int phase = 0;
    public static int state = 0;
    public static int subState = 0;
    public static int counter = 0;
    public static int cursor = 0;
    public static int choice = 0;
    private static boolean exitRequested = false;
    public static boolean inputEnabled = true;
    public static boolean encounterShown = false;
    private static int tempValue = 0;
    private static int cursorX = 0;
    private static int currentCount = 0;
    private static int pageOffset = 0;
    private static int defaultCursor = 0;
    private static int menuY = 0;
    
    public static byte[] flags = null;
    public static byte[] altData = null;
   

    private void drawPetInfo(Graphics g, int mode) {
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
                        if (tempValue == PlayerHud.ROLE_A) {
                            font = 3;
                        }
                    }
                    UiRenderer.drawStyledText(g, GameConstants.PET_NAMES[(pageOffset + m)], i, 2 + j + 16 * (m + 1), 0, font, enabled);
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

                UiRenderer.drawStyledText(g, GameConstants.PET_NAMES[index], 176 - cols * 16 / 2, (j), Graphics.HCENTER | Graphics.TOP, 1, true);

                UiRenderer.drawStyledText(g, "食物类型:", i, j + 16, 0, 1, true);
                UiRenderer.drawStyledText(g, "技能倾向:", i, j + 32, 0, 1, true);
                UiRenderer.drawStyledText(g, "寄存费用:", i, j + 48, 0, 1, true);
                UiRenderer.drawStyledText(g, "得到方式:", i, j + 64, 0, 1, true);
                int k = 64;
                UiRenderer.drawStyledText(g, GameConstants.FOOD_TYPE_NAMES[(GameConstants.PET_INFO[index])[0] - 1], i + k, j + 16, 0, 1, false);
                UiRenderer.drawStyledText(g, GameConstants.SKILL_TENDENCY_NAMES[(GameConstants.PET_INFO[index])[1] - 1], i + k, j + 32, 0, 1, false);
                UiRenderer.drawStyledText(g, "" + (GameConstants.PET_INFO[index])[2], i + k, j + 48, 0, 1, false);
                UiRenderer.drawStyledText(g, GameConstants.PET_SOURCE_NAMES[(GameConstants.PET_INFO[index])[3] - 1], i + k, j + 64, 0, 1, false);
                break;
            }
        }
    }

    private void drawPlotTask(Graphics g, int mode) {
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
                        battleScene.drawMinimap(g);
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
                        battleScene.drawNpcs(offscreenGraphics);
                        battleMenu.paintEvent(offscreenGraphics, 0);
                        PlayerHud.col = 1;
                        PlayerHud.phase = 0;
                        GameCanvas.player.paintEvent(offscreenGraphics, 0);
                        MapScreen.drawDecorAndLabel(offscreenGraphics,
                                                    MapScreen.originX,
                                                    MapScreen.originY);
                        g.drawImage(backImage, 0, 0, 0);
                        subState = 8480;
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
                cardScene.releaseImage();
                releaseScene(7);
                boardScene.release();
                releaseScene(8);

                battleMenu.onEvent(4);
                battleMenu.onEvent(1);
                releaseScene(4);

                //释放玩家资源
                player.onEvent(4);
                player.onEvent(1);
                releaseScene(2);
                battleScene.releaseImages();
                battleScene.releaseGrids();
                releaseScene(3);

                sleepFrames(30);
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
        if (stage == 8471) {
            UiRenderer.drawStyledText(g, "待合成技能", 176 - cols * 16 / 2, (j), Graphics.HCENTER | Graphics.TOP, 0, true);
            i += 32;
            tempValue = altData[0];
            for (int m = 1; m <= tempValue; m++) {
                byte k = PlayerHud.slots[m];
                if (k == 1) {
                    UiRenderer.drawStyledText(g, GameConstants.SKILL_NAMES[(altData[m])], i, 2 + j
                                              + 16 * m, 0, 1, true);
                } else if (k == 2) {
                    UiRenderer.drawStyledText(g, GameConstants.SKILL_NAMES[(altData[m])], i, 2 + j
                                              + 16 * m, 0, 3, true);
                } else {
                    UiRenderer.drawStyledText(g, GameConstants.SKILL_NAMES[(altData[m])], i, 2 + j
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
        UiRenderer.drawStyledText(g, "合成", 176 - cols * 16 / 2, (j), Graphics.HCENTER | Graphics.TOP, 0, true);
        UiRenderer.drawStyledText(g, "技能列表", i, j + 16, 0, 1, true);
        i += 16;
        UiRenderer.drawStyledText(g, GameConstants.SKILL_NAMES[altData[(flags[1])]], i, j + 32, 0, 1, true);
        UiRenderer.drawStyledText(g, GameConstants.SKILL_NAMES[altData[(flags[2])]], i, j + 48, 0, 1, true);
        i -= 16;
        UiRenderer.drawStyledText(g, "合成结果", i, j + 64, 0, 1, true);
        i += 16;
        UiRenderer.drawStyledText(g, GameConstants.SKILL_NAMES[flags[3]], i, j + 80, 0, 3, true);
    }

    private void drawSwitchPet(Graphics g, int stage) {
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
                                          "" + (GameConstants.PET_NAMES[(flags[2]) - 1]), i + 32,
                                          2 + j + 32, 0, 1, true);
            }

            UiRenderer.drawStyledText(g, "参战宠物：", i, 2 + j + 64, 0, 1, true);

            if ((flags[1]) > 0) {
                UiRenderer.drawStyledText(g,
                                          "" + (GameConstants.PET_NAMES[(flags[1]) - 1]), i + 32,
                                          2 + j + 80, 0, 1, true);
            }
        } else {
            UiRenderer.drawStyledText(g, "列表为空", 176 - cols * 16 / 2, 104, Graphics.HCENTER | Graphics.TOP, 1, true);
        }
    }

    private void drawPetStats(Graphics g, int stage) {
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
            UiRenderer.drawStyledText(g, GameConstants.PET_NAMES[(flags[1])], 176 - cols * 16 / 2, (j), Graphics.HCENTER | Graphics.TOP, 0, true);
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
        inputEnabled = false;
        flags = null;
        int maxSize = GameConstants.ITEM_NAMES.length;

        flags = new byte[maxSize];
        for (int i = 0; i < maxSize; i++) {
            flags[i] = 0;
        }
        int i = 0;
        switch (stage) {
            case 0: {
                for (i = 0; i < maxSize; i++) {
                    tempValue = PlayerHud.costs[i];
                    if (tempValue > 0) {
                        byte itemType = GameConstants.ITEM_DATA[i][0];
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
            case 1: {
                for (i = 0; i < maxSize; i++) {
                    tempValue = PlayerHud.costs[i];
                    if (tempValue > 0) {
                        byte itemType = GameConstants.ITEM_DATA[i][0];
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
            case 2: {
                for (i = 0; i < maxSize; i++) {
                    if (GameConstants.ITEM_DATA[i][0] <= 6) {
                        flags[0] += 1;
                        flags[(flags[0])] = (byte) i;
                    }
                }
                break;
            }
            case 3: {
                for (i = 0; i < maxSize; i++) {
                    tempValue = PlayerHud.costs[i];
                    if (tempValue > 0
                            && GameConstants.ITEM_DATA[i][0] <= 7) {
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
                int size = GameConstants.PET_NAMES.length;
                for (i = 0; i < size; i++) {
                    byte role = PlayerHud.roles[i];
                    if (stage == 5) {
                        if (role == PlayerHud.ROLE_C) {
                            flags[0] += 1;
                            flags[(flags[0])] = (byte) i;
                        }
                    } else if (stage == 4) {
                        if (role == PlayerHud.ROLE_B) {
                            flags[0] += 1;
                            flags[(flags[0])] = (byte) i;
                        }
                    } else if (stage == 7) {
                        if (role == PlayerHud.ROLE_A) {
                            flags[0] = 1;
                            flags[(flags[0])] = (byte) i;
                        }
                    } else if (stage == 6) {
                        if (role == PlayerHud.ROLE_B) {
                            flags[0] += 1;
                            flags[2] = (byte) (i + 1);
                        } else if (role == PlayerHud.ROLE_A) {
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
        flags = null;
    }

    private final void drawItemDetail(Graphics g, int stage) {
        int rows = 0;
        int cols = 0;
        int i = 0;
        int j = 0;
        if (counter == 0) {
            //提取数据
            buildFilteredList(stage);
            if (UiRenderer.moveStep > flags[0]) {
                UiRenderer.moveStep = 1;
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
                UiRenderer.drawStyledText(g, GameConstants.ITEM_NAMES[i], 176 - cols * 16 / 2, (y), Graphics.HCENTER | Graphics.TOP, 1, true);

                UiRenderer.drawStyledText(g, "类型:", j, y + 16, 0, 1, true);

                UiRenderer.drawStyledText(g, "功效:", j, y + 32, 0, 1, true);

                UiRenderer.drawStyledText(g, "价格:", j, y + 48, 0, 1, true);

                UiRenderer.drawStyledText(g, "数量:", j, y + 64, 0, 1, true);
                int font = 32;

                UiRenderer.drawStyledText(g, GameConstants.ITEM_TYPE_NAMES[(GameConstants.ITEM_DATA[i][0]) - 1], j + font, y + 16, 0, 1, false);

                UiRenderer.drawStyledText(g, "" + (GameConstants.ITEM_DATA[i][2]), j + font, y + 32, 0, 1, false);

                UiRenderer.drawStyledText(g, "" + (GameConstants.ITEM_DATA[i][3]), j + font, y + 48, 0, 1, false);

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
}

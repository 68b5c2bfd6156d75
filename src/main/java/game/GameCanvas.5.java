package game;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, GameData {
    private static Image backImage = null;
    private static Graphics offscreenGraphics = null;
    public static PlayerHud player = null;
    public static MapScreen battleScene = null;
    public static EventLayer battleMenu = null;
    public static int phase = 0;
    public static int state = 0;
    public static int subState = 0;
    public static int counter = 0;
    public static int cursor = 0;
    public static boolean inputEnabled = true;
    private static byte messageCode = 0;
    private static byte messageFlag = 0;
    private static int tempValue = 0;
    private static int[][] gridCells = new int[5][2];
    private static int cursorX = 0;
    private static int currentCount = 0;
    private static int pageOffset = 0;
    private static int defaultCursor = 0;
    private static int menuY = 0;
    public static byte[] flags = null;

    // Drives the trade / storage screen states (6100..6900).
    private void paintState(Graphics graphics) {
      switch (state) {
        case 6100:
          MapScreen battleScene = GameCanvas.battleScene;
          MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
          GameCanvas.battleScene.drawNpcs(offscreenGraphics);
          player.paintEvent(offscreenGraphics, 0);
          MapScreen battleScene1 = GameCanvas.battleScene;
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
          drawItemDetail(graphics, 2);
          break;
        case 6500:
          drawItemDetail(graphics, 3);
          break;
        case 6600:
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
      byte itemId = flags[index];
      byte cost = GameData.ITEM_TABLE[itemId][3];
      switch (mode) {
        case 6400:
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
          if (flags[0] > 0) {
            tempValue = flags[1];
            if (PlayerHud.stats[PlayerHud.STAT_5] > GameData.PET_TABLE[tempValue][2]) {
              PlayerHud.roles[tempValue] = PlayerHud.ROLE_C;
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
            int length = PlayerHud.roles.length;
            int found = 0;
            for (int k = 0; k < length; k++) {
                tempValue = PlayerHud.roles[k];
                if (tempValue == PlayerHud.ROLE_B) {
                    found = 1;
                    tempValue = k;
                    break;
                }
            }
            if (found != 0) {
                if (PlayerHud.stats[PlayerHud.STAT_5] > GameData.PET_TABLE[tempValue][2]) {
                    PlayerHud.roles[flags[cursor]] = PlayerHud.ROLE_B;
                    PlayerHud.roles[tempValue] = PlayerHud.ROLE_C;
                    flags[cursor] = (byte) tempValue;
                    break;
                }
                messageFlag = 1;
                messageCode = 53;
            } else {
                PlayerHud.roles[flags[cursor]] = PlayerHud.ROLE_B;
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
        for (int row = 0; row < 4; row++) {
            UiRenderer.drawFrame(graphics, 0, menuY + 20 * row, 3, 0, 4);
        }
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
            UiRenderer.drawHand(graphics, 4, 2 + menuY + (cursor - 1) * 20);
        }
    }

    private void drawFoodPanel(Graphics graphics, int mode) {
      int unusedA = 0;
      int unusedB = 0;
      int cols = 7;
      int rows = 6;
      if (counter == 0) {
        buildFilteredList(mode);
        counter = 1;
      }
      drawPanelFrame(graphics, 2);
      byte itemId = flags[cursor];
      int textX = (176 - (cols * 16)) + 8;
      int textY = ((208 - (rows * 16)) / 2) + 2;
      if (flags[0] > 0) {
        UiRenderer.drawStyledText(graphics, PET_NAMES[itemId], 176 - ((cols * 16) / 2), textY, 1 | 16, 1, true);
        UiRenderer.drawStyledText(graphics, "\u98df\u7269\u7c7b\u578b:", textX, textY + 16, 0, 1, true);
        UiRenderer.drawStyledText(graphics, "\u6280\u80fd\u503e\u5411:", textX, textY + 32, 0, 1, true);
        UiRenderer.drawStyledText(graphics, "\u5bc4\u5b58\u8d39\u7528:", textX, textY + 48, 0, 1, true);
        UiRenderer.drawStyledText(graphics, "\u5f97\u5230\u65b9\u5f0f:", textX, textY + 64, 0, 1, true);
        int valueX = 64;
        UiRenderer.drawStyledText(graphics, FOOD_TYPE_NAMES[GameData.PET_TABLE[itemId][0] - 1], textX + valueX, textY + 16, 0, 1, false);
        UiRenderer.drawStyledText(graphics, SKILL_TENDENCY_NAMES[GameData.PET_TABLE[itemId][1] - 1], textX + valueX, textY + 32, 0, 1, false);
        UiRenderer.drawStyledText(graphics, new StringBuffer().append("").append(GameData.PET_TABLE[itemId][2]).toString(), textX + valueX, textY + 48, 0, 1, false);
        UiRenderer.drawStyledText(graphics, OBTAIN_METHOD_NAMES[GameData.PET_TABLE[itemId][3] - 1], textX + valueX, textY + 64, 0, 1, false);
        UiRenderer.drawStyledText(graphics, new StringBuffer().append(cursor).append("/").append(flags[0]).toString(), 176 - ((cols * 16) / 2), textY + (((rows - 1) * 16) + 8) - 6, 1 | 16, 1, true);
      } else {
        UiRenderer.drawStyledText(graphics, "\u5217\u8868\u4e3a\u7a7a", 176 - ((cols * 16) / 2), 104, 1 | 16, 1, true);
      }
    }

    // Drives the in-game menu states (4100..4900).
    private void paintMenu(Graphics graphics) {
      switch (state) {
        case 4100:
          offscreenGraphics.setClip(0, 0, 176, 208);
          MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
          battleScene.drawNpcs(offscreenGraphics);
          battleMenu.paintEvent(offscreenGraphics, 0);
          PlayerHud player = GameCanvas.player;
          PlayerHud.col = 1;
          PlayerHud player2 = GameCanvas.player;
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
          drawPlotTask(graphics, UiRenderer.startSpeed);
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
        if (gridCells[0][0] >= 0 && open) {
            UiRenderer.drawHand(graphics, 4, gridCells[selected - 1][1] + 2);
        }
    }

    // Places the five menu tabs off screen to the left, staggered for the slide-in.
    private void initMenuPositions() {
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
      switch (mode) {
        case 1:
          UiRenderer.drawStyledText(graphics, "\u7b49\u7ea7:", textX, textY + 0, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u751f\u547d:", textX, textY + 16, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u5185\u529b:", textX, textY + 32, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u653b\u51fb:", textX, textY + 48, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u9632\u5fa1:", textX, textY + 64, 0, 1, true);
          int valueX = 32;
          StringBuffer stringBuffer = new StringBuffer().append("");
          PlayerHud player = GameCanvas.player;
          int[] levelStats = PlayerHud.stats;
          PlayerHud player2 = GameCanvas.player;
          UiRenderer.drawStyledText(graphics, stringBuffer.append(levelStats[PlayerHud.STAT_LEVEL]).toString(), textX + valueX, textY + 0, 0, 1, false);
          StringBuffer stringBuffer2 = new StringBuffer().append("");
          PlayerHud player3 = GameCanvas.player;
          int[] lifeStats = PlayerHud.stats;
          PlayerHud player4 = GameCanvas.player;
          stringBuffer2 = stringBuffer2.append(lifeStats[PlayerHud.STAT_3]).append("/");
          PlayerHud player5 = GameCanvas.player;
          int[] maxLifeStats = PlayerHud.stats;
          PlayerHud player6 = GameCanvas.player;
          UiRenderer.drawStyledText(graphics, stringBuffer2.append(maxLifeStats[PlayerHud.STAT_9]).toString(), textX + valueX, textY + 16, 0, 1, false);
          StringBuffer stringBuffer3 = new StringBuffer().append("");
          PlayerHud player7 = GameCanvas.player;
          int[] manaStats = PlayerHud.stats;
          PlayerHud player8 = GameCanvas.player;
          stringBuffer3 = stringBuffer3.append(manaStats[PlayerHud.STAT_4]).append("/");
          PlayerHud player9 = GameCanvas.player;
          int[] maxManaStats = PlayerHud.stats;
          PlayerHud player10 = GameCanvas.player;
          UiRenderer.drawStyledText(graphics, stringBuffer3.append(maxManaStats[PlayerHud.STAT_10]).toString(), textX + valueX, textY + 32, 0, 1, false);
          StringBuffer stringBuffer4 = new StringBuffer().append("");
          PlayerHud player11 = GameCanvas.player;
          int[] attackStats = PlayerHud.stats;
          PlayerHud player12 = GameCanvas.player;
          UiRenderer.drawStyledText(graphics, stringBuffer4.append(attackStats[PlayerHud.STAT_6]).toString(), textX + valueX, textY + 48, 0, 1, false);
          StringBuffer stringBuffer5 = new StringBuffer().append("");
          PlayerHud player13 = GameCanvas.player;
          int[] defenseStats = PlayerHud.stats;
          PlayerHud player14 = GameCanvas.player;
          UiRenderer.drawStyledText(graphics, stringBuffer5.append(defenseStats[PlayerHud.STAT_7]).toString(), textX + valueX, textY + 64, 0, 1, false);
          break;
        case 2:
          UiRenderer.drawStyledText(graphics, "\u5347\u7ea7:", textX, textY + 0, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u94f6\u4e24:", textX, textY + 16, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u9644\u52a0\u653b\u51fb:", textX, textY + 32, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u9644\u52a0\u9632\u5fa1:", textX, textY + 48, 0, 1, true);
          int valueX2 = 32;
          StringBuffer stringBuffer6 = new StringBuffer().append("");
          PlayerHud player15 = GameCanvas.player;
          int[] nextLevelStats = PlayerHud.stats;
          PlayerHud player16 = GameCanvas.player;
          UiRenderer.drawStyledText(graphics, stringBuffer6.append(nextLevelStats[PlayerHud.STAT_NEXT]).toString(), textX + valueX2, textY + 0, 0, 1, false);
          StringBuffer stringBuffer7 = new StringBuffer().append("");
          PlayerHud player17 = GameCanvas.player;
          int[] silverStats = PlayerHud.stats;
          PlayerHud player18 = GameCanvas.player;
          UiRenderer.drawStyledText(graphics, stringBuffer7.append(silverStats[PlayerHud.STAT_5]).toString(), textX + valueX2, textY + 16, 0, 1, false);
          int valueX3 = 64;
          StringBuffer stringBuffer8 = new StringBuffer().append("");
          PlayerHud player19 = GameCanvas.player;
          int[] bonusAttackStats = PlayerHud.stats;
          PlayerHud player20 = GameCanvas.player;
          UiRenderer.drawStyledText(graphics, stringBuffer8.append(bonusAttackStats[PlayerHud.STAT_15]).toString(), textX + valueX3, textY + 32, 0, 1, false);
          StringBuffer stringBuffer9 = new StringBuffer().append("");
          PlayerHud player21 = GameCanvas.player;
          int[] bonusDefenseStats = PlayerHud.stats;
          PlayerHud player22 = GameCanvas.player;
          UiRenderer.drawStyledText(graphics, stringBuffer9.append(bonusDefenseStats[PlayerHud.STAT_16]).toString(), textX + valueX3, textY + 48, 0, 1, false);
          break;
        default:
          break;
      }
      UiRenderer.drawStyledText(graphics, new StringBuffer().append(mode).append("/2").toString(), 176 - ((cols * 16) / 2), textY + (((rows - 1) * 16) + 8) - 6, 1 | 16, 1, true);
    }

    // Mode 0 draws the paged skill list, mode 1 the selected skill's details.
    private void drawSkillPanel(Graphics graphics, int mode) {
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
          UiRenderer.drawStyledText(graphics, SKILL_PAGE_TITLES[currentCount - 1], 176 - ((cols * 16) / 2), listY, 1 | 16, 0, true);
          for (int k = 0; k < defaultCursor; k++) {
            boolean hit;
            if (PlayerHud.hits[pageOffset + k] == 1) {
                hit = true;
            } else {
                hit = false;
            }
            UiRenderer.drawStyledText(graphics, GameData.SKILL_NAMES[pageOffset + k], listX, (2 + listY) + (16 * (k + 1)), 0, 1, hit);
          }
          UiRenderer.drawStyledText(graphics, new StringBuffer().append(currentCount).append("/").append(cursorX).toString(), 176 - ((cols * 16) / 2), (listY + (((rows - 1) * 16) + 8)) - 6, 1 | 16, 1, true);
          UiRenderer.drawHand(graphics, listX - 16, (2 + listY) + (16 * cursor));
          break;
        case 1:
          drawPanelFrame(graphics, 2);
          int index = (pageOffset + cursor) - 1;
          int textX = (176 - (cols * 16)) + 8;
          int textY = ((208 - (rows * 16)) / 2) + 2;
          UiRenderer.drawStyledText(graphics, GameData.SKILL_NAMES[index], 176 - ((cols * 16) / 2), textY, 1 | 16, 1, true);
          UiRenderer.drawStyledText(graphics, "\u7c7b\u578b:", textX, textY + 16, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u5185\u529b:", textX, textY + 32, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u653b\u6548:", textX, textY + 48, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u5c5e\u6027:", textX, textY + 64, 0, 1, true);
          int valueX = 32;
          UiRenderer.drawStyledText(graphics, GameData.SKILL_TYPE_NAMES[GameData.SKILL_TABLE[index][3] - 1], textX + valueX, textY + 16, 0, 1, false);
          UiRenderer.drawStyledText(graphics, new StringBuffer().append("").append(GameData.SKILL_TABLE[index][5]).toString(), textX + valueX, textY + 32, 0, 1, false);
          UiRenderer.drawStyledText(graphics, new StringBuffer().append("").append(GameData.SKILL_TABLE[index][4]).toString(), textX + valueX, textY + 48, 0, 1, false);
          UiRenderer.drawStyledText(graphics, GameData.ATTRIBUTE_NAMES[GameData.SKILL_TABLE[index][1] - 1], textX + valueX, textY + 64, 0, 1, false);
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
          UiRenderer.drawStyledText(graphics, ITEM_TYPE_NAMES[currentCount - 1], 176 - ((cols * 16) / 2), listY, 1 | 16, 0, true);
          for (int k = 0; k < defaultCursor; k++) {
            boolean hit;
            if (PlayerHud.costs[pageOffset + k] <= 0) {
                hit = false;
            } else {
                hit = true;
            }
            UiRenderer.drawStyledText(graphics, ITEM_NAMES[pageOffset + k], listX, (2 + listY) + (16 * (k + 1)), 0, 1, hit);
          }
          UiRenderer.drawStyledText(graphics, new StringBuffer().append(currentCount).append("/").append(cursorX).toString(), 176 - ((cols * 16) / 2), (listY + (((rows - 1) * 16) + 8)) - 6, 1 | 16, 1, true);
          UiRenderer.drawHand(graphics, listX - 16, (2 + listY) + (16 * cursor));
          break;
        case 1:
          drawPanelFrame(graphics, 2);
          int index = (pageOffset + cursor) - 1;
          int textX = (176 - (cols * 16)) + 8;
          int textY = ((208 - (rows * 16)) / 2) + 2;
          UiRenderer.drawStyledText(graphics, ITEM_NAMES[index], 176 - ((cols * 16) / 2), textY, 1 | 16, 1, true);
          UiRenderer.drawStyledText(graphics, "\u7c7b\u578b:", textX, textY + 16, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u6548\u679c:", textX, textY + 32, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u4ef7\u683c:", textX, textY + 48, 0, 1, true);
          UiRenderer.drawStyledText(graphics, "\u6570\u91cf:", textX, textY + 64, 0, 1, true);
          int valueX = 32;
          UiRenderer.drawStyledText(graphics, ITEM_TYPE_NAMES[GameData.ITEM_TABLE[index][0] - 1], textX + valueX, textY + 16, 0, 1, false);
          UiRenderer.drawStyledText(graphics, new StringBuffer().append("").append(GameData.ITEM_TABLE[index][2]).toString(), textX + valueX, textY + 32, 0, 1, false);
          UiRenderer.drawStyledText(graphics, new StringBuffer().append("").append(GameData.ITEM_TABLE[index][3]).toString(), textX + valueX, textY + 48, 0, 1, false);
          UiRenderer.drawStyledText(graphics, new StringBuffer().append("").append(PlayerHud.costs[index]).toString(), textX + valueX, textY + 64, 0, 1, false);
        default:
          break;
      }
    }
}

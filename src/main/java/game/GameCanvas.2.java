package game;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, GameConstants {
   private static Image backImage = null;
   private static Graphics offscreenGraphics = null;
   public static GameMenu menu = null;
   public static PlayerHud player = null;
   public static MapScreen battleScene = null;
   public static BattleMenu battleMenu = null;
   public static CardScene cardScene = null;
   public static BoardScene boardScene = null;
   public static int phase = 0;
   public static int state = 0;
   public static int subState = 0;
   public static int counter = 0;
   public static int cursor = 0;
   public static int choice = 0;
   private static boolean paused = false;
   public static boolean inputEnabled = true;
   public static boolean encounterShown = false;
   private static int counter2 = 0;
   public static boolean battleRequested = false;
   public static boolean flagT = false;
   private static boolean eventRequested = false;
   private static boolean dirty = false;
   private static boolean cooldownReady = true;
   private static byte messageCode = 0;
   private static byte messageFlag = 0;
   public static int offsetX = 0;
   public static int offsetY = 0;
   private boolean ready = false;
   private static int tempValue = 0;
   private static boolean keyHeld = false;
   private static boolean keyDown = false;
   public static boolean debugMode = false;
   private static int lastKey2 = 0;
   private static int lastKey = 0;
   private static int currentKey = 0;
   private boolean actionPending = false;
   private static int defaultCursor = 0;
   public static byte[] flags = null;
   public static byte[] altData = null;
   public static int cursorPos = 0;
   public static byte NO_CODE = -1;
   public static boolean battleStarted = false;
   private static boolean battleInProgress = false;
   private static boolean actionDone = false;

   private void drawLoading(Graphics graphics, boolean animate) {
      if (animate) {
         counter += 10;
         if (counter > 100) {
            counter = 100;
         }

         if (counter < boardScene.hpPercent) {
            boardScene.drawGaugeSet(graphics, (byte)0, (byte)1, counter / 2);
         } else {
            boardScene.drawGaugeSet(graphics, (byte)0, (byte)1, boardScene.hpPercent / 2);
         }

         if (counter < boardScene.mpPercent) {
            boardScene.drawGaugeSet(graphics, (byte)0, (byte)0, counter / 2);
         } else {
            boardScene.drawGaugeSet(graphics, (byte)0, (byte)0, boardScene.mpPercent / 2);
         }

         if (counter < boardScene.staminaPercent) {
            boardScene.drawGaugeSet(graphics, (byte)1, (byte)1, counter / 2);
         } else {
            boardScene.drawGaugeSet(graphics, (byte)1, (byte)1, boardScene.staminaPercent / 2);
         }
      } else {
         boardScene.drawGaugeSet(graphics, (byte)0, (byte)1, boardScene.hpPercent / 2);
         boardScene.drawGaugeSet(graphics, (byte)0, (byte)0, boardScene.mpPercent / 2);
         boardScene.drawGaugeSet(graphics, (byte)0, (byte)2, boardScene.expPercent / 2);
         boardScene.drawGaugeSet(graphics, (byte)1, (byte)1, boardScene.staminaPercent / 2);
         boardScene.drawGaugeSet(graphics, (byte)1, (byte)2, boardScene.skillPercent / 2);
      }
   }

   private final void drawIntro(Graphics graphics) {
      switch(subState) {
      case 7810:
         graphics.drawImage(backImage, 0, 0, 0);
         boardScene.drawResult(offscreenGraphics, 1);
         graphics.drawImage(backImage, 0, 0, 0);
         subState = 7820;
         inputEnabled = true;
         break;
      case 7820:
         graphics.drawImage(backImage, 0, 0, 0);
         break;
      case 7830:
         cardScene.releaseImage();
         releaseScene(7);
         boardScene.release();
         releaseScene(8);
         subState = 7840;
         break;
      case 7840:
         phase = 9000;
         state = 9100;
         counter = 30;
         encounterShown = false;
         counter2 = 0;
         cooldownReady = false;
      default:
      }
   }

   private void drawDialogFrame(Graphics graphics, String leftLabel, String rightLabel, boolean frameOnly) {
      if (!frameOnly) {
         graphics.setClip(0, 0, 176, 208);
         graphics.setColor(206, 173, 132);
         graphics.fillRect(0, 0, 176, 208);
      }

      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(107, 49, 8);
      graphics.drawRect(0, 0, 175, 207);
      graphics.setColor(173, 132, 82);
      graphics.drawRect(1, 1, 173, 205);
      graphics.setColor(206, 173, 132);
      graphics.drawRect(2, 2, 171, 203);
      if (!frameOnly) {
         if (leftLabel != null) {
            UiRenderer.drawStyledText(graphics, leftLabel, 8, 202, 4 | 32, 0, false);
         }

         if (rightLabel != null) {
            UiRenderer.drawStyledText(graphics, rightLabel, 168, 202, 8 | 32, 0, false);
         }
      }

   }

   private void resetState() {
      flags = null;
      altData = null;
      player.onEvent(0);
      battleMenu.onEvent(0);
      battleScene.setupLevel(MapScreen.mapGroup, MapScreen.mapId);
   }

   private final void drawPauseMenu(Graphics graphics) {
      this.drawDialogFrame(graphics, "继续", (String)null, false);
      UiRenderer.drawStyledText(graphics, "游戏暂停", 88, 98, 1 | 16, 0, false);
   }

   private final void runStage(Graphics graphics) {
      switch(state) {
      case 9100:
         UiRenderer.releaseImages();
         if (battleStarted) {
            inputEnabled = false;
         }

         if (counter == 10) {
            createScene(3);
            createScene(2);
            createScene(4);
            battleMenu.onEvent(3);
            battleMenu.onEvent(0);
            player.onEvent(0);
            battleScene.loadMap(MapScreen.mapGroup, MapScreen.mapId);
            battleScene.setupLevel(MapScreen.mapGroup, MapScreen.mapId);
            MapScreen.enterLevel(0, 0, 0);
            state = 9300;
            subState = 9310;
            choice = 0;
            cursor = 0;
            cursorPos = -1;
         } else if (counter == 20) {
            battleRequested = false;
            createScene(0);
            createScene(3);
            createScene(2);
            int slot = 0;
            if (menu.loadGame(cursor)) {
               releaseScene(0);
               createScene(4);
               battleMenu.onEvent(3);
               battleScene.loadMap(MapScreen.mapGroup, MapScreen.mapId);
               battleScene.setupLevel(MapScreen.mapGroup, MapScreen.mapId);
               battleMenu.onEvent(0);
               player.onEvent(0);
               int col = MapScreen.originX + PlayerHud.offsetCol;
               int row = MapScreen.originY + PlayerHud.offsetRow + 1;
               PlayerHud.stats[PlayerHud.statusIndex] = 0;
               MapScreen.cells[col][row] = 119;
               state = 9200;
               cursorPos = -1;
               cursor = 0;
               counter = 0;
            } else {
               releaseScene(0);
               releaseScene(3);
               releaseScene(2);
               phase = 9000;
               state = 9100;
               counter = 10;
               onMenuSelect(10);
            }
         } else {
            battleScene.setupLevel(MapScreen.mapGroup, MapScreen.mapId);
            player.onEvent(0);
            battleMenu.onEvent(0);
            state = 9200;
            cursorPos = -1;
            if (this.actionPending) {
               messageFlag = 1;
               messageCode = 61;
               this.actionPending = false;
            }
         }

         if (state != 9100) {
            offscreenGraphics.setClip(0, 0, 176, 208);
            MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
            battleScene.drawNpcs(offscreenGraphics);
            battleMenu.paintEvent(offscreenGraphics, 0);
            player.paintEvent(offscreenGraphics, 0);
            MapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
            graphics.drawImage(backImage, 0, 0, 0);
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
         if (!battleStarted) {
            // key repeat while a key is held on the map
            if (keyHeld) {
               if (lastKey == 0) {
                  tempValue = mapKeyCode(lastKey2);
                  lastKey = 1;
               } else {
                  --lastKey;
               }

               if (lastKey < 0) {
                  lastKey = 0;
               }
            }

            if (cursorPos != -1) {
               inputEnabled = false;
               tempValue = resolveStep((byte)1, cursorPos);
               if (tempValue != 9400 && tempValue != 9202) {
                  resolveStep((byte)2, cursorPos);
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

               inputEnabled = true;
            }

            MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
            battleScene.drawNpcs(offscreenGraphics);
            battleMenu.paintEvent(offscreenGraphics, 0);
            player.paintEvent(offscreenGraphics, 0);
            MapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
            graphics.drawImage(backImage, 0, 0, 0);
         } else {
            if (battleInProgress) {
               inputEnabled = false;
               if (choice == 1) {
                  if (!encounterShown) {
                     tempValue = BattleMenu.unitType[0];
                     UiRenderer.drawLabel(graphics, "遭遇 " + GameConstants.enemyNames[tempValue], 4, 0, 1);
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
            } else if (eventRequested) {
               inputEnabled = false;
               phase = 6000;
               state = 6100;
               eventRequested = false;
            } else if (dirty) {
               inputEnabled = false;
               phase = 9000;
               state = 9500;
               subState = 9510;
               cursor = 1;
               dirty = false;
            } else if (flagT) {
               inputEnabled = false;
               flagT = false;
               phase = 8000;
               state = 8300;
               subState = 8310;
            }

            if (state != 9200) {
               battleStarted = false;
            }

            offscreenGraphics.setClip(0, 0, 176, 208);
            MapScreen.drawTerrain(offscreenGraphics, MapScreen.originX, MapScreen.originY);
            battleScene.drawNpcs(offscreenGraphics);
            battleMenu.paintEvent(offscreenGraphics, 0);
            player.paintEvent(offscreenGraphics, 0);
            MapScreen.drawDecorAndLabel(offscreenGraphics, MapScreen.originX, MapScreen.originY);
            graphics.drawImage(backImage, 0, 0, 0);
         }
         break;
      case 9202:
         if (subState <= 0) {
            if (NO_CODE == 124) {
               --PlayerHud.offsetRow;
               PlayerHud.row = 0;
            } else if (NO_CODE == 125) {
               ++PlayerHud.offsetRow;
               PlayerHud.row = 2;
            } else if (NO_CODE == 123) {
               ++PlayerHud.offsetCol;
               PlayerHud.row = 1;
            } else if (NO_CODE == 122) {
               --PlayerHud.offsetCol;
               PlayerHud.row = 3;
            }

            subState = 0;
            state = 9200;
            inputEnabled = true;
         } else {
            --subState;
         }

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
      this.ready = inputEnabled;
      paused = true;
   }

   protected void showNotify() {
   }

   // Maps raw key codes to action codes; on the map it also queues the walking direction.
   private static int mapKeyCode(int keyCode) {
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
      keyDown = true;
      keyHeld = true;
      currentKey = keyCode;
      if (inputEnabled) {
         int action = mapKeyCode(keyCode);
         if (paused) {
            if (action == 9 || action == 11) {
               inputEnabled = this.ready;
               paused = false;
               int resumeCode = 12;
            }
         } else {
            if (phase == 9000 && state == 9200) {
               lastKey2 = currentKey;
               lastKey = 0;
            }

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
      int selected;
      switch(phase) {
      case 2000:
         switch(state) {
         case 2400:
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
                  selected = altData[0];
                  cursor = selected;
               } else {
                  selected = cursor;
                  cursor = selected - 1;
               }

               tempValue = selected;
               UiRenderer.spawnRate = cursor;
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
               UiRenderer.moveStep = cursor;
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
}

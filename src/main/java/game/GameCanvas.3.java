package game;

import com.nokia.mid.ui.FullCanvas;

public class GameCanvas
  extends FullCanvas
  implements Runnable, GameConstants
{
  public static PlayerHud player  = null;
  public static BattleScreen boardScene   = null;
  public static int phase      = 0;
  public static int state  = 0;
  public static int subState     = 0;
  public static int counter  = 0;
  public static int cursor = 0;
  public static int choice = 0;
  public static boolean inputEnabled = true;
  private static byte messageCode = 0;
  private static byte messageFlag = 0;
  private static byte messageArg = 0;
  private static int tempValue   = 0;
  private static byte lastResult = 0;
  private static int cursorX = 0;
  private static int currentCount = 0;
  private static int pageOffset = 0;
  private static int defaultCursor = 0;
  public static byte[] flags = null;
  public static byte[] altData = null;

  // Wrapping steps leave the previous cursor in tempValue, toggles leave the new one.
  protected void advanceCursor()
  {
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
          tempValue = (cursor == 3) ? (cursor = 1) : cursor++;
          break;
        case 2600:
          switch (subState)
          {
            case 0:
              tempValue = (cursor == 5) ? (cursor = 1) : cursor++;
              break;
            case 1:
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
        switch (subState)
        {
          case 7350:
            tempValue = (cursor == altData[0]) ? (cursor = 1) : cursor++;
            UiRenderer.spawnRate = cursor;
            break;
          case 7360:
            tempValue = (cursor == flags[0]) ? (cursor = 1) : cursor++;
            UiRenderer.moveStep = cursor;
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
    switch (phase)
    {
      case 2000:
        switch (state)
        {
        case 2200:
          tempValue = (cursor == 1) ? (cursor = 6) : cursor--;
          break;
        case 2500:
          if (cursor == 1) {
            UiRenderer.frameCounter =           (UiRenderer.frameCounter == 2) ? 1 : 2;
            tempValue = UiRenderer.frameCounter;
          } else if (cursor == 2) {
            tempValue = (UiRenderer.cursorPos == 1) ? (UiRenderer.cursorPos = 3) : UiRenderer.cursorPos--;
          } else if (cursor == 3) {
            tempValue = (UiRenderer.optionLevel == 1) ? (UiRenderer.optionLevel = 3) : UiRenderer.optionLevel--;
          }
          break;
        }

        break;
      case 3000:
        if (state == 3500)
        {
          if (cursor == 1)
          {
                  UiRenderer.frameCounter =               (UiRenderer.frameCounter == 2) ? 1 : 2;
                  tempValue = UiRenderer.frameCounter;
          }
          else if (cursor == 2) {
                  tempValue = (UiRenderer.cursorPos == 1) ? (UiRenderer.cursorPos = 3) : UiRenderer.cursorPos--;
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
          if (counter == 0) {
            tempValue = (currentCount == 1) ? (currentCount = cursorX) : currentCount--;
            tempValue = 0;
            for (int b = 0; b < GameConstants.itemNames.length; b++)
              if (GameConstants.itemData[b][0] == currentCount) {
                tempValue += 1;
              }
              else if (GameConstants.itemData[b][0] > currentCount)
                break;

            defaultCursor = tempValue;
            if (currentCount == cursorX)
            {
              pageOffset = 24;
            }
            pageOffset -= defaultCursor;
            cursor = 1;
          }
          break;
        case 4500:
          if (counter == 0)
          {
            tempValue = (currentCount == 1) ? (currentCount = cursorX) : currentCount--;
            tempValue = 0;
            for (int b = 0; b < GameConstants.skillNames.length; b++)
              if (GameConstants.skillData[b][0] == currentCount) {
                tempValue += 1;
              }
              else if (GameConstants.skillData[b][0] > currentCount)
                break;

            defaultCursor = tempValue;
            if (currentCount == 9)
            {
              pageOffset = GameConstants.skillNames.length;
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
          tempValue = (cursor == 1) ? (cursor = 5) : cursor--;
        }

      break;
    }
  }

  protected void moveForward()
  {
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
            UiRenderer.frameCounter =           (UiRenderer.frameCounter == 2) ? 1 : 2;
            tempValue = UiRenderer.frameCounter;
          } else if (cursor == 2) {
            tempValue = (UiRenderer.cursorPos == 3) ? (UiRenderer.cursorPos = 1) : UiRenderer.cursorPos++;
          } else if (cursor == 3) {
            tempValue = (UiRenderer.optionLevel == 3) ? (UiRenderer.optionLevel = 1) : UiRenderer.optionLevel++;
          }
          break;
        }

        break;
      case 3000:
        if (state == 3500)
        {
          if (cursor == 1)
          {
            UiRenderer.frameCounter =               (UiRenderer.frameCounter == 2) ? 1 : 2;
            tempValue = UiRenderer.frameCounter;
          }
          else if (cursor == 2) {
            tempValue = (UiRenderer.cursorPos == 3) ? (UiRenderer.cursorPos = 1) : UiRenderer.cursorPos++;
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
            tempValue = (currentCount == cursorX) ? (currentCount = 1) : currentCount++;
            tempValue = 0;
            for (int b = 0; b < GameConstants.itemNames.length; b++)
              if (GameConstants.itemData[b][0] == currentCount) {
                tempValue += 1;
              }
              else if (GameConstants.itemData[b][0] > currentCount)
                break;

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
        case 4500:
          if (counter == 0)
          {
            tempValue = (currentCount == cursorX) ? (currentCount = 1) : currentCount++;
            tempValue = 0;
            for (int b = 0; b < GameConstants.skillNames.length; b++)
              if (GameConstants.skillData[b][0] == currentCount) {
                tempValue += 1;
              }
              else if (GameConstants.skillData[b][0] == currentCount) {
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
    switch (phase)
    {
      case 2000:
        switch (state)
        {
        case 2200:
          state = 2200 + cursor * 100;
          subState = 0;
          cursor = 1;
          if (state == 2300) {
            inputEnabled = false;
          }
          break;
        case 2400:
          inputEnabled = false;
          state = 2900;
          subState = 20;
          choice = 0;
          break;
        case 2600:
        case 2700:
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
            inputEnabled = false;
            state = 3900;
            choice = 1;
            break;
          case 3600:
            inputEnabled = false;
            choice = 0;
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
            counter = 1;
            break;
        }

        break;
      case 6000:
        switch (state) {
        case 6300:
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
            UiRenderer.dropRate = cursor;
            subState = 7330 +                 (cursor * 10);
            counter = 0;
            if (subState == 7350)
              cursor = UiRenderer.spawnRate;
            else if (subState == 7360)
              cursor = UiRenderer.moveStep;
            else if (subState == 7380) {
              counter = 7391;
            }
            break;
          case 7350:
            tempValue = altData[cursor];
            tempValue = PlayerHud.stats[PlayerHud.mpIndex] -               GameConstants.itemData[tempValue][5];
            if (tempValue < 0)
            {
              clearList();
              subState = 7330;
              cursor = UiRenderer.dropRate;
              messageFlag = 1;
              messageCode = 71;
            }
            else {
              inputEnabled = false;
              boardScene.isBusy = true;
              boardScene.menuType = 2;
              state = 7400;
              subState = 7410;
              boardScene.actionType = 2;
              boardScene.actionTarget = altData[cursor];
            }
            break;
          case 7360:
            inputEnabled = false;
            boardScene.isBusy = true;
            boardScene.menuType = 3;
            state = 7400;
            subState = 7410;
            boardScene.actionType = 4;
            boardScene.actionTarget = flags[cursor];
          }

          break;
        case 7500:
          if (subState == 7520) {
            boardScene.isFleeing = true;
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
          inputEnabled = false;
          switch (subState)
          {
          case 8410:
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
            if (counter != 1) break;
            messageArg = flags[cursor];
            if (PlayerHud.itemCounts[messageArg] <= 0) {
              messageFlag = 1;
              messageCode = 90; break;
            }

            applyItemEffect(messageArg, 100);
            if (subState == 8420) {
              messageFlag = 1;
              messageCode = 81;
            }
            sleepFrames(30);
            break;
          case 8450:
            if (flags[0] <= 0) break;
            tempValue = flags[1];
            flags[1] = flags[2];
            flags[2] = (byte)tempValue;
            if (flags[1] > 0) {
              PlayerHud.roles[flags[1] - 1] = PlayerHud.roleActive;

              PlayerHud.stats[PlayerHud.firstBonusIndex] = PlayerHud.slotData[flags[1] - 1][PlayerHud.firstStatColumn];
              PlayerHud.stats[PlayerHud.secondBonusIndex] = PlayerHud.slotData[flags[1] - 1][PlayerHud.secondStatColumn];
            }
            else {
              PlayerHud.stats[PlayerHud.firstBonusIndex] = 0;
              PlayerHud.stats[PlayerHud.secondBonusIndex] = 0;
            }
            if (flags[2] > 0) {
              PlayerHud.roles[flags[2] - 1] = PlayerHud.roleReserve;
            }
            break;
          case 8470:
            if (counter == 8471)
            {
              if (PlayerHud.slots[cursor] == 1)
              {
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
                  tempValue = GameConstants.itemData[tempValue][1];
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
            inputEnabled = false;
            subState = 9540;
          }
          break;
        }

        break;
    }
  }
}

/*
 * Tracks the map units of the current area in static arrays: one 17-byte row per unit in cells,
 * plus an active queue and a dead queue that list which rows are on the map. onEvent(3) allocates
 * and clears the arrays. assignLevels and loadStats derive unit levels and combat stats from the
 * player's level. onEvent(0) loads the sprite sheet that paintUnits draws from. updateUnits starts
 * one-tile steps by rewriting MapScreen.cells, and paintUnits, called each frame, eases the pixel
 * offset back to zero over a 16-call countdown; only after that may the unit step again.
 * removeUnit takes a unit off the map and may put the oldest dead unit back.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleUnits
  implements GameConstants
{
  public static Image sprites;
  public static final byte STATE_IDLE = 0;
  public static final byte STATE_MOVE = 1;
  public static final byte STATE_DEAD = 2;
  public static byte[] unitType;
  /**
   * Direction codes match cells[u][10]: 0 moves y-1, 1 moves x+1, 2 moves y+1 and 3 moves x-1, and
   * the same code picks the sprite sheet row in paintUnits.
   */
  public static final byte DIR_UP = 0;
  public static final byte DIR_RIGHT = 1;
  public static final byte DIR_DOWN = 2;
  public static final byte DIR_LEFT = 3;
  // One row per unit: position, pixel offset, animation and movement state.
  public static byte[][] cells;
  public static int[] stats;
  /**
   * Slot 0 holds the count; slots 1..count hold cells row numbers of units on the map, in no fixed
   * order because removal swaps the last entry into the hole.
   */
  public static byte[] activeQueue;
  /**
   * Same layout as activeQueue, filled in removal order, so slot 1 is the unit removed longest
   * ago.
   */
  public static byte[] deadQueue;
  /**
   * Size of one sprite frame, set in onEvent(0) and kept until the next load; paintUnits clips and
   * offsets by them.
   */
  private static int tileW = 0;
  private static int tileH = 0;
  /**
   * Loop scratch for paintUnits and updateUnits; each unit iteration overwrites these, so they
   * carry no meaning between calls.
   */
  private static int frame = 0;
  private static int phase = 0;
  private static int dirIndex = 0;
  private static byte count = 0;
  private static byte unitId = 0;
  private static int screenX = 0;
  private static int drawY = 0;
  private static int drawX = 0;
  private static int screenY = 0;
  private static final byte MODE_LIMIT = 4;
  private static byte timer = 0;
  private static int index = 0;
  private static byte nextX = 0;
  private static byte nextY = 0;
  private static byte cellValue = 0;
  private static boolean moved = false;

public void initArrays()
  {
    unitType = new byte[3];
    // Five unit rows of 17 bytes: [0] level, [4],[5] tile x and y, [6],[7] pixel offset, [8]
    // sprite column, [9] move countdown, [10] direction, [11] idle frame timer, [12] value written
    // to the map under the unit, [13] steps left, [14] set to 2 when a step starts and 1 when it
    // ends, [15] map value the unit covers.
    cells = new byte[5][17];
    stats = new int[9];
    activeQueue = new byte[6];
    deadQueue = new byte[6];
  }

  public static void reset()
  {
    for (int i = 0; i < unitType.length; ++i)
      unitType[i] = 0;
    for (int i = 0; i < 5; ++i)
      for (int j = 0; j < cells.length; ++j)
        cells[i][j] = 0;
    // Zeroing slot 0 of both queues empties them, so later loops over units see none until the
    // queues are filled.
    for (int i = 0; i < activeQueue.length; ++i)
    {
      activeQueue[i] = 0;
      deadQueue[i] = 0;
    }
  }

  /**
   * Levels are written to rows 0..count-1, where count is activeQueue[0]. Player level 1 gives
   * every unit level 1, and levels 2..8 give level minus one, so level 5 yields level-4 units.
   * Above 8, a table offset chosen by unit type and difficulty is added, plus a random part per
   * unit.
   */
  public static void assignLevels()
  {
    int cursorPos = 0;
    int typeIndex = 0;
    int extra = 0;
    byte count = activeQueue[0];
    int level = PlayerHud.stats[PlayerHud.STAT_LEVEL];
    if (level == 1)
    {
      for (int i = 0; i < count; ++i)
        cells[i][0] = 1;
      return;
    }

    if (level <= 8)
    {
      for (int i = 0; i < count; ++i)
        cells[i][0] = (byte)(level - 1);
      return;
    }

    // Difficulty 1, 2 and 3 select table columns 0, 1 and 2; any other value keeps column 0.
    if (UiRenderer.gameDifficulty == 1)
      cursorPos = 0;
    else if (UiRenderer.gameDifficulty == 2)
      cursorPos = 1;
    else if (UiRenderer.gameDifficulty == 3)
      cursorPos = 2;
    typeIndex = unitType[0];
    int idx = GameConstants.monsterTable[typeIndex][1];
    // The table row comes from column 1 of the unit type's monsterTable entry, minus one, so that
    // entry must be at least 1.
    int base = level + GameConstants.offsetTableA[(idx - 1)][cursorPos];
    for (int i = 0; i < count; ++i)
    {
      extra = base + UiRenderer.nextRandomInt(2);
      byte unitLevel = (byte)extra;
      // A negative table offset can push the result to zero or below; it is raised to 1.
      if (unitLevel <= 0)
        unitLevel = 1;
      cells[i][0] = unitLevel;
    }
  }

  /**
   * Stats grow linearly from the unit's level: level 1 gives 30, 10 and 1 in slots 0, 1 and 2, and
   * level 4 gives 60, 40 and 4. Slot 7 keeps a copy of slot 0.
   */
  public void loadStats(int index)
  {
    byte level = cells[index][0];
    stats[3] = 1;
    stats[0] = (30 + 10 * (level - 1));
    stats[7] = stats[0];
    stats[1] = (10 + 10 * (level - 1));
    stats[2] = (1 + 1 * (level - 1));
    stats[4] = 0;
    stats[6] = 0;
    // Slot 8 is taken from column 5 of the type's monsterTable entry only outside an encounter;
    // otherwise it keeps its earlier value.
    if (!(GameCanvas.encounterShown))
      stats[8] = GameConstants.monsterTable[unitType[0]][5];
  }

  /**
   * Puts the saved map value back at the unit's tile. Outside an encounter it also moves the unit
   * from the active queue to the dead queue. In respawn mode 2 it may then revive the oldest dead
   * unit.
   */
  public void removeUnit(byte index)
  {
    byte x = cells[index][4];
    byte y = cells[index][5];
    MapScreen.cells[x][y] = cells[index][15];
    if (!(GameCanvas.encounterShown))
    {
      // The parameter is reused: after this loop it holds the unit's position in activeQueue
      // rather than its row number.
      for (byte i = 1; i <= activeQueue[0]; ++i)
        if (activeQueue[i] == index)
        {
          index = i;
          break;
        }
      ++deadQueue[0];
      deadQueue[deadQueue[0]] = activeQueue[index];
      // Swap-removal example: activeQueue [3,0,2,4] removing the unit at position 2 copies 4 into
      // slot 2, clears slot 3 and gives [2,0,4].
      if (index == activeQueue[0])
      {
        activeQueue[index] = 0;
        --activeQueue[0];
      }
      else
      {
        activeQueue[index] = activeQueue[activeQueue[0]];
        activeQueue[activeQueue[0]] = 0;
        --activeQueue[0];
      }
    }

    // Reviving happens only outside an encounter and only when monsterRespawn is 2.
    if ((GameCanvas.encounterShown) || (UiRenderer.monsterRespawn != 2))
      return;
    byte i = deadQueue[1];
    boolean space = true;
    x = cells[i][4];
    y = cells[i][5];
    if (MapScreen.cells[x][y] != 0)
      space = false;
    // The oldest dead unit comes back only if its own tile is empty on the map. Requiring at least
    // two dead units keeps the one just removed, which sits at the tail, from being the one
    // revived.
    if ((!(space)) || (deadQueue[0] < 2))
      return;
    ++activeQueue[0];
    activeQueue[activeQueue[0]] = deadQueue[1];
    i = activeQueue[activeQueue[0]];
    x = cells[i][4];
    y = cells[i][5];
    MapScreen.cells[x][y] = cells[i][12];
    // Shifting the dead queue left keeps slot 1 the oldest remaining entry.
    for (byte k = 1; k < deadQueue[0]; ++k)
      deadQueue[k] = deadQueue[(k + 1)];
    deadQueue[deadQueue[0]] = 0;
    --deadQueue[0];
  }

  private void release()
  {
    unitType = null;
    cells = null;
    stats = null;
    activeQueue = null;
    deadQueue = null;
  }

  public void onEvent(int event)
  {
    switch (event)
    {
    case 0:
      byte type = unitType[0];
      if ((type == 16) || (activeQueue[0] <= 0))
        return;
      if (unitType[0] == 16)
        return;
      sprites = UiRenderer.loadImage("M" + type);
      // The sheet is read as 3 frame columns by 4 direction rows.
      tileW = (sprites.getWidth() / 3);
      tileH = (sprites.getHeight() / 4);
      break;
    case 1:
      sprites = null;
      break;
    case 3:
      initArrays();
      reset();
      break;
    case 4:
      release();
      break;
    default:
      break;
    }
  }

  public void paintEvent(Graphics g, int event)
  {
    switch (event)
    {
    case 0:
      if (unitType[0] == 16)
        return;
      paintUnits(g);
      break;
    default:
      break;
    }
  }

  /**
   * Draws each active unit within the visible tile window and advances its step and idle
   * animations. Because of that, this must run once per frame for movement to finish.
   */
  public void paintUnits(Graphics g)
  {
    count = activeQueue[0];
    index = 1;
    while (index < count + 1)
    {
      unitId = activeQueue[index];
      screenX = (-MapScreen.originX + cells[unitId][4]);
      screenY = (-MapScreen.originY + cells[unitId][5]);
      // Units more than one tile outside the -1..12 by -1..14 tile window are skipped, and their
      // countdown is not advanced.
      if ((screenX < -1) || (screenX > 12) || (screenY < -1) || (screenY > 14))
      {
        index++;
        continue;
      }
      phase = cells[unitId][9];
      // A step starts with countdown 16 and a ±16 offset. At 13, 9 and 5 the offset is scaled by
      // 6/8, 4/8 and 2/8 of its current value, so -16 becomes -12, then -6, then -1 with Java
      // truncation. At 1 it is zeroed and the step is marked finished.
      if (phase >= 13)
      {
        if (phase == 13)
        {
          cells[unitId][6] = (byte)(6 * cells[unitId][6] / 8);
          cells[unitId][7] = (byte)(6 * cells[unitId][7] / 8);
          cells[unitId][8] = 2;
        }
      }
      else if (phase >= 9)
      {
        if (phase == 9)
        {
          cells[unitId][6] = (byte)(4 * cells[unitId][6] / 8);
          cells[unitId][7] = (byte)(4 * cells[unitId][7] / 8);
          cells[unitId][8] = 0;
        }
      }
      else if (phase >= 5)
      {
        if (phase == 5)
        {
          cells[unitId][6] = (byte)(2 * cells[unitId][6] / 8);
          cells[unitId][7] = (byte)(2 * cells[unitId][7] / 8);
          cells[unitId][8] = 2;
        }
      }
      else if (phase >= 1)
      {
        if (phase == 1)
        {
          cells[unitId][6] = 0;
          cells[unitId][7] = 0;
          cells[unitId][9] = 0;
          cells[unitId][14] = 1;
          cells[unitId][8] = 1;
        }
      }
      else if (phase == 0)
      {
        // Idle units cycle frames 0, 2, 1, 0. Each frame is held for five calls as the timer
        // counts 4 down to 0, and a timer already at 0 switches at once.
        frame = cells[unitId][8];
        timer = cells[unitId][11];
        if (frame == 0)
        {
          if (timer == 0)
          {
            cells[unitId][8] = 2;
            timer = 4;
          }
          else
          {
            --timer;
          }
        }
        else if (frame == 2)
        {
          if (timer == 0)
          {
            cells[unitId][8] = 1;
            timer = 4;
          }
          else
          {
            --timer;
          }
        }
        else if (frame == 1)
        {
          if (timer == 0)
          {
            cells[unitId][8] = 0;
            timer = 4;
          }
          else
          {
            --timer;
          }
        }
        cells[unitId][11] = timer;
      }
      // The countdown floors at 0, so the reset to 0 at phase 1 stays 0.
      cells[unitId][9] = (byte)(cells[unitId][9] - 1);
      if (cells[unitId][9] < 0)
        cells[unitId][9] = 0;
      frame = cells[unitId][8];
      dirIndex = cells[unitId][10];
      // Values 0 and 2 shift by one tile row and -8 px vertically, and 1 and 3 by one column and
      // -8 px horizontally. Any other value leaves the previous MapScreen offsets in place.
      switch (UiRenderer.selectedIndex)
      {
      case -1:
        MapScreen.extraCols = 0;
        MapScreen.extraRows = 0;
        MapScreen.offsetX = 0;
        MapScreen.offsetY = 0;
        break;
      case 0:
        MapScreen.extraCols = 0;
        MapScreen.extraRows = 1;
        MapScreen.offsetX = 0;
        MapScreen.offsetY = -8;
        break;
      case 1:
        MapScreen.extraCols = 1;
        MapScreen.extraRows = 0;
        MapScreen.offsetX = -8;
        MapScreen.offsetY = 0;
        break;
      case 2:
        MapScreen.extraCols = 0;
        MapScreen.extraRows = 1;
        MapScreen.offsetX = 0;
        MapScreen.offsetY = -8;
        break;
      case 3:
        MapScreen.extraCols = 1;
        MapScreen.extraRows = 0;
        MapScreen.offsetX = -8;
        MapScreen.offsetY = 0;
      }
      // The tile shift applies only while the player sprite row is 1 or 2.
      if ((PlayerHud.row == 2) || (PlayerHud.row == 1))
      {
        screenX += MapScreen.extraCols;
        screenY += MapScreen.extraRows;
      }
      screenX = 16 * screenX + cells[unitId][6];
      // Tiles are 16 px, and a frame taller than 16 px is raised by the difference so its bottom
      // sits on the tile; a 24 px frame is drawn 8 px higher.
      screenY = 16 * screenY + cells[unitId][7] - (tileH - 16);
      screenY += MapScreen.offsetY;
      screenX += MapScreen.offsetX;
      g.setClip(screenX, screenY, tileW, tileH);
      // The clip shows one frame, so shifting the sheet left by frame columns and up by direction
      // rows selects the frame to draw.
      drawX = (screenX - tileW * frame);
      drawY = (screenY - tileH * dirIndex);
      UiRenderer.drawImageSafe(g, sprites, drawX, drawY, 0);
      index++;
    }
  }

  /**
   * Starts at most one step per active unit. A unit still animating a step, or with countdown
   * above zero, is left alone until paintUnits finishes that step.
   */
  public static void updateUnits()
  {
    count = activeQueue[0];
    for (int i = 1; i < count + 1; ++i)
    {
      unitId = activeQueue[i];
      moved = false;
      nextX = cells[unitId][4];
      nextY = cells[unitId][5];
      dirIndex = cells[unitId][10];
      if ((cells[unitId][14] == 2) || (cells[unitId][9] > 0))
        continue;
      switch (dirIndex)
      {
      case 0:
        nextY = (byte)(nextY - 1);
        break;
      case 1:
        nextX = (byte)(nextX + 1);
        break;
      case 2:
        nextY = (byte)(nextY + 1);
        break;
      case 3:
        nextX = (byte)(nextX - 1);
      }
      // Targets are refused outside x 1..16 and y 2..16.
      if ((nextX <= 0) || (nextX >= 17) || (nextY <= 1) || (nextY >= 17))
        moved = false;
      else if (cells[unitId][13] <= 0)
      {
        moved = false;
      }
      else
      {
        dirIndex = cells[unitId][10];
        cellValue = MapScreen.cells[nextX][nextY];
        // A step is taken only onto a map value of 0.
        if (cellValue == 0)
        {
          moved = true;
          unitId = activeQueue[i];
          switch (dirIndex)
          {
          case 0:
            // The offset starts one tile back against the move, so the sprite is drawn at the old
            // tile and slides forward as paintUnits shrinks it.
            cells[unitId][5] = (byte)(cells[unitId][5] - 1);
            cells[unitId][7] = 16;
            MapScreen.cells[nextX][(nextY + 1)] = cells[unitId][15];
            cells[unitId][15] = cellValue;
            MapScreen.cells[nextX][nextY] = cells[unitId][12];
            break;
          case 1:
            cells[unitId][4] = (byte)(cells[unitId][4] + 1);
            cells[unitId][6] = -16;
            MapScreen.cells[(nextX - 1)][nextY] = cells[unitId][15];
            cells[unitId][15] = cellValue;
            MapScreen.cells[nextX][nextY] = cells[unitId][12];
            break;
          case 2:
            cells[unitId][5] = (byte)(cells[unitId][5] + 1);
            cells[unitId][7] = -16;
            MapScreen.cells[nextX][(nextY - 1)] = cells[unitId][15];
            cells[unitId][15] = cellValue;
            MapScreen.cells[nextX][nextY] = cells[unitId][12];
            break;
          case 3:
            cells[unitId][4] = (byte)(cells[unitId][4] - 1);
            cells[unitId][6] = 16;
            MapScreen.cells[(nextX + 1)][nextY] = cells[unitId][15];
            cells[unitId][15] = cellValue;
            MapScreen.cells[nextX][nextY] = cells[unitId][12];
          }
          // A successful step does not use up a step count; the countdown of 16 and state 2 block
          // further steps until paintUnits clears them.
          cells[unitId][8] = 0;
          cells[unitId][9] = 16;
          cells[unitId][14] = 2;
        }
        else
        {
          moved = false;
        }
      }
      if (!(moved))
      {
        // When a unit is blocked or stopped, it spends one step per update; only when none are
        // left does it turn.
        if (cells[unitId][13] <= 0)
        {
          // Out of steps: pick a new direction and step count.
          cells[unitId][10] = (byte)UiRenderer.randomBelow(4);
          cells[unitId][13] = (byte)(1 + UiRenderer.randomBelow(8));
          cells[unitId][8] = 0;
          cells[unitId][9] = 0;
          cells[unitId][14] = 1;
        }
        else
        {
          cells[unitId][13] = (byte)(cells[unitId][13] - 1);
        }
      }
      moved = false;
    }
  }
}

/*
 * Keeps one 18x18 map as three parallel byte grids and drives loading, drawing and movement on it.
 * loadMap fills the grids from a map resource and then fills BattleUnits. In auto mode it uses
 * random units; otherwise it uses the markers placeObjects writes. setupLevel then loads the tile
 * sheet and, through buildNpcList, the sprite table for those markers. enterLevel turns a
 * transition code the player stepped on into the next map's ids, view origin and player offsets.
 * drawTerrain, drawNpcs and drawDecorAndLabel draw an 11x13 tile window from originX/originY and
 * share static scratch fields and the scroll phase in UiRenderer.selectedIndex.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapScreen implements GameConstants
{
  private static final int MAP_DIM   = 18;
  /**
   * Side length of every grid, used by all loops, bounds checks and the minimap. With an 11x13
   * view it leaves originX 0..7 (18-11) and originY 0..5 (18-13).
   */
  private static final int GRID_SIZE = 18;
  /**
   * Tile sheet number picked by setupLevel. isBelowSprites reads it to split decor into a layer
   * under sprites and a layer over them, so it must match the loaded tileSheet.
   */
  private static int tileSheetId = 0;
  /**
   * Instance scratch value reused by loadMap, drawNpcs and buildNpcList; it carries nothing from
   * one call to the next.
   */
  private int  scratch = 0;
  /**
   * Static temporaries shared by the draw methods. Each call overwrites them, so two draw calls
   * must not run at the same time.
   */
  private static int spriteX = 0, spriteY = 0, cellValue = 0, col = 0, row = 0;
  private static int pixelX = 0,  pixelY  = 0;
  /**
   * Scroll-phase adjustment the draw methods derive from UiRenderer.selectedIndex: one extra
   * column or row and an 8-pixel (half tile) shift. drawDecorAndLabel sets all four back to 0.
   */
  public  static int extraCols = 0, extraRows = 0, offsetX = 0, offsetY = 0;
  /**
   * Ground tile code per cell, indexed [x][y]; loadMap stores the absolute value, so codes are
   * never negative after loading.
   */
  private static byte[][] terrain = null;
  /**
   * Decor tile code per cell, indexed [x][y]. Besides tile codes it carries 1 for a pickup,
   * 122-125 for transitions and 127 for a spot where auto mode may place a unit.
   */
  private static byte[][] decor   = null;
  /**
   * Game code per cell, indexed [x][y]. 0 is open and 1 blocked; 101 and up are auto-mode battle
   * units and 110-115 markers from placeObjects. 119 is the player, 122-125 transition codes
   * copied from decor, and 126 an uncollected pickup.
   */
  public  static byte[][] cells   = null;
  private static Image tileSheet  = null;
  /**
   * One flag per areaCodes entry, set to 1 once that area's pickup is taken. loadMap consults it,
   * so a taken pickup comes back as a blocked cell when the map is reloaded.
   */
  public  static byte[] collected = null;
  /**
   * Group and id of the current map, written by enterLevel and resetState. loadMap (for pickups
   * and placeObjects), moveCursor, canEnterCell and the labels read these instead of their own
   * arguments.
   */
  public  static byte mapGroup = 0;
  public  static byte mapId    = 0;
  /**
   * Cells of scroll room left from the current origin, filled by enterLevel. Indexed by direction
   * as in moveCursor: 0 toward y 0, 1 toward larger x, 2 toward larger y, 3 toward x 0.
   */
  public  static int[] edgeDist = null;
  public  static final byte KIND_NONE   = 0;
  /**
   * Grid cell that moveCursor tested last; every call first resets it to the player's cell.
   */
  public  static int cursorX = 0, cursorY = 0;
  /**
   * Grid cell shown at the top-left of the view. The player's cell is origin plus
   * PlayerHud.offsetCol/offsetRow, with one extra row.
   */
  public  static int originX   = 0, originY   = 0;
  private static final byte STATE_IDLE  = 0;
  /**
   * Sprite per NPC slot, filled by buildNpcList and looked up by the npcTable image number minus
   * 1.
   */
  private Image[] npcImages = null;
  /**
   * Byte 0 counts entries. Slot s then uses bytes 3s+1 (image number, 0 when empty), 3s+2 (x) and
   * 3s+3 (y), where s is the marker code minus 110.
   */
  private static byte[] npcTable = null;
  /**
   * Cell found by the last type-0 search in moveCursor, and the cells code there.
   */
  private static int targetX = 0, targetY = 0, lastValue = 0;
  /**
   * Neighbour list for moveCursor: byte 0 is the number of bytes used, then up to ten (x, y)
   * pairs, hence 21 bytes.
   */
  private static byte[] candidates = null;

  /**
   * Allocates the grids at once, so a new instance is ready for loadMap.
   */
  public MapScreen()
  {
    initArrays();
  }

  /**
   * Chooses and loads the tile sheet for mapIdx, then rebuilds the NPC table from the current
   * cells grid. The NPC step only finds markers if loadMap has already run for this map.
   */
  public void setupLevel(int mapGrp, int mapIdx)
  {
    tileSheet = null;
    int type = 0;
    // Maps not listed keep sheet 0. For example map 44 gives sheet 1 and loads the image named
    // "1". On sheet 0 isBelowSprites puts every decor code over sprites.
    switch (mapIdx)
    {
      case  31: case  75: case 63: case 83: case 73: case 62: case 11: type = 5; break;
      case  22: case  12: case 44: case 81:                            type = 1; break;
      case  21: case  61: case 74: case 72: case 91:                   type = 2; break;
      case  23:                                                         type = 7; break;
      case  41: case  43: case 45:                                      type = 3; break;
      case  82: case 71:  case 42:                                      type = 4; break;
      case  51: case  92:                                               type = 6; break;
    }
    tileSheetId = type;
    // tileSheet was cleared just above, so the sheet is loaded again on every call.
    if (tileSheet == null)
      tileSheet = UiRenderer.loadImage(tileSheetId + "");
    // Passes UiRenderer.startLevel as the player level, the same value loadMap gives placeObjects.
    buildNpcList(mapGrp, mapIdx, UiRenderer.startLevel);
  }

  /**
   * Sets GameCanvas.autoMode from the map: a flag of 2 turns it on, 1 turns it off, and 0 leaves
   * it as it was. For example group 2, map 22 gives 1 and switches auto mode off. Group 3, map 32,
   * or any group outside 1..9, leaves it unchanged.
   */
  private void updateAutoMode(int mapGrp, int mapIdx)
  {
    int flag = 0;
    switch (mapGrp)
    {
      case 1:
        flag = (mapIdx == 11 || mapIdx == 12) ? 1 : 0;
        break;
      case 2:
        flag = (mapIdx == 21) ? 2 : 1;
        break;
      case 3:
        flag = (mapIdx == 31) ? 1 : 0;
        break;
      case 4:
        flag = (mapIdx == 42) ? 1 : 2;
        break;
      case 5:
        flag = (mapIdx == 51) ? 1 : 0;
        break;
      case 6:
        flag = (mapIdx == 62 || mapIdx == 63) ? 1 : 2;
        break;
      case 7:
        flag = (mapIdx == 72 || mapIdx == 74) ? 2 : 1;
        break;
      case 8:
        flag = (mapIdx == 82 || mapIdx == 83) ? 1 : 2;
        break;
      case 9:
        flag = (mapIdx == 92) ? 1 : 2;
        break;
    }
    if (flag == 2)
      GameCanvas.autoMode = true;
    if (flag == 1)
      GameCanvas.autoMode = false;
  }

  /**
   * Zeroes all three grids; the [row][col] order makes no difference since the loops cover the
   * whole square.
   */
  public void clearGrids()
  {
    for (int rowIdx = 0; rowIdx < GRID_SIZE; rowIdx++)
    {
      for (int colIdx = 0; colIdx < GRID_SIZE; colIdx++)
      {
        terrain[rowIdx][colIdx] = 0;
        decor[rowIdx][colIdx]   = (byte)0;
        cells[rowIdx][colIdx]   = (byte)0;
      }
    }
  }

  /**
   * Reads map resource mapIdx into the grids and prepares BattleUnits for it. It needs mapId,
   * mapGroup, originX/originY and the PlayerHud offsets to already describe this map. mapId picks
   * the pickup slot, the origin keeps auto-mode units off the player's cell, and mapGroup/mapId
   * choose what placeObjects writes.
   */
  public void loadMap(int mapGrp, int mapIdx)
  {
    InputStream dataIn = null;
    try
    {
      // Resource path is /Map/<mapIdx>.map, so map 42 reads /Map/42.map.
      dataIn = this.getClass().getResourceAsStream("/Map/" + mapIdx + ".map");
      // Auto mode is settled before reading because both the unit spawning in the loop and the
      // branch after it depend on it.
      updateAutoMode(mapGrp, mapIdx);
      BattleUnits.reset();
      clearGrids();
      byte mobCount = 0;
      // Skips a 4-byte header; 648 bytes of cell pairs (18*18*2) follow.
      dataIn.skip(4L);
      // Each cell is two bytes, terrain then decor; a negative terrain byte marks a blocked cell
      for (int rowIdx = 0; rowIdx < GRID_SIZE; rowIdx++)
      {
        for (int colIdx = 0; colIdx < GRID_SIZE; colIdx++)
        {
          // The file stores cells row by row, y in the outer loop and x in the inner one, while
          // the grids are indexed [x][y].
          terrain[colIdx][rowIdx] = (byte)dataIn.read();
          decor[colIdx][rowIdx]   = (byte)dataIn.read();
          if (terrain[colIdx][rowIdx] < 0)
          {
            cells[colIdx][rowIdx]   = 1;
            terrain[colIdx][rowIdx] = (byte)Math.abs(terrain[colIdx][rowIdx]);
          }
          else
            cells[colIdx][rowIdx] = 0;
          // Decor 1 is a pickup, looked up by mapId in areaCodes. If not yet collected the cell
          // becomes 126; otherwise it is blocked and its decor tile is erased so nothing is drawn
          // there.
          if (decor[colIdx][rowIdx] == 1)
          {
            // This search has no upper bound and stops only on a match, so mapId must appear in
            // areaCodes for any map holding decor 1.
            for (int i = 0; ; i++)
            {
              if (areaCodes[i] == mapId)
              {
                if (collected[i] == 0)
                  cells[colIdx][rowIdx] = 126;
                else
                {
                  cells[colIdx][rowIdx] = 1;
                  decor[colIdx][rowIdx] = 0;
                }
                break;
              }
            }
          }
          // Transition decor codes are copied into cells so movement sees them. This runs after
          // the blocked and pickup steps and replaces what they wrote.
          if (decor[colIdx][rowIdx] == 125 || decor[colIdx][rowIdx] == 124 || decor[colIdx][rowIdx] == 123 || decor[colIdx][rowIdx] == 122)
            cells[colIdx][rowIdx] = decor[colIdx][rowIdx];
          // In auto mode a 127 spot gets a unit only when four things hold. It must not be the
          // player's cell (same formula as enterLevel), there must be fewer than five units, and
          // the random draw cast to byte must be at most 4.
          if (decor[colIdx][rowIdx] == 127 && GameCanvas.autoMode && (originX + PlayerHud.offsetCol != colIdx || originY + PlayerHud.offsetRow + 1 != rowIdx) && mobCount < 5 && (byte)UiRenderer.randomBelow(8) <= 4)
          {
            // activeQueue[0] is the count and entries start at index 1, so the first unit lands in
            // activeQueue[1] with value 0.
            BattleUnits.activeQueue[0]++;
            BattleUnits.activeQueue[BattleUnits.activeQueue[0]] = mobCount;
            BattleUnits.cells[mobCount][15] = 0;
            // Cell code is 101 plus the unit index, so the third unit (index 2) writes 103. The
            // same code is kept in column 12 of the unit row; columns 4 and 5 hold x and y.
            cells[colIdx][rowIdx]           = (byte)(101 + mobCount);
            BattleUnits.cells[mobCount][12] = cells[colIdx][rowIdx];
            BattleUnits.cells[mobCount][4]  = (byte)colIdx;
            BattleUnits.cells[mobCount][5]  = (byte)rowIdx;
            BattleUnits.cells[mobCount][6]  = 0;
            BattleUnits.cells[mobCount][7]  = 0;
            BattleUnits.cells[mobCount][8]  = 1;
            // Columns 10 and 13 take randomBelow(4) and 1 + randomBelow(8); unitType[1] counts the
            // units spawned.
            BattleUnits.cells[mobCount][10] = (byte)UiRenderer.randomBelow(4);
            BattleUnits.cells[mobCount][14] = 1;
            BattleUnits.cells[mobCount][13] = (byte)(1 + UiRenderer.randomBelow(8));
            BattleUnits.unitType[1]++;
            mobCount++;
          }
        }
      }

      // Auto mode keeps the spawned units and only sets a unit type for the map. Otherwise markers
      // are placed and each becomes a unit.
      if (GameCanvas.autoMode)
      {
        BattleUnits.unitType[0] = getMonsterType(mapGrp, mapIdx);
        BattleUnits.assignLevels();
      }
      else
      {
        // Passes the static mapGroup/mapId, so these must name the same map as mapIdx for the
        // markers to fit the loaded layout.
        placeObjects(mapGroup, mapId, UiRenderer.startLevel);
        // Restarts the unit count and queue, discarding anything queued during the read.
        mobCount = 0;
        BattleUnits.activeQueue[0] = 0;
        for (int rowIdx = 0; rowIdx < GRID_SIZE; rowIdx++)
        {
          for (int colIdx = 0; colIdx < GRID_SIZE; colIdx++)
          {
            // Only marker codes 110-114 become units; every other cell is passed over.
            if (cells[colIdx][rowIdx] != 110 && cells[colIdx][rowIdx] != 111 && cells[colIdx][rowIdx] != 112 && cells[colIdx][rowIdx] != 113 && cells[colIdx][rowIdx] != 114)
              continue;
            BattleUnits.activeQueue[0]++;
            // Unlike auto mode, the queue holds the cell code itself (such as 111) rather than the
            // unit index.
            BattleUnits.activeQueue[BattleUnits.activeQueue[0]] = cells[colIdx][rowIdx];
            BattleUnits.cells[mobCount][15] = 0;
            BattleUnits.cells[mobCount][4]  = (byte)colIdx;
            BattleUnits.cells[mobCount][5]  = (byte)rowIdx;
            // Kind comes from mapCellType with mapIdx; map 42 with code 113 gives 24.
            byte kind = mapCellType(cells[colIdx][rowIdx], mapIdx);
            BattleUnits.cells[mobCount][1] = kind;
            // Difficulty 1, 2 and 3 select column 0, 1 and 2 of offsetTableB; any other value
            // stays at column 0.
            int variant = 0;
            if (UiRenderer.gameDifficulty == 1)
              variant = 0;
            else if (UiRenderer.gameDifficulty == 2)
              variant = 1;
            else if (UiRenderer.gameDifficulty == 3)
              variant = 2;
            // Unit level is an offsetTableB entry (row gridTable[kind][1], difficulty column) plus
            // nextRandomInt(2) and the player's level stat. For example 3 + 1 + 5 = 9. An entry of
            // -8 with 0 and level 5 gives -3, which the clamp raises to 1.
            scratch = gridTable[kind][1];
            scratch = offsetTableB[scratch][variant];
            scratch = scratch + UiRenderer.nextRandomInt(2) + PlayerHud.stats[PlayerHud.STAT_LEVEL];
            if (scratch <= 0)
              scratch = 1;
            BattleUnits.cells[mobCount][0] = (byte)scratch;
            // unitType[1] ends equal to the number of queued markers, and unitType[0] is fixed at
            // 16 in this mode.
            BattleUnits.unitType[1]        = BattleUnits.activeQueue[0];
            BattleUnits.unitType[0]        = 16;
            mobCount++;
          }
        }
      }
    }
    catch (Exception ex)
    {
      // An exception while reading is printed and not rethrown; the grids keep what was read
      // before it.
      ex.printStackTrace();
    }
    finally
    {
      try { dataIn.close(); } catch (IOException ex2) { ex2.printStackTrace(); }
    }
  }

  /**
   * Converts a marker code 110-115 into a unit kind for the given map. Any pair not listed gives
   * kind 0, so map 11 with code 113 and map 43 with code 111 both return 0.
   */
  public static byte mapCellType(int cellValue, int mapIdx)
  {
    int kind = 0;
    switch (mapIdx)
    {
      case 11:
        if (cellValue == 110) kind = 0;
        else if (cellValue == 111) kind = 1;
        else if (cellValue == 112) kind = 2;
        break;
      case 12:
        if (cellValue == 110) kind = 26;
        else if (cellValue == 112) kind = 2;
        break;
      case 22: case 23:
        if (cellValue == 110) kind = 21;
        else if (cellValue == 111) kind = 16;
        else if (cellValue == 112) kind = 2;
        break;
      case 31:
        if (cellValue == 110) kind = 4;
        else if (cellValue == 111) kind = 5;
        else if (cellValue == 112) kind = 3;
        break;
      case 42: case 71: case 82:
        if (cellValue == 110) kind = 20;
        else if (cellValue == 111) kind = 22;
        else if (cellValue == 112 || cellValue == 113 || cellValue == 114) kind = 24;
        else if (cellValue == 115) kind = 23;
        break;
      case 43:
        if (cellValue == 110) kind = 0;
        break;
      case 51:
        if (cellValue == 110) kind = 25;
        break;
      case 62:
        if (cellValue == 110) kind = 14;
        else if (cellValue == 111) kind = 15;
        break;
      case 63:
        if (cellValue == 110) kind = 11;
        else if (cellValue == 111) kind = 12;
        else if (cellValue == 112) kind = 13;
        break;
      case 73:
        if (cellValue == 110) kind = 8;
        else if (cellValue == 111) kind = 9;
        else if (cellValue == 112) kind = 10;
        break;
      case 75:
        if (cellValue == 110) kind = 6;
        else if (cellValue == 111) kind = 7;
        break;
      case 83:
        if (cellValue == 110) kind = 17;
        else if (cellValue == 111) kind = 18;
        else if (cellValue == 112) kind = 19;
        break;
      case 92:
        if (cellValue == 110) kind = 27;
        break;
    }
    return (byte)kind;
  }

  /**
   * Unit type for auto mode, returned as the listed number minus one: map 41 gives 3 and map 74
   * gives 0. Map 21 draws randomBelow(5) + 1 before the subtraction, and an unlisted map returns
   * -2.
   */
  private byte getMonsterType(int mapGrp, int mapIdx)
  {
    byte type = -1;
    switch (mapGrp)
    {
      case 2:
        if (mapIdx == 21) type = (byte)(UiRenderer.randomBelow(5) + 1);
        break;
      case 4:
        switch (mapIdx)
        {
          case 41: type = 4; break;
          case 43: type = 2; break;
          case 45: case 44: type = 5; break;
        }
        break;
      case 6:
        if (mapIdx == 61) type = 3;
        break;
      case 7:
        switch (mapIdx)
        {
          case 72: type = 4; break;
          case 74: type = 1; break;
        }
        break;
      case 8:
        switch (mapIdx)
        {
          case 81: type = 2; break;
        }
        break;
      case 9:
        if (mapIdx == 91) type = 4;
        break;
    }
    return (byte)(type - 1);
  }

  /**
   * Allocates and zeroes the grids, edgeDist and candidates. collected is made only when absent,
   * so pickup progress survives a new instance.
   */
  public void initArrays()
  {
    terrain = new byte[GRID_SIZE][GRID_SIZE];
    decor   = new byte[GRID_SIZE][GRID_SIZE];
    cells   = new byte[GRID_SIZE][GRID_SIZE];
    for (int rowIdx = 0; rowIdx < GRID_SIZE; rowIdx++)
    {
      for (int colIdx = 0; colIdx < GRID_SIZE; colIdx++)
      {
        terrain[rowIdx][colIdx] = 0;
        decor[rowIdx][colIdx]   = (byte)0;
        cells[rowIdx][colIdx]   = (byte)0;
      }
    }
    edgeDist = new int[4];
    for (int i = 0; i < 4; i++)
      edgeDist[i] = 0;
    candidates = new byte[21];
    for (int i = 0; i < candidates.length; i++)
      candidates[i] = 0;
    if (collected == null)
    {
      collected = new byte[areaCodes.length];
      for (int i = 0; i < collected.length; i++)
        collected[i] = 0;
    }
  }

  /**
   * Puts the game back at its start: group 1, map 11 (the same target enterLevel uses for group
   * 0). It also drops the tile sheet and makes a fresh all-zero collected array.
   */
  public static void resetState()
  {
    tileSheet   = null;
    spriteX = 0;
    spriteY = 0;
    cellValue   = 0;
    mapGroup = 1;
    mapId    = 11;
    collected = null;
    collected = new byte[areaCodes.length];
    for (int i = 0; i < collected.length; i++)
      collected[i] = 0;
  }

  /**
   * Draws the ground layer and the decor that sits below sprites for an 11x13 tile window. The
   * window's top-left cell is (startCol, startRow), and at 16 pixels per tile it fills 176x208.
   */
  public static void drawTerrain(Graphics g, int startCol, int startRow)
  {
    // Cases 0 and 2 add a row and shift up 8 pixels; 1 and 3 add a column and shift left 8 pixels.
    // Cases 1 and 2 also start one cell earlier. Other values keep whatever the offset fields
    // already hold.
    switch (UiRenderer.selectedIndex)
    {
      case 0: extraCols = 0; extraRows = 1; offsetX =  0; offsetY = -8; break;
      case 1: extraCols = 1; extraRows = 0; offsetX = -8; offsetY =  0; startCol--; break;
      case 2: extraCols = 0; extraRows = 1; offsetX =  0; offsetY = -8; startRow--; break;
      case 3: extraCols = 1; extraRows = 0; offsetX = -8; offsetY =  0; break;
    }
    row = 0;
    while (row < 13 + extraRows)
    {
      col = 0;
      while (col < 11 + extraCols)
      {
        pixelX = col * 16 + offsetX;
        pixelY = row * 16 + offsetY;
        // Window cells outside the 18x18 grid are not drawn.
        if (startCol + col >= 0 && startCol + col < GRID_SIZE && startRow + row >= 0 && startRow + row < GRID_SIZE)
        {
          // Clipping to one 16x16 tile lets the whole sheet be drawn at an offset so only the
          // wanted tile shows.
          g.setClip(pixelX, pixelY, 16, 16);
          cellValue = terrain[startCol + col][startRow + row];
          // Code 0 means no ground tile, and codes of 100 and above are not drawn in this layer.
          if (cellValue != 0 && cellValue < 100)
          {
            // Tile codes count from 1 across a sheet six tiles wide
            if (cellValue % 6 == 0)
            {
              // Code 8 gives column 8%6-1 = 1 and row 8/6 = 1, so the sheet is shifted 16 left and
              // 16 up. Code 12 is last in its row: column 5 (80 pixels) and row 12/6-1 = 1.
              spriteX = pixelX - 80;
              spriteY = pixelY - (cellValue / 6 - 1) * 16;
            }
            else
            {
              spriteX = pixelX - (cellValue % 6 - 1) * 16;
              spriteY = pixelY - (cellValue / 6) * 16;
            }
            UiRenderer.drawImageSafe(g, tileSheet, spriteX, spriteY, 0);
          }
          // The decor pass runs in the same cell after the ground tile, so it is drawn over it.
          cellValue = decor[startCol + col][startRow + row];
          if (isBelowSprites(cellValue))
          {
            if (cellValue % 6 == 0)
            {
              spriteX = pixelX - 80;
              spriteY = pixelY - (cellValue / 6 - 1) * 16;
            }
            else
            {
              spriteX = pixelX - (cellValue % 6 - 1) * 16;
              spriteY = pixelY - (cellValue / 6) * 16;
            }
            UiRenderer.drawImageSafe(g, tileSheet, spriteX, spriteY, 0);
          }
        }
        col++;
      }
      row++;
    }
    // Restores the clip to the full 176x208 screen for whatever draws next.
    g.setClip(0, 0, 176, 208);
  }

  /**
   * Draws the decor that belongs over sprites for the same window as drawTerrain. It then clears
   * the scroll phase and writes mapId at the top-left corner.
   */
  public static void drawDecorAndLabel(Graphics g, int startCol, int startRow)
  {
    switch (UiRenderer.selectedIndex)
    {
      case 0: extraCols = 0; extraRows = 1; offsetX =  0; offsetY = -8; break;
      case 1: extraCols = 1; extraRows = 0; offsetX = -8; offsetY =  0; startCol--; break;
      case 2: extraCols = 0; extraRows = 1; offsetX =  0; offsetY = -8; startRow--; break;
      case 3: extraCols = 1; extraRows = 0; offsetX = -8; offsetY =  0; break;
    }
    row = 0;
    while (row < 13 + extraRows)
    {
      col = 0;
      while (col < 11 + extraCols)
      {
        pixelX = col * 16 + offsetX;
        pixelY = row * 16 + offsetY;
        if (startCol + col >= 0 && startCol + col < GRID_SIZE && startRow + row >= 0 && startRow + row < GRID_SIZE)
        {
          g.setClip(pixelX, pixelY, 16, 16);
          cellValue = decor[startCol + col][startRow + row];
          // This is the exact opposite of drawTerrain's decor test, so each decor code is drawn in
          // exactly one of the two passes.
          if (!isBelowSprites(cellValue))
          {
            if (cellValue % 6 == 0)
            {
              spriteX = pixelX - 80;
              spriteY = pixelY - (cellValue / 6 - 1) * 16;
            }
            else
            {
              spriteX = pixelX - (cellValue % 6 - 1) * 16;
              spriteY = pixelY - (cellValue / 6) * 16;
            }
            UiRenderer.drawImageSafe(g, tileSheet, spriteX, spriteY, 0);
          }
        }
        col++;
      }
      row++;
    }
    // Clearing selectedIndex and the offsets ends the scroll phase. drawTerrain and drawNpcs read
    // selectedIndex, so within a frame they must run before this.
    UiRenderer.selectedIndex = -1;
    extraCols = 0; extraRows = 0; offsetX = 0; offsetY = 0;
    g.setClip(0, 0, 176, 208);
    UiRenderer.drawStyledText(g, mapId + "", 0, 0, 0, 3, true);
  }

  /**
   * Tells whether a decor code on the current sheet is drawn under sprites (true) or over them
   * (false). Sheet 6 puts every code under; sheet 0 and unlisted sheets put every code over. The
   * others list the codes that go over, so on sheet 4 code 5 returns false and code 7 returns
   * true.
   */
  public static boolean isBelowSprites(int tileCode)
  {
    boolean below = false;
    switch (tileSheetId)
    {
      case 6: below = true; break;
      case 2:
        if (tileCode != 21 && tileCode != 7 && tileCode != 20 && tileCode != 22 && tileCode != 23 && tileCode != 24 && tileCode != 26 && tileCode != 27 && tileCode != 28 && tileCode != 29 && tileCode != 30)
          below = true;
        break;
      case 1:
        if (tileCode != 27 && tileCode != 28 && tileCode != 29 && tileCode != 30)
          below = true;
        break;
      case 5:
        if (tileCode != 13 && tileCode != 14 && tileCode != 15 && tileCode != 16 && tileCode != 22 && tileCode != 23 && tileCode != 24 && tileCode != 27)
          below = true;
        break;
      case 4:
        if (tileCode != 4 && tileCode != 5 && tileCode != 6)
          below = true;
        break;
      case 3:
        if (tileCode != 17 && tileCode != 18 && tileCode != 27 && tileCode != 28)
          below = true;
        break;
      case 7:
        if (tileCode != 13 && tileCode != 14 && tileCode != 16 && tileCode != 15 && tileCode != 17 && tileCode != 9 && tileCode != 10 && tileCode != 11 && tileCode != 4 && tileCode != 5)
          below = true;
        break;
    }
    return below;
  }

  /**
   * Each cell is a 6x6 square, 18*6 = 108 pixels across. Starting at x 34 centres it in the
   * 176-pixel width (34 + 108 + 34); it starts at y 50.
   */
  public void drawMinimap(Graphics g)
  {
    int top  = 50;
    int left = 34;
    // One 6x6 square per cell: grey for blocked, colours for markers, black otherwise
    for (int miniRow = 0; miniRow < GRID_SIZE; miniRow++)
    {
      for (int miniCol = 0; miniCol < GRID_SIZE; miniCol++)
      {
        switch (cells[miniCol][miniRow])
        {
          case 1:
            g.setGrayScale(100);
            break;
          case 110: case 111: case 112: case 113: case 114:
            g.setColor(255, 255, 100);
            break;
          case 101: case 102: case 103: case 104: case 105: case 106:
            g.setColor(255, 0, 0);
            break;
          // 119 is the player's cell as marked by enterLevel; 122-125 below are the transition
          // codes.
          case 119:
            g.setColor(0, 255, 0);
            break;
          case 125: case 124: case 123: case 122:
            g.setColor(0, 0, 255);
            break;
          default:
            g.setGrayScale(0);
            break;
        }
        g.fillRect(left + miniCol * 6, top + miniRow * 6, 6, 6);
      }
    }
    // Map name label at top-center
    UiRenderer.drawStyledText(g, getPlaceName(mapId), 88, 0, 17, 1, true);
  }

  /**
   * Draws each NPC in npcTable at its grid cell relative to the view origin, standing on the
   * bottom edge of its tile.
   */
  public void drawNpcs(Graphics g)
  {
    g.setClip(0, 0, 176, 208);
    // Zeroing first means a selectedIndex outside -1..3 draws with no scroll shift.
    extraCols = 0; extraRows = 0; offsetX = 0; offsetY = 0;
    switch (UiRenderer.selectedIndex)
    {
      case -1: extraCols = 0; extraRows = 0; offsetX =  0; offsetY =  0; break;
      case  0: extraCols = 0; extraRows = 1; offsetX =  0; offsetY = -8; break;
      case  1: extraCols = 1; extraRows = 0; offsetX = -8; offsetY =  0; break;
      case  2: extraCols = 0; extraRows = 1; offsetX =  0; offsetY = -8; break;
      case  3: extraCols = 1; extraRows = 0; offsetX = -8; offsetY =  0; break;
    }
    if (npcTable != null)
    {
      scratch = npcTable[0];
      int drawnCount = 0;
      // At most five slots are checked, and scanning stops once npcTable[0] entries have been
      // drawn. Slots with image number 0 are passed over and not counted.
      for (byte npcIdx = 0; npcIdx < 5 && drawnCount < scratch; npcIdx++)
      {
        int offsetPxX = 0, offsetPxY = 0;
        if (npcTable[npcIdx * 3 + 1] <= 0)
          continue;
        drawnCount++;
        byte npcCol = npcTable[npcIdx * 3 + 2];
        byte npcRow = npcTable[npcIdx * 3 + 3];
        int localCol, localRow;
        // While PlayerHud.row is 1 or 2 the extra column or row is added to the position; for
        // other values it is not.
        if (PlayerHud.row == 2 || PlayerHud.row == 1)
        {
          localCol = npcCol - originX + extraCols;
          localRow = npcRow - originY + extraRows;
        }
        else
        {
          localCol = npcCol - originX;
          localRow = npcRow - originY;
        }
        // Accepts columns 0..11 and rows 0..13, one past the 11x13 tile window on each axis.
        if (localCol >= 0 && localCol <= 11 && localRow >= 0 && localRow <= 13)
        {
          int drawX = localCol * 16 + offsetX;
          // drawY is the bottom edge of the sprite's tile: row 3 gives 3*16 + 16 = 64. Anchor
          // 4|32, LEFT|BOTTOM in the Graphics constants, stands the image on that edge.
          int drawY = localRow * 16 + 16 + offsetY;
          // The sprite is picked by image number minus 1, so number 1 uses npcImages[0].
          UiRenderer.drawImageSafe(g, npcImages[npcTable[npcIdx * 3 + 1] - 1], drawX, drawY, 4 | 32);
        }
      }
    }
  }

  /**
   * Drops the sheet, NPC sprites and tables, so setupLevel must run again before drawing.
   * moveCursor recreates candidates by itself.
   */
  public void releaseImages()
  {
    tileSheet = null;
    npcImages = null;
    npcTable  = null;
    candidates = null;
  }

  /**
   * Drops the grids; initArrays must run before loadMap, the draw methods or moveCursor use them
   * again.
   */
  public void releaseGrids()
  {
    terrain = null;
    decor   = null;
    cells   = null;
    edgeDist = null;
    candidates = null;
  }

  /**
   * Works out where the player lands after stepping on transition code entryDir (122-125) in map
   * mapGrp/mapIdx. It sets the destination mapGroup/mapId, the view origin and PlayerHud offsets
   * and row; group 0 starts on map 11. An unlisted combination leaves those fields unchanged, but
   * the code after the switch still runs.
   */
  public static void enterLevel(int mapGrp, int mapIdx, int entryDir)
  {
    switch (mapGrp)
    {
      case 0:
        originX = 0;  originY = 3;
        PlayerHud.offsetCol = 3;  PlayerHud.offsetRow = 8;  PlayerHud.row = 0;
        mapGroup = 1; mapId = 11;
        break;
      case 1:
        switch (mapIdx)
        {
          // From map 11, code 122 leads to map 12 and code 124 to map 21; 123 or 125 changes
          // nothing.
          case 11:
            if (entryDir == 122)
            {
              originX = 0;  originY = 1;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 7;  PlayerHud.row = 1;
              mapGroup = 1; mapId = 12;
            }
            else if (entryDir == 124)
            {
              originX = 7;  originY = 0;
              PlayerHud.offsetCol = 5;  PlayerHud.offsetRow = 1;  PlayerHud.row = 2;
              mapGroup = 2; mapId = 21;
            }
            break;
          case 12:
            if (entryDir == 123)
            {
              originX = 7;  originY = 5;
              PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 7;  PlayerHud.row = 3;
              mapGroup = 1; mapId = 11;
            }
            break;
        }
        break;
      case 2:
        switch (mapIdx)
        {
          case 21:
            if (entryDir == 125)
            {
              originX = 2;  originY = 5;
              PlayerHud.offsetCol = 7;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 1; mapId = 11;
            }
            else if (entryDir == 123)
            {
              originX = 7;  originY = 5;
              PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 7;  PlayerHud.row = 3;
              mapGroup = 2; mapId = 22;
            }
            break;
          case 22:
            if (entryDir == 125)
            {
              originX = 2;  originY = 5;
              PlayerHud.offsetCol = 5;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 2; mapId = 23;
            }
            else if (entryDir == 122)
            {
              originX = 0;  originY = 5;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 10; PlayerHud.row = 1;
              mapGroup = 2; mapId = 21;
            }
            else if (entryDir == 123)
            {
              originX = 7;  originY = 5;
              PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 8;  PlayerHud.row = 3;
              mapGroup = 3; mapId = 31;
            }
            else if (entryDir == 124)
            {
              originX = 3;  originY = 0;
              PlayerHud.offsetCol = 6;  PlayerHud.offsetRow = 1;  PlayerHud.row = 2;
              mapGroup = 4; mapId = 41;
            }
            break;
          case 23:
            if (entryDir == 124)
            {
              originX = 0;  originY = 0;
              PlayerHud.offsetCol = 3;  PlayerHud.offsetRow = 1;  PlayerHud.row = 2;
              mapGroup = 2; mapId = 22;
            }
            break;
        }
        break;
      case 3:
        switch (mapIdx)
        {
          case 31:
            if (entryDir == 122)
            {
              originX = 0;  originY = 5;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 9;  PlayerHud.row = 1;
              mapGroup = 2; mapId = 22;
            }
            break;
        }
        break;
      case 4:
        switch (mapIdx)
        {
          case 41:
            if (entryDir == 125)
            {
              originX = 4;  originY = 5;
              PlayerHud.offsetCol = 4;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 2; mapId = 22;
            }
            else if (entryDir == 124)
            {
              originX = 6;  originY = 1;
              PlayerHud.offsetCol = 6;  PlayerHud.offsetRow = 4;  PlayerHud.row = 2;
              mapGroup = 4; mapId = 42;
            }
            break;
          case 42:
            if (entryDir == 124)
            {
              originX = 5;  originY = 0;
              PlayerHud.offsetCol = 5;  PlayerHud.offsetRow = 1;  PlayerHud.row = 2;
              mapGroup = 4; mapId = 43;
            }
            else if (entryDir == 125)
            {
              originX = 2;  originY = 5;
              PlayerHud.offsetCol = 4;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 4; mapId = 41;
            }
            else if (entryDir == 123)
            {
              originX = 7;  originY = 1;
              PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 4;  PlayerHud.row = 3;
              mapGroup = 4; mapId = 45;
            }
            break;
          case 43:
            if (entryDir == 125)
            {
              originX = 7;  originY = 5;
              PlayerHud.offsetCol = 5;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 4; mapId = 42;
            }
            else if (entryDir == 123)
            {
              originX = 7;  originY = 3;
              PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 4;  PlayerHud.row = 3;
              mapGroup = 4; mapId = 44;
            }
            else if (entryDir == 122)
            {
              originX = 0;  originY = 2;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 7;  PlayerHud.row = 1;
              mapGroup = 5; mapId = 51;
            }
            else if (entryDir == 124)
            {
              originX = 5;  originY = 0;
              PlayerHud.offsetCol = 6;  PlayerHud.offsetRow = 1;  PlayerHud.row = 2;
              mapGroup = 6; mapId = 61;
            }
            break;
          case 44:
            if (entryDir == 125)
            {
              originX = 2;  originY = 5;
              PlayerHud.offsetCol = 4;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 4; mapId = 45;
            }
            else if (entryDir == 122)
            {
              originX = 0;  originY = 2;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 3;  PlayerHud.row = 1;
              mapGroup = 4; mapId = 43;
            }
            else if (entryDir == 123)
            {
              originX = 7;  originY = 1;
              PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 7;  PlayerHud.row = 3;
              mapGroup = 7; mapId = 71;
            }
            break;
          case 45:
            if (entryDir == 125)
            {
              originX = 2;  originY = 5;
              PlayerHud.offsetCol = 4;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 8; mapId = 81;
            }
            else if (entryDir == 122)
            {
              originX = 0;  originY = 2;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 7;  PlayerHud.row = 1;
              mapGroup = 4; mapId = 42;
            }
            else if (entryDir == 124)
            {
              originX = 2;  originY = 0;
              PlayerHud.offsetCol = 5;  PlayerHud.offsetRow = 1;  PlayerHud.row = 2;
              mapGroup = 4; mapId = 44;
            }
            break;
        }
        break;
      case 5:
        if (mapIdx == 51)
        {
          if (entryDir == 123)
          {
            originX = 7;  originY = 1;
            PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 3;  PlayerHud.row = 3;
            mapGroup = 4; mapId = 43;
          }
        }
        break;
      case 6:
        switch (mapIdx)
        {
          case 61:
            if (entryDir == 125)
            {
              originX = 0;  originY = 5;
              PlayerHud.offsetCol = 2;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 4; mapId = 43;
            }
            else if (entryDir == 123)
            {
              originX = 7;  originY = 5;
              PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 10; PlayerHud.row = 3;
              mapGroup = 6; mapId = 63;
            }
            else if (entryDir == 122)
            {
              originX = 0;  originY = 5;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 8;  PlayerHud.row = 1;
              mapGroup = 6; mapId = 62;
            }
            break;
          case 62:
            if (entryDir == 123)
            {
              originX = 7;  originY = 4;
              PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 3;  PlayerHud.row = 3;
              mapGroup = 6; mapId = 61;
            }
            break;
          case 63:
            if (entryDir == 122)
            {
              originX = 0;  originY = 5;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 10; PlayerHud.row = 1;
              mapGroup = 6; mapId = 61;
            }
            break;
        }
        break;
      case 7:
        switch (mapIdx)
        {
          case 71:
            if (entryDir == 125)
            {
              originX = 3;  originY = 5;
              PlayerHud.offsetCol = 6;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 8; mapId = 82;
            }
            else if (entryDir == 124)
            {
              originX = 0;  originY = 0;
              PlayerHud.offsetCol = 3;  PlayerHud.offsetRow = 1;  PlayerHud.row = 2;
              mapGroup = 7; mapId = 72;
            }
            else if (entryDir == 123)
            {
              originX = 7;  originY = 1;
              PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 7;  PlayerHud.row = 3;
              mapGroup = 7; mapId = 74;
            }
            else if (entryDir == 122)
            {
              originX = 0;  originY = 5;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 9;  PlayerHud.row = 1;
              mapGroup = 4; mapId = 44;
            }
            break;
          case 72:
            if (entryDir == 125)
            {
              originX = 5;  originY = 5;
              PlayerHud.offsetCol = 3;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 7; mapId = 71;
            }
            else if (entryDir == 122)
            {
              originX = 0;  originY = 5;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 9;  PlayerHud.row = 1;
              mapGroup = 7; mapId = 73;
            }
            break;
          case 73:
            if (entryDir == 123)
            {
              originX = 7;  originY = 4;
              PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 7;  PlayerHud.row = 3;
              mapGroup = 7; mapId = 72;
            }
            break;
          case 74:
            if (entryDir == 122)
            {
              originX = 0;  originY = 4;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 3;  PlayerHud.row = 1;
              mapGroup = 7; mapId = 71;
            }
            else if (entryDir == 123)
            {
              originX = 7;  originY = 5;
              PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 8;  PlayerHud.row = 3;
              mapGroup = 7; mapId = 75;
            }
            break;
          case 75:
            if (entryDir == 122)
            {
              originX = 0;  originY = 4;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 3;  PlayerHud.row = 1;
              mapGroup = 7; mapId = 74;
            }
            break;
        }
        break;
      case 8:
        switch (mapIdx)
        {
          case 81:
            if (entryDir == 125)
            {
              originX = 7;  originY = 5;
              PlayerHud.offsetCol = 8;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 9; mapId = 91;
            }
            else if (entryDir == 123)
            {
              originX = 7;  originY = 3;
              PlayerHud.offsetCol = 9;  PlayerHud.offsetRow = 4;  PlayerHud.row = 3;
              mapGroup = 8; mapId = 82;
            }
            else if (entryDir == 124)
            {
              originX = 0;  originY = 0;
              PlayerHud.offsetCol = 2;  PlayerHud.offsetRow = 1;  PlayerHud.row = 2;
              mapGroup = 4; mapId = 45;
            }
            break;
          case 82:
            if (entryDir == 125)
            {
              originX = 3;  originY = 5;
              PlayerHud.offsetCol = 6;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 8; mapId = 83;
            }
            else if (entryDir == 124)
            {
              originX = 4;  originY = 0;
              PlayerHud.offsetCol = 6;  PlayerHud.offsetRow = 2;  PlayerHud.row = 2;
              mapGroup = 7; mapId = 71;
            }
            else if (entryDir == 122)
            {
              originX = 0;  originY = 3;
              PlayerHud.offsetCol = 1;  PlayerHud.offsetRow = 7;  PlayerHud.row = 1;
              mapGroup = 8; mapId = 81;
            }
            break;
          case 83:
            if (entryDir == 124)
            {
              originX = 4;  originY = 0;
              PlayerHud.offsetCol = 6;  PlayerHud.offsetRow = 2;  PlayerHud.row = 2;
              mapGroup = 8; mapId = 82;
            }
            break;
        }
        break;
      case 9:
        switch (mapIdx)
        {
          case 91:
            if (entryDir == 125)
            {
              originX = 4;  originY = 5;
              PlayerHud.offsetCol = 4;  PlayerHud.offsetRow = 10; PlayerHud.row = 0;
              mapGroup = 9; mapId = 92;
            }
            else if (entryDir == 124)
            {
              originX = 6;  originY = 0;
              PlayerHud.offsetCol = 6;  PlayerHud.offsetRow = 3;  PlayerHud.row = 2;
              mapGroup = 8; mapId = 81;
            }
            break;
          case 92:
            if (entryDir == 124)
            {
              originX = 3;  originY = 0;
              PlayerHud.offsetCol = 7;  PlayerHud.offsetRow = 2;  PlayerHud.row = 2;
              mapGroup = 9; mapId = 91;
            }
            break;
        }
        break;
    }
    // Scroll room from the new origin. Origin (2, 5) gives 5 toward y 0, 0 toward larger y, 2
    // toward x 0 and 5 toward larger x.
    edgeDist[0] = originY;
    edgeDist[2] = 5 - originY;
    edgeDist[3] = originX;
    edgeDist[1] = 7 - originX;
    // Remember what lies under the player, then mark the player's cell
    int playerCellCol = originX + PlayerHud.offsetCol;
    // The player's cell uses one extra row, the same one-row shift drawNpcs applies in pixels.
    // Group 0 gives (0 + 3, 3 + 8 + 1) = (3, 12).
    int playerCellRow = originY + PlayerHud.offsetRow + 1;
    // The code under the player is saved in STAT_14 before 119 overwrites it.
    PlayerHud.stats[PlayerHud.STAT_14] = cells[playerCellCol][playerCellRow];
    cells[playerCellCol][playerCellRow] = 119;
    // clipBuf holds the player's distance in cells to each edge of the 11x13 window, in edgeDist's
    // direction order. Offsets (3, 8) give 8, 7, 4 and 3.
    PlayerHud.clipBuf[0] = PlayerHud.offsetRow;
    PlayerHud.clipBuf[2] = 13 - PlayerHud.offsetRow - 1;
    PlayerHud.clipBuf[3] = PlayerHud.offsetCol;
    PlayerHud.clipBuf[1] = 11 - PlayerHud.offsetCol - 1;
  }

  /**
   * Name shown on the minimap for thirteen maps; every other id gets an empty string.
   */
  public String getPlaceName(int mapIdx)
  {
    String name = null;
    switch (mapIdx)
    {
      case 31: name = "恒山";  break;
      case 75: name = "泰山";  break;
      case 63: name = "少林";  break;
      case 83: name = "武当";  break;
      case 73: name = "衡山";  break;
      case 62: name = "嵩山";  break;
      case 11: name = "华山";  break;
      case 23: name = "绿竹林"; break;
      case 82: name = "襄阳";  break;
      case 71: name = "长安";  break;
      case 42: name = "洛阳";  break;
      case 51: name = "黑木崖"; break;
      case 92: name = "龙巢";  break;
      default: name = "";      break;
    }
    return name;
  }

  /**
   * Writes marker codes 110-113 into cells at fixed [x][y] positions for the map. Some depend on
   * the player level and some on a randomBelow test. loadMap calls it after reading the file, so a
   * marker replaces whatever code the file put there.
   */
  public void placeObjects(int mapGrp, int mapIdx, int playerLevel)
  {
    int cellIdx = 0;
    int cellRow = 0;
    switch (mapGrp)
    {
      case 1:
        if (mapIdx == 11)
        {
          // Levels up to 7 and 9 to 16 put 110 at (3,10) and 111 at (10,1); level 8 uses (10,12)
          // and (11,12). Level 17 puts only 110, at (10,11), and level 18 and above put neither.
          // 112 at (13,12) is added up to level 3.
          if (playerLevel <= 7)       cells[3][10]  = 110;
          else if (playerLevel == 8)  cells[10][12] = 110;
          else if (playerLevel < 17)  cells[3][10]  = 110;
          else if (playerLevel == 17) cells[10][11] = 110;
          if (playerLevel <= 7)       cells[10][1]  = 111;
          else if (playerLevel == 8)  cells[11][12] = 111;
          else if (playerLevel <= 16) cells[10][1]  = 111;
          if (playerLevel <= 3)       cells[13][12] = 112;
        }
        else if (mapIdx == 12)
        {
          if (playerLevel == 4)       cells[16][2] = 112;
          else if (playerLevel == 7)  cells[3][3]  = 112;
          else if (playerLevel == 18) cells[3][3]  = 112;
          if (playerLevel >= 4)       cells[17][1] = 110;
        }
        break;
      case 2:
        if (mapIdx == 23)
        {
          // Levels 10-13 place both markers. At 14, 110 is left out when
          // GameCanvas.checkListCount(2) is true. At 15 exactly one of the two is placed,
          // depending on checkListCount(3).
          if (playerLevel == 10 || playerLevel == 11 || playerLevel == 12 || playerLevel == 13)
          {
            cells[3][3] = 110;
            cells[5][3] = 111;
          }
          else if (playerLevel == 14)
          {
            if (GameCanvas.checkListCount((byte)2))
              cells[5][3] = 111;
            else
            {
              cells[3][3] = 110;
              cells[5][3] = 111;
            }
          }
          else if (playerLevel == 15)
          {
            if (GameCanvas.checkListCount((byte)3))
              cells[3][3] = 110;
            else
              cells[5][3] = 111;
          }
        }
        else if (mapIdx == 22 && playerLevel == 9)
        {
          cells[15][12] = 111;
        }
        break;
      case 3:
        if (mapIdx == 31)
        {
          if (playerLevel >= 11)
            cells[2][12] = 112;
          // Each randomBelow(100) call is a separate draw, so each marker is decided on its own.
          if (playerLevel >= 12 && UiRenderer.randomBelow(100) > 0)
            cells[11][8] = 111;
          if (playerLevel >= 12 && UiRenderer.randomBelow(100) > 0)
            cells[4][1] = 110;
        }
        break;
      case 4:
        if (mapIdx == 42)
        {
          cells[3][7]  = 110;
          cells[17][14] = 111;
          if (UiRenderer.randomBelow(100) > 0)
            cells[15][8] = 112;
          if (UiRenderer.randomBelow(100) > 0)
            cells[7][8]  = 113;
        }
        else if (mapIdx == 43 && UiRenderer.startLevel == 21)
        {
          // This branch tests UiRenderer.startLevel directly; loadMap passes that same value as
          // playerLevel.
          cells[16][4] = 110;
        }
        break;
      case 5:
        if (mapIdx == 51 && playerLevel >= 19)
        {
          cells[5][7] = 110;
        }
        break;
      case 6:
        if (mapIdx == 62)
        {
          if (playerLevel >= 12)
          {
            if (UiRenderer.randomBelow(100) > 0)
              cells[14][9] = 110;
            if (UiRenderer.randomBelow(100) > 0)
              cells[11][1] = 111;
          }
        }
        else if (mapIdx == 63 && playerLevel >= 12)
        {
          if (UiRenderer.randomBelow(100) > 0)
            cells[9][1] = 110;
          if (UiRenderer.randomBelow(100) > 0)
            cells[6][12] = 111;
          if (UiRenderer.randomBelow(100) > 0)
            cells[11][12] = 112;
        }
        break;
      case 7:
        if (mapIdx == 71)
        {
          cells[3][17] = 110;
          cells[6][2]  = 111;
          if (UiRenderer.randomBelow(100) > 0)
            cells[6][12] = 112;
          if (UiRenderer.randomBelow(100) > 20)
            cells[15][17] = 113;
        }
        else if (mapIdx == 73)
        {
          if (playerLevel >= 12)
          {
            if (UiRenderer.randomBelow(100) > 0)
              cells[8][1] = 110;
            if (UiRenderer.randomBelow(100) > 0)
              cells[13][10] = 111;
            if (UiRenderer.randomBelow(100) > 0)
              cells[4][8] = 112;
          }
        }
        else if (mapIdx == 75 && playerLevel >= 12)
        {
          if (UiRenderer.randomBelow(100) > 0)
            cells[6][1] = 110;
          if (UiRenderer.randomBelow(100) > 0)
            cells[3][12] = 111;
        }
        break;
      case 8:
        if (mapIdx == 82)
        {
          cells[16][14] = 110;
          cells[0][13]  = 111;
          if (UiRenderer.randomBelow(100) > 0)
            cells[8][1] = 112;
          if (UiRenderer.randomBelow(100) > 0)
            cells[7][9] = 113;
        }
        else if (mapIdx == 83 && playerLevel >= 12)
        {
          if (UiRenderer.randomBelow(100) > 0)
            cells[10][1] = 110;
          if (UiRenderer.randomBelow(100) > 0)
            cells[12][5] = 111;
          if (UiRenderer.randomBelow(100) > 0)
            cells[4][13] = 112;
        }
        break;
      case 9:
        if (mapIdx == 92 && playerLevel >= 12 && UiRenderer.randomBelow(100) > 30)
        {
        }
        break;
    }
  }

  /**
   * Builds npcTable and npcImages from the 110-114 markers in cells, choosing a sprite by map,
   * code and sometimes player level. In auto mode it returns early and leaves the previous table
   * and images in place.
   */
  private void buildNpcList(int mapGrp, int mapIdx, int playerLevel)
  {
    updateAutoMode(mapGrp, mapIdx);
    if (GameCanvas.autoMode)
      return;
    npcImages = null;
    npcTable  = null;
    // Four images and 16 bytes: the count plus five three-byte slots.
    npcImages = new Image[4];
    npcTable  = new byte[4 * 4];
    for (int i = 0; i < npcTable.length; i++)
      npcTable[i] = 0;
    int npcSlot = 0;
    // Each NPC takes three bytes after the count: image number, column, row
    for (byte scanRow = 0; scanRow < GRID_SIZE; scanRow++)
    {
      for (byte scanCol = 0; scanCol < GRID_SIZE; scanCol++)
      {
        scratch = cells[scanCol][scanRow];
        // Only codes 110-114 count, and the code fixes the slot (code - 110). A repeated code
        // writes the same slot again and adds to the count again.
        if (scratch < 110 || scratch > 114)
          continue;
        switch (mapGrp)
        {
          case 1:
            if (mapIdx == 11)
            {
              // Code 111 at (10,1) gives slot 1, with npcTable[4] = 2, npcTable[5] = 10 and
              // npcTable[6] = 1.
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              if (scratch == 110)
                npcImages[npcIdx] = UiRenderer.loadImage("N1");
              else if (scratch == 111)
                npcImages[npcIdx] = UiRenderer.loadImage("N2");
              else if (scratch == 112)
                npcImages[npcIdx] = UiRenderer.loadImage("N3");
            }
            else if (mapIdx == 12)
            {
              if (scratch == 112)
              {
                byte npcIdx = (byte)(scratch - 110);
                npcTable[0]++;
                npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
                npcTable[npcIdx * 3 + 2] = scanCol;
                npcTable[npcIdx * 3 + 3] = scanRow;
                // On map 12 only the 112 marker becomes an NPC, and its sprite depends on whether
                // the player level is 7.
                if (playerLevel == 7)
                  npcImages[npcIdx] = UiRenderer.loadImage("N4");
                else
                  npcImages[npcIdx] = UiRenderer.loadImage("N3");
              }
            }
            break;
          case 2:
            if (mapIdx == 22)
            {
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              // On map 22 a sprite is loaded only at level 9, which is also the only level at
              // which placeObjects puts a marker on that map.
              if (playerLevel == 9)
                npcImages[npcIdx] = UiRenderer.loadImage("N5");
            }
            else if (mapIdx == 23)
            {
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              if (scratch == 110)
                npcImages[npcIdx] = UiRenderer.loadImage("N6");
              else if (scratch == 111)
                npcImages[npcIdx] = UiRenderer.loadImage("N5");
              else if (scratch == 112)
                npcImages[npcIdx] = UiRenderer.loadImage("N3");
            }
            break;
          case 3:
            if (mapIdx == 31)
            {
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              if (scratch == 110)
                npcImages[npcIdx] = UiRenderer.loadImage("N8");
              else if (scratch == 111)
                npcImages[npcIdx] = UiRenderer.loadImage("N8");
              else if (scratch == 112)
                npcImages[npcIdx] = UiRenderer.loadImage("N7");
            }
            break;
          case 4:
            if (mapIdx == 42)
            {
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              if (scratch == 110)
                npcImages[npcIdx] = UiRenderer.loadImage("N9");
              else if (scratch == 111)
                npcImages[npcIdx] = UiRenderer.loadImage("N10");
              else
                npcImages[npcIdx] = UiRenderer.loadImage("N11");
            }
            break;
          case 5:
            if (mapIdx == 51)
            {
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              if (scratch == 110)
                npcImages[npcIdx] = UiRenderer.loadImage("N13");
              else if (scratch == 111)
                npcImages[npcIdx] = UiRenderer.loadImage("N5");
            }
            break;
          case 6:
            if (mapIdx == 62)
            {
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              if (scratch == 110)
                npcImages[npcIdx] = UiRenderer.loadImage("N13");
              else if (scratch == 111)
                npcImages[npcIdx] = UiRenderer.loadImage("N11");
            }
            else if (mapIdx == 63)
            {
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              if (scratch == 110)
                npcImages[npcIdx] = UiRenderer.loadImage("N15");
              else if (scratch == 111)
                npcImages[npcIdx] = UiRenderer.loadImage("N15");
              else if (scratch == 112)
                npcImages[npcIdx] = UiRenderer.loadImage("N16");
            }
            break;
          case 7:
            if (mapIdx == 75)
            {
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              if (scratch == 110)
                npcImages[npcIdx] = UiRenderer.loadImage("N14");
              else if (scratch == 111)
                npcImages[npcIdx] = UiRenderer.loadImage("N11");
            }
            else if (mapIdx == 71)
            {
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              if (scratch == 110)
                npcImages[npcIdx] = UiRenderer.loadImage("N9");
              else if (scratch == 111)
                npcImages[npcIdx] = UiRenderer.loadImage("N10");
              else
                npcImages[npcIdx] = UiRenderer.loadImage("N11");
            }
            else if (mapIdx == 73)
            {
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              if (scratch == 110)
                npcImages[npcIdx] = UiRenderer.loadImage("N13");
              else if (scratch == 111)
                npcImages[npcIdx] = UiRenderer.loadImage("N14");
              else if (scratch == 112)
                npcImages[npcIdx] = UiRenderer.loadImage("N11");
            }
            break;
          case 8:
            if (mapIdx == 82)
            {
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              if (scratch == 110)
                npcImages[npcIdx] = UiRenderer.loadImage("N9");
              else if (scratch == 111)
                npcImages[npcIdx] = UiRenderer.loadImage("N10");
              else
                npcImages[npcIdx] = UiRenderer.loadImage("N11");
            }
            else if (mapIdx == 83)
            {
              byte npcIdx = (byte)(scratch - 110);
              npcTable[0]++;
              npcTable[npcIdx * 3 + 1] = (byte)(npcIdx + 1);
              npcTable[npcIdx * 3 + 2] = scanCol;
              npcTable[npcIdx * 3 + 3] = scanRow;
              if (scratch == 110)
                npcImages[npcIdx] = UiRenderer.loadImage("N17");
              else if (scratch == 111)
                npcImages[npcIdx] = UiRenderer.loadImage("N11");
              else if (scratch == 112)
                npcImages[npcIdx] = UiRenderer.loadImage("N11");
            }
            break;
        }
      }
    }
  }

  /**
   * Looks at cells relative to the player and returns a cells code. moveType 0 finds the first
   * battle unit (101-105) nearby and 3 the first marker (110-118), each returning 0 when none is
   * found. Types 1 and 2 step one cell in direction and return that cell's code, taking a 126
   * pickup on the way; any other type returns 0.
   */
  public static int moveCursor(int moveType, int direction)
  {
    byte hitKind  = 0;
    if (candidates == null)
      candidates = new byte[21];
    // The cursor starts on the player's cell, computed as in enterLevel.
    cursorX = originX + PlayerHud.offsetCol;
    cursorY = originY + PlayerHud.offsetRow + 1;

    switch (moveType)
    {
      case 0:
      case 3:
        // Collect the cells around the player as (row, col) pairs; slot 0 holds the byte count
        for (int i = 0; i < 21; i++)
          candidates[i] = 0;
        // Searched area: the eight cells around the player plus the two cells two away along y in
        // the player's column, ten in all. Each is kept only when inside 0..17, so a player at x 0
        // loses the three x-1 cells.
        int listIdx = 1;
        int testRow, testCol;
        for (int i = 0; i < 3; i++)
        {
          testRow = cursorX - 1;
          testCol = cursorY - 1 + i;
          if (testRow >= 0 && testRow <= 17 && testCol >= 0 && testCol <= 17)
          {
            candidates[0] += 2;
            candidates[listIdx++] = (byte)testRow;
            candidates[listIdx++] = (byte)testCol;
          }
        }
        for (int i = 0; i < 5; i++)
        {
          testRow = cursorX;
          testCol = cursorY - 2 + i;
          if (testRow >= 0 && testRow <= 17 && testCol >= 0 && testCol <= 17 && testCol != cursorY)
          {
            candidates[0] += 2;
            candidates[listIdx++] = (byte)testRow;
            candidates[listIdx++] = (byte)testCol;
          }
        }
        for (int i = 0; i < 3; i++)
        {
          testRow = cursorX + 1;
          testCol = cursorY - 1 + i;
          if (testRow >= 0 && testRow <= 17 && testCol >= 0 && testCol <= 17)
          {
            candidates[0] += 2;
            candidates[listIdx++] = (byte)testRow;
            candidates[listIdx++] = (byte)testCol;
          }
        }
        // Pairs are read from odd indices, so the first listed in-range match wins. The x-1 column
        // comes first, then the player's column, then x+1, each in rising y.
        int scanIdx = 0;
        for (int i = 1; i <= candidates[0]; i++)
        {
          if (i % 2 == 0) continue;
          byte scanRow = candidates[i];
          byte scanCol = candidates[i + 1];
          int scanCell = cells[scanRow][scanCol];
          if (moveType == 3)
          {
            // The hit's position is stored in UiRenderer.pageIndex and subIndex.
            if (scanCell >= 110 && scanCell <= 118)
            {
              hitKind  = (byte)scanCell;
              UiRenderer.pageIndex    = candidates[i];
              UiRenderer.subIndex = candidates[i + 1];
              break;
            }
          }
          else
          {
            if (scanCell >= 101 && scanCell <= 105)
            {
              targetX = scanRow;
              targetY = scanCol;
              // After these steps targetX and targetY equal the found cell again, and lastValue is
              // its code.
              targetX = cursorX - scanRow;
              targetY = cursorY - scanCol;
              targetX = cursorX - targetX;
              targetY = cursorY - targetY;
              lastValue  = cells[targetX][targetY];
              if (lastValue == 1)
              {
                lastValue = 0;
                scanCell = 0;
              }
              hitKind = (byte)scanCell;
              break;
            }
          }
        }
        break;
      case 1:
      case 2:
        // Direction 0 decreases y, 1 increases x, 2 increases y and 3 decreases x.
        switch (direction)
        {
          case 0: cursorY--; break;
          case 1: cursorX++; break;
          case 2: cursorY++; break;
          case 3: cursorX--; break;
        }
        // Leaving the grid counts as blocked (1).
        if (cursorX >= 0 && cursorX < GRID_SIZE && cursorY >= 0 && cursorY < GRID_SIZE)
          hitKind = cells[cursorX][cursorY];
        else
          hitKind = 1;
        // Stepping onto a pickup clears it from cells and decor, sets GameCanvas.hintShown and
        // marks the area collected, so loadMap makes it blocked next time. The returned code is
        // still 126.
        if (hitKind == 126)
        {
          cells[cursorX][cursorY] = 1;
          decor[cursorX][cursorY] = 0;
          GameCanvas.hintShown = true;
          int mapSlot;
          // Like the search in loadMap, this loop stops only on a matching areaCodes entry.
          for (mapSlot = 0; areaCodes[mapSlot] != mapId; mapSlot++)
          {}
          collected[mapSlot] = 1;
        }
        break;
    }
    return hitKind;
  }

  /**
   * Decides whether a transition code may be used on the current mapId, based on
   * UiRenderer.startLevel; any other map or code is allowed. On map 22, code 123 needs level 11 or
   * more and code 124 needs 13 or more.
   */
  public boolean canEnterCell(int cellValue)
  {
    boolean allowed = true;
    switch (mapId)
    {
      case 82:
        if (cellValue == 125 && UiRenderer.startLevel <= 13)
          allowed = false;
        break;
      case 22:
        if (cellValue == 123)
        {
          if (UiRenderer.startLevel <= 10)
            allowed = false;
        }
        else if (cellValue == 124 && UiRenderer.startLevel <= 12)
          allowed = false;
        break;
      case 61:
        if (cellValue == 123 && UiRenderer.startLevel <= 13)
          allowed = false;
        break;
      case 21:
        if (cellValue == 123 && UiRenderer.startLevel <= 8)
          allowed = false;
        break;
    }
    return allowed;
  }

  /**
   * Always returns 0.
   */
  public int getStatus()
  {
    int status = 0;
    return status;
  }
}

/*
 * Holds the player's static state: byte arrays for costs, learned skills, slots and roles, a
 * 17-entry stats table, per-kind slot rows, and the sprite position used to draw the player. The
 * constructor allocates and resets these. onEvent loads or drops the player image, frees arrays,
 * and on event 11 raises the level and grows linked stats. paintEvent(0) reaches paintPlayer,
 * which steps a phase countdown that shrinks the player's and GameCanvas's pixel offsets before
 * drawing one 17x25 frame. updateSlot advances one slotData row and copies its position into stats
 * when that row's role is PET_FIGHTING.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerHud
  implements GameConstants
{
  public static byte[] costs;
  public static byte[] learnedSkills;
  public static byte[] slots;
  public static byte PET_FIGHTING = 3;
  public static byte PET_FOLLOWING = 2;
  public static byte PET_STORED = 1;
  public static byte[] roles;
  /**
   * Column indices into each slotData row: a count capped at 10, a value, and an x,y pair.
   */
  public static byte SLOT_COUNT = 0;
  public static byte SLOT_VALUE = 1;
  public static byte SLOT_X = 2;
  public static byte SLOT_Y = 3;
  public static int[][] slotData;
  /**
   * Indices into stats; bonus is index 12.
   */
  public static byte STAT_LEVEL = 0;
  public static byte STAT_NEXT = 1;
  public static byte STAT_2 = 2;
  public static byte STAT_3 = 3;
  public static byte STAT_4 = 4;
  public static byte STAT_5 = 5;
  public static byte STAT_6 = 6;
  public static byte STAT_7 = 7;
  public static byte STAT_8 = 8;
  public static byte STAT_9 = 9;
  public static byte STAT_10 = 10;
  public static byte STAT_11 = 11;
  public static byte bonus = 12;
  public static byte STAT_13 = 13;
  public static byte STAT_14 = 14;
  public static byte STAT_15 = 15;
  public static byte STAT_16 = 16;
  public static int[] stats;
  public static int offsetCol = 0;
  public static int offsetRow = 0;
  public static int[] clipBuf;
  /**
   * Sprite sheet row of the player; paintPlayer raises values below 0 to 0 and sends values above
   * 4 back to 2. BattleUnits shifts units only when it is 1 or 2.
   */
  public static int row = 2;
  /**
   * Countdown 3, 2, 1, 0 stepped once per paintPlayer call; reaching 0 re-enables GameCanvas
   * input.
   */
  public static int phase = 0;
  public static Image playerImage;
  public static final int DEFAULT_VALUE = 0;
  private static final int CELL_W = 17;
  private static final int CELL_H = 25;
  private static int screenX = 0;
  private static int screenY = 0;
  public static int col = 0;
  private static int drawX = 0;
  private static int drawY = 0;
  public static int offX = 0;

  public static int offY = 0;
  private static int pad = 0;

  public PlayerHud()
  {
    allocArrays();
    resetState();
  }

  public static void allocArrays()
  {
    costs = new byte[GameConstants.potionNames.length];
    learnedSkills = new byte[GameConstants.skillNames.length];
    slots = new byte[6];
    roles = new byte[GameConstants.petKinds.length];
    stats = new int[17];
    clipBuf = new int[4];
    slotData = new int[GameConstants.petKinds.length][4];
  }

  public static void resetState()
  {
    for (int i = 0; i < costs.length; ++i)
      costs[i] = 0;
    costs[0] = 10;
    costs[3] = 10;
    for (int i = 0; i < learnedSkills.length; ++i)
      learnedSkills[i] = 0;
    learnedSkills[2] = 1;
    for (int i = 0; i < slots.length; ++i)
      slots[i] = 0;
    slots[0] = 1;
    slots[1] = 1;
    slots[2] = 0;
    slots[3] = 0;
    slots[4] = 0;
    slots[5] = 0;
    for (int i = 0; i < roles.length; ++i)
      roles[i] = 0;
    for (int i = 0; i < stats.length; ++i)
      stats[i] = 0;
    // STAT_NEXT copies STAT_9, so a new player starts with 100 there.
    stats[STAT_LEVEL] = 1;
    stats[STAT_2] = 0;
    stats[STAT_3] = 100;
    stats[STAT_9] = 100;
    stats[STAT_4] = 50;
    stats[STAT_10] = 50;
    stats[STAT_6] = 13;
    stats[STAT_7] = 1;
    stats[STAT_8] = 1;
    stats[STAT_13] = 8;
    stats[STAT_NEXT] = stats[STAT_9];
    stats[STAT_5] = 10;
    stats[STAT_15] = 0;
    stats[STAT_16] = 0;
    for (int i = 0; i < slotData.length; ++i)
      for (int j = 0; j < 4; ++j)
        slotData[i][j] = 0;
    // Each row's count is 0 here, so this call raises it to 1 and sets that row's start position.
    // Rows with index above 3 get no position.
    for (int i = 0; i < slotData.length; ++i)
      updateSlot(i);
    row = 2;
    phase = 0;
    offX = 0;
    offY = 0;
  }

  public void release()
  {
    costs = null;
    learnedSkills = null;
    slots = null;
    clipBuf = null;
    roles = null;
    slotData = null;
  }

  public void onEvent(int event)
  {
    switch (event)
    {
    case 0:
      if (playerImage == null)
        playerImage = UiRenderer.loadImage("Player");
      break;
    case 1:
      playerImage = null;
      break;
    case 4:
      release();
      break;
    // Level-up, capped at 56. From level 1 to 2, STAT_9 goes 100 to 140 and STAT_3 is refilled to
    // it, STAT_10 goes 50 to 66 with STAT_4 refilled, STAT_6 goes 13 to 26, and STAT_7 goes 1 to
    // 2. STAT_NEXT becomes STAT_9 plus randomBelow(level), and it is 0 once level 56 is reached.
    case 11:
      if (stats[STAT_LEVEL] < 56)
      {
        stats[STAT_LEVEL] += 1;
        stats[STAT_9] += 40;
        stats[STAT_3] = stats[STAT_9];
        stats[STAT_10] += 16;
        stats[STAT_4] = stats[STAT_10];
        stats[STAT_6] += 13;
        stats[STAT_7] += 1;
        UiRenderer.getScoreTier(stats[STAT_LEVEL]);
        stats[STAT_NEXT] = (stats[STAT_9] + UiRenderer.randomBelow(stats[STAT_LEVEL]));
        if (stats[STAT_LEVEL] == 56)
          stats[STAT_NEXT] = 0;
      }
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
      paintPlayer(g);
      break;
    default:
      break;
    }
  }

  public void clearState()
  {
    screenX = 0;
    screenY = 0;
    col = 0;
    drawX = 0;
    drawY = 0;
    offX = 0;
    offY = 0;
    pad = 0;
    row = 2;
    phase = 0;
  }

  /**
   * Each call steps the phase. Phase 3 draws column 0 with offsets scaled to 6/8, phase 2 draws
   * column 2 with offsets halved, and phase 1 draws column 1 with offsets zeroed. An offset of 16
   * therefore goes to 12, then 6, then 0. GameCanvas offsets shrink in step with the player's.
   */
  private void paintPlayer(Graphics g)
  {
    if (phase == 3)
    {
      phase = 2;
      col = 0;
      offX = (6 * offX / 8);
      offY = (6 * offY / 8);
      GameCanvas.offsetX = (6 * GameCanvas.offsetX / 8);
      GameCanvas.offsetY = (6 * GameCanvas.offsetY / 8);
    }
    else if (phase == 2)
    {
      col = 2;
      phase = 1;
      offX = (offX / 2);
      offY = (offY / 2);
      GameCanvas.offsetX = (GameCanvas.offsetX / 2);
      GameCanvas.offsetY = (GameCanvas.offsetY / 2);
    }
    else if (phase == 1)
    {
      col = 1;
      phase = 0;
      offX = 0;
      offY = 0;
      GameCanvas.offsetX = 0;
      GameCanvas.offsetY = 0;
    }
    else
    {
      phase = 0;
      col = 1;
      offX = 0;
      offY = 0;
      GameCanvas.offsetX = 0;
      GameCanvas.offsetY = 0;
      // Input is re-enabled only in the resting phase, after any step animation has run out.
      GameCanvas.inputEnabled = true;
    }
    if (col < 0)
      col = 0;
    if (col > 2)
      col = 2;
    if (row < 0)
      row = 0;
    else if (row > 4)
      row = 2;
    screenX = (offsetCol * 16 + offX);
    screenY = (offsetRow * 16 + offY);
    pad = 5;
    // The clip opens 5 px below the tile top and spans one 17x25 frame.
    g.setClip(screenX, screenY + pad, 17, 25);
    drawY = (screenY - row * 25 + pad);
    // Moving the sheet by col*17 and row*25 puts the chosen frame inside the clip.
    drawX = (screenX - col * 17);
    UiRenderer.drawImageSafe(g, playerImage, drawX, drawY, 0);
  }

  public void clearBonus()
  {
    stats[bonus] = 0;
  }

    /**
     * The count rises by one per call up to 10. While below 10, the value is count*100 plus
     * randomBelow((1+index)*10), so row 1 at count 3 gives 300 plus randomBelow(20); at 10 the
     * value is 0. The first call sets a start position per row, and each later call moves it, so
     * row 2 goes from (3,1) to (5,2). Position changes continue after the count reaches 10.
     */
    public static void updateSlot(int index)
    {
        if (slotData[index][SLOT_COUNT] < 10)
        {
            ++slotData[index][SLOT_COUNT];
        }
        int count = slotData[index][SLOT_COUNT];
        if (count < 10)
        {
            slotData[index][SLOT_VALUE] = UiRenderer.randomBelow((1 + index) * 10) + count * 100;
        }
        else
        {
            slotData[index][SLOT_VALUE] = 0;
        }
        if (count == 1)
        {
            if (index == 0)
            {
                slotData[index][SLOT_X] = 0;
                slotData[index][SLOT_Y] = 3;
            }
            else if (index == 1)
            {
                slotData[index][SLOT_X] = 1;
                slotData[index][SLOT_Y] = 1;
            }
            else if (index == 2)
            {
                slotData[index][SLOT_X] = 3;
                slotData[index][SLOT_Y] = 1;
            }
            else if (index == 3)
            {
                slotData[index][SLOT_X] = 6;
                slotData[index][SLOT_Y] = 0;
            }
        }
        else if (index == 0)
        {
            slotData[index][SLOT_X] = 0;
            ++slotData[index][SLOT_Y];
        }
        else if (index == 1)
        {
            ++slotData[index][SLOT_X];
            ++slotData[index][SLOT_Y];
        }
        else if (index == 2)
        {
            slotData[index][SLOT_X] += 2;
            ++slotData[index][SLOT_Y];
        }
        else if (index == 3)
        {
            slotData[index][SLOT_X] += 3;
            slotData[index][SLOT_Y] = 0;
        }
        // Only the row whose role is PET_FIGHTING copies its position into STAT_15 and STAT_16.
        if (roles[index] == PET_FIGHTING)
        {
            stats[STAT_15] = slotData[index][SLOT_X];
            stats[STAT_16] = slotData[index][SLOT_Y];
        }
    }
}

/*
 * Draws the shared UI pieces of a 176x208 screen (styled text, tiled frames cut from one tile
 * image, animated arrow cursors and a hand pointer) and loads images from packed resources. The
 * frame and hand images and the Random are created on first use, kept in static fields, and
 * dropped by releaseImages. drawFrame, drawArrow and drawHand each leave the clip set to the full
 * screen, so callers can draw afterwards without resetting it. The class also holds public static
 * game settings and menu cursors, some of which resetDefaults restores, plus score-tier and random
 * helpers.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UiRenderer implements GameConstants
{
  /**
   * Both fonts are the same small plain proportional system font (face 32, style 0, size 8 in
   * MIDP's Font constants); TEXT_SHADOW and TEXT_DIM use shadowFont, and most other styles use
   * plainFont.
   */
  private static Font shadowFont;
  private static Font plainFont;
  static
  {
    shadowFont = null;
    plainFont = null;
    shadowFont = Font.getFont(32, 0, 8);
    plainFont = Font.getFont(32, 0, 8);
  }
  public static int monsterRespawn = 0;
  public static int chargeSpeed = 0;

  public static int gameDifficulty = 0;
  public static final int TEXT_SHADOW = 0;
  public static final int TEXT_GRAY = 1;
  public static final int TEXT_DIM = 2;
  public static final int TEXT_BLUE = 3;
  public static final int TEXT_RED = 4;
  public static final int TEXT_YELLOW = 5;
  public static final int TEXT_GREEN = 6;
  public static final int TEXT_WHITE = 7;
  public static final int ALIGN_TOP = 0;
  public static final int ALIGN_BOTTOM = 1;
  public static final int ALIGN_CENTER = 2;
  public static int stage = 1;
  private static byte[] imageBuffer = null;
  public static Image frameImage = null;

  public static final int FRAME_ROW_TOP = 0;
  public static final int FRAME_COLUMN_LEFT = 1;
  public static final int FRAME_FULL = 2;
  public static final int FRAME_BOTTOM_BAR = 3;
  public static final int FRAME_ROW_SHORT = 4;

  public static final int ARROW_UP = 0;
  public static final int ARROW_DOWN = 1;
  public static final int ARROW_LEFT = 2;
  public static final int ARROW_RIGHT = 3;

  /**
   * One animation counter for each ARROW_* direction, indexed by the arrow constant; a drawArrow
   * call advances only the counter for the direction it draws.
   */
  private static byte[] arrowTimers = new byte[4];
  private static Image handImage = null;
  private static Random random = null;

  public static int battleCommand = 1;

  public static int battleItemCursor = 1;

  public static int battleSkillCursor = 1;

  public static int scoreMultiplier = 1;

  /**
   * resetDefaults puts startLevel through talkNpc, together with stage, back to these same
   * starting values.
   */
  public static byte startLevel = 1;

  public static byte questStep = 1;

  public static byte startLives = 1;

  public static byte startStage = 1;

  public static byte bonusBase = 11;

  public static byte timeLimit = 110;

  public static byte talkNpc = 110;
  public static boolean paused = false;

  public static byte pageIndex = 0;

  public static byte subIndex = 0;
  public static int selectedIndex = -1; 
  /**
   * Draws the text once in the font and colour chosen by style. TEXT_SHADOW first stamps four dark
   * copies one pixel left, right, up and down, then draws the light text over them to outline it.
   * alt only matters for TEXT_GRAY, where it picks grey level 0 instead of 100.
   */
  public static final void drawStyledText(Graphics graphics, String text, int x, int y, int align, int style, boolean alt)
  {
    switch (style)
    {
    case TEXT_SHADOW:
      graphics.setFont(shadowFont);
      graphics.setColor(44, 33, 58);
      graphics.drawString(text, x - 1, y, align);
      graphics.drawString(text, x + 1, y, align);
      graphics.drawString(text, x, y - 1, align);
      graphics.drawString(text, x, y + 1, align);
      graphics.setColor(208, 214, 106);
      break;
    case TEXT_GRAY:
      graphics.setFont(plainFont);
      if (alt)
      {
        graphics.setGrayScale(0);
      }
      else
      {
        graphics.setGrayScale(100);
      }

      break;
    case TEXT_DIM:
      graphics.setFont(shadowFont);
      graphics.setGrayScale(40);
      break;
    case TEXT_BLUE:
      graphics.setFont(plainFont);
      graphics.setColor(37, 2, 220);
      break;
    case TEXT_RED:
      graphics.setFont(plainFont);
      graphics.setColor(225, 0, 48);
      break;
    case TEXT_YELLOW:
      graphics.setFont(plainFont);
      graphics.setColor(255, 228, 0);
      break;
    case TEXT_GREEN:
      // Sets no font, so the text uses whatever font the Graphics already has.
      graphics.setColor(0, 255, 0);
      break;
    case TEXT_WHITE:
      graphics.setFont(plainFont);
      graphics.setColor(255, 255, 255);
    }

    graphics.drawString(text, x, y, align);
  }

  /**
   * The side argument overrides y: ALIGN_TOP puts the label at y 3, ALIGN_BOTTOM at y 90, and any
   * other value keeps the given y. drawFrame centres the frame row, and the text is centred at x
   * 88, the middle of the 176-pixel screen, 8 pixels below the row's top.
   */
  public static final void drawLabel(Graphics graphics, String text, int columns, int y, int side)
  {
    switch (side)
    {
    case ALIGN_TOP:
      y = 3;
      break;
    case ALIGN_BOTTOM:
      y = 90;
    }

    drawFrame(graphics, 0, y, columns, 0, FRAME_ROW_TOP);
    drawStyledText(graphics, text, 88, y + 14 - 6, Graphics.HCENTER | Graphics.TOP, TEXT_SHADOW, true);
  }

  /**
   * Rebuilds an image from a "/Image/<name>.res" resource. The resource holds a 4-byte length
   * followed by the data, which is placed between the 16 header bytes and 12 trailer bytes from
   * GameConstants before Image.createImage decodes it. Any failure, such as a missing resource (a
   * null stream makes readInt throw) or too little data, is printed and null is returned.
   */
  public static final Image loadImage(String resourceName)
  {
    Image image = null;

    InputStream inputStream = null;
    try
    {
      int headerSize = 0;
      // The absolute path is resolved from the jar root, so the class used to reach
      // getResourceAsStream does not affect the lookup.
      inputStream = Runtime.getRuntime().getClass().getResourceAsStream(new StringBuffer().append("/Image/").append(resourceName).append(".res").toString());
      DataInputStream dataInputStream = new DataInputStream(inputStream);
      int dataLength = dataInputStream.readInt();
      headerSize = 16;
      // The buffer is a static field, so it stays referenced after loading until the next call
      // replaces it.
      imageBuffer = new byte[headerSize + dataLength + 12];
      for (int i = 0; i < headerSize; i++) {
        imageBuffer[i] = pngHeader[i];
      }
      // the stored data has one padding byte after its first half, which is skipped
      int firstHalf = dataLength / 2;
      // Example: a dataLength of 10 gives a 38-byte buffer. Six bytes go to positions 16 to 21,
      // one stored byte is dropped, and the last 4 fill 22 to 25, leaving 26 to 37 for the
      // trailer.
      dataInputStream.readFully(imageBuffer, headerSize, firstHalf + 1);
      dataInputStream.skip(1L);
      dataInputStream.readFully(imageBuffer, headerSize + firstHalf + 1, dataLength - firstHalf - 1);
      for (int i = 0; i < 12; i++) {
        imageBuffer[headerSize + dataLength + i] = pngTrailer[i];
      }
      image = Image.createImage(imageBuffer, 0, imageBuffer.length);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close(); 
        }
        inputStream = null; 
      }
      catch (IOException ioException) {}
    }
    return image;
  }

  /**
   * A null image is not drawn; an exception is thrown and caught only to print a stack trace, so a
   * missing image shows up in the log without stopping the frame.
   */
  public static final void drawImageSafe(Graphics graphics, Image image, int x, int y, int anchor)
  {
    if (image == null)
      try
      {
        throw new Exception();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    else
      graphics.drawImage(image, x, y, anchor);
  }

  /**
   * Drops the cached frame and hand images and the Random; the next drawFrame, drawHand or random
   * call loads or creates them again.
   */
  public static void releaseImages()
  {
    frameImage = null;
    handImage = null;
    random = null;
  }

  /**
   * Tiles are cut from frameImage by clipping a 16-pixel-wide window and drawing the whole image
   * shifted left. An offset of 0 shows its first tile (used at left ends), -16 the second (used in
   * the middle) and -32 the third (used at right ends). Drawing at y - 6 shows the image from its
   * sixth pixel row down rather than from its top.
   */
  public static final void drawFrame(Graphics graphics, int x, int y, int columns, int rows, int variant) { if (frameImage == null) {
      frameImage = loadImage("Frame");
    }
    // Centres a row that is columns + 2 tiles wide; for columns 8, (176 - 160) / 2 = 8. Only
    // FRAME_ROW_TOP uses it, and that variant ignores x.
    int centeredX = (176 - (2 + columns) * 16) / 2;
    int frameHeight = frameImage.getHeight();
    switch (variant)
    {
    // Draws the first tile, then columns second tiles, then a third tile, all at full image
    // height; rows is unused here.
    case FRAME_ROW_TOP:
      graphics.setClip(centeredX, y, 16, frameHeight);
      drawImageSafe(graphics, frameImage, centeredX, y, 0);
      for (int i = 0; i < columns; i++)
      {
        centeredX += 16;
        graphics.setClip(centeredX, y, 16, frameHeight);
        drawImageSafe(graphics, frameImage, centeredX - 16, y, 0);
      }
      centeredX += 16;
      graphics.setClip(centeredX, y, 16, frameHeight);
      drawImageSafe(graphics, frameImage, centeredX - 32, y, 0);
      break;
    // Draws a block columns tiles wide and rows tiles tall from x, y: a column of first tiles,
    // columns - 2 columns of second tiles and a last column of third tiles, each 16x16.
    case FRAME_COLUMN_LEFT:
      for (int i = 0; i < rows; i++)
      {
        graphics.setClip(x, y + i * 16, 16, 16);
        drawImageSafe(graphics, frameImage, x, y + i * 16 - 6, 0);
      }
      for (int i = 0; i < columns - 2; i++)
        for (int j = 0; j < rows; j++)
        {
          graphics.setClip(x + i * 16 + 16, y + j * 16, 16, 16);
          drawImageSafe(graphics, frameImage, x + i * 16, y + j * 16 - 6, 0);
        }
      for (int i = 0; i < rows; i++)
      {
        graphics.setClip(x + 16 * (columns - 1), y + i * 16, 16, 16);
        drawImageSafe(graphics, frameImage, x + 16 * (columns - 3), y + i * 16 - 6, 0);
      }

      break;
    // Fills the whole screen, 11 by 13 tiles of 16 pixels, with the second tile, then draws three
    // nested one-pixel rectangles, dark to light from the outside in, as a border.
    case FRAME_FULL:
      for (int i = 0; i < 11; i++) {
        for (int j = 0; j < 13; j++)
        {
          graphics.setClip(i * 16, j * 16, 16, 16);
          drawImageSafe(graphics, frameImage, i * 16 - 16, j * 16 - 6, 0);
        }
      }
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(107, 49, 8);
      graphics.drawRect(0, 0, 175, 207);
      graphics.setColor(173, 132, 82);
      graphics.drawRect(1, 1, 173, 205);
      graphics.setColor(206, 173, 132);
      graphics.drawRect(2, 2, 171, 203);
      break;
    // Draws two bands, 22 pixels tall at y + 166 and 20 pixels tall at y + 186. Each has a first
    // tile at x 0, nine second tiles and a third tile at x 160, together spanning the 176-pixel
    // width.
    case FRAME_BOTTOM_BAR:
      graphics.setClip(0, y + 166, 16, 22);
      drawImageSafe(graphics, frameImage, 0, y + 166, 0);
      graphics.setClip(0, y + 186, 16, 20);
      drawImageSafe(graphics, frameImage, 0, y + 186 - 6, 0);
      for (int i = 0; i < 9; i++)
      {
        graphics.setClip((i + 1) * 16, y + 166, 16, 22);
        drawImageSafe(graphics, frameImage, i * 16, y + 166, 0);
        graphics.setClip((i + 1) * 16, y + 186, 16, 20);
        drawImageSafe(graphics, frameImage, i * 16, y + 186 - 6, 0);
      }

      graphics.setClip(160, y + 166, 16, 22);
      drawImageSafe(graphics, frameImage, 128, y + 166, 0);
      graphics.setClip(160, y + 186, 16, 20);
      drawImageSafe(graphics, frameImage, 128, y + 186 - 6, 0);
      break;
    // Starts at x with columns second tiles and ends with one third tile, so the row is columns +
    // 1 tiles wide and has no first tile.
    case FRAME_ROW_SHORT:
      for (int i = 0; i < columns; i++)
      {
        graphics.setClip(x + i * 16, y, 16, 16);
        drawImageSafe(graphics, frameImage, x + (i - 1) * 16, y - 6, 0);
      }
      graphics.setClip(x + columns * 16, y, 16, 16);
      drawImageSafe(graphics, frameImage, x + (columns - 2) * 16, y - 6, 0);
    }

    // Restores the full-screen clip so later drawing is not limited to the last tile drawn.
    graphics.setClip(0, 0, 176, 208);
  }

  /**
   * Draws a 12x12 arrow as a 60-degree slice of a 32-pixel circle centred on the tip and clipped
   * to the cell, then a white line that sweeps toward the tip. Each direction's counter goes 12,
   * 10, 8, 6, 4, 2, 0 and back to 12, one step per call, so the animation speed follows how often
   * this is called.
   */
  public static final void drawArrow(Graphics graphics, int x, int y, int variant)
  {
    graphics.setColor(93, 56, 4);
    switch (variant)
    {
    case ARROW_UP:
      graphics.setClip(x, y, 12, 12);
      graphics.fillArc(x + 6 - 16, y - 16, 32, 32, 240, 60);
      if (arrowTimers[0] == 0) {
        arrowTimers[0] = 12;
      }
      else
      {
        arrowTimers[0] = (byte)(arrowTimers[0] - 2);
      }
      // For ARROW_UP at counter 8, the line runs from x + 2 to x + 10 at y + 8; it shortens as it
      // nears the tip at the top.
      int startX = x + 6 - arrowTimers[0] / 2;
      int endX = x + 6 + arrowTimers[0] / 2;
      int yPos = y + arrowTimers[0];
      graphics.setGrayScale(255);
      graphics.drawLine(startX, yPos, endX, yPos);
      break;
    case ARROW_DOWN:
      graphics.setClip(x, y, 12, 12);
      graphics.fillArc(x + 6 - 16, y + 12 - 16, 32, 32, 60, 60);
      if (arrowTimers[1] == 0) {
        arrowTimers[1] = 12;
      }
      else
      {
        arrowTimers[1] = (byte)(arrowTimers[1] - 2);
      }
      startX = x + 6 - arrowTimers[1] / 2;
      endX = x + 6 + arrowTimers[1] / 2;
      yPos = y + (12 - arrowTimers[1]);
      graphics.setGrayScale(255);
      graphics.drawLine(startX, yPos, endX, yPos);
      break;
    case ARROW_LEFT:
      graphics.setClip(x, y, 12, 12);
      graphics.fillArc(x - 16, y + 6 - 16, 32, 32, 330, 60);
      if (arrowTimers[2] == 0) {
        arrowTimers[2] = 12;
      }
      else
      {
        arrowTimers[2] = (byte)(arrowTimers[2] - 2);
      }
      int xPos = x + arrowTimers[2];
      // For the horizontal arrows, startX and endX hold y coordinates, because the sweep line is
      // vertical.
      startX = y + 6 - arrowTimers[2] / 2;
      endX = y + 6 + arrowTimers[2] / 2;
      graphics.setGrayScale(255);
      graphics.drawLine(xPos, startX, xPos, endX);
      break;
    case ARROW_RIGHT:
      graphics.setClip(x, y, 12, 12);
      graphics.fillArc(x + 12 - 16, y + 6 - 16, 32, 32, 150, 60);
      if (arrowTimers[3] == 0) {
        arrowTimers[3] = 12;
      }
      else
      {
        arrowTimers[3] = (byte)(arrowTimers[3] - 2);
      }
      xPos = x + (12 - arrowTimers[3]);
      startX = y + 6 - arrowTimers[3] / 2;
      endX = y + 6 + arrowTimers[3] / 2;
      graphics.setGrayScale(255);
      graphics.drawLine(xPos, startX, xPos, endX);
    }

    graphics.setClip(0, 0, 176, 208);
  }

  /**
   * Loads the hand image on first use and draws it with its top-left corner at x, y under the
   * full-screen clip.
   */
  public static void drawHand(Graphics graphics, int x, int y)
  {
    if (handImage == null) {
      handImage = loadImage("Hand");
    }
    graphics.setClip(0, 0, 176, 208);
    drawImageSafe(graphics, handImage, x, y, 0);
  }

  /**
   * Maps a score to a tier from 1 to 10 by fixed ranges; anything below 2, negatives included, is
   * tier 1. Example: 10 falls in the range 7 to 11, giving tier 4, and 52 or more gives tier 10.
   */
  public static int getScoreTier(int score)
  {
    int tier = 0;

    if ((score >= 2) && (score < 4))
      tier = 2;
    else if ((score >= 4) && (score < 7))
      tier = 3;
    else if ((score >= 7) && (score < 12))
      tier = 4;
    else if ((score >= 12) && (score < 18))
      tier = 5;
    else if ((score >= 18) && (score < 25))
      tier = 6;
    else if ((score >= 25) && (score < 32))
      tier = 7;
    else if ((score >= 32) && (score < 40))
      tier = 8;
    else if ((score >= 40) && (score < 52))
      tier = 9;
    else if (score >= 52)
      tier = 10;
    else {
      tier = 1;
    }
    return tier;
  }

  /**
   * Returns 0 to n - 1 for positive n by taking the magnitude of the remainder; an n of 0 throws
   * ArithmeticException. Creates the shared Random on first use.
   */
  public static int randomBelow(int n)
  {
    if (random == null) {
      random = new Random();
    }
    return Math.abs(random.nextInt() % n);
  }

  /**
   * Unlike randomBelow, this keeps the sign, so for positive n the result can be anywhere from -(n
   * - 1) to n - 1.
   */
  public static int nextRandomInt(int n)
  {
    if (random == null) {
      random = new Random();
    }
    return random.nextInt() % n;
  }

  /**
   * Restores the field-initialiser values of startLevel through talkNpc and stage, and sets
   * GameCanvas.battleStarted and battleRequested to true. Other fields, such as the cursors and
   * gameDifficulty, keep their current values.
   */
  public static void resetDefaults()
  {
    startLevel = 1;
    questStep = 1;
    startLives = 1;
    startStage = 1;
    bonusBase = 11;
    timeLimit = 110;
    talkNpc = 110;
    stage = 1;
    GameCanvas.battleStarted = true;
    GameCanvas.battleRequested = true;
  }
}

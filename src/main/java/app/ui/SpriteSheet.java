/*
 * Cuts a rectangular region of an image into equal cells and draws one cell at a time at an
 * anchored position. create validates the region and precomputes the top-left corner of each cell.
 * frameIndex selects what draw shows, and nextFrame and previousFrame step it with wraparound. An
 * optional sequence maps animation positions to cell indexes, and setSequence makes frameCount
 * follow the sequence length while getCellCount still reports the number of cells.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {
  private static final int ANCHOR_TOP_LEFT = Graphics.TOP | Graphics.LEFT;

  public Image image;
  public int frameIndex;
  public int frameWidth;
  public int frameHeight;
  protected int[] frameX;
  protected int[] frameY;
  public int frameCount;
  public int[] sequence;

  private SpriteSheet() {}

  public static SpriteSheet create(
      Image image, int x, int y,
      int width, int height, int cellWidth, int cellHeight) {
    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();

    // The region must lie inside the image and divide exactly into cells; otherwise an
    // IllegalArgumentException is thrown.
    if (x < 0 || y < 0 || width <= 0 || height <= 0 ||
        x + width > imageWidth || y + height > imageHeight ||
        cellWidth <= 0 || cellHeight <= 0 ||
        (width % cellWidth) != 0 || (height % cellHeight) != 0) {
      throw new IllegalArgumentException();
    }

    SpriteSheet instance = new SpriteSheet();
    instance.image = image;
    instance.frameWidth = cellWidth;
    instance.frameHeight = cellHeight;
    int columnCount = width / cellWidth;
    int rowCount = height / cellHeight;
    int cellCount = columnCount * rowCount;
    instance.frameX = new int[cellCount];
    instance.frameY = new int[cellCount];

    int row = rowCount;
    while (--row >= 0) {
      int column = columnCount;
      while (--column >= 0) {
        // Cells are numbered row by row. For example, a 64x32 region with 16x16 cells has 4
        // columns and 2 rows, and cell 5 is row 1, column 1, at (x + 16, y + 16). Each index is
        // written once, so the downward loop order does not matter.
        int index = row * columnCount + column;
        instance.frameX[index] = x + column * cellWidth;
        instance.frameY[index] = y + row * cellHeight;
      }
    }

    instance.frameCount = cellCount;
    return instance;
  }

  public void draw(Graphics g, int x, int y, int anchor) {
    drawAnchored(g, this.frameIndex, x, y, anchor);
  }

  /**
   * animationIndex is a sequence position when a sequence is set, and a cell index otherwise.
   */
  public void drawAnchored(Graphics g, int animationIndex, int x, int y, int anchor) {
    int drawX = x;
    int drawY = y;
    if ((anchor & Graphics.HCENTER) != 0) {
      // Halving by shift rounds down, so a 15-pixel frame shifts by 7 pixels.
      drawX -= this.frameWidth >> 1;
    } else if ((anchor & Graphics.RIGHT) != 0) {
      drawX -= this.frameWidth;
    }
    if ((anchor & Graphics.VCENTER) != 0) {
      drawY -= this.frameHeight >> 1;
    } else if ((anchor & Graphics.BOTTOM) != 0) {
      drawY -= this.frameHeight;
    }

    int cellIndex = this.sequence == null ? animationIndex : this.sequence[animationIndex];
    // The clip limits drawing to one frame while the whole image is drawn offset, so the chosen
    // cell lands at drawX, drawY. The clip stays set after the call.
    g.setClip(drawX, drawY, this.frameWidth, this.frameHeight);
    g.drawImage(this.image, drawX - this.frameX[cellIndex], drawY - this.frameY[cellIndex], ANCHOR_TOP_LEFT);
  }

  public int getFrameIndex() {
    return this.frameIndex;
  }

  public int getFrameCount() {
    return this.frameCount;
  }

  public int getCellCount() {
    return this.frameX.length;
  }

  public void nextFrame() {
    ++this.frameIndex;
    // With 4 frames, index 3 advances to 0.
    if (this.frameIndex >= this.frameCount) {
      this.frameIndex = 0;
    }
  }

  public void previousFrame() {
    --this.frameIndex;
    if (this.frameIndex < 0) {
      this.frameIndex = this.frameCount - 1;
    }
  }

  public void setFrameIndex(int index) {
    this.frameIndex = index;
  }

  public void setSequence(int[] sequence) {
    // Each entry must be a valid cell index, and frameIndex is not reset here.
    this.frameCount = sequence.length;
    this.sequence = sequence;
  }
}

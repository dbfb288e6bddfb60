/*
 * Full-screen canvas that shows a centred, wrap-around list of items and can switch to a
 * scrollable text page. A single state field picks between the two modes: keyPressed reads it to
 * route keys, and paint reads it to choose what to draw. In list mode, select or fire reports the
 * chosen index and item to the listener, and the back key reports -1 and null and then switches
 * the display to the return screen. showText enters text mode, and either soft key leaves it. Each
 * paint recomputes the wrapped line count, and keyPressed then uses that count to bound scrolling.
 */
package app.ui;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class MenuScreen extends FullCanvas {
  /**
   * Set in a field initializer, before the constructor body runs; textAreaWidth below depends on
   * it, so it must stay declared above that field.
   */
  private int screenWidth = getWidth();
  private int screenHeight;
  private int selectedIndex;
  private String[] items;
  private Font boldFont;
  private Font smallFont;
  private MIDlet midlet;
  private Displayable returnScreen;
  private MenuListener listener;
  private int listTop = 20;
  private int lineHeight;
  private int highlightColor;
  private int normalColor;

  /**
   * Both are constant expressions, so they can serve as case labels in the switch statements on
   * state.
   */
  private final int textMode = 1;
  private final int listMode = 0;
  private int selectKey;
  private int backKey;
  private int state = listMode;
  private int scrollOffset = 0;

  private String text;
  private String wordSeparator;
  private int titleY = 5;
  private int textLeft = 10;
  private int textTop = titleY + 20;
  /**
   * Leaves a 10-pixel margin on each side, matching textLeft.
   */
  private int textAreaWidth = screenWidth - 20;
  private int textAreaHeight;
  private String title;
  private int textLineHeight;
  private int charWidth;
  private int charsPerLine;
  private int textLength;
  private int lineCount;
  private int linesPerPage;

  public MenuScreen(MIDlet midlet, Displayable returnScreen, MenuListener listener, String[] items, int selectKey, int backKey) {
    screenHeight = getHeight();
    boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    selectedIndex = 0;

    lineHeight = boldFont.getHeight() + 2;

    highlightColor = 0xB1B310;
    normalColor = 0xFFFFFF;
    // Reserves room for the title at the top and the soft-key label at the bottom; for example, a
    // 208-pixel screen leaves 160 pixels for text.
    textAreaHeight = screenHeight - 28 - 20;
    wordSeparator = "_";

    textLineHeight = smallFont.getHeight();
    // This is the width of two characters, so charsPerLine is measured in this unit. It also
    // serves as the indent for a new paragraph.
    charWidth = smallFont.stringWidth("aa");

    this.midlet = midlet;
    this.returnScreen = returnScreen;
    this.listener = listener;
    this.items = items;
    this.selectKey = selectKey;
    this.backKey = backKey;
  }

  /**
   * Does nothing when no listener is set. Otherwise it reports leaving the menu as index -1 with a
   * null item, then shows the return screen.
   */
  public void goBack() {
    if (listener != null) {
      listener.onItemSelected(-1, null);
      Display.getDisplay(this.midlet).setCurrent(this.returnScreen);
    }
  }

  protected void keyPressed(int keyCode) {
    int action = getGameAction(keyCode);
    switch (state) {
      case listMode:
        switch (action) {
          case UP:
            selectedIndex--;
            // Moving up from the first item wraps to the last, and moving down from the last wraps
            // to the first.
            if (selectedIndex < 0)
              selectedIndex = items.length - 1;
            break;
          case DOWN:
            selectedIndex++;
            if (selectedIndex >= items.length)
              selectedIndex = 0;
            break;
        }
        // This check runs after the arrow handling, so the reported index is the one just updated.
        if (keyCode == selectKey || action == FIRE) {
          listener.onItemSelected(selectedIndex, items[selectedIndex]);
        }
        if (keyCode == backKey) {
          goBack();
        }
        break;
      case textMode:
        // Either soft key returns to the list, and every other key only scrolls.
        if (!(keyCode == selectKey || keyCode == backKey)) {
          if (action == UP && scrollOffset > 0) {
            scrollOffset--;
          }
          // lineCount comes from the last paint, so scrolling stops once the final line reaches
          // the last visible row; for example, 12 lines with 8 per page allow offsets 0 to 4.
          if (action == DOWN && scrollOffset < lineCount - linesPerPage) {
            scrollOffset++;
          }
        } else {
          state = listMode;
        }
        break;
    }
    this.repaint();
  }

  public void show() {
    Display.getDisplay(this.midlet).setCurrent(this);
  }

  protected void paint(Graphics graphics) {
    graphics.setColor(0x000000);
    graphics.fillRect(0, 0, screenWidth, screenHeight);

    graphics.setColor(0xFFFFFF);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setFont(boldFont);

    graphics.setColor(0xFFFF00);

    switch (state) {
      case listMode:
        title = "-=菜单=-";
        graphics.drawString(title, screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
        graphics.drawLine(5, lineHeight + 2, screenWidth - 5, lineHeight + 2);

        graphics.setColor(0x073F3F);
        // The highlight bar starts one pixel above the selected row and spans the full width.
        graphics.fillRect(0, listTop - 1 + selectedIndex * lineHeight, screenWidth, lineHeight);

        for (int i = 0; i < items.length; i++) {
          if (i == selectedIndex) {
            graphics.setColor(highlightColor);
            graphics.setFont(boldFont);
          } else {
            graphics.setColor(normalColor);
            graphics.setFont(smallFont);
          }
          graphics.drawString(items[i], screenWidth / 2, listTop + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
        }

        graphics.setColor(0xFFFF00);
        graphics.drawString("确定", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString("返回", screenWidth, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        break;
      case textMode:
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        graphics.setColor(0xFFFF00);
        graphics.drawString(title, screenWidth / 2, titleY, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("返回", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        // Clipping to the text area hides lines scrolled above it, which get negative offsets, and
        // lines past the bottom of the page.
        graphics.setClip(textLeft, textTop, textAreaWidth, textAreaHeight);
        graphics.setColor(0xFFFFFF);
        int lineStart = 0;
        lineCount = 0;
        int idx = 0;
        int x = charWidth;
        int lineLimit = charsPerLine;
        if (title == "客服信息") {
          lineLimit = lineLimit * 2;
        }
        // Break lines at the separator or after lineLimit characters; a new paragraph is indented
        for (int i = 0; i < textLength; i++) {
          idx++;

          // A line ends when the counter reaches the limit, at a separator, or at the last
          // character. For example, with text "ab_cd", at i = 2 the separator ends "ab" and the
          // next line starts at 3, indented by charWidth; at i = 4 the end of the text draws "cd".
          // A break by length leaves character i to start the next line, which is drawn without
          // indent.
          if (idx == lineLimit || text.substring(i, i + 1).equals(wordSeparator) || i == textLength - 1) {
            int lineEnd;
            if (i == textLength - 1) {
              lineEnd = textLength;
            } else {
              lineEnd = i;
            }

            // Rows are textLineHeight + 5 apart and are shifted up by scrollOffset rows.
            graphics.drawString(text.substring(lineStart, lineEnd), textLeft + x, textTop + (lineCount - scrollOffset) * (textLineHeight + 5), Graphics.TOP | Graphics.LEFT);

            if (text.substring(i, i + 1).equals(wordSeparator)) {
              lineStart = lineEnd + 1;
              x = charWidth;
              idx = 0;
            } else {
              lineStart = lineEnd;
              x = 0;
              idx = 0;
            }
            lineCount++;
          }
        }
        // Restores the full clip so that later drawing is not confined to the text area.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        break;
    }
  }

  /**
   * index must lie within the items array.
   */
  public void setItem(int index, String item) {
    items[index] = item;
    this.repaint();
  }

  /**
   * newText must be non-null. The line width and page height are derived here, and the scroll
   * position resets to the top.
   */
  public void showText(String title, String newText) {
    this.title = title;
    text = newText;
    charsPerLine = textAreaWidth / charWidth;
    textLength = text.length();
    linesPerPage = textAreaHeight / (textLineHeight + 5);
    scrollOffset = 0;
    state = textMode;
    this.repaint();
  }
}

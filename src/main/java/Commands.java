/*
 * Draws soft-key labels in the bottom band of the screen and maps key codes and touch points to
 * left, center and right command slots. Labels come from I18n.Cmds indexed by command id and are
 * drawn with Main.sfont. The band is Themes.Y_OFFSET high.
 */
import javax.microedition.lcdui.Graphics;

public class Commands {
  /**
   * CMD_ values index I18n.Cmds. LEFT_CMD, RIGHT_CMD and CENTER_CMD are slot positions returned by
   * getCommandAt, and they share values with CMD_RETURN, CMD_SELECT and CMD_SEARCH.
   */
  public static final int CMD_NULL = -1;
  public static final int CMD_RETURN = 0;
  public static final int CMD_SELECT = 1;
  public static final int LEFT_CMD = 0;
  public static final int RIGHT_CMD = 1;
  public static final int CENTER_CMD = 2;
  public static final int CMD_SEARCH = 2;
  public static final int CMD_ENDSEARCH = 5;
  public static final int CMD_OK = 3;
  public static final int CMD_FINDNEXT = 4;
  public static final int CMD_SMS_EXIT = 7;
  public static final int CMD_SMS_RESUME = 6;
  public static final int CMD_SEND = 8;
  public static final int CMD_CONTACTS = 9;
  public static final int CMD_CANCEL = 11;
  public static final int CMD_TOOLS = 10;

  public static void drawCommand(Graphics g, int leftCommand, int centerCommand,
      int rightCommand) {
    // Centers the font in the bottom band: scrHeight 320, Y_OFFSET 30 and charHeight 16 give 290 +
    // 7 = 297.
    int y = Main.scrHeight - Themes.Y_OFFSET
        + (Themes.Y_OFFSET - Main.sfont.charHeight) / 2;
    if (leftCommand > -1) {
      // Each label's width is set to its own text width, so it is never truncated.
      Main.sfont.drawOneLineText(g, I18n.Cmds[leftCommand],
          I18n.Cmds[leftCommand].length - 1, 10, y,
          Main.sfont.getTextWidth(I18n.Cmds[leftCommand]),
          BitmapFont.alLeft, false);
    }
    if (rightCommand > -1) {
      // Places the right label's right edge 10 px from the screen edge, mirroring the left label's
      // 10 px inset.
      Main.sfont.drawOneLineText(g, I18n.Cmds[rightCommand],
          I18n.Cmds[rightCommand].length - 1, Main.scrWidth
              - 10 - Main.sfont.getTextWidth(I18n.Cmds[rightCommand]), y,
          Main.sfont.getTextWidth(I18n.Cmds[rightCommand]),
          BitmapFont.alRight, false);
    }
    if (centerCommand > -1) {
      Main.sfont.drawOneLineText(g, I18n.Cmds[centerCommand],
          I18n.Cmds[centerCommand].length - 1, (Main.scrWidth
              - Main.sfont.getTextWidth(I18n.Cmds[centerCommand])) / 2, y,
          Main.sfont.getTextWidth(I18n.Cmds[centerCommand]), BitmapFont.alCenter, false);
    }
  }

  public static void drawCommand(Graphics g, int leftCommand, int rightCommand) {
    drawCommand(g, leftCommand, CMD_NULL, rightCommand);
  }

  /**
   * Each soft key accepts either of two key codes.
   */
  public static boolean isLeftSoftKey(int keyCode) {
    return (keyCode == -6) || (keyCode == -21);
  }

  public static boolean isMiddleSoftKey(int keyCode) {
    return (keyCode == -5) || (keyCode == -23);
  }

  public static boolean isRightSoftKey(int keyCode) {
    return (keyCode == -7) || (keyCode == -22);
  }

  /**
   * Splits the width into thirds, and only points below scrHeight - Y_OFFSET count. With a width
   * of 240, x < 80 is left, x > 160 is right and 80 < x < 160 is center. Exactly 80 or 160 gives
   * -1.
   */
  public static int getCommandAt(int x, int y) {
    int clickAreaWidth = Main.scrWidth / 3;
    return (x < clickAreaWidth && y > Main.scrHeight - Themes.Y_OFFSET) ? LEFT_CMD : (x > Main.scrWidth
        - clickAreaWidth && y > Main.scrHeight - Themes.Y_OFFSET) ? RIGHT_CMD : ((x > clickAreaWidth
        && x < clickAreaWidth * 2 && y > Main.scrHeight - Themes.Y_OFFSET) ? CENTER_CMD: -1);
  }
}

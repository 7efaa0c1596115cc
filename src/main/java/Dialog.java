/*
 * Modal canvas showing a darkened snapshot of the screen with a centered panel of wrapped
 * bitmap-font text. show stores the text and switches the display to this canvas. A passive dialog
 * returns to PMM.m on any key or tap; otherwise closeDialog or close must do so.
 */
import imagelib.ImageUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Dialog extends Canvas {

  private int[] dialog;
  private boolean passive;

  public Dialog() {
  }

  /**
   * The snapshot is taken when the dialog is constructed, so it shows whatever was on screen at
   * that moment.
   */
  private Image background = Main.getScreenshot();

  protected void paint(Graphics G) {
    // b is a border of 1/50 of the width, 4 px for 240. The foreColor box extends b past each side
    // of the backColor panel, which covers the middle half of the screen.
    int b = Main.scrWidth / 50;
    G.drawImage(ImageUtils.darken(background, 128), 0, 0, 0);
    G.setColor(Themes.foreColor);
    G.fillRoundRect(Main.scrWidth / 4 - b, Main.scrHeight / 4 - b, b * 2
        + Main.scrWidth / 2, b * 2 + Main.scrHeight / 2, b, b);
    G.setColor(Themes.backColor);
    G.fillRoundRect(Main.scrWidth / 4, Main.scrHeight / 4,
        Main.scrWidth / 2, Main.scrHeight / 2, b, b);
    Main.sfont.drawTextBox(G, dialog, dialog.length, Main.scrWidth / 4,
        Main.scrHeight / 4, Main.scrWidth / 2);
  }

  public void show(int[] text, int leftCmd, int rightCmd, int parentScr, boolean passive) {
    dialog = text;
    this.passive = passive;
    PMM.display.setCurrent(this);
    repaint();
    serviceRepaints();
  }

  public void closeDialog() {
    PMM.display.setCurrent(PMM.m);
  }

  public static void close() {
    PMM.display.setCurrent(PMM.m);
  }

  protected void keyPressed(int keyCode) {
    if (passive) {
      background = null;
      PMM.display.setCurrent(PMM.m);
    }
  }

  protected void pointerPressed(int x, int y) {
    if (passive) {
      background = null;
      PMM.display.setCurrent(PMM.m);
    }
  }
}

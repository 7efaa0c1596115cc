/*
 * Scrolls one line of bitmap-font text inside a rectangle, driven by a java.util.Timer that calls
 * TickerTask.run every interval milliseconds. execute starts scrolling, or stops it when a timer
 * is already running, and stop cancels both task and timer. Each tick redraws the area into the
 * shared Graphics, shifted by step pixels per tick, then asks for a repaint of just that
 * rectangle.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ticker {
    private int charIndex = 0;
    private boolean RTL;
    private int[] text;
    private int textLength;
    private int step;
    private Rectangle area;
    private boolean isHeader;
    private Graphics g;
    private Timer timer;
    private TickerTask timerTask;
    private Image background;
    private int interval;
    public boolean timersRunning = false;

    public Ticker(Graphics g, int interval, int step, boolean header) {
        this.interval = interval;
        this.g = g;
        this.step = step;
        this.isHeader = header;
    }

    private class TickerTask extends TimerTask {
        /**
         * The counter starts at -10 and is raised before the test, so the first ten ticks wait over
         * the text its caller drew at rest before it scrolls; -10 itself comes after each reset.
         */
        private int num = -10;

        public void drawTicker(int forward) {
            // clipRect narrows the current clip to the area, so glyphs beyond its edges are cut.
            // The clip is widened back to the full screen at the end.
            g.clipRect(area.getX(), area.getY(), area.getWidth(), area.getHeight());
            // A header repaints from the saved buffer image drawn at the screen origin, while
            // other tickers fill their area with foreColor.
            if (isHeader) {
                g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
            } else {
                g.setColor(Themes.foreColor);
                g.fillRect(area.getX(), area.getY(), area.getWidth(), area.getHeight());
            }

            // forward counts ticks. With step 2 and forward 5, the text start sits 10 pixels from
            // its rest position.
            int xPos = RTL ? (area.getX() + area.getWidth() + step * forward) : (area.getX() - step * forward);
            for (charIndex = 0; charIndex < textLength; charIndex++) {
                if (RTL) {
                    // Drawing stops at the first character that would start outside the area;
                    // charIndex then stays below textLength until the whole text has gone by.
                    if (area.getX() > xPos) {
                        break;
                    }
                    xPos -= Main.sfont.iWidth[text[charIndex]];
                }
                Main.sfont.drawChar(g, text[charIndex], xPos, area.getY());
                if (!RTL) {
                    xPos += Main.sfont.iWidth[text[charIndex]];
                    // For left-to-right text, the loop stops once the next glyph would start past
                    // the right edge.
                    if ((area.getX() + area.getWidth()) < xPos) {
                        break;
                    }
                }
            }
            PMM.m.repaint(area.getX(), area.getY(), area.getWidth(), area.getHeight());
            g.setClip(0,0,Main.scrWidth,Main.scrHeight);



        }

        public void run() {
            num++;
            if (num < 0) {
                if (num == -10) {
                    drawTicker(0);
                }
            } else {
                drawTicker(num);
                if (charIndex == textLength) {
                    // Every glyph fit, so the end of the text is inside the area. Setting -20
                    // holds this view for nine ticks, redraws the start at rest when num reaches
                    // -10, and waits nine more ticks before scrolling again.
                    num = -20;
                }
            }
        }
    }

    public void execute(int[] text, int textLength, Rectangle area, int align, Image bufferImage) {
        if (timersRunning) {
            stop();
        } else {
            RTL = align == BitmapFont.alRight;
            this.area = area;
            // A non-header ticker starts only when its area lies wholly within the client area's
            // vertical range; otherwise execute does nothing.
            if (isHeader | !((area.getY() < Themes.Y_OFFSET) | (area.getY()+area.getHeight() > Themes.Y_OFFSET +Themes.clientAreaHeight))) {
                this.text = new int[textLength + 1];
                Utility.adjustText(text, this.text, textLength);
                this.textLength = textLength;
                if (isHeader) {
                    background = bufferImage;
                }
                timer = new Timer();
                timerTask = new TickerTask();
                // The first tick runs at once. timersRunning is the flag that later execute and
                // stop calls test.
                timer.schedule(timerTask, 0, this.interval);
                timersRunning = true;
            }
        }
    }

    public void stop() {
        if (timersRunning) {
            timerTask.cancel();
            timer.cancel();
            timersRunning = false;
        }
    }
}

/*
 * Builds the screen chrome and shared colours from a theme strip image and keeps them in static
 * fields that the rest of the UI reads. init or reloadTheme runs initTheme, which sets Y_OFFSET
 * and SCROLL_W, samples backColor and derives the other two colours, composes the full-screen
 * backImg, and works out the client area size. Only after that does it lay out MediaControls,
 * which depends on those sizes. The draw helpers cut cells out of the strips that init loads, and
 * the hit tests use the same offsets, so touches line up with what was drawn.
 */
import imagelib.ImageUtils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import platform.Utils;

public class Themes {
    public static Image backImg;
    public static int foreColor;
    public static int midColor;
    public static Image waitImg;
    public static Image searchImg;
    public static Image listImages;
    public static Image mediaImages;


    /**
     * Height of the top and bottom bands. initTheme resets it to 42 for image themes or to the
     * font's char height for the plain theme.
     */
    public static int Y_OFFSET = 42;
    public static int X_OFFSET  = 18;
    public static int SCROLL_W = 6;

    public static int backColor;
    public static int simpleBackColor = 0xffffff;

    public static int iconSize = 24;
    public static int menuIconSize = 32;

    /**
     * Indexed by Main.uiScale - 1, so uiScale must be 1 to 4. The chosen size is the cell width in
     * the li strip and in drawListImage.
     */
    public static int[] iconSizes = {24, 24, 32, 32};

    public static int clientAreaWidth;
    public static int clientAreaHeight;

    public static int scrollbarWidth;

    private static Image myCanvas;

    public static void init (int themeNo) {
        // An exception from any step ends init at that point without a trace, and the later images
        // keep their previous values.
        try {
            initTheme(themeNo);
            searchImg = Image.createImage(Utils.returnSlash()+"gfx/s.bin");
            iconSize = iconSizes[Main.uiScale -1];
            listImages = Image.createImage(Utils.returnSlash()+"gfx/li"+iconSize+".bin");
            mediaImages = Image.createImage(Utils.returnSlash()+"gfx/mc.bin");
            // Scales the control strip to scrHeight/15 high and three times that wide, so it holds
            // two cells of 3*bH/2 each, as drawMediaControl expects. For example, scrHeight 320
            // gives a 64x21 strip with 31-pixel cells.
            mediaImages = ImageUtils.resize(mediaImages, 3*Main.scrHeight/15, Main.scrHeight/15, true, true, true);
        } catch (Exception e) {
        }
    }

    public static void drawListImage (Graphics g, int imgNumber, int xPos, int yPos) {
        // Icons sit side by side in one row, so icon n starts at x = n*iconSize.
        g.drawRegion(listImages, imgNumber*iconSize, 0, iconSize, iconSize, Sprite.TRANS_NONE, xPos, yPos, 0);
    }

    public static void drawMediaControl (Graphics g, int bH, int imgNumber, int xPos, int yPos)  {
        g.drawRegion(mediaImages, imgNumber*3*bH/2, 0, 3*bH/2, bH, Sprite.TRANS_NONE, xPos, yPos, 0);
    }

    public static void drawMenuImage (Graphics g, int imgNumber, int xPos, int yPos) {
        try {
            // The image is loaded from resources again on every call, and a failed load draws
            // nothing.
            g.drawImage(Image.createImage(Utils.returnSlash()+"gfx/m"+imgNumber+".bin"), xPos, yPos, 0);
        } catch (IOException e) {
        }
    }

    public static boolean isInClientArea(int x, int y) {
        // x is tested only against the right edge of the client area, and both y bounds are
        // strict. Points to the right of that edge belong to ScrollBar.isInArea.
        return ((x < X_OFFSET + clientAreaWidth) & (y > Y_OFFSET) & (y < Y_OFFSET + clientAreaHeight));
    }

    /**
     * Rebuilds only the chrome, the colours and the menu items that use them. The icon strips
     * loaded by init are kept.
     */
    public static void reloadTheme(int themeNo) {
        try {
            initTheme(themeNo);
            Main.menu.initItems();
        } catch (Exception e) {
        }
    }

    /**
     * The strip is cut as 102 pixels wide: columns 0-42 are the left corner, 42-60 a tile repeated
     * across, and 60-102 the right corner, with 18-pixel side borders taken from x 0 and 78. Rows
     * are a top band of Y_OFFSET, a 36-pixel middle band and a bottom band of Y_OFFSET.
     */
    private static void initTheme (int themeNo) throws Exception {
            backImg = null;
            Image themeImg;
            if (themeNo >-1) {
                themeImg = Image.createImage(Utils.returnSlash()+"gfx/t"+themeNo+".bin");
                Y_OFFSET = 42;
                SCROLL_W  = scrollbarWidth+4;

            } else {
                // For a negative theme number, a plain 102x120 image filled with simpleBackColor
                // is built and cut by the same code below, which gives a flat background.
                themeImg = Image.createImage(102,120);
                Graphics themeG = themeImg.getGraphics();
                themeG.setColor(simpleBackColor);
                themeG.fillRect(0,0,102,120);
                Y_OFFSET = Main.sfont.charHeight;
                SCROLL_W  = scrollbarWidth+4;
            }
            int[] rgb = new int[1];
            // backColor is sampled just inside the client corner of the strip, at (X_OFFSET+1,
            // Y_OFFSET+1), for example (19, 43) for an image theme.
            themeImg.getRGB(rgb, 0, 1, X_OFFSET+1, Y_OFFSET+1, 1, 1);
            backColor = rgb[0];
            midColor = backColor - 0x444444;
            foreColor = backColor - 0x222222;

            myCanvas = Image.createImage(Main.scrWidth, Main.scrHeight);
            Graphics g = myCanvas.getGraphics();
            g.setColor(backColor);
            g.fillRect(0,0,Main.scrWidth, Main.scrHeight);
            g.drawRegion(themeImg, 0, 0, 42, Y_OFFSET, Sprite.TRANS_NONE, 0, 0, 0);
            int n=0;
            // The do-while draws at least one tile and stops once a tile would start past
            // scrWidth. With scrWidth 240, tiles land at 42, 60 and so on up to 240, and the right
            // corner drawn next at x 198 covers the overlap.
            do {
                g.drawRegion(themeImg, 42, 0, 18, Y_OFFSET, Sprite.TRANS_NONE, 42+n*18, 0, 0);
                n ++;
                } while (42+n*18 <= Main.scrWidth);
            g.drawRegion(themeImg, 42+18, 0, 42, Y_OFFSET, Sprite.TRANS_NONE, Main.scrWidth-42, 0, 0);

            g.drawRegion(themeImg, 0, Y_OFFSET, 18, 36, Sprite.TRANS_NONE, 0, Y_OFFSET, 0);
            g.drawRegion(themeImg, 42+18+18, Y_OFFSET, 18, 36, Sprite.TRANS_NONE, Main.scrWidth-18, Y_OFFSET, 0);

            // The 36-pixel middle band is captured only after both side borders are drawn, so each
            // copy tiled below carries the borders.
            backImg = Image.createImage(Main.scrWidth, 36);
            backImg.getGraphics().drawRegion(myCanvas, 0, Y_OFFSET, Main.scrWidth, 36, Sprite.TRANS_NONE, 0, 0, 0);

            // Tiles run down from Y_OFFSET until n*36 reaches scrHeight, going past the bottom
            // edge. The bottom band drawn next covers the last Y_OFFSET rows.
            for (n=0; Main.scrHeight > n*36; n++) {
                g.drawImage(backImg, 0, Y_OFFSET+n*36, Graphics.LEFT|Graphics.TOP);
            }

            g.drawRegion(themeImg, 0, Y_OFFSET+36, 42, Y_OFFSET, Sprite.TRANS_NONE, 0, Main.scrHeight-Y_OFFSET, 0);
            n=0;
            do {
                g.drawRegion(themeImg, 42, Y_OFFSET+36, 18, Y_OFFSET, Sprite.TRANS_NONE, 42+n*18, Main.scrHeight-Y_OFFSET, 0);
                n ++;
                } while (42+n*18 <= Main.scrWidth);
            g.drawRegion(themeImg, 42+18, Y_OFFSET+36, 42, Y_OFFSET, Sprite.TRANS_NONE, Main.scrWidth-42, Main.scrHeight-Y_OFFSET, 0);

            // backImg is replaced by the finished full-screen composite, and the working canvas is
            // released.
            backImg = Image.createImage(Main.scrWidth, Main.scrHeight);
            backImg.getGraphics().drawRegion(myCanvas, 0, 0, Main.scrWidth, Main.scrHeight, Sprite.TRANS_NONE, 0, 0, 0);
            myCanvas = null;

            // Client width leaves X_OFFSET on each side plus the scroll bar strip, e.g. 240 - 36 -
            // (6+4) = 194 with scrollbarWidth 6. Height leaves out the top and bottom bands.
            clientAreaWidth = Main.scrWidth- (2*X_OFFSET)-SCROLL_W;
            clientAreaHeight = Main.scrHeight - (2*Y_OFFSET);

        // Must come last because the control layout reads the client area sizes and offsets set
        // above.
        MediaControls.init ();
    }



    /**
     * Lays out a play button and a progress bar along the bottom of the client area, sized from
     * scrHeight/15. With scrHeight 320, height is 21 and the button is 31 wide. The bar starts 42
     * pixels right of posX and is clientAreaWidth - 63 wide.
     */
    public static class MediaControls {
        private static int posX;
        private static int posY;
        private static int height;
        private static int buttonSize;
        private static int barSize;

        public static int getHeight () {
            return height;
        }

        public static void init () {
            height = Main.scrHeight /15;
            buttonSize = 3*height/2;
            barSize = clientAreaWidth - 3*height;
            posX = X_OFFSET + SCROLL_W + height/2;
            posY = Y_OFFSET + clientAreaHeight -height;
        }

        public static void draw (Graphics g, int progress, boolean play) {
            g.setColor(foreColor);
            g.fillRoundRect(posX, posY, buttonSize, height, 5, 5);
            drawMediaControl(g, height, play ? 1 : 0, posX, posY);
            g.fillRoundRect(posX+2*height, posY, barSize, height, 5, 5);
            g.setColor(midColor);
            // progress is a percentage, so 50 fills half of barSize. getSeekPercent maps an x
            // inside the bar back to the same 0-100 scale.
            g.fillRoundRect(posX+2*height, posY, progress*barSize/100, height, 5, 5);
        }

        public static boolean isInButtonArea (int xP, int yP) {
            return xP > posX & xP < posX+buttonSize & yP > posY & yP < posY+height;
        }

        public static boolean isInBarArea (int xP, int yP) {
            return xP > posX+2*height & xP < posX+barSize+2*height & yP > posY & yP < posY+height;
        }

        public static int getSeekPercent (int xP) {
            return (xP-(posX+2*height))*100/barSize;
        }
    }


    public static class ScrollBar {
        public static void draw (Graphics g, int barSize, int position) {
            if (barSize<8) barSize = 8;
            if (position <0) position = 0;

            // The thumb is at least 8 high and its position is raised to 0 if negative. If the
            // thumb would run past the client area, it is cut to clientAreaHeight - position; for
            // example, area 200, position 190 and bar 20 give 10.
            int viewSize = ((position+barSize) > clientAreaHeight) ? clientAreaHeight - (position) : barSize;
            g.setColor(backColor-0x111111);
            g.fillRoundRect(Main.scrWidth-X_OFFSET- scrollbarWidth, Y_OFFSET, scrollbarWidth, clientAreaHeight, 3, 3);
            g.setColor(midColor);
            g.fillRoundRect(Main.scrWidth-X_OFFSET- scrollbarWidth, Y_OFFSET+(position), scrollbarWidth, (viewSize), 6, 6);
        }

        public static boolean isInArea(int x, int y) {
            // Counts from the client area's right edge, splitting the screen at the same x where
            // isInClientArea stops.
            return ((x >= (X_OFFSET + clientAreaWidth)) & (y > Y_OFFSET) & (y < Y_OFFSET + clientAreaHeight));
       }
    }
}

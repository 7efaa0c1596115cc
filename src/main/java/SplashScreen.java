import imagelib.ImageUtils;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import platform.Utils;

/**
 * SplashScreen(Logo): For Displaying Company's logo on startup
 */
public class SplashScreen extends Canvas {

    private static final int S_LOGO = 0;
    private static final int S_COVER = 1;
    private static final int S_EXIT = 2;
    /**
     * Full PNG size in bytes: the in-code header prefix plus the bytes read from the asset.
     */
    private static final int logoLength = 21186;
    /**
     * The PNG signature, IHDR and PLTE start live in code; the rest of the file is read from
     * "ix/l.bin" and appended.
     */
    private static final byte[] logo0 = {
        /*png header*/(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A,
        /*ihdr*/0, 0, 0, 0x0D, 0x49, 0x48, 0x44, 0x52,
        /*width*/0, 0, 0, (byte) 0xF0, /*height*/0, 0, 0x01, 0x40,
        /*bit depth, color type, compression, filter, interlace*/
        0x08, 0x03, 0x00, 0x00, 0x00,
        /*crc32 ihdr*/(byte) 0xB5, 0x36, 0x01, 0x61,
        /*plte*/0, 0, 0x03, 0x00, 0x50, 0x4C, 0x54, 0x45,
        /*palette*/0x00, 0x00, 0x00, 0x01, (byte) 0x87, (byte) 0xA5, (byte) 0x81, (byte) 0x80, (byte) 0x80
    };
    private static final int endLogoLength = 36926;
    private static final byte[] endLogo0 = {
        /*png header*/(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A,
        /*ihdr*/0, 0, 0, 0x0D, 0x49, 0x48, 0x44, 0x52,
        /*width*/0, 0, 0, (byte) 0xF0, /*height*/0, 0, 0x01, 0x40,
        /*bit depth, color type, compression, filter, interlace*/
        0x08, 0x03, 0x00, 0x00, 0x00,
        /*crc32 ihdr*/(byte) 0xB5, 0x36, 0x01, 0x61,
        /*plte*/0, 0, 0x02, (byte) 0xF4, 0x50, 0x4C, 0x54, 0x45,
        /*palette*/0x06, 0x02, 0x04, 0x07, (byte) 0x86, (byte) 0xC8, (byte) 0x88, (byte) 0x84, 0x5B
    };
    private static int currentScreen = S_LOGO;
    //
    static int[] resizeType = {0, 0, 0};//0: None,1:Minify,2:EnlargenOnly,3:MinifyOnly
    static boolean keepRatio[] = {true, true, true};
    static int backColor[] = {0xffffff, 0xffffff, 0xffffff};
    static boolean useCounter[] = {false, false, false};
    static boolean usePress[] = {true, true, true};
    /**
     * Counted in 100 ms sleep ticks for the logo and cover, so 20 means about 2 seconds. The exit
     * value goes to the timer in milliseconds.
     */
    static int counterMS[] = {2 * 10, 2 * 10, 2 * 1000};
    private volatile boolean goExit = false;
    private Image splashImg;
    private boolean doExit = false;
    private SplashTimer splashTimer;

    /**
     * SplashScreen(Logo) Constructor
     */
    public SplashScreen() {
        setFullScreenMode(true);
        doExit = false;
    }

    /**
     * This Method resizes the given image
     *
     * @param img The Image which
     *  should be resized
     * @param resizeType the resize mode
     * @param keepRatio whether the aspect ratio is kept
     *
     * @return Resized Image
     */
    private Image resizeImage(Image img, int resizeType, boolean keepRatio) {
        int w = getWidth();
        int h = getHeight();
        int iw = img.getWidth();
        int ih = img.getHeight();
        // Mode 2 keeps images that already reach either screen side. Mode 3 keeps images that fit
        // the screen on both sides.
        if ((resizeType == 2 && ((h <= ih) | (w <= iw)))
                | (resizeType == 3 && ((h >= ih) & (w >= iw)))) {
            // keep the original size
        } else {
            int oh = h, ow = w;
            if (keepRatio) {
                // Aspect ratios compared in fixed point ×1000 to avoid floats. For example, a
                // 240x320 screen with a 120x320 image gives 750 > 375, so only the width is
                // scaled.
                if (w * 1000 / h > iw * 1000 / ih) {
                    ow = (h * 1000 / ih) * iw / 1000;
                } else {
                    oh = (w * 1000 / iw) * ih / 1000;
                }
                w = ow;
                h = oh;
            }
            img = ImageUtils.resize(img, w, h, true, true, false);
        }
        return img;
    }

    /**
     * This Method is Used For getting logo image
     */
    private void initLogo() {
        splashImg = null;
        byte[] b = new byte[logoLength];
        System.arraycopy(logo0, 0, b, 0, logo0.length);
        InputStream is = new Utils().getAssetAsStream("ix/l.bin");
        // destroyApp may return, in which case the read below throws and ends in destroyApp again.
        if (is == null) {
            PMM.pmm.destroyApp(true);
        }
        try {
            // readFully reads on until every requested byte is in, however the stream splits them.
            new DataInputStream(is).readFully(b, logo0.length, logoLength - logo0.length);
            is.close();
            splashImg = Image.createImage(b, 0, logoLength);

            if (resizeType[S_LOGO] > 0) {
                splashImg = resizeImage(splashImg, resizeType[S_LOGO], keepRatio[S_LOGO]);
            }

        } catch (Exception e) {
            PMM.pmm.destroyApp(true);
        }
    }

    /**
     * This Method is Used For getting Cover image
     */
    private void initCover() {
        splashImg = null;
        try {
            splashImg = Image.createImage(Utils.returnSlash() + "ix/c.bin");
            if (resizeType[S_COVER] > 0) {
                splashImg = resizeImage(splashImg, resizeType[S_COVER], keepRatio[S_COVER]);
            }

        } catch (Exception e) {
        }
    }

    private void initExitImg() {
        splashImg = null;
        byte[] b = new byte[endLogoLength];
        System.arraycopy(endLogo0, 0, b, 0, endLogo0.length);
        InputStream is = new Utils().getAssetAsStream("ix/e.bin");
        if (is == null) {
            PMM.pmm.destroyApp(true);
        }
        try {
            new DataInputStream(is).readFully(b, endLogo0.length, endLogoLength - endLogo0.length);
            is.close();
            splashImg = Image.createImage(b, 0, endLogoLength);
            if (resizeType[S_EXIT] > 0) {
                splashImg = resizeImage(splashImg, resizeType[S_EXIT], keepRatio[S_EXIT]);
            }
        } catch (Exception e) {
            PMM.pmm.destroyApp(true);
        }
    }

    /**
     * This Method is Used For Displaying the current splash Image
     *
     * @param g The Graphics on which This Canvas
     *  draws on
     */
    protected final void paint(Graphics g) {
        goExit = false;
        g.setColor(backColor[currentScreen]);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The image is centred on the canvas; a cover that failed to load leaves the plain
        // background.
        if (splashImg != null) {
            g.drawImage(splashImg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public void displayLogo() throws Exception {
        currentScreen = S_LOGO;
        initLogo();
        repaint();
        PMM.display.setCurrent(this);
        int i = 0;
        // Values under 5 ticks are raised to 10, about one second.
        if (counterMS[S_LOGO] < 5) {
            counterMS[S_LOGO] = 2 * 5;
        }
        // Blocks the caller until a key press or the counter sets goExit; with useCounter false,
        // only a press ends the loop.
        do {
            Thread.sleep(100);
            i++;//Delay
            if (i > counterMS[S_LOGO] & useCounter[S_LOGO]) {
                goExit = true;
            }
        } while (!goExit);
        PMM.m.postLogoLoading();
    }
    
    public void displayCover() throws Exception {
        currentScreen = S_COVER;
        // The press that ended the logo does not end the cover too.
        goExit = false;
        initCover();
        repaint();
        PMM.display.setCurrent(this);
        int i = 0;
        do {
            Thread.sleep(100);
            i++;//Delay
            if (i > counterMS[S_COVER] & useCounter[S_COVER]) {
                goExit = true;
            }
        } while (!goExit);
        PMM.m.postCoverLoading();
    }
    
    public void displayExitImg() throws Exception {
        currentScreen = S_EXIT;
        initExitImg();
        repaint();
        PMM.display.setCurrent(this);
        // Created even when the counter is off, so userPressed can call stop() on it.
        splashTimer=new SplashTimer(counterMS[S_EXIT]);
        if (useCounter[S_EXIT]) {
            splashTimer.execute();
        }
        doExit = true;
    }

    private void userPressed() {
        try {
            switch (currentScreen) {
                case S_LOGO:
                    goExit = true;
                    break;
                case S_COVER:
                    goExit = true;
                    break;
                case S_EXIT:
                    if (doExit) {
                        // doExit guards against presses before displayExitImg has finished setup.
                        splashTimer.stop();
                        PMM.pmm.destroyApp(true);
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * This Method is Used For Handling User Input and Determining
     * Whether or not to Stop the Logo From Displaying
     *
     * @param key unused
     */
    protected void keyPressed(int key) {
        if (usePress[currentScreen]) {
            userPressed();
        }
    }

    protected void pointerPressed(int x, int y) {
        if (usePress[currentScreen]) {
            userPressed();
        }
    }
}

/*
 * Draws an on-screen 3x4 keypad in the lower half of the screen and turns a touch point into a key
 * code. Each caption table holds the glyph lists drawn on the twelve buttons, indexed
 * row*3+column, and setType picks one table. setPressedKey records which button refresh should
 * highlight.
 */
import javax.microedition.lcdui.Graphics;

public class VirtualKeypad {
    public static final int VK_FULL_FA = 1;
    public static final int VK_FULL_EN = 2;
    public static final int VK_NUM = 0;
    private static final int[][] FULL_CAPTIONS_EN ={{160,158,159,188,152},{190,191,192},{193,194,195},
                                                        {196,197,198},{199,200,201},{202,203,204},{205,206,207,208},
                                                        {209,210,211},{212,213,214,215},{186,159,159},new int[0],{163,164,165,161,91,8}};
    private static final int[][] FULL_CAPTIONS_FA ={{160,1,159,3,152},{21,137,25, 29},{7,5,9,11,4},
                                                        {53,57,61,65},{45,47,49,51,149},{33,141,37,41},{109,15,113,121},
                                                        {89,93,97,145,101,105},{69,73,77,81},{187,159,159},new int[0],{163,164,165,161,194,203}};
    private static final int[][] NUM_CAPTIONS= {{163},{164},{165},{166},{167},{168},{169},{170},{171},{159,159,186},{162},new int[0]};
    private int[][] vCaptions;
    private Graphics g;
    private Rectangle area;
    private int btnH, btnW;
    private int pressedKey = -1;

    public VirtualKeypad (Graphics g, int type) {
        this.g = g;
        // Spans from mid-screen down to the top of the bottom band, and is as wide as the client
        // area plus the scroll bar strip.
        area = new Rectangle(Themes.X_OFFSET , Main.scrHeight/2, Themes.clientAreaWidth+Themes.SCROLL_W, Main.scrHeight/2-Themes.Y_OFFSET);
        btnW = area.getWidth()/3;
        btnH = area.getHeight()/4;
        setType(type);
    }

    public int setPressedKey (int xP, int yP) {
        int xP2 = xP-area.getX();
        int yP2 = yP-area.getY();
        // A touch in column 1 of row 2 gives 1+1+6+48 = 56, the char '8', and pressedKey 7. In the
        // bottom row, 58 to 60 are turned into '*', '0' and '#'.
        int retV = 1+xP2/btnW+3*(yP2/btnH)+48;
        pressedKey = retV-49;
        if (retV == 58) {retV = '*'; }
        if (retV == 59) {retV = '0'; }
        if (retV == 60) {retV = '#'; }

        return retV;
    }

    public void setType(int type) {
        // An unknown type leaves vCaptions unchanged, which in the constructor means it stays
        // null.
        switch (type) {
            case (VK_FULL_EN): vCaptions = FULL_CAPTIONS_EN; break;
            case (VK_FULL_FA): vCaptions = FULL_CAPTIONS_FA; break;
            case (VK_NUM): vCaptions = NUM_CAPTIONS; break;
        }
    }

    public void refresh () {
        g.setColor(Themes.backColor);
        g.fillRect(area.getX(), area.getY(), area.getWidth(), area.getHeight());
        g.setColor(Themes.foreColor);
        for (int n=0; n<4; n++) {
        for (int m=0; m<3; m++) {
            // The button whose index equals pressedKey is drawn pressed. The starting value -1
            // highlights none.
            Main.sfont.drawButton(g, vCaptions[n*3+m], area.getX()+btnW*m, area.getY()+btnH*n, btnW, btnH, n*3+m==pressedKey);
            }
        }
    }
}

/*
 * Pops up a six-item tools menu as a centred half-screen List drawn over a captured screenshot,
 * and passes the chosen item to the reader as a command number.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ToolsMenu extends List {

    public ToolsMenu(Graphics g) {
        super(g);
        areaWidth = Main.scrWidth/2;
        areaHeight = Main.scrHeight/2;
        areaX = Main.scrWidth/4;
        areaY = Main.scrHeight/4;
        bufferImage = Image.createImage(areaWidth, areaHeight*3);
        bG = bufferImage.getGraphics();
    }

    public void showMenu(int menuID) throws Exception {
        try {
            currentItem = 1;
            this.initItems(menuID);
            background = null;
            background = Image.createImage(Main.scrWidth, Main.scrHeight);
            Graphics g = background.getGraphics();
            // The background is the current screen with the theme's bottom band redrawn and a box
            // framed in foreColor sh pixels wide; for example, scrWidth 240 gives sh 4.
            g.drawImage(Main.getScreenshot(), 0, 0, 0);
            g.drawRegion(Themes.backImg, 0, Main.scrHeight - Themes.Y_OFFSET, Main.scrWidth, Themes.Y_OFFSET, Sprite.TRANS_NONE, 0, Main.scrHeight - Themes.Y_OFFSET, 0);
            int sh = Main.scrWidth/50;
            g.setColor(Themes.foreColor);
            g.fillRoundRect(Main.scrWidth/4-sh, Main.scrHeight/4-sh, Main.scrWidth/2+2*sh, Main.scrHeight/2+2*sh, sh, sh);
            g.setColor(Themes.backColor);
            g.fillRoundRect(areaX, areaY, areaWidth, areaHeight, sh, sh);
        }
        finally {
            // showUp runs even if building the background fails, and the exception still reaches
            // the caller.
            this.showUp();
        }
    }



    public void showUp () {
        Main.setScr(Main.SCR_TOOLS);
        this.refresh();
    }

    void goBack() throws Exception {
        Main.reader.showUp();
    }

    void fireMenuItem() {
        stopTickers();
        try {
            // Items 1 to 6 carry linkType 2 to 7, which executeCommand receives. Any exception it
            // throws is dropped.
            Main.reader.executeCommand(items[currentItem].linkType);
        } catch (Exception e) {}
    }

    public void initItems(int menuID)  throws Exception {
        this.init();
        itemCount = 6;
        items = null;
        // Slot 0 stays empty because items are numbered from 1, matching currentItem starting at 1
        // in showMenu.
        items = new ListItem[itemCount+1];
        for (int n = 1; n<=itemCount; n++) {
            items[n] = new ListItem(I18n.tools_caption[n-1].length+1);
            items[n].caption = I18n.tools_caption[n-1];
            items[n].linkType = n + 1;
        }

    }
}

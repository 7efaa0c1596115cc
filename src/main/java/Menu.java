/*
 * Draws a scrollable menu into an off-screen buffer three list-areas tall and copies a window of
 * it, shifted by the current drag offset, onto the screen. When a strip image (gfx/m.bin or
 * gfx/ml.bin) loads, rows are cut from that image; when neither loads, text mode draws captions
 * read from /gfx/m.idx with theme icons. Key and pointer handlers change currentItem, topItem and
 * dragOffsetY and then call refresh, which re-renders everything. fireMenuItem turns the selection
 * into a reader, search, index or exit action. Calls run constructor first, then showMenu
 * (initItems, which in text mode calls init to size rows), then events.
 */
import imagelib.ImageUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import platform.Utils;

public class Menu{
	
	private Image background;
	private Graphics graphics;
	private Image mImage;
	private int linePadding;
	private int imagePadding;
	private int areaWidth;
	private int areaHeight;
	private int areaX;
	private int areaY;
	private int lineHeight;
	private int lineWidth;
	private int lastDragX;
	private int lastDragY;
	private int dragOffsetY;
	private int linesInScreen;
	private Image bufferImage;
	private Graphics bufferGraphics;
	private boolean newMenuType = false;
	
	private Ticker itemTicker;
	
	public Menu(Graphics g)
	{
	    graphics = g;
	    lineHeight = 28;
		lineWidth = 128;	
	    areaWidth = Main.scrWidth - Themes.X_OFFSET * 2;
	    areaHeight = Main.scrHeight - Themes.Y_OFFSET * 2;	
		areaX = Themes.X_OFFSET;
	    areaY = Themes.Y_OFFSET;	
	    // Rows are rendered from one screen above topItem to two screens below it, so the buffer
	    // needs three area heights; dragging then only moves the copied window.
	    bufferImage = Image.createImage(areaWidth,areaHeight*3);
		bufferGraphics = bufferImage.getGraphics();
		
	    try{
			newMenuType = false;
			// Narrow areas use the small strip with 28-pixel rows, wider ones the large strip with
			// 56-pixel rows.
			if(areaWidth < 256){
				mImage = Image.createImage(Utils.returnSlash()+"gfx/m.bin");
				lineHeight = 28;
				lineWidth = 128;
				
			}else{
				mImage = Image.createImage(Utils.returnSlash()+"gfx/ml.bin");
				lineHeight = 56;
				lineWidth = 256;
			}
			
		}catch(IOException e){
			// Neither strip image could be loaded, so the menu falls back to text rows.
			newMenuType = true;
		}
		lowItem = 1;
		itemTicker = new Ticker(graphics, 100, 2, false);
	}
	
	private static final int SEP = 182;
	
	private int currentItem = 1;
	private int lowItem;
	private int topItem = 1;
	private int itemCount = 8;
	
	private int[] menuCaption;
	
	private ListItem[] items;
		
	
		
		
	void refresh()
	{
		stopTickers();

		if(background == null){
			graphics.drawImage(Themes.backImg, 0, 0, 0);
		}else {
			graphics.drawImage(background, 0, 0, 0);
		}

		// Clear the off-screen buffer
		bufferGraphics.setColor(Themes.backColor);
		bufferGraphics.fillRect(0, 0, areaWidth, areaHeight*3);
		bufferGraphics.setColor(Themes.foreColor);
		
		
		// Starting linesInScreen rows before topItem puts topItem exactly at y = areaHeight, the
		// top of the middle third that is shown when dragOffsetY is 0; e.g. linesInScreen 6,
		// lineHeight 40, topItem 3 gives j = -3, y = 0, and item 3 lands at y = 240.
		int j = topItem - linesInScreen;
		int y = areaHeight - linesInScreen * lineHeight;
		
		int i = 1;
		if (newMenuType){
			// Rows stop at itemCount or at two screens past topItem, whichever comes first; j at
			// or below zero only advances y so later rows keep their positions.
			while((j - topItem <= linesInScreen * 2) & (j <= itemCount)){
				if (j>0){
					if(j == currentItem){
						bufferGraphics.fillRect(0, y, lineWidth, lineHeight);
						// When drawOneLineText returns true, the ticker runs the same caption at
						// its on-screen position, where i = linesInScreen + 1 is the row of
						// topItem at areaY.
						if(Main.sfont.drawOneLineText(bufferGraphics, items[j].caption, items[j].caption.length-1, Themes.menuIconSize, linePadding + y, lineWidth - Themes.menuIconSize, Main.ALIGN, true))
						itemTicker.execute(items[j].caption, items[j].caption.length, new Rectangle(Themes.menuIconSize, areaY+((i-linesInScreen-1) * lineHeight) + linePadding + dragOffsetY, lineWidth - Themes.menuIconSize, lineHeight), Main.ALIGN, null);
						
					} else {
						Main.sfont.drawOneLineText(bufferGraphics, items[j].caption, items[j].caption.length-1, Themes.menuIconSize, linePadding + y, lineWidth - Themes.menuIconSize, Main.ALIGN, true);
					}
					
					Themes.drawMenuImage(bufferGraphics, j, 0, imagePadding + y);
					
					i++;
					y += lineHeight;
					j++;

				}else{
					i++;
					y += lineHeight;
					j++;
				}
			}
			
			Main.sfont.drawOneLineText(graphics, menuCaption, menuCaption.length-1, Themes.Y_OFFSET, 0, Main.scrWidth - Themes.Y_OFFSET*2, Main.ALIGN, false);
		}else{
			while((j - topItem <= linesInScreen * 2) & (j <= itemCount)){
				
				if (j>0){
					// Strip row j-1 holds item j's picture, except that item 1 uses row itemCount
					// when there is no index; the row after all items is the highlight, laid over
					// the current item.
					bufferGraphics.drawRegion(mImage, 0, ((j==1 & !Main.hasIndex)?itemCount:j-1)*lineHeight, lineWidth, lineHeight, Sprite.TRANS_NONE, (areaWidth/2)-(lineWidth/2), y, 0);
					
					if(j == currentItem){
						bufferGraphics.drawRegion(mImage, 0, (itemCount+1)*lineHeight, lineWidth, lineHeight, Sprite.TRANS_NONE, (areaWidth/2)-(lineWidth/2), y, 0);
					}
					
					y += lineHeight;
					j++;

				}else{
					y += lineHeight;
					j++;
				}
			}
			
			Main.sfont.drawOneLineText(graphics, I18n.menu_header, I18n.menu_header.length-1, Themes.Y_OFFSET, 0, Main.scrWidth - Themes.Y_OFFSET*2, Main.ALIGN, false);
		}
		
		// Copying from areaHeight - dragOffsetY means a positive (downward) drag reveals rows
		// above topItem and a negative one rows below.
		graphics.drawRegion(bufferImage, 0, areaHeight - dragOffsetY, areaWidth, areaHeight, Sprite.TRANS_NONE, areaX, areaY, 0);
		drawScrollbar(topItem);
		Commands.drawCommand(graphics, Commands.CMD_NULL, Commands.CMD_SELECT);
				
		PMM.m.repaint();
		
	}


	/**
	 * Thumb height is the visible share of the list and its offset the share above pos; e.g. 12
	 * items, 6 lines, areaHeight 240, pos 4 give size 120 and offset 60. A negative pos during a
	 * drag shrinks the thumb, and a list that fits draws no bar.
	 */
	private void drawScrollbar(int pos){
		int size;
		if (linesInScreen < itemCount){
			if(pos < 0) size = (linesInScreen + pos) * areaHeight / itemCount;
			else size = linesInScreen * areaHeight / itemCount;
			
			int offset = (pos-1) * areaHeight / itemCount;
			Themes.ScrollBar.draw(graphics, size, offset);
		}
	}


/**
 * Indexes outside 1..itemCount wrap to the other end before redrawing.
 */
private void selectItem(int index)
	{
		currentItem = index;
		if (currentItem < 1) currentItem = itemCount;
		if (currentItem > itemCount) currentItem = 1;
		refresh();
	}

	// drag utilities

	private void adjustDragOffset(){
		if (linesInScreen >= itemCount){
				refresh();
		}else{

			// Whole rows of drag move topItem and only the remainder stays as pixel offset; with
			// lineHeight 40, an offset of -90 gives change -2 (integer division truncates),
			// topItem two higher and -10 left over.
			int change = dragOffsetY / lineHeight;
			dragOffsetY = dragOffsetY%lineHeight;

			topItem -= change;

			// At the first item no gap may show above it, so a positive remainder there, or a
			// topItem below 1, snaps back to the start.
			if (((topItem <= 1) & (dragOffsetY > 0)) | (topItem < 1)) {
				topItem = 1;
				dragOffsetY = 0;
			}
			// Past the end, topItem is set so the last item is the final visible row (image mode
			// keeps one row fewer), and the negative offset shifts the window by the space left
			// below the last whole row.
			if (topItem+linesInScreen > itemCount){
				if (newMenuType) topItem = itemCount - linesInScreen + 1;
				else topItem = itemCount - linesInScreen ;

				dragOffsetY = -(areaHeight - linesInScreen * lineHeight);
			}

			refresh();
		}
	}


	/**
	 * Dragging only moves the copied window over the already rendered buffer, without re-rendering
	 * rows; the scrollbar position is estimated from the whole rows dragged so far.
	 */
	private void scrollList(int newX, int newY)
	{
		if (linesInScreen < itemCount){
		        dragOffsetY += (newY - lastDragY);
		    	graphics.drawRegion(bufferImage, 0, areaHeight - dragOffsetY, areaWidth, areaHeight, Sprite.TRANS_NONE, areaX, areaY, 0);
		    	lastDragX = newX;
		    	lastDragY = newY;

		   	drawScrollbar(topItem - dragOffsetY/lineHeight);
		   
			PMM.m.repaint();
		}
		
	}
	
	public void processKeyEvent(int key, int action) throws Exception
	{
		// action codes: 20 down, 19 up, 23 select
		if(action == 20)
		{
			selectNextItem();
		}
		if(action == 19)
		{
			selectPrevItem();
		}
		// Select or the right soft key opens the current item; otherwise key 14 switches theme and
		// redraws, and key 4 saves settings and exits.
		if((action == 23)  | Commands.isRightSoftKey(key))
			{
			processCommand(Commands.RIGHT_CMD);
		}
		else
		{
			if(key == 14)
			{
				Main.switchTheme();
				refresh();
			}
			if(key == 4)	Main.saveSettingAndExit();
		}
	}
	
	
	
	public void processPointerEvent(int type, int pX, int pY)
	{
		switch (type){
			case GestureRecognizer.TAP: // tap
				int nCommand = -1;
				
				try{
					// Text mode only: a tap on the scrollbar jumps rather than opening an item.
					if(newMenuType && Themes.ScrollBar.isInArea(pX, pY)){
						// Maps a tap on the scrollbar to item 1..itemCount in proportion to the
						// bar's height, where drawScrollbar places the thumb.
						selectItem((pY-areaY)*itemCount/areaHeight + 1);
						break;
					}
					// A tap on a row opens it; the tap is then also checked against the on-screen
					// commands, and any exception from either is ignored.
					fireItemAt(pX, pY);
					nCommand = Commands.getCommandAt(pX, pY);
						
					processCommand(nCommand);
					break;
				}catch (Exception ex){
				}
				break;
	
			case 9: // press
				// Press records where a drag would start and highlights the row under the pointer.
				if(isInClientArea(pX, pY))
				    {
					lastDragX = pX;
				        lastDragY = pY;
					selectItemAt(pX, pY);
				}
				break;
			case 10: // drag
				if(isInClientArea(pX, pY))
				{						
					scrollList(pX, pY);
					dragging = true;
				}
				break;
			case 11: // release
				// Release turns the pixel drag into whole-row scrolling; dragging is cleared even
				// when no drag happened.
				if (dragging) adjustDragOffset();
					dragging = false;
				break;
		}
	}

	
	void stopTickers(){
		try{
			itemTicker.stop();
		}catch(Exception e){}
	}
	
	/**
	 * Only the right command is handled, by opening the current item; any other returns false.
	 */
	private boolean processCommand(int command) throws Exception
	{
		boolean processed = true;
		
		if(command == Commands.RIGHT_CMD)
		{
			stopTickers();
			fireMenuItem();
		}
		else processed = false;
		
		return processed;
	}
	
	private boolean isInClientArea(int x, int y)
	{
		// Bounds are strict, so points on the area's edge lines count as outside.
		return x > areaX & x < areaX + areaWidth & y > areaY & y < areaY + areaHeight;
	}
	
	private void fireItemAt(int x, int y)
	{
		if(selectItemAt(x, y))
			try {
			fireMenuItem();
		}catch(Exception e){}; 
	}

	private boolean dragging;

	/* selects item (if the coordinates are valid) */
	private boolean selectItemAt(int x, int y)
	{
		boolean ret = true;
		
		if(isInClientArea(x, y))
		{
			// The drag offset is removed before dividing into rows; e.g. areaY 20, lineHeight 40,
			// topItem 3, no offset and y = 105 give (105-20)/40 + 3 = item 5.
			int offsetY = y - dragOffsetY;
			currentItem = (offsetY - areaY) / lineHeight + topItem;
			// A point below the last item highlights the last item but returns false, so
			// fireItemAt does not open it.
			if(currentItem > itemCount)	{
				currentItem = itemCount;
				ret = false;
			}
			refresh();
		}
		else
		{
			ret = false;
		}
		return ret;
	}
	
	void init(){

		// Text-mode rows are a sixth of the area but never shorter than a font line; the paddings
		// centre text and 32-pixel icons vertically in each row.
		lineHeight = areaHeight/6;
		if (lineHeight < Main.sfont.charHeight)
			lineHeight = Main.sfont.charHeight;

		linePadding = (lineHeight - Main.sfont.charHeight)/2;
		imagePadding = (lineHeight - 32)/2;
		if(imagePadding < 0) imagePadding = 0;

		lineWidth = areaWidth;
		linesInScreen = areaHeight / lineHeight;
		
		topItem = 1;
		
		try{
			// An optional full-screen background is scaled to the screen; when it is missing,
			// refresh draws the theme background instead.
			background = Image.createImage(Utils.returnSlash()+"gfx/mbg.bin");
			background = ImageUtils.resize(background, Main.scrWidth, Main.scrHeight, true, true, false);
		}catch(IOException e){
			background = null;
		}
	}
	
	public void showUp()
	{		
		Main.setScr(Main.SCR_MENU);
		refresh();
	}
	
	

	void fireMenuItem() throws Exception
	{
		int selItem;
		// Text mode uses each item's stored link type as the action code; image mode uses the row
		// number, and item 1 opens the index when one exists. Codes outside 0..8 do nothing.
		if (newMenuType){
			stopTickers();
			selItem = items[currentItem].linkType;
		}else{
			selItem = currentItem;
			if(selItem == 1 && Main.hasIndex){
				selItem = 0;
			}
		}
		
		switch (selItem){
			case 0:
				Main.index.showMenu(1);
				break;
			case 1:
				Main.reader.openPage(1, Main.SCR_MENU, Commands.CMD_RETURN, Commands.CMD_TOOLS);
				break;
			case 2:
				Main.reader.resume(Main.SCR_MENU, Commands.CMD_RETURN, Commands.CMD_TOOLS);
				break;
			case 3:
				Main.goToPage.showUp(Main.SCR_MENU);
				break;
			case 4: 
				Main.search.showUp(Main.SCR_MENU);
				break;
			case 5:
				Main.reader.openPage(Main.helpPage, Main.SCR_MENU, Commands.CMD_RETURN, Commands.CMD_TOOLS);
				break;
			case 6:
				Main.reader.openPage(0, Main.SCR_MENU, Commands.CMD_RETURN, Commands.CMD_TOOLS);
				break;
			case 7:
				Main.reader.openPage(Main.pageCount + 1, Main.SCR_MENU, Commands.CMD_RETURN, Commands.CMD_TOOLS);
				break;
			case 8:
				Main.saveSettingAndExit();
				break;
		}
	}
	
	
	
	public void initItems() throws Exception
	{
		if (newMenuType)
		{
			init();
			items = null;
			int chInt;
			int offset = 0;
			int itemNumber = 0;
			int l;
			int linkType;
			int[] buf = new int[256];
			InputStream in = new Utils().getAssetAsStream("/gfx/m.idx");
			DataInputStream dataInput = new DataInputStream(in);

			// The index starts with the item count and a second unsigned short that is skipped.
			itemCount = dataInput.readUnsignedShort();
			dataInput.readUnsignedShort();

			items = new ListItem[itemCount + 1];

			do
			{
				itemNumber++;
				l = 0;
				// Each record is one skipped byte, caption codes ending with SEP, then offset and
				// link type as unsigned shorts; the SEP code is kept in buf but not copied.
				dataInput.read();

				do
				{
					chInt = dataInput.read();
					{
						// Codes after the 255th are read but dropped, so the loop still consumes
						// the whole caption up to SEP.
						if (l < 255) buf[l++] = chInt;
					}
				} while (chInt != SEP);

				items[itemNumber] = new ListItem(l);
				System.arraycopy(buf, 0, items[itemNumber].caption, 0, l - 1);
				offset = dataInput.readUnsignedShort();
				linkType = dataInput.readUnsignedShort();
				items[itemNumber].linkParam = offset;
				items[itemNumber].linkType = linkType;
			} while (itemNumber < itemCount);

			// The menu title follows the last item and also ends with SEP.
			menuCaption = new int[256];
			l = 0;

			do
			{
				chInt = dataInput.read();
				buf[l++] = chInt;
			} while (chInt != SEP);

			System.arraycopy(buf, 0, menuCaption, 0, l - 1);

			in.close();
		}else linesInScreen = areaHeight / lineHeight;
	}
	
	public void showMenu() throws Exception
	{
		initItems();
		showUp();
	}
	
	
	
	
	private void selectPrevItem()
	{		
		// Moving up from the first item wraps to the last.
		if(currentItem > 1) currentItem--;
		else currentItem = itemCount;
		// The list scrolls so the chosen item stays on screen.
		if(currentItem < topItem) topItem = currentItem;
		if(currentItem >= topItem + linesInScreen) topItem = currentItem - linesInScreen + 1;
		refresh();
	}
	
	
	
	private void selectNextItem()
	{
		// Moving down from the last item wraps to the first.
		if(currentItem < itemCount) currentItem++;
		else currentItem = 1;
		// The list scrolls so the chosen item stays on screen.
		if(currentItem < topItem) topItem = currentItem;
		if(currentItem >= topItem + linesInScreen) topItem = currentItem - linesInScreen + 1;
		refresh();
	}

}

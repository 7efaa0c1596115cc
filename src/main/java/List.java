/*
 * Shows a scrollable, selectable list of ListItem captions with an icon per link type and a
 * scrollbar. refresh renders a screen of rows above, the visible rows and a screen below into an
 * off-screen buffer three areas high, then copies a window of it to the screen shifted by
 * dragOffsetY. Key events move the selection through selectItem, and pointer gestures either jump
 * by the scrollbar, select or open an item, or drag the buffer. When a drag is released,
 * adjustDragOffset turns the drag into a topItem change. init must run before refresh because it
 * sets lineHeight and linesInScreen. Subclasses supply fireMenuItem and goBack.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class List
{
       /**
        * Items are 1-based: slot 0 of items is never drawn or selected.
        */
       int currentItem = 1;
       int linesInScreen;
       int lineHeight;
       int topItem = 1;
       /**
        * Positive values shift the copied window up the buffer, revealing rows above topItem.
        */
       private int dragOffsetY = 0;
       int lowItem = 1;
       int lineWidth;
       ListItem items[];
       Image background;
       int itemCount;
       int parentMenuID = 0;
       /**
        * Subclasses store the selection here before entering a submenu and restore it on goBack.
        */
       int prevMenuItemIndex = 1;
       int areaX, areaWidth, areaY, areaHeight;
       Image bufferImage;
       Graphics bG;
       Graphics G;
       private Ticker itemTicker;
       private boolean dragging, draggingScrollbar;
       private int lastDragX, lastDragY;

       public List(Graphics g)
       {
		G = g;

		// The ticker is started by refresh for the highlighted item when the font's draw call
		// returns true. It is stopped before every redraw or drag.
		itemTicker = new Ticker(G, 100, 2, false);
	}

       void refresh() {
		int i, j, y;

		stopTickers();

		if (background==null) {
			G.drawImage(Themes.backImg, 0, 0, 0);
			Main.sfont.drawOneLineText(G, I18n.index_header,
				I18n.index_header.length-1,
				Themes.Y_OFFSET, 0, Main.scrWidth-Themes.Y_OFFSET*2, Main.ALIGN, false);
		} else G.drawImage(background, 0, 0, 0);
		bG.setColor(Themes.backColor);
		bG.fillRect(0, 0,  areaWidth, areaHeight*3);
		bG.setColor(Themes.foreColor);
		// The buffer holds a screen of items above and below the visible area for dragging.
		j = topItem - linesInScreen; i = 1;
		// With areaHeight 100, lineHeight 12 and linesInScreen 8, y starts at 4 for item
		// topItem-8, and topItem lands at y 100, the top of the middle third that is copied when
		// dragOffsetY is 0.
		y = areaHeight - linesInScreen*lineHeight;
		for (;(j-topItem<=linesInScreen*2) & j<=itemCount;j++)
		{
			// Indexes at or below zero have no item, but their row still advances y and i so later
			// rows keep their positions.
			if (j<=0) {y+=lineHeight;i++;continue;}
			if (j==currentItem) {
				bG.fillRect(0, y, lineWidth, lineHeight);
				if (Main.sfont.drawOneLineText(bG, items[j].caption,
					items[j].caption.length-1, Themes.iconSize, y,
					lineWidth-Themes.iconSize,
					Main.ALIGN,
					true)) {
					// i counts rows from the buffer top, so i-linesInScreen-1 is the row relative
					// to the visible top. The ticker rectangle is therefore in screen coordinates,
					// including the drag offset.
					itemTicker.execute(items[j].caption, items[j].caption.length,
						new Rectangle(Themes.iconSize, areaY+(i-linesInScreen-1)*lineHeight+dragOffsetY,
						lineWidth-Themes.iconSize, lineHeight), Main.ALIGN, null);
				}
			} else {
				Main.sfont.drawOneLineText(bG, items[j].caption,
					items[j].caption.length-1, Themes.iconSize, y,
					lineWidth-Themes.iconSize,
					Main.ALIGN,
					true);
			}

			Themes.drawListImage(bG, items[j].linkType, 0, y+1);

			i++; y+=lineHeight;
		}
		G.drawRegion(bufferImage, 0, areaHeight-dragOffsetY,
			areaWidth, areaHeight, Sprite.TRANS_NONE, areaX, areaY, 0);
		drawScrollbar(topItem);
		Commands.drawCommand(G, Commands.CMD_RETURN, Commands.CMD_SELECT);
		PMM.m.repaint();
	}

	/**
	 * The thumb is sized by the visible share of the list. For example, 40 items, 8 lines and
	 * areaHeight 100 give sz 20, and pos 11 gives posy 25. A negative pos, which comes from
	 * dragging past the top, shrinks the thumb.
	 */
	private void drawScrollbar(final int pos) {
		if (linesInScreen<itemCount) {
			int sz, posy;
			if (pos<0) {
				sz = (linesInScreen+pos)*areaHeight/itemCount;
			} else {
				sz = linesInScreen*areaHeight/itemCount;
			}
			posy = (pos-1)*areaHeight/itemCount;
			Themes.ScrollBar.draw(G, sz, posy);
		}
	}

	/**
	 * Moving past either end wraps around. If the list then starts at 1 with 8 lines, selecting
	 * item 12 sets topItem to 5.
	 */
	void selectItem(int itemIndex) {
		currentItem = itemIndex;
		if (currentItem<1) currentItem = itemCount;
		if (currentItem>itemCount) currentItem = 1;
		// The list scrolls so the chosen item stays on screen.
		if (currentItem<topItem) topItem = currentItem;
		if (currentItem>=topItem+linesInScreen) topItem = currentItem-linesInScreen+1;
		refresh();
	}

	private void dragScrollbar(int x, int y) {
		// This maps the pointer height to an item over a track of lineHeight*linesInScreen pixels.
		// For example, y-offset 50, 40 items and a 96-pixel track give item 21. topItem then
		// becomes 18 to centre that item, is pulled back so the last screen stays full, and is
		// clamped to 1.
		currentItem = (y-Themes.Y_OFFSET)*itemCount/(lineHeight*linesInScreen) + 1;
		if (currentItem<1) currentItem = 1;
		if (currentItem>itemCount) currentItem = itemCount;
		
		topItem = currentItem - (linesInScreen-1)/2;
		while (itemCount-topItem+1<linesInScreen) topItem--;
		if (topItem<1) topItem = 1;
		refresh();
		lastDragX = x; lastDragY = y;
	}

	/**
	 * On release, whole lines of drag move topItem and the remainder stays as pixels. Java's
	 * remainder keeps the sign of dragOffsetY, so an offset of -30 with lineHeight 12 gives
	 * topItem+2 and an offset of -6.
	 */
	private void adjustDragOffset() {
		if (linesInScreen>=itemCount) {
			refresh();
		} else {
			final int movedLines = dragOffsetY/lineHeight;
			dragOffsetY = dragOffsetY%lineHeight;
			topItem -= movedLines;
			// A gap above the first item is removed, as is any overshoot past it.
			if ((topItem<=1&dragOffsetY>0) | topItem<1) { topItem = 1; dragOffsetY = 0; }
			if (topItem+linesInScreen>itemCount) {
				topItem = itemCount-linesInScreen+1;
				// At the bottom, the negative offset shows the leftover pixels below the last
				// whole line, so the last item sits flush with the area's bottom.
				dragOffsetY = -(areaHeight-linesInScreen*lineHeight);
			}
			refresh();
		}
	}

	/**
	 * Only the pre-rendered buffer is copied here, and nothing is re-rendered until release.
	 * Dragging therefore relies on the screen of rows that refresh drew above and below.
	 */
	private void scrollList(int x, int y) {
		if (linesInScreen>=itemCount) return;

		dragOffsetY += y-lastDragY;
		G.drawRegion(bufferImage, 0, areaHeight-dragOffsetY,
			areaWidth, areaHeight, Sprite.TRANS_NONE,
			areaX, areaY, 0);
		lastDragX = x; lastDragY = y;
		drawScrollbar(topItem - dragOffsetY/lineHeight);
		PMM.m.repaint();
	}

	/**
	 * Action codes 20 and 19 move the selection with wraparound, and key 14 switches theme. The
	 * soft-key checks come last and return, so a key that also matched an earlier test is handled
	 * first by that test.
	 */
	public void processKeyEvent(int key, int actionKey)
	throws Exception
	{
		if (actionKey==20) {
			selectItem(currentItem + 1);
		}

		if (actionKey==19) {
			selectItem(currentItem - 1);
		}

		if (key==14) {
			Main.switchTheme();
			refresh();
		}

		if ((actionKey==23) | Commands.isRightSoftKey(key)) {
			processCommand(Commands.RIGHT_CMD);
			return;
		}

		if (key<-5 | Commands.isLeftSoftKey(key) | key==4) {
			processCommand(Commands.LEFT_CMD);
			return;
		}
	}

	public void processPointerEvent(final int gesture, final int px, final int py)
	{
		switch (gesture)
		{
			case GestureRecognizer.TAP: // click
				try {
				if (Themes.ScrollBar.isInArea(px, py)) {
					dragScrollbar(px, py);
				} else {
					fireItemAt(px, py);
					// A tap outside the items still checks for a command at the tap point.
					processCommand(Commands.getCommandAt(px, py));
				}
				}
				catch(Exception e) { }
			return;
			case 9: // press
				if (isInClientArea(px, py)) {
					// Recording the press point makes the first drag step measure from where the
					// pointer went down.
					lastDragX = px; lastDragY = py;
					selectItemAt(px, py);
				}
			return;
			case 10: // drag
				if (Themes.ScrollBar.isInArea(px, py)) {
					dragScrollbar(px, py);
					if (!draggingScrollbar) {
						startDragScrollbar(py);
					}
				} else {
					if (isInClientArea(px, py)) { // scroll area
						scrollList(px, py);
						if (!dragging) {
							dragging = true;
						}
					}
				}
				itemTicker.stop();
			return;
			case 11: // release
				if (dragging) {
					adjustDragOffset();
					dragging = false;
					return;
				}
				if (draggingScrollbar) {
					stopDragScrollbar(py);
				}
			return;
		}
	}

	void stopTickers() {
		try {
		itemTicker.stop();
		} catch(Exception e) {}
	}

	void fireMenuItem() {
	}

	/**
	 * Values other than LEFT_CMD and RIGHT_CMD are ignored.
	 */
	private void processCommand(final int cmd)
	throws Exception
	{
		stopTickers();

		if (cmd==Commands.LEFT_CMD) {
			goBack();
			return;
		}

		if (cmd==Commands.RIGHT_CMD) {
			fireMenuItem();
			return;
		}
	}

	void goBack()
	throws Exception
	{
	}

	/**
	 * The comparisons are strict, so points on the area's edges count as outside.
	 */
	private boolean isInClientArea(int x, int y) {
		boolean res = x > areaX;
		res = res & x < areaX + areaWidth;
		res = res & y > areaY;
		res = res & y < areaY + areaHeight;
		return res;
	}

	private void fireItemAt(final int x, final int y) {
		if (selectItemAt(x, y)) try {
			fireMenuItem();
		} catch(Exception e) { }
	}

	/**
	 * The drag offset is removed before mapping. With areaY 10, lineHeight 12 and topItem 5, y 40
	 * selects item 7. A point below the last item selects the last item but returns false, so
	 * fireItemAt does not open it.
	 */
	private boolean selectItemAt(final int x, final int y) {
		boolean ret = true;
		if (isInClientArea(x, y)) {
			int i = y - dragOffsetY;
			int previousItem = currentItem;
			currentItem = (i-areaY)/lineHeight+topItem;
			if (currentItem>itemCount) {
				currentItem = itemCount;
				ret = false;
			}
			refresh();
		} else ret = false;
		return ret;
	}

	void init() {
		lineHeight = Main.sfont.charHeight;
		lineWidth = areaWidth;
		// The division truncates, so a partial line at the bottom does not count as a visible
		// line.
		linesInScreen = areaHeight/lineHeight;
		topItem = 1;
		dragOffsetY = 0;
	}

	private void stopDragScrollbar(int endY) {
		if (!draggingScrollbar) return;

		// Clearing the flag makes the next scrollbar drag call startDragScrollbar again.
		draggingScrollbar = false;
	}

	private void startDragScrollbar(int startY) {
		draggingScrollbar = true;
	}
}

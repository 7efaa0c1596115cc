import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import platform.Utils;

public class IndexMenu extends List
{
       /**
        * Code that ends an item caption in the index file; it is read but not kept as caption
        * text.
        */
       private static final int SEP = 182;

       public IndexMenu(Graphics g) {
		super(g);
		areaWidth = Main.scrWidth-Themes.X_OFFSET*2;
		areaHeight = Main.scrHeight - Themes.Y_OFFSET*2;
		areaX = Themes.X_OFFSET; areaY = Themes.Y_OFFSET;
		// Three screens tall so that one screen of items above and one below the visible area can
		// be drawn for dragging.
		bufferImage = Image.createImage(areaWidth, areaHeight*3);
		bG = bufferImage.getGraphics();
	}

	//! Selects given menu, and shows.
	/*!
		param menuID Menu ID.
	*/
	public void showMenu(int menuID)
	throws Exception
	{
		try {
		// Items are numbered from 1; slot 0 of items is never filled.
		currentItem = 1;
		initItems(menuID);
		} finally { showUp(); }
	}

	public void showUp() {
		Main.setScr(Main.SCR_INDEX);
		refresh();
	}

	//! Opens the current item: a link or a submenu.
	@Override
	void fireMenuItem()
	{
		stopTickers();
		try {
		// Link type 0 opens the reader at linkParam; any other type loads linkParam as a submenu.
		// Failures are dropped, leaving the list as it was.
		if (items[currentItem].linkType==0) {
			Main.reader.openPage(items[currentItem].linkParam, Main.SCR_INDEX, Commands.CMD_RETURN, Commands.CMD_TOOLS);
		} else openSubmenu();
		} catch(Exception e) {}
	}

	//! Returns to the parent menu.
	@Override
	void goBack()
	throws Exception
	{
		// Parent 0 marks a top-level menu, so going back leaves the index for the main menu.
		if (parentMenuID==0) Main.menu.showUp();
		else {
			initItems(parentMenuID);
			// The remembered position may not exist in the reloaded menu; selectItem then wraps it
			// to the first item, and scrolls to keep it on screen.
			selectItem(prevMenuItemIndex);
		}
	}

	//! Fills in ListItem array \a items, given menu ID.
	/*!
		Method may throw an exception due to failure in file I/O.

		param mID Menu ID.
	*/
	public void initItems(int mID)
	throws Exception
	{
		int i, j, k = 0, n;
		int ch;
		int t[] = new int[256];

		init();
		items = null;

		// File layout: item count and parent ID as unsigned shorts, then per item one unused byte,
		// caption codes ending in SEP, and two unsigned shorts.
		InputStream inputStream =  new Utils().getAssetAsStream("/idx/idx"+mID);
		DataInputStream dataInput = new DataInputStream(inputStream);

		itemCount = dataInput.readUnsignedShort();
		parentMenuID = dataInput.readUnsignedShort();
		// The item loop runs at least once, so the count must be at least 1 or items[1] is out of
		// range.
		items = new ListItem[itemCount+1];

		do
		{
			k++;
			dataInput.read(); // skipped byte
			n = 0;
			do
			{
				ch = dataInput.read();
				// At most 255 codes are stored; longer captions are cut, and the last stored code
				// is then dropped by the copy below.
				if (n<255) t[n++] = ch;
				
			}
			while (ch!=SEP);
			items[k] = new ListItem(n);
			// n counts the SEP too, so n-1 codes are copied and the last slot stays 0.
			System.arraycopy(t, 0, items[k].caption, 0, n-1);
			j = dataInput.readUnsignedShort();
			i = dataInput.readUnsignedShort();
			// A nonzero second short makes the item a submenu with that ID; otherwise the first
			// short is the reader target with type 0.
			if (i>0)
			{
				j = i;
				i = 1;
			}
			items[k].linkParam = j;
			items[k].linkType = i;
		}
		while (k<itemCount);
		inputStream.close();
	}

	private void openSubmenu() throws Exception {
		// Saved so goBack can return to the item that opened the submenu.
		prevMenuItemIndex = currentItem;
		initItems(items[currentItem].linkParam);
		currentItem = 1;
		refresh();
	}
}

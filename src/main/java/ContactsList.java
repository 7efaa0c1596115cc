/*
 * Reads phone contacts through the PIM API into a list screen and passes the chosen number to the
 * SMS composer. initItems fills a 1-based items array with a name caption and the first phone
 * number, calling init first to set the line geometry. refresh draws the visible window around
 * currentItem, plus a scroll bar, header and soft keys. Selecting an item or going back both lead
 * to Main.smsComposer.
 */
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;

public class ContactsList extends List {
  /**
   * Index 0 is unused; entries run from 1 to itemCount.
   */
  private StringListItem[] items;

  public ContactsList(Graphics g) {
    super(g);
  }

  void refresh() {
    stopTickers();
    G.drawImage(Themes.backImg, 0, 0, 0);
    G.setColor(Themes.foreColor);
    // Centers the selection, then pulls the top back so the last page stays full. With itemCount
    // 10, linesInScreen 5 and currentItem 9, topItem goes from 7 to 6.
    topItem = currentItem - (linesInScreen - 1) / 2;
    while (itemCount - topItem + 1 < linesInScreen) {
      topItem--;
    }
    if (topItem < 1) {
      topItem = 1;
    }
    int j = topItem, i = 1;
    // Each entry takes two font lines: the caption at the top of its slot and the number centered
    // on the slot's bottom edge. lowItem ends as the last drawn index.
    while (i <= linesInScreen & j <= itemCount) {
      if (j == currentItem) {
        G.setColor(Themes.foreColor);
        G.fillRoundRect(Themes.X_OFFSET + Themes.SCROLL_W, Themes.Y_OFFSET
            + (i - 1) * lineHeight, lineWidth, lineHeight, 8, 8);
      }
      G.setColor(0, 0, 0);
      G.drawString(items[j].caption, Themes.X_OFFSET + Themes.SCROLL_W,
          Themes.Y_OFFSET + (i - 1) * lineHeight, Graphics.TOP
              | Graphics.LEFT);
      G.drawString(items[j].info, Themes.X_OFFSET + Themes.SCROLL_W,
          Themes.Y_OFFSET + lineHeight * i, Graphics.VCENTER
              | Graphics.LEFT);
      i++;
      lowItem = j++;
    }
    // The bar appears only when some items are hidden. With 5 of 20 items in 200 px, the slider is
    // 50 long, and topItem 6 puts it at 50.
    if (lowItem - topItem + 1 < itemCount) {
      int sliderLength = (lowItem - topItem + 1)
          * (linesInScreen * lineHeight) / itemCount;
      int sliderPos = (topItem - 1) * (linesInScreen * lineHeight)
          / itemCount;
      Themes.ScrollBar.draw(G, sliderLength, sliderPos);
    }
    Main.sfont.drawOneLineText(G, I18n.contacts_header,
        I18n.contacts_header.length - 1, Themes.Y_OFFSET, 0,
        Main.scrWidth - Themes.Y_OFFSET * 2, Main.ALIGN, false);
    Commands.drawCommand(G, Commands.CMD_RETURN, Commands.CMD_SELECT);
    PMM.m.repaint();
  }

  public void showMenu(int menuID) {
    currentItem = 1;
    initItems(menuID);
    showUp();
  }

  public void showUp() {
    Main.setScr(Main.SCR_CONTACTS);
    refresh();
  }

  void fireMenuItem() {
    stopTickers();
    try {
      // Exceptions from the composer are ignored, so the list stays current.
      Main.smsComposer.showUp(null, items[currentItem].info);
    } catch (Exception e) {
    }
  }

  void goBack() throws Exception {
    Main.smsComposer.backFromContactsList();
  }

  void init() {
    // Doubled because each entry has two rows.
    lineHeight = G.getFont().getHeight() * 2;
    lineWidth = Main.scrWidth - Themes.X_OFFSET * 2
        - Themes.SCROLL_W;
    linesInScreen = (Main.scrHeight - Themes.Y_OFFSET * 2)
        / lineHeight;
    topItem = 1;
  }

  /**
   * Holds at most 500 contacts; an extra one overflows the array, the outer catch keeps the 500
   * read, and the list is still closed.
   */
  public void initItems(int mID) {
    init();
    items = null;
    int k = 0;
    itemCount = 500;
    items = new StringListItem[itemCount + 1];
    ContactList contacts = null;
    try {
      contacts = (ContactList) PIM.getInstance().openPIMList(
          PIM.CONTACT_LIST, PIM.READ_ONLY);
      Contact searchItem = contacts.createContact();
      // Sized to the NAME field's element count so a template name array can be built.
      String[] name = new String[contacts
          .stringArraySize(Contact.NAME)];
      // Builds a search template with an empty string in the first supported name field; items()
      // is then enumerated with it.
      if (contacts.isSupportedField(Contact.FORMATTED_NAME)) {
        searchItem.addString(Contact.FORMATTED_NAME,
            PIMItem.ATTR_NONE, "");
      } else if (contacts.isSupportedArrayElement(Contact.NAME,
          Contact.NAME_GIVEN)) {
        name[Contact.NAME_GIVEN] = "";
        searchItem.addStringArray(Contact.NAME, PIMItem.ATTR_NONE,
            name);
      } else if (contacts.isSupportedArrayElement(Contact.NAME,
          Contact.NAME_FAMILY)) {
        name[Contact.NAME_FAMILY] = "";
        searchItem.addStringArray(Contact.NAME, PIMItem.ATTR_NONE,
            name);
      }
      Enumeration result = contacts.items(searchItem);
      while (result.hasMoreElements()) {
        Contact item = (Contact) result.nextElement();
        k++;
        items[k] = new StringListItem();
        try {
          // The first phone number; a contact without one gets a single space so the composer still
          // receives text.
          items[k].info = item
              .getString(Contact.TEL, 0);
        } catch (Exception e) {
          items[k].info = " ";
        }
        try {
          String givenName = item.getStringArray(
              Contact.NAME, 0)[Contact.NAME_GIVEN];
          // A missing given or family name is left out of the caption.
          items[k].caption = (givenName != null ? givenName : "") + " ";
          String familyName = item.getStringArray(
              Contact.NAME, 0)[Contact.NAME_FAMILY];
          if (familyName != null) {
            items[k].caption += familyName;
          }
        } catch (Exception e) {
          items[k].caption = " ";
        }
      }
      // Replaces the provisional 500 with the number actually read.
      itemCount = k;
      contacts.removeContact(searchItem);
    } catch (Exception e) {
      itemCount = Math.min(k, items.length - 1);
    }
    if (contacts != null) {
      try {
        contacts.close();
      } catch (PIMException e) {
      }
    }
    // Adds a placeholder so the list is never empty; choosing it passes "0" to the composer.
    if (itemCount == 0) {
      items[1] = new StringListItem();
      items[1].caption = "No contacts found!";
      items[1].info = "0";
      itemCount = 1;
    }
  }
}

/*
 * Page-number entry screen. Digits from keys or an optional virtual keypad build pageNumber,
 * capped at Main.pageCount. Select opens that page in the reader; return goes back to the screen
 * passed to showUp. refresh redraws the caption, number box and soft keys after each change.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import platform.Utils;

public class GoToPage {

	private int parentScr;
	private int yOffset; // содержит Y координату в зависимости от того что нарисовано выше

	private Graphics G;

	private int pageNumber = 0;
	private int systemFontHeight; // высота поля ввода, зависит от высоты системного шрифта устройства
	private int clientWidth;

	private boolean resetNumber = false;
	private boolean hasTouchSupport = true;

	private VirtualKeypad vKeypad;

	public GoToPage(Graphics g) {
		G = g;
		systemFontHeight = Font.getDefaultFont().getHeight();
		clientWidth = Main.scrWidth - Themes.X_OFFSET * 2;
		hasTouchSupport = PMM.m.hasTouchSupport(); // Инициализируем поддержку виртуальной клавиатуры.
		if (hasTouchSupport) vKeypad = new VirtualKeypad(G, VirtualKeypad.VK_NUM);
	}

	private void refresh() {
		G.drawImage(Themes.backImg, 0, 0, 0);
		// drawTextBox returns the caption height, so the number box starts 10 px below the
		// caption.
		yOffset = Themes.Y_OFFSET + 10 + Main.sfont.drawTextBox(G, I18n.goto_caption,
				I18n.goto_caption.length, Themes.X_OFFSET, Themes.Y_OFFSET, clientWidth);
		int numberWidth=G.getFont().stringWidth(" "+pageNumber);
		G.setColor(Themes.foreColor);
		G.setStrokeStyle(2);
		G.drawRect((Main.scrWidth - 80) / 2, yOffset, 80, systemFontHeight);
		G.setColor(0);
		// On Android the number is shifted down by one font height.
		G.drawString(" " + pageNumber, (Main.scrWidth - numberWidth) / 2, 
		  yOffset+(Utils.isAndroid()?systemFontHeight:0), 
		  0
		);
		Commands.drawCommand(G, Commands.CMD_RETURN, Commands.CMD_OK);
		if (hasTouchSupport) vKeypad.refresh();
		PMM.m.repaint();
	}

	public void showUp(int src) {
		parentScr = src;
		Main.setScr(Main.SCR_GOTOPAGE);
		refresh();
	}

	public void processKeyEvent(int keyCode, int gameAction) {
		// Codes 48..57 are the digit keys; 12 followed by 3 gives 123.
		if (keyCode >= 48 && keyCode <= 57) {
			if (resetNumber) {
				pageNumber = 0; resetNumber = false;
			}
			pageNumber = (pageNumber * 10) + (keyCode - 48);
		} else if (keyCode == 42 | keyCode == -8 | gameAction == 21) {
			pageNumber = pageNumber / 10;
		}else if (gameAction == 23 | Commands.isRightSoftKey(keyCode)) {
			processCommand(Commands.CMD_SELECT);
			return;
		} else if (keyCode == 4 | (Commands.isLeftSoftKey(keyCode) | keyCode < -5)) {
			processCommand(Commands.CMD_RETURN);
			return;
		}
		// With pageCount 50, typing 57 gives 50, and the reset flag makes the next digit start a
		// new number.
		if (pageNumber > Main.pageCount) {
			pageNumber = Main.pageCount; resetNumber = true;
		}
		refresh();
	}

	public void processPointerEvent(int gesture, int px, int py) {
		if (gesture == GestureRecognizer.TAP) {
			// A tap is fed both to the keypad, as a key code, and to the soft-key hit test.
			processKeyEvent(vKeypad.setPressedKey(px, py), 0);
			processCommand(Commands.getCommandAt(px, py));
		}
	}

	private void processCommand(int cmd) {
		if (cmd == Commands.CMD_RETURN) {
			switch (parentScr) {
			case Main.SCR_MENU:
				Main.menu.showUp();
				break;
			case Main.SCR_READER:
				Main.reader.showUp();
				break;
			}
		} else if (cmd == Commands.CMD_SELECT) {
			// The page always opens with the menu as its parent, whichever screen called this one.
			Main.reader.openPage(pageNumber, Main.SCR_MENU, Commands.CMD_RETURN, Commands.CMD_TOOLS);
		}
	} // processCommand
} // GoToPage

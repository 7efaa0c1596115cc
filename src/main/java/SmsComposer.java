import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import platform.RS;
import platform.SMS;

/**
 **Handle SMS Composer Screen
 **Use SMS.java for sending the SMS
 */
public class SmsComposer {

    private String smsText;
    private int yOffset;
    private String destNumber = "0";
    private boolean resetNumber = false;
    private boolean hasTouchSupport = true;
    private Graphics G;
    private int systemFontHeight;
    private int clientWidth;
    private VirtualKeypad vKeypad;
    /**
     *Constructor
     *@param g the graphics which all shapes will be drawn on it
     */
    public SmsComposer(Graphics g) {
        G = g;
        systemFontHeight = Font.getDefaultFont().getHeight();
        clientWidth = Main.scrWidth - Themes.X_OFFSET * 2;
        hasTouchSupport = PMM.m.hasTouchSupport();
        if (hasTouchSupport)
            vKeypad = new VirtualKeypad(G, VirtualKeypad.VK_NUM);
    }
    /**
    * Update the front Screen ..
    */
    private void refresh() {
 
        //Draw the background
        G.drawImage(Themes.backImg, 0, 0, 0);
        // Draw the text
        yOffset = Themes.Y_OFFSET + 10 + Main.sfont.drawTextBox(G, I18n.sms_compose_caption,
            I18n.sms_compose_caption.length, Themes.X_OFFSET, Themes.Y_OFFSET,
            clientWidth);
        // Measured with the system font, because the number is drawn with drawString rather than
        // sfont.
        int numberWidth = G.getFont().stringWidth(" " + destNumber);
        // Draw the number box
        G.setColor(Themes.foreColor);
        G.setStrokeStyle(2);
        G.drawRect(Themes.X_OFFSET + 16, yOffset, clientWidth - 32, systemFontHeight);
        G.setColor(0x000000);
        G.drawString(" " + destNumber, (Main.scrWidth - numberWidth) / 2, yOffset, 0);
        // Commands
        Commands.drawCommand(G, Commands.CMD_RETURN, Commands.CMD_CONTACTS, Commands.CMD_SEND);

        if (hasTouchSupport)
            vKeypad.refresh();
        Main.sfont.drawOneLineText(G, I18n.composer_header, I18n.composer_header.length - 1, Themes.Y_OFFSET, 0, Main.scrWidth - Themes.Y_OFFSET * 2, Main.ALIGN, false);
        PMM.m.repaint(); // Display the buffer

    }
    /**
    *show up this pane
    *@param smsText SMS Text to be send
    *@param destNumber Call Number or Null to getting last one
    */
    public void showUp(String smsText, String destNumber) {
        Main.setScr(Main.SCR_COMPOSER);
        if (smsText != null) {
            this.smsText = smsText;
        }
        if (destNumber != null) {
            this.destNumber = destNumber;
        } else {
            // A null number falls back to record 1 of the "TelNumbers" store, or "0" when the
            // store is empty.
            this.destNumber = getLastNumber();
        }

        refresh();
    }
    /**
    *Show up the smscomposer again when returning from the contact list
    */
    public void backFromContactsList() {
        Main.setScr(Main.SCR_COMPOSER);
        refresh();
    }
    /**
     *Last Call Number
     */
    private String getLastNumber() {
        String ret = "0";
        RS.openRS("TelNumbers");
        if (RS.getRecordsCount() > 0) {
            // Record store ids start at 1, so record 1 is the single stored number.
            ret = RS.getRecord(1);
        }
        RS.closeRS();
        return ret;
    }
    /**
     *Save last Call
     */
    private void saveLastNumber() {
        RS.openRS("TelNumbers");
        if (RS.getRecordsCount() > 0) {
            // The store keeps exactly one record, which is overwritten rather than added to.
            RS.setRecord(destNumber, 1);
        } else {
            RS.addRecord(destNumber);
        }
        RS.closeRS();
    }

    /**
     **Handle Key Events for editing the destination number
     *keyCode the Code of key
     *gameAction the game action of the key
     */
    public void processKeyEvent(int keyCode, int gameAction) {
        if (keyCode >= 0x30 && keyCode <= 0x39) {
            // After the number passes 24 characters, the next digit starts a new number from "0"
            // instead of appending.
            if (resetNumber) {
                destNumber = "0";
                resetNumber = false;
            }
            // int arithmetic gives the digit 0-9, and string concatenation appends it.
            destNumber += keyCode - 48;
        } else if (keyCode == -8 | gameAction == 21 | keyCode == '*') {
            if (destNumber.length() > 0) {
                destNumber = destNumber.substring(0, destNumber.length() - 1);
            }

        } else if (Commands.isRightSoftKey(keyCode)) {
            processCommand(Commands.RIGHT_CMD);
            return;
        } else if(gameAction == 23){
            processCommand(Commands.CENTER_CMD);
            return;
        } else if (keyCode == 4 | Commands.isLeftSoftKey(keyCode) | keyCode < -5) {
            processCommand(Commands.LEFT_CMD);
            return;
        }
        if (destNumber.length() > 24) {
            resetNumber = true;
        }

        refresh();
    }

    public void processPointerEvent(int gesture, int px, int py) {
        if (gesture == GestureRecognizer.TAP) {
            processKeyEvent(vKeypad.setPressedKey(px, py), 0);
            processCommand(Commands.getCommandAt(px, py));

        }
    }
    

    private void processCommand(int cmd) {
        if (cmd == Commands.LEFT_CMD) {
            Main.reader.showUp();
        } else if (cmd == Commands.RIGHT_CMD) {
            // Saved before sending, so a failed send still remembers the number.
            saveLastNumber();
            Dialog dialog = new Dialog();
            dialog.show(I18n.smsIsSending, -1, -1, 1, false);
            // Runs on the calling thread while the sending dialog is shown; the result is read
            // afterwards through sentSuccess.
            SMS.send(smsText, destNumber);
            dialog.closeDialog();
            if (SMS.sentSuccess()) {
                new Dialog().show(I18n.smsSentSuccess, -1, -1, 1, true);
            } else {
                new Dialog().show(I18n.smsFail, -1, -1, 1, true);
            }
            Main.reader.showUp();
        } else if (cmd == Commands.CENTER_CMD) {
            Main.contactsList.showMenu(0);
        }
    }
}

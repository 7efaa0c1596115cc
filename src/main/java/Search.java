/*
 * Builds a search key with multi-tap digit keys and passes it to the reader's search. Each digit
 * selects a row of glyph codes from the active table. Quick repeat presses cycle through that row,
 * while a new key or a pause opens the next slot in searchKey. Every edit redraws a candidate
 * strip and the key line into off-screen images, and refresh then composes them onto the screen.
 * The key is static, so it survives between visits.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Search {

    /**
     * Rows 0 to 9 serve digit keys 0 to 9, and each entry is a glyph code drawn by Main.sfont.
     */
    private static final int[][] charMap_EN = {
        {151, 156, 181},
        {160, 158, 159, 188, 152, 184, 189, 172, 2, 161, 154, 155, 180},
        {190, 191, 192},
        {193, 194, 195},
        {196, 197, 198},
        {199, 200, 201},
        {202, 203, 204},
        {205, 206, 207, 208},
        {209, 210, 211},
        {212, 213, 214, 215},
        {162, 163, 164, 165, 166, 167, 168, 169, 170, 171},};
    /**
     * Each entry is the last valid index of its row, not its length: row 1 holds 13 codes, so its
     * limit is 12.
     */
    private static int[] mapLimit_EN = {2, 12, 2, 2, 2, 2, 2, 3, 2, 3, 9};
    private static final int[][] charMap_FA = {
        {151, 156, 181},
        {160, 1, 159, 3, 152, 184, 189, 172, 2, 161, 154, 155, 180},
        {21, 137, 25, 29},
        {7, 5, 9, 11, 4},
        {53, 57, 61, 65},
        {45, 47, 49, 51, 149},
        {33, 141, 37, 41},
        {109, 15, 113, 121, 13, 117, 119, 17},
        {89, 93, 97, 145, 101, 105},
        {69, 73, 77, 81},
        {162, 163, 164, 165, 166, 167, 168, 169, 170, 171},};
    private static int[] mapLimit_FA = {2, 12, 3, 4, 3, 4, 3, 7, 5, 3, 9};
    private static final int[][] charMap_NUM = {
        {162}, {163}, {164}, {165}, {166}, {167}, {168}, {169}, {170}, {171}, {181}
    };
    /**
     * All zeros, because each numeric row holds one code, so repeat presses stay on index 0.
     */
    private static int[] mapLimit_NUM = new int[11];
    private int parentScr;
    long lastKeyTime;
    private int keypadID = VirtualKeypad.VK_FULL_FA; // 0 => NUM ,1 => FA, 2 => EN    
    private Graphics G;
    private int[][] charMap;
    private int[] mapLimit;
    private Image charImg, keyImg;
    private Graphics charsG, keyG;
    // static var
    private static int clientWidth = 128;
    /**
     * keyLength is the index of the last stored glyph, so -1 means empty and the length handed on
     * is keyLength + 1.
     */
    private static int[] searchKey = new int[30];
    private static int keyLength = -1;
    // dynamic var for calculations
    int lastKeyCode = 0, lastCharNum = 0;
    int index;
    /**
     * While true, digit presses neither open a slot nor write a glyph. It is set once keyLength
     * passes 28, so slot 29, the last in searchKey, is the highest ever written.
     */
    private boolean limited = false;
    private boolean hasTouchSupport = true;
    private VirtualKeypad vKeypad;

    public Search(Graphics g) {
        G = g;
        clientWidth = Main.scrWidth - Themes.X_OFFSET * 2;
        charImg = Image.createImage(clientWidth, Main.sfont.charHeight);
        charsG = charImg.getGraphics();
        keyImg = Image.createImage(clientWidth, Main.sfont.charHeight);
        keyG = keyImg.getGraphics();
       hasTouchSupport = PMM.m.hasTouchSupport();
        
        // Starts on the EN table, so the first toggle moves to NUM.
        charMap = charMap_EN;
        mapLimit = mapLimit_EN;
        keypadID = VirtualKeypad.VK_FULL_EN;
        if (hasTouchSupport)
            vKeypad = new VirtualKeypad(G, VirtualKeypad.VK_FULL_EN);
    }

    private void startSearch() {
        // An empty key never starts a search, and any exception from the reader is dropped.
        if (keyLength >= 0) {
            try {
                Main.reader.startSearch(searchKey, keyLength + 1, parentScr);
            } catch (Exception e) {
            }
        }
    }

    /**
     ** refresh the SCREEN...
     */
    private void refresh() {
        // background
        G.drawImage(Themes.backImg, 0, 0, 0);
        // candidate chars and typed key
        G.drawImage(charImg, Themes.X_OFFSET, Themes.Y_OFFSET, 0);
        G.drawImage(keyImg, Themes.X_OFFSET, Themes.Y_OFFSET + charImg.getHeight(), 0);
        G.setColor(Themes.foreColor);
        G.setStrokeStyle(2);
        G.drawRect(Themes.X_OFFSET, Themes.Y_OFFSET + charImg.getHeight(), clientWidth, Main.sfont.charHeight);
        // text
        Main.sfont.drawTextBox(G, I18n.search_label, I18n.search_label.length, Themes.X_OFFSET, Themes.Y_OFFSET + charImg.getHeight() * 2, clientWidth);
        Main.sfont.drawOneLineText(G, I18n.search_header, I18n.search_header.length - 1, Themes.Y_OFFSET, 0, Main.scrWidth - Themes.Y_OFFSET * 2, Main.ALIGN, false);
        Commands.drawCommand(G, Commands.CMD_RETURN, Commands.CMD_SEARCH);
        if (hasTouchSupport)
            vKeypad.refresh();
        PMM.m.repaint();
    }

    /**
     ** Entry Point :)
     */
    public void showUp(int parent) {
        Main.setScr(Main.SCR_SEARCH);
        parentScr = parent;
        charsG.setColor(Themes.backColor);
        charsG.fillRect(0, 0, clientWidth, charImg.getHeight());
        keyG.setColor(Themes.backColor);
        keyG.fillRect(0, 0, clientWidth, keyImg.getHeight());
        // 256 matches neither branch of updateSearchKey, so the kept key is only redrawn into the
        // freshly cleared strip.
        updateSearchKey(256);
        refresh();
    }

    private void reset() {
        lastKeyCode = 0;
        lastCharNum = 0;
    }

    /**
     * Returns 1 for codes of 151 and up or 4 and down, 2 for the listed codes, and 4 otherwise.
     */
    private int charType(int ch) {
        // 1 => English
        // 2 => Small Persian Char
        // 4 => Big Persian Char
        if (ch >= 151 | ch <= 4) {
            return 1;
        }
        switch (ch) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 117:
            case 118:
            case 119:
            case 120:
            case 149:
            case 150: //small persian
                return 2;
            default:
                return 4;
        }
    }

    /**
     * Acts when the new glyph is not type 1 and the one before is type 4. If the earlier code is 1
     * or 2 modulo 4, it rises by 2 and the new one by 1, so 21 then 53 become 23 and 54. If the
     * earlier code was already raised, as when multi-tap cycles the same slot, only an odd new
     * code rises by 1.
     */
    private void encodeKey() {
        int first = searchKey[keyLength - 1], second = searchKey[keyLength];
        // if previous was big char...
        if (charType(second) > 1 && charType(first) == 4)
        {
            if ((first + 1) % 4 > 1) {
                first += 2;
                second += 1;
            } else if (second % 2 == 1) {
                second += 1;
            }
        }
        searchKey[keyLength - 1] = first;
        searchKey[keyLength] = second;
    }

    private void updateSearchKey(int input) {
        boolean overflow = false;

        // encodeKey needs a preceding glyph, hence keyLength > 0.
        if (input < 255) {
            searchKey[keyLength] = input;
            if (keyLength > 0) {
                encodeKey();
            }
        } else if (input == 255 && keyLength >= 0) {
            index = searchKey[keyLength];
            if (charType(index) == 4 && (index + 1) % 4 < 2) {
                searchKey[keyLength] -= 2;
            }
        }

        keyG.setColor(Themes.backColor);
        keyG.fillRect(0, 0, clientWidth, keyImg.getHeight());

        limited = Main.sfont.drawOneLineText(keyG, searchKey, keyLength,
                0, 0, clientWidth, Main.ALIGN, false);
        limited |= (keyLength > 28 ? true : overflow);
    }

    /**
     * Draws candidates 0 to mapLimit side by side, each glyph's width plus 2 apart. The chosen one
     * is boxed in backColor + foreColor, and its code is then stored in the current slot.
     */
    private void setChar(int keyNum, int charNum) {
        charsG.setColor(Themes.backColor);
        charsG.fillRect(0, 0, clientWidth, charImg.getHeight());
        int cWidth;
        int x = 0;
        index = 0;
        while (index <= mapLimit[keyNum]) {
            cWidth = Main.sfont.iWidth[charMap[keyNum][index]];
            if (index == charNum) {
                charsG.setColor(Themes.backColor + Themes.foreColor);
                charsG.fillRect(x, 0, cWidth, charImg.getHeight());
                charsG.setColor(Themes.backColor);
            }
            Main.sfont.drawChar(charsG, charMap[keyNum][index], x, 0);
            x += cWidth + 2;
            index++;
        }

        updateSearchKey(charMap[keyNum][charNum]);
        refresh();
    }

    private void toggleKeypad() {
        // Cycles NUM, FA, EN, then NUM again, keeping the virtual keypad in step.
        if (keypadID == VirtualKeypad.VK_NUM) {
            charMap = charMap_FA;
            mapLimit = mapLimit_FA;
            keypadID = VirtualKeypad.VK_FULL_FA;
        } else if (keypadID == VirtualKeypad.VK_FULL_FA) {
            charMap = charMap_EN;
            mapLimit = mapLimit_EN;
            keypadID = VirtualKeypad.VK_FULL_EN;
        } else //if keypadID == 2
        {
            charMap = charMap_NUM;
            mapLimit = mapLimit_NUM;
            keypadID = VirtualKeypad.VK_NUM;
        }
        if (hasTouchSupport)
            vKeypad.setType(keypadID);
    }

    public void processKeyEvent(int key, int actionKey) {
        // '#' toggles the keypad
        if (key == '#') {
            // Folding '#' into 58 keeps key - 48 within 0 to 9 in the digit branch.
            key = 58;
        }
        // 1- Key Handling
        if (key == 58) {
            toggleKeypad();
        } else if (key > 47 && key < 58) {
            // A gap of over 1000 ms since the last release, or a different digit, opens a new
            // slot. reset zeroes lastKeyCode, so the choice then restarts at 0.
            if ((lastKeyTime < System.currentTimeMillis() - 1000) | lastKeyCode != key) {
                reset();
                if (!limited) {
                    keyLength += 1;
                }
            }
            // On the EN table key 2 has limit 2, so quick presses give candidates 0, 1 and 2, and
            // the fourth wraps to 0.
            if (lastKeyCode == key) {
                lastCharNum++;
                if (lastCharNum > mapLimit[key - 48]) {
                    lastCharNum = 0;
                }
            } else {
                lastCharNum = 0;
                lastKeyCode = key;
            }

            if (!limited) {
                setChar(key - 48, lastCharNum);
            }
        } else if (key == -8 | actionKey == 22 | key == '*') {
            lastCharNum = 0;
            lastKeyCode = key;
            if (keyLength >= 0) {
                keyLength -= 1;
                updateSearchKey(255);
            }
        } else if (actionKey == 23 | Commands.isRightSoftKey(key)) {
            processCommand(Commands.RIGHT_CMD);
            return;
        } else if (key < -5 | Commands.isLeftSoftKey(key) | key == 4) {
            processCommand(Commands.LEFT_CMD);
            return;
        }


        refresh();
    }

    public void keyReleased() {
        lastKeyTime = System.currentTimeMillis();
    }

    private void processCommand(int cmd) {
        // Any parentScr other than menu or reader leaves this screen shown.
        if (cmd == Commands.LEFT_CMD) {
            // back to parent
            
            switch (parentScr) {
                case Main.SCR_MENU:
                    Main.menu.showUp();
                    break;
                case Main.SCR_READER:
                    Main.reader.showUp();
                    break;
            }
        } else if (cmd == Commands.RIGHT_CMD) {
            // start search
            startSearch();
        }
    }

    public void processPointerEvent(int gesture, int px, int py) {
        if (gesture == GestureRecognizer.TAP) {
            processKeyEvent(vKeypad.setPressedKey(px, py), 0);
            // A tap has no release event, so the multi-tap time is stamped here.
            lastKeyTime = System.currentTimeMillis();
            processCommand(Commands.getCommandAt(px, py));
        }
    }

}

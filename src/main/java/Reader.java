/*
 * Shows a book one page at a time from binary page assets: it lays the page's bytes out into
 * lines, draws them into an off-screen strip, and handles keys, pointer gestures, text search,
 * text selection and page audio. initpage reads a page into buffer and calls resetPage, which
 * builds the line table lineBuffer and then calls refresh. drawText renders from lineBuffer and
 * buffer into textImage, and each scroll or selection change ends in refreshText. pos and
 * lineBuffer hold buffer indices, while search and selection positions are one greater than the
 * buffer index of the byte they name. resetPage must run before any drawing or line lookup,
 * because maxLines, linesCount and lineBuffer are set there.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import platform.MediaPlayer;
import platform.Utils;

public class Reader {

    /**
     * Supplies the glyph widths (iWidth) and row height (charHeight) used for both layout and
     * drawing; switchFont reinitialises it, after which resetPage must lay the page out again.
     */
    BitmapFont font;
    /**
     * Scratch glyph array, reused by drawText for one line and by refresh for the page-number
     * digits.
     */
    private int aWord[] = new int[1024];
    private InputStream sText = null;
    /**
     * The whole current page as read by initpage; layout and drawing both start at index 1, so
     * index 0 is never drawn as text.
     */
    private byte buffer[];
    int fontIndex;
    private int wordLength;
    private int wordImgLength;
    private int drawX;
    private int drawY;
    private int lineIdx;
    /**
     * Index in lineBuffer of the top visible line; goToLine, adjustDragOffset, forwardSomeLines
     * and resetPage clamp it to at most linesCount - maxLines.
     */
    private int linePos;
    /**
     * One past the last line index; lineBuffer[linesCount] holds the end-of-page entry set by
     * resetPage.
     */
    private int linesCount;
    private int bufIndex;
    private int index;
    private int scrollSpeed = 0;
    private int spaceFlag;
    private boolean dragging;
    private Image scr;
    /**
     * Whole rows that fit in textHeight, lowered to linesCount when the page is shorter than the
     * screen.
     */
    private int maxLines;
    /**
     * Buffer index of the top line's first byte; resetPage uses it to find linePos again after a
     * relayout, and savePosition stores it.
     */
    private int pos;
    /**
     * Three text heights tall: one screen above linePos, the visible screen, and one below, so a
     * drag can show neighbouring lines without a redraw.
     */
    private Image textImage;
    private Graphics tG;
    private int textHeight;
    private int textWidth;
    private int pageIndex;
    /**
     * lineBuffer[i] is the buffer index where line i starts, counting from 1; rows covered by an
     * image hold -(image number * 1000 + pixel offset into the image).
     */
    private int lineBuffer[];
    private InputStream bText = null;
    private int spaceCount;
    private Graphics gfx;
    /**
     * True from the first findNext until goBack leaves search; it makes the next search call
     * continue instead of opening the search screen.
     */
    private boolean searchMode = false;
    /**
     * Set only during a find; refreshText clears it after one draw, so a match is highlighted only
     * in the frame that jumps to it.
     */
    private boolean searching = false;
    /**
     * Position of the last byte read from sText on page sPageIndex, one greater than that byte's
     * buffer index; 0 at the start of a page.
     */
    private int sPos;
    private int sPageIndex;
    /**
     * The key length, except while a match is shown, when it holds the matched byte count
     * including skipped marks.
     */
    private int sLength;
    private int ch;
    private int keyIdx;
    private int ignored;
    private int[] searchKey;
    private int tmp;
    private Ticker headerTicker;
    /**
     * Indexed like buffer, so header[i] copies buffer[i] for the bytes that resetPage takes as the
     * header.
     */
    private int[] header;
    private int parentScr;
    private boolean draggingScrollbar;
    private int screenWidth = Main.scrWidth;
    private int screenHeight = Main.scrHeight;
    private boolean selectMode1;
    private int selectPos1;
    private int selectPos1ex;
    private int selectPos2;
    private int spaceAdding;
    private int extraSpace;
    private boolean selectMode2;
    private int selectLine1;
    private int selectLine2;
    private long startDragTime;
    private int startDragY;
    /**
     * Pixel shift of the visible window inside textImage; positive values show lines above
     * linePos.
     */
    private int dragOffsetY;
    private int leftCmd;
    private int rightCmd;
    private int centerCmd;
    private int headerSize;
    private MediaPlayer mediaPlayer;
    private MediaProgressTimer mediaProgressTimer;
    private boolean showMediaControls;

    /**
     * textImage is sized once here from the full client area; a later, smaller textHeight from the
     * media controls leaves it larger than needed.
     */
    public Reader(Graphics gfx) {
        this.gfx = gfx;
        font = new BitmapFont();
        pos = 1;
        textWidth = Themes.clientAreaWidth;
        textHeight = Themes.clientAreaHeight;
        textImage = Image.createImage(textWidth, 3 * textHeight);
        tG = textImage.getGraphics();
        lineBuffer = new int[1024 * 16];
        headerTicker = new Ticker(gfx, 100, 2, true);
        leftCmd = Commands.CMD_RETURN;
        rightCmd = Commands.CMD_TOOLS;
        centerCmd = Commands.CMD_NULL;
        mediaPlayer = new MediaPlayer();
        mediaProgressTimer = new MediaProgressTimer(1000);
        header = new int[2048];
    }

    /**
     * pos is reset to 1 so the new page opens at its top; any loading exception is swallowed and
     * leaves the reader as it was.
     */
    public void openPage(int pageindex, int parentScr, int leftCommand, int rightCommand) {
        this.parentScr = parentScr;
        leftCmd = leftCommand;
        rightCmd = rightCommand;
        try {
            pageIndex = pageindex;
            pos = 1;
            showpage(pageIndex);
        } catch (Exception ex) {
        }
    }

    /**
     * Reopens the page and line start saved by savePosition, or page 1 from the top when no record
     * pair exists.
     */
    public void resume(int parentScr, int leftCommand, int rightCommand) {
        this.parentScr = parentScr;
        leftCmd = leftCommand;
        rightCmd = rightCommand;
        try {
            loadPosition();
            showpage(pageIndex);
        } catch (Exception ex) {
        }
    }

    /**
     * The bar fills sPageIndex/pageCount of 46 pixels, e.g. page 5 of 10 gives 23; the frame is
     * drawn only while searching is still false, and repaint plus serviceRepaints make it visible
     * during the blocking search loop.
     */
    private void drawSearchProgress() {
        if (!searching) {
            gfx.drawImage(Themes.searchImg, (screenWidth - 48) / 2, (screenHeight - 48) / 2, Graphics.TOP | Graphics.LEFT);

            gfx.setColor(0x000000);
            gfx.fillRect((screenWidth - 48) / 2, screenHeight / 2 + 24, 48, 4);
        }
        gfx.setColor(Themes.foreColor);
        gfx.fillRect((screenWidth - 48) / 2 + 1, screenHeight / 2 + 25, sPageIndex * 46 / Main.pageCount, 2);
        PMM.m.repaint();
        PMM.m.serviceRepaints();
    }

    /**
     * Renders rows from maxLines above linePos down to two screens below it into textImage,
     * justifying wrapped lines and painting search or selection highlights, then copies the
     * visible window to the screen.
     */
    private void drawText() {
        lineIdx = linePos - maxLines;
        // Starting maxLines rows up makes line linePos land exactly at y = textHeight, e.g.
        // textHeight 200, charHeight 12 and maxLines 16 give a start of 8, and 8 + 16 * 12 = 200.
        drawY = textHeight - maxLines * font.charHeight;
        bufIndex = 1;
        tG.setColor(Themes.backColor);
        tG.fillRect(0, 0, textWidth, 3 * textHeight);
        int curPos = 1;

        if (lineIdx > 0 && lineBuffer[lineIdx] > 0) {
            bufIndex = lineBuffer[lineIdx];
        }
        // pos keeps the start of the first visible line, which savePosition and resetPage use.
        if (linePos > 0 && lineBuffer[linePos] > 0) {
            pos = lineBuffer[linePos];
        }

        do {
            if (lineIdx > 0) {
                if (lineBuffer[lineIdx] > 0) {
                    bufIndex = lineBuffer[lineIdx];
                    curPos = bufIndex;
                }
                // A row is an image either when its first byte is 253 or when its lineBuffer entry
                // is a negative continuation row.
                boolean inImage = ((buffer[bufIndex] + 256) == 253) | (lineBuffer[lineIdx] < 0);
                if (!inImage) {
                    drawX = 0;
                    spaceCount = 0;
                    // The line length comes from the next entry's start; the end-of-page entry
                    // gives the last line its bound.
                    wordLength = lineBuffer[lineIdx + 1] - bufIndex;
                    wordImgLength = 0;
                    spaceAdding = 0;
                    extraSpace = 0;
                    index = 0;

                    while (wordLength > index) {
                        ch = buffer[bufIndex++];
                        // Java bytes are signed, so 256 is added to map them back to 0..255 before
                        // use as glyph indices.
                        if (ch < 0) {
                            ch += 256;
                        }
                        if (ch == 151) {
                            spaceCount++;
                        }
                        aWord[index] = ch;

                        wordImgLength += font.iWidth[ch];

                        index++;
                    }
                    // A wrapped line ends on a 151 byte, which is dropped, and the spare width is
                    // spread over the rest, e.g. 16 free pixels over 3 gives spaceAdding 5 and
                    // extraSpace 1, so the first gets 6 and the others 5; lines ending in 255 are
                    // not justified, and spaceCount must stay above zero for the division.
                    if (spaceCount > 1 && ch != 255) {
                        spaceCount--;
                        wordLength--;
                        wordImgLength -= font.iWidth[151];
                        spaceAdding = (textWidth - wordImgLength) / spaceCount;
                        extraSpace = (textWidth - wordImgLength) % spaceCount;
                    }

                    // Runs over the wordLength glyphs with aWord as both arguments, before any of
                    // them is drawn.
                    Utility.adjustText(aWord, aWord, wordLength);
                    index = 0;
                    while (wordLength > index) {
                        tmp = drawX;
                        // curPos becomes the glyph's position, one greater than its buffer index,
                        // matching sPos and the selection positions.
                        curPos++;
                        drawX += font.iWidth[aWord[index]];
                        // In selection modes lines are drawn without justification, matching
                        // getPosFromPoint, which measures bare glyph widths.
                        if (!(selectMode1 | selectMode2)) {
                            if (aWord[index] == 151) {
                                drawX += spaceAdding;
                                if (extraSpace-- > 0) {
                                    drawX += 1;
                                }
                            }
                        }
                        if (searching && pageIndex == sPageIndex && (curPos >= sPos && curPos < (sPos + sLength))) {
                            tG.setColor(Themes.foreColor);
                            tG.fillRect(tmp, drawY, drawX - tmp, font.charHeight);
                        }
                        if (selectMode1) {
                            if (curPos >= selectPos1 && curPos <= selectPos1ex) {
                                tG.setColor(Themes.foreColor);
                                tG.fillRect(tmp, drawY, drawX - tmp, font.charHeight);
                            }
                        } else if (selectMode2) {
                            if (curPos >= selectPos1 && curPos <= selectPos2) {
                                tG.setColor(Themes.foreColor);
                                tG.fillRect(tmp, drawY, drawX - tmp, font.charHeight);
                            }
                        }
                        // drawX already points past the glyph, so its width is subtracted to get
                        // its left edge.
                        font.drawChar(tG, aWord[index], drawX - font.iWidth[aWord[index]], drawY);
                        index++;
                    }
                    drawY += font.charHeight;
                    lineIdx++;
                } else { //draw image
                    try {
                        // The byte after 253 is the image number; the image is clipped to the rows
                        // left in textImage and to textWidth, then centred.
                        if ((buffer[bufIndex] + 256) == 253) {
                            ch = buffer[++bufIndex];
                            if (ch < 0) {
                                ch += 256;
                            }
                            Image imgs = Image.createImage(Utils.returnSlash() + "ix/i" + Integer.toString(ch) + ".bin");
                            tmp = imgs.getHeight();
                            index = tmp > 3 * textHeight - drawY ? 3 * textHeight - drawY : tmp;
                            tmp = textWidth > imgs.getWidth() ? imgs.getWidth() : textWidth;
                            drawX = (textWidth - tmp) / 2;
                            tG.drawRegion(imgs, 0, 0, tmp, index, Sprite.TRANS_NONE, drawX, drawY, 0);
                            bufIndex++;
                        } else {
                            // The negative entry is decoded as image number and pixel offset, e.g.
                            // -5024 gives image 5 drawn from its row 24.
                            Image imgs = Image.createImage(Utils.returnSlash() + "ix/i" + Integer.toString(-lineBuffer[lineIdx] / 1000) + ".bin");
                            tmp = imgs.getHeight() - (-lineBuffer[lineIdx] % 1000);
                            index = tmp > 3 * textHeight - drawY ? 3 * textHeight - drawY : tmp;
                            tmp = textWidth > imgs.getWidth() ? imgs.getWidth() : textWidth;
                            drawX = (textWidth - tmp) / 2;
                            tG.drawRegion(imgs, 0, -lineBuffer[lineIdx] % 1000, tmp, index, Sprite.TRANS_NONE, drawX, drawY, 0);

                        }
                        // Skips as many rows as the drawn height covers, e.g. 40 pixels with
                        // charHeight 12 move on 4 rows, the same count resetPage reserved.
                        tmp = index / font.charHeight + 1;
                        lineIdx += tmp;
                        drawY += tmp * font.charHeight;
                    } catch (Exception ex) {
                    }
                }
            } else {
                drawY += font.charHeight;
                lineIdx++;
            }
        } while (lineIdx <= linesCount - 1 && lineIdx - linePos < 2 * maxLines);
        drawScrollbar(linePos);
        // Copies one text height from textImage, shifted up by dragOffsetY, into the client area.
        gfx.drawRegion(textImage, 0, textHeight - dragOffsetY, textWidth, textHeight, Sprite.TRANS_NONE, Themes.X_OFFSET, Themes.Y_OFFSET, 0);
    }

    /**
     * Slider length and offset scale with textHeight over linesCount - 1, e.g. textHeight 200,
     * linesCount 101, maxLines 16 and pos 11 give length 32 at offset 20; a negative pos during a
     * drag past the top shortens the slider.
     */
    private void drawScrollbar(int pos) {
        int sliderPos;
        int sliderLength;
        // Prevent scrollbar from drawing if they are equal. (Might cause a division by 0) 
        if (maxLines < linesCount) {
            //Handle sliderLength when the first lines are image lines.
            if (pos < 0) {
                sliderLength = (maxLines + pos) * textHeight / (linesCount - 1);
            } else {
                sliderLength = maxLines * textHeight / (linesCount - 1);
            }

            sliderPos = (pos - 1) * textHeight / (linesCount - 1);
            Themes.ScrollBar.draw(gfx, sliderLength, sliderPos);
        }
    }

    /**
     * Redraws the whole reader screen: background, header strip, page number, soft-key labels,
     * text and media controls.
     */
    private void refresh() {
        gfx.drawImage(Themes.backImg, 0, 0, 0);
        gfx.drawImage(scr, 0, 0, 0);
        if (pageIndex > 0 && pageIndex < Main.pageCount + 1) {
            int pi = pageIndex;
            wordLength = -1;
            wordImgLength = 0;
            // Digits come out least significant first, each offset by 162 into a Main.sfont glyph
            // index, and are reversed afterwards, e.g. page 42 is collected as 2, 4 and drawn as
            // 4, 2; wordLength ends as the index of the last digit.
            for (; pi != 0; pi /= 10) {
                int temp = pi % 10 + 162;
                aWord[++wordLength] = temp;
                wordImgLength += Main.sfont.iWidth[temp];
            }

            Utility.reverseTextArray(aWord, 0, wordLength);

            drawX = screenWidth / 2 - wordImgLength / 2;
            Main.sfont.drawOneLineText(gfx, aWord, wordLength, drawX, screenHeight - Themes.Y_OFFSET + (Themes.Y_OFFSET - Main.sfont.charHeight) / 2,
                    wordImgLength, Main.ALIGN, false);
        }
        Commands.drawCommand(gfx, leftCmd, rightCmd);
        refreshText();
        refreshMediaControls();
    }

    void refreshMediaControls() {
        boolean showMediaControls = this.showMediaControls;

        // Media controls are shown only in normal reading, where the right command is the tools
        // menu.
        if (rightCmd == Commands.CMD_TOOLS & showMediaControls) {
            Themes.MediaControls.draw(gfx, mediaPlayer.getProgressPercent(), mediaPlayer.isPlaying());
            PMM.m.repaint();
        }

    }

    private void refreshText() {
        drawText();
        PMM.m.repaint();
        searching = false;
    }

    /**
     * Lays the page out into lineBuffer for the current font and theme, captures the header,
     * restores linePos from pos, and redraws everything.
     */
    private void resetPage() throws IOException {
        scr = null;
        // scr holds the top Y_OFFSET band of the background, onto which resetHeaderTicker draws
        // the header.
        scr = Image.createImage(screenWidth, Themes.Y_OFFSET);
        scr.getGraphics().drawRegion(Themes.backImg,
                0,
                0,
                screenWidth,
                Themes.Y_OFFSET,
                Sprite.TRANS_NONE, 0, 0, 0);
        textWidth = Themes.clientAreaWidth;
        // The media bar takes its height from the text area, so showMediaControls must be set
        // before this runs.
        textHeight = Themes.clientAreaHeight - (showMediaControls ? Themes.MediaControls.getHeight() : 0);
        maxLines = textHeight / font.charHeight;
        boolean headerAppend = true;    //flag to detect header and append to it.
        lineIdx = 1;
        bufIndex = 1;
        do {
            lineBuffer[lineIdx++] = bufIndex;
            spaceFlag = 0;
            wordLength = 0;
            wordImgLength = 0;
            do {
                // Any byte, not only a line start, can match pos, so pos may point inside a line
                // and still find it.
                if (bufIndex == pos) {
                    linePos = lineIdx - 1;
                }
                wordLength++;
                ch = buffer[bufIndex++];
                if (ch < 0) {
                    ch += 256;
                }
                // Header bytes are copied until the first line ending in 255, or until layout
                // passes buffer index 256.
                if (headerAppend) {
                    header[bufIndex - 1] = ch;
                }
                if (ch == 151) {
                    // Records how many bytes of the line precede the break point, so an overflow
                    // can rewind to just after it.
                    spaceFlag = wordLength;
                } else if (ch == 253) {
                    int b = buffer[bufIndex++];
                    if (b < 0) {
                        b += 256;
                    }

                    Image img = Image.createImage(Utils.returnSlash() + "ix/i" + Integer.toString(b) + ".bin");
                    // Reserves one row for the image line plus t - 1 continuation rows, e.g.
                    // height 40 and charHeight 12 give t = 4 and offsets 12, 24 and 36; the /1000
                    // and %1000 decoding in drawText needs each offset below 1000.
                    int t = img.getHeight() / font.charHeight + 1;
                    index = 1;
                    while (index < t) {
                        lineBuffer[lineIdx++] = -(b * 1000 + index * font.charHeight);
                        index++;
                    }
                    break; // start a new line with the text following the image data

                }

                wordImgLength += font.iWidth[ch];
                // On overflow the line ends before the byte that did not fit, or after the last
                // 151 byte, e.g. 10 bytes read with the break at 7 rewinds 3, so the next line
                // starts right after it.
                if (textWidth < wordImgLength) {
                    if (spaceFlag == 0) {
                        bufIndex--;
                    } else {
                        bufIndex -= wordLength - spaceFlag;
                    }
                    break;
                }
            } while (ch != 255);

            if (ch == 255 || bufIndex > 256) {
                if (headerAppend) {
                    headerSize = bufIndex;
                }
                headerAppend = false;
            }
        } while (bufIndex < (buffer.length - 1));

        linesCount = lineIdx;

        // A sentinel past the last line, so lineBuffer[lineIdx + 1] in drawText and the search in
        // getLineFromPos always have an upper bound. It stands on the page's closing 0 byte, so
        // the last line ends in its 255 and is not justified.
        lineBuffer[linesCount] = buffer.length - 1;

        // A page shorter than the screen shows all its lines, which also keeps the linePos clamp
        // below from going further below zero.
        if (linesCount < maxLines) {
            maxLines = linesCount;
        }
        if (linePos + maxLines > linesCount) {
            linePos = linesCount - maxLines;
        }

        resetHeaderTicker();
        refresh();
    }

    /**
     * Draws the header between Y_OFFSET margins on scr; when drawOneLineText returns true, the
     * header is handed to headerTicker in that same rectangle.
     */
    private void resetHeaderTicker() {
        headerTicker.stop();
        if (Main.sfont.drawOneLineText(scr.getGraphics(), header, headerSize - 1, Themes.Y_OFFSET, 0, screenWidth - (Themes.Y_OFFSET * 2), Main.ALIGN, true)) {
            headerTicker.execute(header, headerSize, new Rectangle(Themes.Y_OFFSET, 0, screenWidth - (Themes.Y_OFFSET * 2), Main.sfont.charHeight),
                    Main.ALIGN, Themes.backImg);
        }
    }

    /**
     * Loads page pnum into buffer, restarts its sound, and lays it out; callers set pos beforehand
     * to choose the line to show.
     */
    private void initpage(int pnum) throws Exception {
        pageIndex = pnum;
        if (bText != null) {
            bText.close();
            bText = null;
        }

        bText = new Utils().getAssetAsStream(Main.bookFile + pnum + ".bin");
        buffer = null;
        // The buffer is sized from available() and filled by one read call.
        buffer = new byte[bText.available()];
        bText.read(buffer);

        stopMedia();

        // playPageSound's result decides whether the media bar shows, and the timer runs only in
        // that case.
        showMediaControls = mediaPlayer.playPageSound(pnum);

        if (showMediaControls) {
            mediaProgressTimer.execute();
        }

        dragOffsetY = 0;
        resetPage();
    }

    /**
     * Leaves the innermost mode first: search, then selection, and only then the reader itself,
     * saving the place for pages 1..pageCount.
     */
    private void goBack() throws Exception {
        leftCmd = Commands.CMD_RETURN;
        rightCmd = Commands.CMD_TOOLS;
        if (searchMode == true) {
            searchMode = false;
            refresh();
        } else if (selectMode1 | selectMode2) {
            selectMode1 = false;
            selectMode2 = false;
            refresh();
        } else {
            if (pageIndex > 0 && pageIndex <= Main.pageCount) {
                savePosition();
                stopMedia();
            }
            headerTicker.stop();
            switch (parentScr) {
                case Main.SCR_INDEX:
                    Main.index.showUp();
                    break;
                case Main.SCR_GOTOPAGE:
                    Main.goToPage.showUp(Main.SCR_READER);
                    break;
                default:
                    Main.menu.showUp();
                    break;
            }
        }
    }

    /**
     * Outside search mode it stops the audio and opens the search screen; inside it, it moves to
     * the next match.
     */
    private void search() {
        if (searchMode) {
            findNext();
        } else {
            stopMedia();

            Main.search.showUp(Main.SCR_READER);
        }
    }

    /**
     * Three steps on successive calls: start a selection at the top line, fix its start and move
     * on to the end, then send the chosen text to the SMS composer.
     */
    private void selectText() {
        if (selectMode1) {
            selectMode1 = false;
            selectMode2 = true;
            selectPos2 = selectPos1ex;
            selectLine2 = selectLine1;
            new Dialog().show(I18n.select2_header, 0, -1, 1, true);
        } else if (selectMode2) {
            headerTicker.stop();
            // Positions are one greater than buffer indices, hence the -1 on both ends.
            Main.smsComposer.showUp(Utility.decodeBinaryText(buffer, selectPos1 - 1, selectPos2 - 1), null);

            if (Utils.isAndroid()) {
                Main.smsComposer.processKeyEvent(-7, 0);
            }
            return;
        } else {
            leftCmd = Commands.CMD_CANCEL;
            rightCmd = Commands.CMD_SELECT;
            selectMode1 = true;
            // The position of the first byte of the top line.
            selectPos1 = lineBuffer[linePos] + 1;
            selectPos1ex = selectPos1;
            selectLine1 = linePos;
            new Dialog().show(I18n.select1_header, 0, -1, 1, true);
            dragOffsetY = 0;
        }
        try {
            refresh();
        } catch (Exception ex) {
        }
    }

    private void showpage(int pageindex) throws Exception {
        searchMode = false;
        initpage(pageindex);
        Main.setScr(Main.SCR_READER);
    }

    public void showUp() {
        Main.setScr(Main.SCR_READER);
        try {
            refresh();
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the book byte by byte from sPageIndex onward, matching searchKey while skipping mark
     * bytes; on a match it opens that page, jumps to the line, and leaves the stream just past the
     * match.
     */
    private void findNext() {
        try {
            drawSearchProgress();
            searching = true;
            searchMode = true;
            do {
                // InputStream.read returns the byte as 0..255, so no sign fix is needed here.
                ch = sText.read();
                sPos++;

                if (ch == 0) { //end of page
                    sPageIndex += 1;
                    if (sPageIndex <= Main.pageCount) {
                        sText.close();
                        sText = null;
                        sText = new Utils().getAssetAsStream(Main.bookFile + sPageIndex + ".bin");
                        drawSearchProgress();

                    }
                    sPos = 0;
                    continue;
                }

                if (ch == searchKey[0]) {   //first character matched, compare the rest of the key.
                    // Marked so that on a mismatch the bytes read after it are scanned again.
                    sText.mark(Integer.MAX_VALUE);
                    // ignored counts every byte read after the first match, marks included, and so
                    // becomes the length of the match.
                    keyIdx = 0;
                    ignored = 0;
                    while (true) {
                        ch = sText.read();
                        sPos++;
                        ignored++;
                        if ((ch >= 125 && ch <= 136) || (ch >= 85 && ch <= 88)) {
                            continue;   // these marks are skipped while matching
                        }
                        keyIdx++;
                        // The loop always reads one byte past a full match before breaking.
                        if (keyIdx >= sLength || ch != searchKey[keyIdx]) {
                            break;
                        }
                    }

                    if (ch == 0) { //end of page
                        sPageIndex += 1;
                        if (sPageIndex <= Main.pageCount) {
                            sText.close();
                            sText = null;
                            sText = new Utils().getAssetAsStream(Main.bookFile + sPageIndex + ".bin");
                            drawSearchProgress();
                        }
                        sPos = 0;
                        continue;
                    }
                    // Example: key length 3 with no marks reads 3 bytes after the first, so sPos
                    // goes back 3 to the first byte and sLength becomes 3, highlighting those 3
                    // positions.
                    if (keyIdx == sLength) {
                        sPos -= ignored;
                        sLength = ignored;
                        if (pageIndex != sPageIndex) {
                            initpage(sPageIndex);
                        }

                        searching = true;
                        goToLine(getLineFromPos(sPos));
                        // Restored so the following search continues after this match instead of
                        // finding it again; the byte read past the match is scanned again.
                        sText.reset();
                        // Skipping ignored - 1 bytes lands just after the last matched byte, and
                        // sPos is moved to that byte's position.
                        sText.skip(ignored - 1);
                        sPos += ignored - 1;
                        sLength = searchKey.length;
                        return;
                    }
                    sText.reset();
                    sPos -= ignored;
                }
            } while (sPageIndex <= Main.pageCount);
            new Dialog().show(I18n.search_notFound, 0, -1, 3, true);
            goBack();
        } catch (Exception ex) {
        }
    }

    /**
     * Starts a search from page 1 with a copy of the first sLength key values and switches the
     * soft keys to end-search and find-next.
     */
    public void startSearch(int[] sKey, int sLength, int parent) {
        Main.setScr(Main.SCR_READER);
        parentScr = parent;
        searchKey = null;
        searchKey = new int[sLength];
        System.arraycopy(sKey, 0, searchKey, 0, sLength);
        try {
            // Before the first search sText is null; the exception from close is swallowed here.
            sText.close();
        } catch (Exception ex) {
        }
        sText = null;
        sText = new Utils().getAssetAsStream(Main.bookFile + "1.bin");
        sPageIndex = 1;
        sPos = 0;
        this.sLength = sLength;
        leftCmd = Commands.CMD_ENDSEARCH;
        rightCmd = Commands.CMD_FINDNEXT;
        try {
            findNext();
        } catch (Exception ex) {
        }
    }

    private int lastDragX = 0;
    private int lastDragY = 0;

    private void dragScrollbar(int x, int y) {
        goToLine((y - Themes.Y_OFFSET) * linesCount / (textHeight));
        lastDragX = x;
        lastDragY = y;
    }

    /**
     * Moves the view by pixels only; adjustDragOffset turns the offset into whole lines when the
     * drag ends.
     */
    private void dragPage(int x, int y) {
        // Prevent scrolling if they are equal. (Will cause a division by 0) 
        if (maxLines < linesCount) {
            dragOffsetY += y - lastDragY;
            gfx.drawRegion(textImage, 0, textHeight - dragOffsetY,
                    textWidth, textHeight, Sprite.TRANS_NONE, Themes.X_OFFSET,
                    Themes.Y_OFFSET, 0);
            lastDragX = x;
            lastDragY = y;
            drawScrollbar(linePos - dragOffsetY / font.charHeight);
            PMM.m.repaint();
        }
    }

    /**
     * Folds whole rows of dragOffsetY into linePos, e.g. 30 pixels with charHeight 12 moves 2
     * lines back and keeps 6; -30 moves 2 lines forward and keeps -6, since Java division
     * truncates toward zero.
     */
    private void adjustDragOffset() {
        // Prevent scrolling if they are equal. (Will cause a division by 0) 
        if (maxLines < linesCount) {
            int movedLines = dragOffsetY / font.charHeight;
            dragOffsetY %= font.charHeight;
            linePos -= movedLines;
            if ((linePos <= 1 & dragOffsetY > 0) | linePos < 1) {
                linePos = 1;
                dragOffsetY = 0;
            }
            if (linePos + maxLines > linesCount) {
                linePos = linesCount - maxLines;
            }
            refreshText();
        }
    }

    /**
     * Moves the selection's end one position forward; in the first step the start moves with it.
     */
    private void nextSelection() {
        if (selectMode1) {
            selectPos1++;
            selectPos1ex++;
        } else if (selectMode2) {
            selectPos2++;
        }
        refreshText();
    }

    private void prevSelection() {
        if (selectMode1) {
            selectPos1--;
            selectPos1ex--;
        } else if (selectMode2) {
            selectPos2--;
        }
        refreshText();
    }

    private int getLineFromPos(int nPos) {
        index = 0;
        while (nPos >= lineBuffer[++index] && index < linesCount) {
        }
        return index;
    }

    /**
     * Takes a line number one past the wanted top line, as returned by getLineFromPos, and also
     * resets pos and dragOffsetY.
     */
    private void goToLine(int nLine) {
        linePos = nLine - 1;
        // The top of the scrollbar gives line 0 or 1; the view stops at the first line.
        if (linePos < 1) {
            linePos = 1;
        }
        if (linePos + maxLines > linesCount) {
            linePos = linesCount - maxLines;
        }
        pos = lineBuffer[linePos];
        dragOffsetY = 0;
        refreshText();
    }

    /**
     * Scrolls by pixels, and hands off to adjustDragOffset once the offset reaches a full text
     * height, the limit of textImage's spare screens.
     */
    public void autoScroll(int pixels) {
        dragOffsetY -= pixels;
        if (dragOffsetY / textHeight != 0) {
            adjustDragOffset();
        } else {
            gfx.drawRegion(textImage, 0, textHeight - dragOffsetY,
                    textWidth, textHeight, Sprite.TRANS_NONE, Themes.X_OFFSET,
                    Themes.Y_OFFSET, 0);
            PMM.m.repaint();
        }
    }

    /**
     * Only the lower bound is clamped here.
     */
    public void backwardSomeLines(int linesNum) {
        linePos -= linesNum;
        if (linePos < 1) {
            linePos = 1;
        }
        refreshText();
    }

    public void forwardSomeLines(int linesNum) {
        linePos += linesNum;
        if (linePos + maxLines > linesCount) {
            linePos = linesCount - maxLines;
        }
        refreshText();
    }

    /**
     * Moves the active end up one line by the length of the line above, e.g. starts 100 and 140
     * take the position back by 40; the view follows to keep the first end in the upper half and
     * the second two rows from the top.
     */
    private void backwardSelection() {
        if (selectMode1) {
            if (selectLine1 > 0) {
                selectLine1--;
                selectPos1 -= lineBuffer[selectLine1 + 1] - lineBuffer[selectLine1];
                selectPos1ex -= lineBuffer[selectLine1 + 1] - lineBuffer[selectLine1];
            }
            if (selectLine1 < linePos + maxLines / 2) {
                backwardSomeLines(1);
            }
        } else if (selectMode2) {
            if (selectLine2 > 0) {
                selectLine2--;
                selectPos2 -= lineBuffer[selectLine2 + 1] - lineBuffer[selectLine2];
            }
            if (selectLine2 < linePos + 2) {
                backwardSomeLines(1);
            }
        }
        refreshText();
    }

    /**
     * Moves the active end down by the length of the line just left, and scrolls when it passes
     * mid-screen for the first end or two rows before the bottom for the second.
     */
    private void forwardSelection() {
        if (selectMode1) {
            if (selectLine1 < linesCount) {
                selectLine1++;
                selectPos1 += lineBuffer[selectLine1] - lineBuffer[selectLine1 - 1];
                selectPos1ex += lineBuffer[selectLine1] - lineBuffer[selectLine1 - 1];
            }
            if (selectLine1 > linePos + maxLines / 2) {
                forwardSomeLines(1);
            }
        } else if (selectMode2) {
            if (selectLine2 < linesCount) {
                selectLine2++;
                selectPos2 += lineBuffer[selectLine2] - lineBuffer[selectLine2 - 1];
            }
            if (selectLine2 > linePos + maxLines - 2) {
                forwardSomeLines(1);
            }
        }
        refreshText();
    }

    /**
     * The pointer's y is corrected by dragOffsetY so it hits the text as drawn.
     */
    private void handlePointerSelection(int x, int y) {
        y -= dragOffsetY;
        if (isInTextArea(x, y)) {
            if (selectMode1) {
                selectPos1ex = getPosFromPoint(selectPos1, x, y, true);
                selectLine1 = getLineFromPos(selectPos1);
                refreshText();
            } else if (selectMode2) {
                selectPos2 = getPosFromPoint(selectPos2, x, y, false);
                selectLine2 = getLineFromPos(selectPos2);
                refreshText();
            }
        }
    }

    /**
     * Finds the word under the pointer on its row using bare glyph widths from X_OFFSET: wFirst
     * moves past each 255 or 151 byte before the pointer, and the first such byte after it ends
     * the word. It returns the position of the word's last byte and sets selectPos1 to wFirst when
     * selectingFirstPoint; outside the text, or with no closing byte within the screen width, def
     * is kept.
     */
    private int getPosFromPoint(int def, int x, int y, boolean selectingFirstPoint) {
        int iWidth;
        int ret;
        int wFirst = def;
        int wLast = def;
        boolean reached = false;

        if (isInTextArea(x, y)) {
            int iPos = linePos + (y - Themes.Y_OFFSET) / font.charHeight;

            ret = lineBuffer[iPos];
            wFirst = ret;

            iWidth = Themes.X_OFFSET;
            do {
                int c = buffer[ret++];
                if (c < 0) {
                    c += 256;
                }
                if (c == 255 | c == 151) {
                    if (reached) {
                        wLast = ret - 1;
                        break;
                    } else {
                        // Skips two bytes after 255 or one after a space.
                        wFirst = ret + (c == 255 ? 2 : 1);
                    }
                }
                iWidth += font.iWidth[c];
                if (iWidth > x) {
                    reached = true;
                }
            } while (iWidth < screenWidth);
        }

        if (selectingFirstPoint) {
            selectPos1 = wFirst;
        }

        return wLast;
    }

    private void backwardOnePage() {
        backwardSomeLines(maxLines);
    }

    private void forwardOnePage() {
        forwardSomeLines(maxLines);
    }

    /**
     * pos is set to 1 so the neighbouring page opens at its top.
     */
    private void goNextPage() {
        if (pageIndex < Main.pageCount && pageIndex > -1) {
            pos = 1;
            try {
                initpage(++pageIndex);
            } catch (Exception ex) {
            }
        }
        refreshText();
    }

    private void goPrevPage() {
        if (pageIndex > 0 && pageIndex <= Main.pageCount) {
            pos = 1;
            try {
                initpage(--pageIndex);
            } catch (Exception ex) {
            }
        }
        refreshText();
    }

    /**
     * The first four action checks each run on their own, while the checks from the key-18 test
     * onward form one chain where only the first match acts.
     */
    public void processKeyEvent(int key, int actionKey) throws Exception {
        if (actionKey == 19) {
            if (selectMode1 | selectMode2) {
                backwardSelection();
            } else {
                backwardSomeLines(1);
            }
        }
        if (actionKey == 20) {
            if (selectMode1 | selectMode2) {
                forwardSelection();
            } else {
                forwardSomeLines(1);
            }
        }
        if (actionKey == 22) {
            if (selectMode1 | selectMode2) {
                nextSelection();
            } else {
                goNextPage();
            }
        }
        if (actionKey == 21) {
            if (selectMode1 | selectMode2) {
                prevSelection();
            } else {
                goPrevPage();
            }
        }
        if (key == 16) {
            forwardOnePage();
        }
        if (key == 10) {
            backwardOnePage();
        }

        if (key == 8) { //for fonts
            switchFont();
        }

        if (key == 14) { //for themes
            Main.switchTheme();
            resetPage();
        }
        // The reading place is saved before the help page replaces the buffer.
        if (key == 7) { //help page
            savePosition();
            pos = 1;
            initpage(Main.helpPage);

        }
        if (key == 18) {
            Main.goToPage.showUp(Main.SCR_READER);
        } else if (actionKey == 23) {
            if (pageIndex > 0 && pageIndex <= Main.pageCount) {
                savePosition();
            }
            headerTicker.stop();
            Main.menu.showUp();
        } else if (key == 17 | Commands.isRightSoftKey(key)) {
            processCommand(Commands.RIGHT_CMD);
        } else if (key == 4 | Commands.isLeftSoftKey(key) | key < -5) {
            processCommand(Commands.LEFT_CMD);
        } else if (key == 82) {
            if (rightCmd == Commands.CMD_TOOLS) {
                processCommand(Commands.RIGHT_CMD);
            }
        }
    }

    /**
     * Falls back to page 1 from the top unless the "Position" store holds exactly two records: the
     * page, then the line start.
     */
    private void loadPosition() {
        pos = 1;
        pageIndex = 1;

        platform.RS.openRS("Position");

        if (platform.RS.getRecordsCount() == 2) {
            pageIndex = Integer.parseInt(platform.RS.getRecord(1));
            pos = Integer.parseInt(platform.RS.getRecord(2));
        }
        platform.RS.closeRS();

    }

    /**
     * Overwrites the two records when they exist, otherwise appends them in page-then-pos order so
     * loadPosition reads them back.
     */
    private void savePosition() {
        platform.RS.openRS("Position");
        if (platform.RS.getRecordsCount() == 2) {
            platform.RS.setRecord(Integer.toString(pageIndex), 1);
            platform.RS.setRecord(Integer.toString(pos), 2);

        } else {
            platform.RS.addRecord(Integer.toString(pageIndex));
            platform.RS.addRecord(Integer.toString(pos));
        }
        platform.RS.closeRS();

    }

    /**
     * Cycles fontIndex through 1..MAX_FONT; resetPage then recomputes maxLines for the new glyph
     * height.
     */
    private void switchFont() {
        if (fontIndex == Main.MAX_FONT) {
            fontIndex = 1;
        } else {
            fontIndex++;
        }
        try {
            maxLines = font.initfont(fontIndex);
            resetPage();
        } catch (Exception ex) {
        }
    }

    private void stopMedia() {
        mediaPlayer.stop();
        mediaProgressTimer.stop();
        showMediaControls = false;
    }

    /**
     * Runs a tools-menu entry by its ID: go-to-page, font, theme, search, select, or save and
     * exit.
     */
    public void executeCommand(int cmdID) throws Exception {
        Main.setScr(Main.SCR_READER);
        switch (cmdID) {
            case 6:
                stopMedia();
                Main.goToPage.showUp(Main.SCR_READER);
                break;
            case 4:
                switchFont();
                break;
            case 5:
                Main.switchTheme();
                try {
                    resetPage();
                } catch (IOException ex) {
                }
                break;
            case 3:
                search();
                break;
            case 2:
                selectText();
                break;
            case 7:
                stopMedia();
                savePosition();
                Main.saveSettingAndExit();
                break;
        }
    }

    /**
     * Dispatches a soft-key press to whatever command that key currently carries, so the same key
     * ends a search, cancels a selection or leaves the reader.
     */
    private void processCommand(int cmd) throws Exception {
        if (cmd == Commands.LEFT_CMD) { //left command
            switch (leftCmd) {
                case Commands.CMD_RETURN:
                case Commands.CMD_ENDSEARCH:
                case Commands.CMD_CANCEL:
                    goBack();
                    break;
                case Commands.CMD_SMS_EXIT: //exit command
                    Main.saveSettingAndExit();
                    break;
            }
        } else if (cmd == Commands.RIGHT_CMD) { //right command
            switch (rightCmd) {
                case Commands.CMD_TOOLS:
                    headerTicker.stop();
                    Main.toolsMenu.showMenu(0);
                    break;
                case Commands.CMD_FINDNEXT:
                    search();
                    break;
                case Commands.CMD_SMS_RESUME:
                    PMM.m.trySendSms();
                    break;
                case Commands.CMD_SELECT://selection 1
                    selectText();
                    break;
            }
        }
    }

    /**
     * x has only an upper bound, and y must fall strictly inside the text rows.
     */
    public boolean isInTextArea(int x, int y) {
        return x < Themes.X_OFFSET + textWidth & y > Themes.Y_OFFSET & y < Themes.Y_OFFSET + textHeight;
    }

    /**
     * Gesture 9 records a start point, 10 drags the page or scrollbar, 11 ends the drag, taps hit
     * the scrollbar, media bar or soft keys, and swipes change the page or nudge a selection.
     */
    public void processPointerEvent(int gesture, int px, int py, int dragSize) throws Exception {
        switch (gesture) {
            case 9:
                if (isInTextArea(px, py) | Themes.ScrollBar.isInArea(px, py)) {
                    lastDragX = px;
                    lastDragY = py;
                }
                break;
            case 11:
                if (dragging) {
                    stopDrag(py);
                } else if (draggingScrollbar) {
                    stopDragScrollbar(py);
                }
                break;
            case GestureRecognizer.TAP:
                try {
                    if (selectMode1 | selectMode2) {
                        handlePointerSelection(px, py);
                    }
                    if (Themes.ScrollBar.isInArea(px, py)) {
                        // A tap on the scrollbar jumps straight to the matching line, as
                        // dragScrollbar does.
                        goToLine((py - Themes.Y_OFFSET) * linesCount / (textHeight));
                    } else if (showMediaControls && Themes.MediaControls.isInButtonArea(px, py)) {
                        mediaPlayer.toggleState();
                        refresh();
                    } else if (showMediaControls && Themes.MediaControls.isInBarArea(px, py)) {
                        mediaPlayer.seekMedia(Themes.MediaControls.getSeekPercent(px));
                        refresh();
                    } else {
                        processCommand(Commands.getCommandAt(px, py));
                    }
                } catch (Exception ex) {
                }
                break;
            case 10:
                if (isInTextArea(px, py)) {
                    dragPage(px, py);
                    if (!dragging) {
                        startDrag(py);
                    }
                } else if (Themes.ScrollBar.isInArea(px, py)) {
                    dragScrollbar(px, py);
                    if (!draggingScrollbar) {
                        startDragScrollbar(py);
                    }
                }
                break;
            case GestureRecognizer.SWIPE_RIGHT:
                if (selectMode1 | selectMode2) {
                    prevSelection();
                } else {
                    goPrevPage();
                }
                break;
            case GestureRecognizer.SWIPE_LEFT:
                if (selectMode1 | selectMode2) {
                    nextSelection();
                } else {
                    goNextPage();
                }
                break;
        }
    }

    private void stopDragScrollbar(int endY) {
        draggingScrollbar = false;
    }

    private void startDragScrollbar(int startY) {
        startDragY = startY;
        draggingScrollbar = true;
    }

    /**
     * Ending a drag folds the pixel offset into whole lines before the flag is cleared.
     */
    private void stopDrag(int endY) {
        adjustDragOffset();
        dragging = false;
    }

    private void startDrag(int startY) {
        startDragY = startY;
        dragging = true;
    }
}

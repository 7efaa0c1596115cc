/*
 * Runs a full-screen e-book reader whose screens all draw into one shared off-screen image, which
 * paint copies to the display. Startup is chained: run creates the media player and shows the
 * logo, postLogoLoading reads book settings and builds the menu, reader and index, and
 * postCoverLoading builds the remaining screens and opens the menu or the subscription SMS page.
 * Key and pointer events go to whichever screen object matches the static scr value. Theme and
 * reader font persist in the "Settings" record store, and SMS delivery is recorded in the "SMS"
 * store.
 */
import interfaces.SubscriptionEvents;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import platform.MediaPlayer;
import platform.RS;
import platform.SMS;
import platform.Utils;

public class Main extends Canvas implements Runnable, SubscriptionEvents{	
	private static Graphics graphics;
	private static Image screenshot;
	/**
	 * Current screen code, one of the SCR_ constants; it selects which screen object receives key
	 * and pointer events.
	 */
	private static int scr;
	public static int scrWidth, scrHeight;
	public static boolean hasCover;
	public static boolean hasIndex;
	public static boolean hasExitImg;
	public static boolean sendSms;	
	
	//theme/font
	public static int themeIndex;
	public static int ALIGN = BitmapFont.alLeft;
	/**
	 * SCR_GOTO, SCR_DIALOG and SCR_SMS have no case in either dispatch switch, so input arriving
	 * while scr holds one of them is dropped here.
	 */
	static final int SCR_MENU=0, SCR_READER=1, SCR_INDEX=2, SCR_SEARCH=3, SCR_GOTO=4, SCR_DIALOG=5, SCR_GOTOPAGE=6,SCR_SMS=7,SCR_COMPOSER=8, SCR_TOOLS=9, SCR_CONTACTS=10;
	
	static BitmapFont sfont;
	static Menu menu;		
	static Reader reader;	
	static IndexMenu index;
	static SplashScreen splash;
	static Search search;
	static GoToPage goToPage;
	static SmsComposer smsComposer;
	static ToolsMenu toolsMenu;
	static ContactsList contactsList;
	static MediaPlayer mediaPlayer;
	//Book Settings
	public static String bookFile;
	public static int pageCount;
	public static int splitIndex;
	public static int MAX_FONT = 5;
	public static int MAX_THEME = 4;
	/**
	 * Set by the constructor from pointer support: -4 on touch devices, -3 otherwise.
	 */
	public static int helpPage = -3;
	
	public static int uiScale = 1;
	public static boolean smsRequired;
	public static int getScr() {
		return scr;
	}
	public static void setScr(int scr) {		
		Main.scr = scr;		
	}
	
	public Main(){
		super();
		// The canvas must be full screen so the screenshot image, sized from the splash canvas,
		// covers the whole display.
		setFullScreenMode(true);
		if(hasTouchSupport()){
			helpPage = -4;
		}
		else{ 
			helpPage = -3; 
		}		
	}
	public static Image getScreenshot() {
		return screenshot;
	}	
	public boolean hasTouchSupport() {
		return hasPointerEvents();
	}	
	protected void paint(Graphics g){		
		// Draws only the buffer; screens render into screenshot through the shared graphics, so
		// this needs postLogoLoading to have run first.
		g.drawImage(Main.screenshot, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	protected void keyReleased(int keyCode){
		// Key releases are forwarded only on the search screen; every other screen ignores them.
		if (scr == SCR_SEARCH){
			search.keyReleased();			
		}		
	}
	protected void keyPressed(int keyCode) {
		try{
			// Screen handlers may throw; the exception is discarded so it never reaches the system
			// event thread.
			processKeyEvent(keyCode);
		} catch (Exception e) {}		
	}	
	protected void keyRepeated(int keyCode) {
		// Only repeats whose game action is 19 or 20 are processed; other held keys fire once,
		// through keyPressed.
		if ((getGameAction(keyCode) == 19) || (getGameAction(keyCode) == 20)) {			
    		try {
    			processKeyEvent(keyCode);
            } catch(Exception e) {}
    	}
	}	
	protected void pointerPressed(int x, int y) {		
		// A fresh recognizer per press; pointerDragged and pointerReleased use it without a null
		// check, so they rely on a press arriving first.
		recognizer = new GestureRecognizer(x, y);
        try {
        	processPointerEvent(9, x, y);
        } catch (Exception e) {}
    }
	protected void pointerDragged(int x, int y) {		
		recognizer.addMotion(x, y);		
        try {
           processPointerEvent(10, x, y);
        } catch (Exception e) { }
    }
	protected void pointerReleased(int x, int y){
		recognizer.endGesture(x, y);
        try {
	        // A release sends two events: first the recognized gesture code, then code 11, just as
	        // press sends 9 and drag sends 10.
	        processPointerEvent(recognizer.getGesture(), x, y);
	        processPointerEvent(11, x, y);
        } catch (Exception e) {}
		
		
	}	
	private void processPointerEvent(int gesture, int px, int py) throws Exception {
		switch (scr) {
			case SCR_MENU:
				menu.processPointerEvent(gesture, px, py);
				break;
			case SCR_READER:				
				// Only the reader also receives the drag distance from the recognizer.
				reader.processPointerEvent(gesture, px, py, recognizer.getDragSize());
				break;
			case SCR_INDEX:
				index.processPointerEvent(gesture, px, py);
				break;
			case SCR_SEARCH:
				search.processPointerEvent(gesture, px, py);
				break;
			case SCR_GOTOPAGE:
				goToPage.processPointerEvent(gesture, px, py);
				break;
			case SCR_COMPOSER:
				smsComposer.processPointerEvent(gesture, px, py);
				break;
			case SCR_TOOLS:
				toolsMenu.processPointerEvent(gesture, px, py);
				break;
			case SCR_CONTACTS:
				contactsList.processPointerEvent(gesture, px, py);
				break;
		}		
	}
	
		
	
	private void processKeyEvent(int key) throws Exception {
		switch (scr) {
			case SCR_MENU:
				menu.processKeyEvent(key, getGameAction(key));
				break;
			case SCR_READER:				
				reader.processKeyEvent(key, getGameAction(key));				
				break;
			case SCR_INDEX:
				index.processKeyEvent(key, getGameAction(key));
				break;
			case SCR_SEARCH:
				search.processKeyEvent(key, getGameAction(key));				
				break;			
			case SCR_GOTOPAGE:
				goToPage.processKeyEvent(key, getGameAction(key));
				break;
			case SCR_COMPOSER:
				smsComposer.processKeyEvent(key, getGameAction(key));
				break;
			case SCR_TOOLS:
				toolsMenu.processKeyEvent(key, getGameAction(key));
				break;
			case SCR_CONTACTS:
				contactsList.processKeyEvent(key, getGameAction(key));
				break;
	    }
	}	
	public static void switchTheme(){
		// Cycles through 0..MAX_THEME-1; with MAX_THEME 4, index 3 wraps to 0.
		if(themeIndex == MAX_THEME-1)
			themeIndex = 0;
		else
			themeIndex++;
		Themes.reloadTheme(themeIndex);
	}
	public void run() {
		try{
			// The player must exist before loadSplash, since postLogoLoading calls it to start the
			// background sound.
			Main.mediaPlayer = new MediaPlayer(); 
			loadSplash();
			
		}
		catch (Exception e) {
			
		}
	}	
	public void loadSplash() throws Exception {
		splash = new SplashScreen();
		// Reads 18 lines in fixed order, five groups of three followed by counterMS; a wrong line
		// count makes parseInt or readLine fail and the splash never shows.
		InputStream res = (new Utils()).getAssetAsStream("/splash.pbs");
		// each setting is read for logo, cover and exit image, in that order
		SplashScreen.resizeType[0] = Integer.parseInt(Utility.readLine(res));
		SplashScreen.resizeType[1] = Integer.parseInt(Utility.readLine(res));
		SplashScreen.resizeType[2] = Integer.parseInt(Utility.readLine(res));
		
		
		// Flags are true only for the value 1; any other number reads as false.
		SplashScreen.keepRatio[0] = (Integer.parseInt(Utility.readLine(res)) == 1);
		SplashScreen.keepRatio[1] =(Integer.parseInt(Utility.readLine(res)) == 1);
		SplashScreen.keepRatio[2] = (Integer.parseInt(Utility.readLine(res)) == 1);
		
		SplashScreen.backColor[0] = Integer.parseInt(Utility.readLine(res));
		SplashScreen.backColor[1] = Integer.parseInt(Utility.readLine(res));
		SplashScreen.backColor[2] = Integer.parseInt(Utility.readLine(res));
		
		SplashScreen.useCounter[0] = (Integer.parseInt(Utility.readLine(res)) == 1);
		SplashScreen.useCounter[1] = (Integer.parseInt(Utility.readLine(res)) == 1);
		SplashScreen.useCounter[2] = (Integer.parseInt(Utility.readLine(res)) == 1);
		
		SplashScreen.usePress[0] = (Integer.parseInt(Utility.readLine(res)) == 1);
		SplashScreen.usePress[1] = (Integer.parseInt(Utility.readLine(res)) == 1);
		SplashScreen.usePress[2] = (Integer.parseInt(Utility.readLine(res)) == 1);
		// The logo and cover values are divided by 100, so 3000 becomes 30; the exit value is
		// stored as read.
		SplashScreen.counterMS[0] = Integer.parseInt(Utility.readLine(res)) / 100;
		SplashScreen.counterMS[1] = Integer.parseInt(Utility.readLine(res)) / 100;
		SplashScreen.counterMS[2] = Integer.parseInt(Utility.readLine(res));
		res.close();
		
		// Screen size comes from the splash canvas; postLogoLoading needs it to size the shared
		// buffer and pick the UI scale.
		scrWidth = splash.getWidth();
		scrHeight = splash.getHeight();
				
		splash.displayLogo();		
	}
	public void postCoverLoading() throws Exception {
		// Makes this canvas visible, then releases the splash, whose work is done.
		PMM.display.setCurrent(this); 
				
		Main.splash = null;
		
		// The remaining screens share the same graphics and so all draw into screenshot.
		Main.search = new Search(graphics);
		Main.goToPage = new GoToPage(graphics);
		Main.smsComposer = new SmsComposer(graphics);
		Main.toolsMenu = new ToolsMenu(graphics);
		Main.contactsList = new ContactsList(graphics);
		
		if (sendSms && smsNotSentYet()){			
			// When a subscription SMS is enabled and not yet recorded, the reader shows page -1 on
			// the SMS screen instead of the menu.
			Main.reader.openPage(-1, SCR_SMS, Commands.CMD_SMS_EXIT, Commands.CMD_SMS_RESUME);
		}
		else{
			menu.showMenu();
		}
		
	}
	public void postLogoLoading() throws Exception {
		// The shared buffer and graphics are created here; every screen built below or in
		// postCoverLoading draws through them.
		screenshot = Image.createImage(scrWidth, scrHeight);
		graphics = screenshot.getGraphics();
		sfont = new BitmapFont();		
		menu = new Menu(graphics);
		
		// Defaults in case the settings file stops early; bookFile and readerFontIndex have none.
		themeIndex = 0;		
		Main.pageCount =1;
		Main.splitIndex = 100;
		hasCover = false;
		// Reads 24 lines in this exact order; the finally block closes the stream even when a
		// parse fails, and the exception still propagates.
		InputStream res = (new Utils()).getAssetAsStream("/setting.pbs");		
		int readerFontIndex;
		try {
			
			bookFile = Utility.readLine(res);
			Main.pageCount = Integer.parseInt(Utility.readLine(res));
			Main.splitIndex = Integer.parseInt(Utility.readLine(res));
			Main.hasCover = (Integer.parseInt(Utility.readLine(res)) == 1);
			themeIndex = Integer.parseInt(Utility.readLine(res));
			readerFontIndex = Integer.parseInt(Utility.readLine(res));
			Themes.X_OFFSET = Integer.parseInt(Utility.readLine(res));
			Main.hasIndex = (Integer.parseInt(Utility.readLine(res)) == 1);
			Main.hasExitImg = (Integer.parseInt(Utility.readLine(res)) == 1);
			Main.MAX_THEME = Integer.parseInt(Utility.readLine(res));
			Main.sendSms = (Integer.parseInt(Utility.readLine(res)) == 1);
			SMS.smsNumber = Utility.readLine(res);
			Main.smsRequired = (Integer.parseInt(Utility.readLine(res)) == 1);
			SMS.softwareCode = Utility.readLine(res);
			SMS.sendCode = (Integer.parseInt(Utility.readLine(res)) == 1);
			SMS.sendName = (Integer.parseInt(Utility.readLine(res)) == 1);
			SMS.sendVersion = (Integer.parseInt(Utility.readLine(res)) == 1);
			SMS.sendPhoneID = (Integer.parseInt(Utility.readLine(res)) == 1);
			SMS.bookName = Utility.readLine(res);
			SMS.versionNumber = Utility.readLine(res);
			// Stored as a percentage of screen width: 5 on a 240-pixel screen gives 12.
			Themes.scrollbarWidth =Integer.parseInt(Utility.readLine(res)) * scrWidth / 100;
			MediaPlayer.soundsFormat = Utility.readLine(res);
			MediaPlayer.bgSoundFormat = Utility.readLine(res);
			SMS.separator = Utility.readLine(res); 

		}
		finally {
			res.close();
		}		
		
		Main.mediaPlayer.playBackgroundSound();
		RS.openRS("Settings");		
		// Exactly two records means a saved theme and font exist; they override the file values,
		// in the order saveSettingAndExit writes them.
		if (RS.getRecordsCount() == 2){
			//Load settings
			themeIndex = Integer.parseInt(RS.getRecord(1));
			readerFontIndex = Integer.parseInt(RS.getRecord(2));		
		}
		RS.closeRS();
		// Chosen from pixel area: 240x320 is 76800, giving scale 2 and MAX_FONT 4; 360x640 is
		// 230400, giving scale 4, and MAX_FONT stays at its initial 5.
		if (scrHeight * scrWidth < 40000){
			Main.uiScale = 1;
			Main.MAX_FONT = 4;
		}
		else if (scrHeight * scrWidth < 80000){
			Main.uiScale = 2;
			Main.MAX_FONT = 4;
		}
		else if (scrHeight * scrWidth < 100000){
			Main.uiScale = 3;
		}
		else  
			Main.uiScale = 4;										
		
		sfont.initfont(uiScale);		
		
		// A saved index can exceed a smaller MAX_THEME from the settings file, so it falls back to
		// theme 0.
		if(themeIndex >= MAX_THEME)
			themeIndex = 0;
		Themes.init(themeIndex);
		
		reader = new Reader(graphics);		
		// The font index must be set before initfont, which builds the reader font from it.
		reader.fontIndex = readerFontIndex;
		reader.font.initfont(reader.fontIndex);
		
		index = new IndexMenu(graphics);							
		
		if (Main.hasCover)
			splash.displayCover();		
		else
			postCoverLoading();		
		
	}
	//Sms Sending
	public synchronized void trySendSms() throws Exception {		
			// When required, the result arrives through the callbacks, which close the dialog;
			// otherwise the send is recorded and the menu shown at once.
			if (Main.smsRequired){
				Dialog dialog = new Dialog();
				dialog.show(I18n.smsIsSending, -1, -1, 0, false);
				SMS.sendSubscription(this);
			}
			else{	
				SMS.sendSubscription(this);
				saveSmsSent();
				menu.showMenu();
			}	

	}	
	public void onSubscriptionSmsSent() {
		// Without smsRequired, trySendSms has already recorded the send and shown the menu.
		if (!Main.smsRequired)
			return;
		
		Dialog.close();
		saveSmsSent();
		
		System.out.println("Sms Sent!");
		try {
			menu.showMenu();
		} catch (Exception e) {
		}
		
	}
	public void onSubscriptionSmsFail() {
		if (!Main.smsRequired)
			return;
		
		Dialog.close();
		// Page -2 is opened with only an exit command, CMD_NULL filling the second slot.
		Main.reader.openPage(-2, SCR_SMS, Commands.CMD_SMS_EXIT, Commands.CMD_NULL);				
	}
	
	private void saveSmsSent(){
		RS.openRS("SMS");
		// Each call appends one "sent" record.
		RS.addRecord("sent");
		RS.closeRS();		
	}
	private boolean smsNotSentYet(){
		boolean result = false;
		boolean sentRecord;
		RS.openRS("SMS");		
		//Check SMS Sent or Not
		if (RS.getRecordsCount() == 1)
			sentRecord = true;
		else
			sentRecord = false;
		RS.closeRS();
		
		if (!sentRecord)
			result = true;			
		return result;
	}
	public static void saveSettingAndExit() throws Exception {
		
		RS.openRS("Settings");
		
		// Updates records 1 and 2 in place when present, otherwise appends them, keeping theme
		// first and font second as postLogoLoading reads them.
		if (RS.getRecordsCount() == 2){
			//Save settings
			RS.setRecord(Integer.toString(themeIndex), 1);
			RS.setRecord(Integer.toString(reader.fontIndex), 2);
		}
		else{			
			RS.addRecord (Integer.toString(themeIndex));
			RS.addRecord(Integer.toString(reader.fontIndex));					
		}
		
		RS.closeRS();
		//stop sound
		mediaPlayer.stop();
		
		// With an exit image, the splash is shown instead of destroying the app here.
		if (Main.hasExitImg){
			splash = new SplashScreen();
			splash.displayExitImg();
		}
		else
			PMM.pmm.destroyApp(true);
			
		
		
			
	}
	private GestureRecognizer recognizer;
}

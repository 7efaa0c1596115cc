/*
 * Supplies only TRANS_NONE, the one transform drawRegion draws.
 */
package javax.microedition.lcdui.game;

public class Sprite {
	public static final int TRANS_NONE = 0;
}

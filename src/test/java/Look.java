/** What the screen shows, for the job tests: parts of it as pixels, and the reader's page. */
class Look {
	/**
	 * Pixels row by row, w per row. The rectangle must lie within the drawn screen, or getPixels
	 * throws.
	 */
	static int[] area(int x, int y, int w, int h) {
		int[] px = new int[w * h];
		App.draw().getPixels(px, 0, w, x, y, w, h);
		return px;
	}

	/** The reader's text area above the media controls: no ticker, no progress bar in it. */
	static int[] text() {
		return area(Themes.X_OFFSET, Themes.Y_OFFSET, Themes.clientAreaWidth,
				Themes.clientAreaHeight - Themes.MediaControls.getHeight());
	}

	/** The page the reader shows; Reader keeps it private. */
	static int page() {
		return (Integer) App.field(Main.reader, "pageIndex");
	}

	/** The x of the scrollbar's middle. */
	static int scrollbarX() {
		// One pixel left of the bar's middle column, inside the right margin.
		return Main.scrWidth - Themes.X_OFFSET - Themes.scrollbarWidth / 2 - 1;
	}
}

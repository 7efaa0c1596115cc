package imagelib;

/**
 * Misc color functions
 */
public final class ColorUtils {

    /**
     * Blend 2 pixels using integer arithmetics
     *
     * @param c1        Color 1
     * @param c2        Color 2
     * @param value256  256 * value of blending (only the low 8 bits are used)
     */
    public static final int blend(int c1, int c2, int value256) {
        // Only the low 8 bits are kept, so weights run 0..255 and c1 and c2 share 255, not 256; a
        // value256 of 256 acts as 0.
        int v1 = value256 & 0xFF;
        int v2 = 0xFF - v1;

        // Red and blue are handled together because an 8-bit channel times a weight up to 255 fits
        // in the 8 free bits between them.
        int c1_RB = c1 & 0xFF00FF;
        int c2_RB = c2 & 0xFF00FF;

        int c1_AG = (c1 >>> 8) & 0xFF00FF;
        int c2_AG = (c2 >>> 8) & 0xFF00FF;

        // Red/blue products are shifted back down by 8, while alpha/green, already shifted down by
        // 8, are masked in place.
        return ((((c1_RB * v1) + (c2_RB * v2)) >> 8) & 0xFF00FF) | (((c1_AG * v1) + (c2_AG * v2)) & 0xFF00FF00);
    }

    /**
     * Make color darker by fixed value
     */
    public static int darker(int c) {
        int a = (c >> 24) & 0xFF;
        int r = (c >> 16) & 0xFF;
        int g = (c >> 8) & 0xFF;
        int b = (c >> 0) & 0xFF;

        // Each channel is scaled by 15/16; for example 160 becomes 150, and alpha is left
        // unchanged.
        r = (r * 15) >> 4;
        g = (g * 15) >> 4;
        b = (b * 15) >> 4;

        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Make color lighter by fixed value
     */
    public static int lighter(int c) {
        int a = (c >> 24) & 0xFF;
        int r = (c >> 16) & 0xFF;
        int g = (c >> 8) & 0xFF;
        int b = (c >> 0) & 0xFF;

        // Each channel is scaled by 17/16 and clamped to 1..255, so 240 becomes 255 and 0 becomes
        // 1.
        r = Math.max(1, Math.min(255, (r * 17) >> 4));
        g = Math.max(1, Math.min(255, (g * 17) >> 4));
        b = Math.max(1, Math.min(255, (b * 17) >> 4));

        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Mix colors 2 colors
     *
     * @param c1  First color
     * @param c2  Seconod color
     * @return    Mixed colors
     */
    public static int mix(int c1, int c2) {
        // The two red/blue sums fit before the shift, because each channel has a spare bit above
        // it.
        int c_RB = (((c1 & 0xFF00FF) + (c2 & 0xFF00FF)) >> 1) & 0xFF00FF;
        // Alpha/green are halved before adding, since the summed alpha would otherwise overflow 32
        // bits.
        int c_AG = (((c1 & 0xFF00FF00) >>> 1) + ((c2 & 0xFF00FF00) >>> 1)) & 0xFF00FF00;
        return c_RB | c_AG;
    }

    /**
     * Mix colors 4 colors
     *
     * @param c1  First color
     * @param c2  Seconod color
     * @param c3  Third color
     * @param c4  Fourth color
     *
     * @return    Mixed colors
     */
    public static int mix(int c1, int c2, int c3, int c4) {
        // Four red/blue channels sum to at most 1020, which fits in the 8 free bits between
        // channels.
        int c_RB = (((c1 & 0xFF00FF) + (c2 & 0xFF00FF) + (c3 & 0xFF00FF) + (c4 & 0xFF00FF)) >> 2) & 0xFF00FF;
        // Alpha/green are quartered before summing, so low bits are truncated per color instead of
        // on the total.
        int c_AG = (((c1 & 0xFF00FF00) >>> 2) + ((c2 & 0xFF00FF00) >>> 2) + ((c3 & 0xFF00FF00) >>> 2) + ((c4 & 0xFF00FF00) >>> 2)) & 0xFF00FF00;
        return c_RB | c_AG;
    }
}

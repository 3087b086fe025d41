/*
 * Two public static ints shared process-wide; tests reset them to 0 before drawing.
 */
package com.tutorial.SepakTakraw;

/**
 * The canvas's maximum bitmap size, as last recorded on a hardware canvas; 0 until then.
 */
public final class TextureLimits {
    public static int maxWidth;
    public static int maxHeight;

    private TextureLimits() {
    }
}

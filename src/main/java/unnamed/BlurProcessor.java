/*
 * Blurs a copy of a bitmap's pixels into a new ARGB_8888 bitmap, which getImage returns; getImage
 * is null before the first process call. boxBlur runs twice over the rows and twice over the
 * columns.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Stack blur: each pixel becomes a tent-weighted average of its neighbours within the radius. The
 * tent is built from two box passes per direction, each with a sliding sum and clamped edges.
 */
public class BlurProcessor {
    private final Bitmap source;
    private Bitmap image;

    public BlurProcessor(Bitmap source) {
        this.source = source;
    }

    public Bitmap getImage() {
        return image;
    }

    public Bitmap process(int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0) {
            // The box half-width is half the radius, but at least 1. Radius 1 gives a box 3 wide;
            // radius 5 gives half 2 and a box 5 wide. A radius of 0 or below returns an unblurred
            // copy.
            int half = Math.max(1, radius / 2);
            int[] tmp = new int[pixels.length];
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, tmp, w, h, half, 1, w);
                // Rows go from pixels into tmp, then columns go from tmp back into pixels, so each
                // pass leaves the result in pixels.
                boxBlur(tmp, pixels, h, w, half, w, 1);
            }
        }
        image = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return image;
    }

    /**
     * Blurs lines of length len; step moves along a line, lineStep from one line to the next.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            // Example for one channel with r 1 on the row 0,0,255,0,0: the first window sums to 0,
            // then 255 enters the window, giving 0,85,85,85,0.
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int pin = in[base + clamp(i + r + 1, len) * step];
                int pout = in[base + clamp(i - r, len) * step];
                a += (pin >>> 24) - (pout >>> 24);
                red += ((pin >> 16) & 0xff) - ((pout >> 16) & 0xff);
                g += ((pin >> 8) & 0xff) - ((pout >> 8) & 0xff);
                b += (pin & 0xff) - (pout & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}

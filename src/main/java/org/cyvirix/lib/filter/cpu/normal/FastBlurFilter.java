package org.cyvirix.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * CPU blur: three passes of a horizontal and vertical box blur, which approximate a Gaussian
 * blur of the given radius. Edge pixels are extended past the borders.
 */
public class FastBlurFilter {

    /**
     * Blurs src. When canReuseInBitmap is true and src is mutable, src itself is blurred and
     * returned; otherwise src is left untouched and a blurred copy is returned.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && src.isMutable()) {
            bitmap = src;
        } else {
            bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, h, w, w, 1, radius);
            boxBlur(temp, pixels, w, 1, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Box-blurs `lines` lines of `length` pixels each. Line n starts at n * lineStep and its
     * pixels are `step` apart.
     */
    private static void boxBlur(int[] src, int[] dst, int lines, int lineStep, int length, int step,
            int radius) {
        int div = radius * 2 + 1;
        int last = length - 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int sa = 0;
            int sr = 0;
            int sg = 0;
            int sb = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[start + Math.min(Math.max(i, 0), last) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int out = src[start + Math.max(i - radius, 0) * step];
                int in = src[start + Math.min(i + radius + 1, last) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }
}

package org.cyvirix.lib.sticker.core;

import android.graphics.Bitmap;

/**
 * Holds a sticker's bitmap and display flags. The width given at construction stands until a
 * bitmap is set; then it is the bitmap's width.
 */
public class Sticker {

    private Bitmap bitmap;
    private int width;
    private boolean isFreePuzzleBitmap = false;
    private boolean isNoDrag = false;
    private boolean isShowBorder = true;
    private boolean isShowShadow = false;
    private int shadowColor;

    public Sticker(int width) {
        this.width = width;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            width = bitmap.getWidth();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    /**
     * True for stickers that own their bitmap (free-puzzle images); their owner disposes them.
     */
    public boolean getIsFreePuzzleBitmap() {
        return isFreePuzzleBitmap;
    }

    public boolean getisNoDrag() {
        return isNoDrag;
    }

    public void setIsShowBorder(boolean show) {
        isShowBorder = show;
    }

    public boolean getIsShowBorder() {
        return isShowBorder;
    }

    public void setIsShowShadow(boolean show) {
        isShowShadow = show;
    }

    public void setIsShowShadow(boolean show, int color) {
        isShowShadow = show;
        shadowColor = color;
    }

    /**
     * Recycles the bitmap.
     */
    public void dispose() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}

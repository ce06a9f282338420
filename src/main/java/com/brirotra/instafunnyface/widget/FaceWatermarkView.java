/*
 * Renders a watermark banner sized from the banner's height: a translucent brown background, a
 * scene emoji on the left, an @-prefixed ID string beside it in white, and a logo on the right.
 * drawView fills its whole drawing area, while drawRect paints the same layout into any rectangle
 * of another canvas. The logo loads on construction and the emoji only after loadEmoji. destroy
 * recycles both, after which only the background and text are drawn.
 */
package com.brirotra.instafunnyface.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.brirotra.instafunnyface.activity.facemixer.FaceJoinHomeActivity;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.view.redraw.ReDrawView;

public class FaceWatermarkView extends ReDrawView {

    private Bitmap logoBitmap;
    private Bitmap emojiBitmap;
    Rect emojiRect = new Rect();
    Rect scratchRect = new Rect();
    Rect logoRect = new Rect();

    private String idString = "@caesaradffdfagjqytpp";

    public FaceWatermarkView(Context context) {
        super(context);
        init();
    }

    public FaceWatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FaceWatermarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.LEFT);
        loadLogo();
    }

    /**
     * A scene other than the three listed leaves the current emoji in place. Each match replaces
     * the field with a newly decoded asset.
     */
    public void loadEmoji(FaceJoinHomeActivity.JoinScene scene) {
        if (scene == FaceJoinHomeActivity.JoinScene.kissme) {
            emojiBitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "mark/kiss.png");
        }
        if (scene == FaceJoinHomeActivity.JoinScene.justjoin) {
            emojiBitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "mark/fun.png");
        }
        if (scene == FaceJoinHomeActivity.JoinScene.cutepets) {
            emojiBitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "mark/pets.png");
        }
    }

    public void loadLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 2 asks BitmapFactory for half the width and height, a quarter of the
        // pixels.
        options.inSampleSize = 2;
        logoBitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "mark/logo.png" ,options);
    }

    public void setIDString(String idtext) {
        // Null becomes an empty ID, so the view shows just "@".
        if (idtext == null) {
            idtext = "";
        }
        idtext = "@" + idtext;
        idString = idtext;
        invalidate();
    }

    public void destroy() {
        if (emojiBitmap != null && !emojiBitmap.isRecycled()) {
            emojiBitmap.recycle();
        }
        emojiBitmap = null;

        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
        }
        logoBitmap = null;
    }

    public void drawRect(Canvas canvas, Rect rect) {
        int color = Color.argb(220, 166, 117, 73);
        mPaint.setColor(color);
        canvas.drawRect(rect, mPaint);


        int rectwidth = rect.right - rect.left;
        int rectheight = rect.bottom - rect.top;


        // The emoji square is 3/5 of the height, placed 1/5 down and 1/32 of the width in from the
        // left. For a 320x100 rect at the origin it covers x 10–70, y 20–80.
        int unit = rectheight / 5;
        int emojiSize = unit * 3;

        emojiRect.left = rect.left + rectwidth / 32;
        emojiRect.top = rect.top + rectheight / 5;
        emojiRect.right = emojiRect.left + emojiSize;
        emojiRect.bottom = emojiRect.top + emojiSize;
        if (emojiBitmap != null && !emojiBitmap.isRecycled()) {
            canvas.drawBitmap(emojiBitmap, null, emojiRect, mPaint);
        }
        mPaint.setTextSize(emojiSize);
        mPaint.setColor(Color.WHITE);
        // Text size equals the emoji height, and the baseline sits 5/6 of the emoji down from its
        // top: 60/6*5 = 50, so y 70 in that example.
        canvas.drawText(idString, emojiRect.right, emojiRect.top + emojiSize / 6 * 5, mPaint);


        // The logo is 4/5 of the height tall and twice that wide, with the emoji's margin on the
        // right. For example, with rect at x 0 and 320x100, the margin is 10 and the logo spans
        // x 150–310, 80 px tall, at top+10.
        int logolen = rectheight / 5 * 4;
        logoRect.left = rect.left + rectwidth - rectwidth / 32 - logolen * 2;
        logoRect.top = rect.top + rectheight / 10;
        logoRect.right = rect.left + rectwidth - rectwidth / 32;
        logoRect.bottom = logoRect.top + logolen;
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            canvas.drawBitmap(logoBitmap, null, logoRect, mPaint);
        }

    }


    @Override
    public void drawView(Canvas canvas) {
        int color = Color.argb(220, 166, 117, 73);
        canvas.drawColor(color);
        // Same layout as drawRect at the view's origin, except the text baseline is
        // emojiRect.bottom/6*5. With height 100 the bottom is 80, and integer division gives 13*5
        // = 65.
        int emojiSize = canvasHeight / 5 * 3;

        emojiRect.left = canvasWidth / 32;
        emojiRect.top = canvasHeight / 5;
        emojiRect.right = emojiRect.left + emojiSize;
        emojiRect.bottom = emojiRect.top + emojiSize;
        if (emojiBitmap != null && !emojiBitmap.isRecycled()) {
            canvas.drawBitmap(emojiBitmap, null, emojiRect, mPaint);
        }
        mPaint.setTextSize(emojiSize);
        mPaint.setColor(Color.WHITE);
        canvas.drawText(idString, emojiRect.right, emojiRect.bottom / 6 * 5, mPaint);


        int logolen = canvasHeight / 5 * 4;
        // The right margin reuses emojiRect.left, so emojiRect.left must be set above before the
        // logo is placed.
        logoRect.left = canvasWidth - emojiRect.left - logolen * 2;
        logoRect.top = canvasHeight / 10;
        logoRect.right = canvasWidth - emojiRect.left;
        logoRect.bottom = logoRect.top + logolen;
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            canvas.drawBitmap(logoBitmap, null, logoRect, mPaint);
        }
    }
}

/*
 * Draws a red circular badge with the count in white at its centre, and draws nothing while the
 * count is 0.
 */
package com.brirotra.instafunnyface.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import org.cyvirix.lib.view.redraw.ReDrawView;

public class NewCountView extends ReDrawView{
	private int count = 99;
	private String countText = "99";
	private Rect textBounds = new Rect();
	public NewCountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public NewCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public NewCountView(Context context) {
		super(context);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	/**
	 * Stores the count and its text and requests a redraw at once. A count of 0 hides the badge.
	 */
	public void setCount(int count){
		this.count = count;
		countText = String.valueOf(this.count);
		this.invalidate();
	}
	
	@Override
	public void drawView(Canvas canvas) {
		if(count ==0){
			return;
		}
		int width = canvasWidth;
		int height = canvasHeight;
		// The diameter is the shorter side. For example, a 40x60 px canvas gives a 20 px radius
		// and 20 px text.
		int dia = width<height?width:height;
		mPaint.setColor(Color.RED);
		canvas.drawCircle(width/2, height/2, dia/2, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(dia/2);
		mPaint.getTextBounds(countText, 0, countText.length()-1, textBounds);
		// Each constructor sets CENTER alignment, so the text is centred on width/2. The baseline
		// sits at 67% of the height.
		canvas.drawText(countText, width/2, (float) (height*0.67), mPaint);
	}

}

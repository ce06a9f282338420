/*
 * Draws a row of dots, one for each page of the attached ViewPager's adapter, centred inside the
 * padding. The selected page's dot is dark grey and the others are light grey. setViewPager
 * registers this view as the pager's page-change listener and then calls notifyDataSetChanged,
 * which reads the current item and asks for a new measure and draw. onMeasure and onDraw both read
 * the dot count from the adapter each time they run. onPageSelected keeps currentPage in step with
 * the pager, and the scroll callbacks do nothing.
 */
package org.cyvirix.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, centred in a row; the current page's dot is filled dark.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Stays null until setViewPager is called; while it is null, getCount gives 0 and nothing is
     * drawn.
     */
    private ViewPager viewPager;
    /**
     * Index of the filled dot; if it is not below the count, every dot is drawn light grey.
     */
    private int currentPage;
    private final float radius;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3 density-independent pixels converted to pixels, e.g. density 2 gives 6
        // px.
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(Color.LTGRAY);
        fillPaint.setColor(Color.DKGRAY);
    }

    /**
     * Follows the pager (replacing any earlier one) from its current page.
     */
    public void setViewPager(ViewPager view) {
        // Detaches from the previous pager so that its page changes no longer move this view's
        // dot.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        // The argument must not be null, because the listener is added to it without a check.
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Re-reads the page count and current page, e.g. after the pager's adapter changed.
     */
    public void notifyDataSetChanged() {
        currentPage = viewPager == null ? 0 : viewPager.getCurrentItem();
        // requestLayout is needed because the page count sets the measured width; invalidate
        // redraws the filled dot.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // For 3 dots of r=3 and no padding, the width is 18 + 6 + 1 = 25. The +1 keeps the
        // float-to-int cast from cutting off the last dot's edge. With no pages the width is just
        // the padding plus 1.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        // resolveSize lets an exact or at-most spec from the parent override these sizes.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Dots are 2r wide with r between them, e.g. 3 dots of r=3 span 24 px.
        float step = 3 * radius;
        float span = (count - 1) * step;
        // The first centre is half of the free width, with the padding added back. For a width of
        // 25, r=3 and 3 dots, the span is 18, so left = 3.5 and the centres are at 3.5, 12.5 and
        // 21.5.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - span) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }

    /**
     * Scrolling is ignored, so the filled dot jumps only when a page is selected, not while the
     * user drags.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a redraw follows: the size depends on the count, not on which page is selected.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

/*
 * Lays out one adapter view per item in a horizontal row and lets the user drag and fling through
 * it. An observer on the adapter calls fillChildren on each data change. fillChildren reuses the
 * child at each index as convertView, adds or removes children to match the count, rebinds click
 * listeners and requests a new measure and layout. onMeasure gives children their own width,
 * onLayout places them side by side and records contentWidth, and every scroll, whether from
 * setSelection, a drag or a fling, is kept between 0 and contentWidth minus the view's width.
 * onInterceptTouchEvent decides when a gesture becomes a drag, onTouchEvent scrolls and starts
 * flings, and computeScroll plays those flings out frame by frame.
 */
package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A horizontal row of one child per adapter item, left to right, vertically centred. It scrolls
 * by dragging and flinging. Tapping the child at position p calls the OnItemClickListener with p,
 * the adapter index.
 */
public class WBHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Both a change and an invalidation rebuild the children against the adapter's current count.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Created on the first event onTouchEvent sees, and released by endDrag at the end of each
     * gesture.
     */
    private VelocityTracker velocityTracker;
    /**
     * The last x already turned into scroll, or the down point while the slop is not yet passed.
     */
    private float lastX;
    /**
     * True once the current gesture scrolls instead of going to a child.
     */
    private boolean dragging;
    /**
     * Total row width including padding, set by onLayout; it is 0 before the first layout, which
     * makes maxScroll 0.
     */
    private int contentWidth;

    public WBHorizontalListView(Context context) {
        this(context, null);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Drops every child so the new adapter gets no convertView made by the old one, then
        // starts again at the left edge.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        fillChildren();
    }

    /**
     * Binds one child per item, handing the existing child at that index back as convertView.
     */
    private void fillChildren() {
        // With no adapter the count is 0, so every child is removed and the loop never touches the
        // adapter.
        int count = adapter == null ? 0 : adapter.getCount();
        while (getChildCount() > count) {
            removeViewsInLayout(getChildCount() - 1, 1);
        }
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            // A returned convertView stays in place; a different view replaces the old one at the
            // same index.
            if (child != old) {
                if (old != null) {
                    removeViewsInLayout(i, 1);
                }
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(child, i, lp, true);
            }
            // Listeners are rebound on every fill, so the positions stay right after items move.
            child.setOnClickListener(new ItemClickListener(i));
        }
        requestLayout();
        invalidate();
    }

    private class ItemClickListener implements View.OnClickListener {
        private final int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            performItemClick(v, position, adapter.getItemId(position));
        }
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item at position starts at the left edge, as far as the row allows.
     */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Example: child left 300, padding left 10, contentWidth 1000, width 400 give
            // maxScroll 600, so the scroll becomes 290. Before the first layout maxScroll is 0 and
            // this scrolls to 0.
            scrollTo(clampScroll(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Children get their own width, exact when set and otherwise unconstrained
            // (match_parent included), since the row scrolls; their height follows the parent's
            // spec less the vertical padding.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize caps the width at the parent's limit, so the children can be wider than the
        // view, and the scroll covers the difference.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centred vertically: an inner height of 100 and a child height of 60 give y = padding
            // top + 20.
            int y = getPaddingTop() + (innerHeight - h) / 2;
            child.layout(x, y, x + w, y + h);
            x += w;
        }
        contentWidth = x + getPaddingRight();
        // Clamps again because the content may have shrunk below the current scroll.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    private int maxScroll() {
        // Example: content 1000 wide in a view 400 wide gives 600; content narrower than the view
        // gives 0.
        return Math.max(0, contentWidth - getWidth());
    }

    private int clampScroll(int x) {
        return Math.max(0, Math.min(x, maxScroll()));
    }

    /**
     * Takes the gesture from the children once it moves sideways past the touch slop, so a drag
     * that starts on an item scrolls instead of clicking.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                // A tap during a fling stops it and is not a click.
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Past the slop the gesture becomes a drag; lastX is reset here so the scroll
                // starts from this point instead of jumping by the slop.
                if (Math.abs(ev.getX() - lastX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and a cancel to the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                scroller.forceFinished(true);
                // Claims the gesture when no child took the down, so the moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - lastX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                if (dragging) {
                    // Moving the finger left raises the scroll: lastX 200 and x 150 scroll 50 px
                    // further into the row.
                    scrollTo(clampScroll(getScrollX() + (int) (lastX - ev.getX())), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at the system maximum; the tracker
                    // exists because trackVelocity ran at the start of this call.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // The scroll moves against the finger, hence -velocity; the fling stays
                        // between 0 and maxScroll.
                        scroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScroll(), 0, 0);
                        postInvalidateOnAnimation();
                    }
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // Runs while drawing; as long as the fling lasts, each frame scrolls to its position and
        // asks for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(clampScroll(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // Gives scrollbars the full row width, measured against the view's own width.
        return contentWidth;
    }
}

/*
 * Five-item toolbar that maps taps on its child views to SplitMenuItem values and passes them to
 * one listener. Both constructors run initView, which inflates the layout into this LinearLayout,
 * finds the five views by id and gives each one a click handler. Handlers read the listener field
 * when the tap happens, so it can be set or swapped after construction, and taps made while it is
 * null are ignored.
 */
package com.brirotra.instafunnyface.activity.componet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brirotra.instafunnyface.R;

/**
 *      工具栏有5个菜单，分别是样式，眼框，数量，边框，滤镜
 *
 */

public class Jsk_Menu_Split extends LinearLayout {

    /**
     * Each constant is sent by exactly one of the five views wired in initView; the enum order
     * does not follow the wiring order.
     */
    public enum SplitMenuItem {
        STYLE,
        COUNT,
        FACES,
        FILTER,
        FRAME;
    }

    public interface SplitMenuSelectListener {
        /**
         * Called once per tap with the item that belongs to the tapped view.
         */
        void selectSplitMenu(SplitMenuItem item);
    }

    SplitMenuSelectListener listener;

    public void setSplitMenuSelectListener(SplitMenuSelectListener listener) {
        this.listener = listener;
    }

    public Jsk_Menu_Split(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getContext());
    }

    public Jsk_Menu_Split(Context context) {
        super(context);
        initView(context);
    }

    private View styleView, countView, facesView, frameView, filterView;

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the children join this view and the lookups below can find
        // them.
        inflater.inflate(R.layout.menu_split, Jsk_Menu_Split.this, true);
        styleView = findViewById(R.id.split_style_ll);
        // The pairing of ids and fields here decides what each view sends: this view sends FACES
        // and the next one sends COUNT.
        facesView = findViewById(R.id.ly_eyes_bottom_eyes);
        countView = findViewById(R.id.ly_eyes_bottom_split);
        frameView = findViewById(R.id.ly_eyes_bottom_frame);
        filterView = findViewById(R.id.ly_eyes_bottom_filter);
        styleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before setSplitMenuSelectListener is called is dropped.
                if (listener != null) {
                    listener.selectSplitMenu(SplitMenuItem.STYLE);
                }
            }
        });
        facesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectSplitMenu(SplitMenuItem.FACES);
                }
            }
        });
        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectSplitMenu(SplitMenuItem.COUNT);
                }
            }
        });
        frameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectSplitMenu(SplitMenuItem.FRAME);
                }
            }
        });
        filterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectSplitMenu(SplitMenuItem.FILTER);
                }
            }
        });
    }
}

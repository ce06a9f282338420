/*
 * Picker for how many copies to show, which sends 3, 4, 5 or 6 to an OnModeChangedListener. The
 * constructor inflates the layout, finds four image views by id and gives each a click handler
 * that passes its fixed number through selectMode.
 */
package com.brirotra.instafunnyface.activity.componet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirotra.instafunnyface.R;

/**
 *  类个体的数量
 *
 */
public class Jsk_Menu_SplitCount extends FrameLayout {

    public static final int splitCount = 4;
    ImageView img3View, img4View, img5View, img6View;

    public Jsk_Menu_SplitCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        inflater.inflate(R.layout.menu_splitcount, Jsk_Menu_SplitCount.this, true);
        img3View = (ImageView) findViewById(R.id.img_3);
        img3View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // img_3 sends 3, and each of the other handlers likewise sends the number in its
                // view's id, up to img_6 sending 6.
                selectMode(3);
            }
        });

        img4View = (ImageView) findViewById(R.id.img_4);
        img4View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(4);
            }
        });

        img5View = (ImageView) findViewById(R.id.img_5);
        img5View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(5);
            }
        });
        img6View = (ImageView) findViewById(R.id.img_6);
        img6View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(6);
            }
        });
    }

    private void selectMode(int value) {
        // There is no null check, so a tap made before setOnModeChangeListener is called throws a
        // NullPointerException; the listener must be set before the view can be tapped.
        listener.modeChanged(value);
    }

    OnModeChangedListener listener;

    public void setOnModeChangeListener(OnModeChangedListener listener) {
        this.listener = listener;
    }
}

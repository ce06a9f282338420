/*
 * Presents five eraser size buttons and a back button, turning each tap into a call on one
 * listener. The sizes are fixed at 10, 20, 30, 40 and 50 for the size1 to size5 views, and the
 * back view calls cancelEraserSize instead. Every click checks the listener at that moment, so
 * taps before setListener are ignored.
 */
package com.brirotra.instafunnyface.activity.componet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brirotra.instafunnyface.R;

public class Jsk_Menu_EraserSize extends FrameLayout {
    OnEraserSizeChangedListener listener;

    public void setListener(OnEraserSizeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the menu's owner: changeEraserSizeTo receives one of the fixed sizes, and
     * cancelEraserSize is called when the back view is tapped.
     */
    public interface OnEraserSizeChangedListener {

        void changeEraserSizeTo(int size);

        void cancelEraserSize();
    }


    /**
     * Every id looked up here must exist in menu_erasersize; a missing view would make
     * findViewById return null and the following setOnClickListener throw.
     */
    public Jsk_Menu_EraserSize(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menu_erasersize, this, true);

        View backView = findViewById(R.id.sizeback);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.cancelEraserSize();
                }
            }
        });

        // Each size view passes its own constant; adding a size takes a new view in the layout and
        // a matching listener here.
        View size1View = findViewById(R.id.size1);
        size1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.changeEraserSizeTo(10);
                }
            }
        });

        View size2View = findViewById(R.id.size2);
        size2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.changeEraserSizeTo(20);
                }
            }
        });

        View size3View = findViewById(R.id.size3);
        size3View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.changeEraserSizeTo(30);
                }
            }
        });

        View size4View = findViewById(R.id.size4);
        size4View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.changeEraserSizeTo(40);
                }
            }
        });

        View size5View = findViewById(R.id.size5);
        size5View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.changeEraserSizeTo(50);
                }
            }
        });

    }
}

/*
 * Picker of four split styles that sends the tapped SplitStyle to one listener. The constructor
 * inflates the layout, finds four image views by id and attaches handlers that all go through
 * selectStyle, which drops the tap when no listener has been set. The listener field is read when
 * the tap happens, so it can be set after construction.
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
 * name: 类个体的样式
 *
 */
public class Jsk_Menu_SplitStyle extends FrameLayout {

    public enum SplitStyle{
        SPLIT_EYES,
        SPLIT_FACES,
        SPLIT_WHOLEV,
        SPLIT_WHOLEH
    }
    public interface SplitStyleChangeListener{
        void changeSplitStyle(SplitStyle style);
    }
    SplitStyleChangeListener listener;
    ImageView   eyesStyleView,facesStyleView,wholeVStyleView,wholeHStyleView;
    public Jsk_Menu_SplitStyle(Context context, AttributeSet attrs){
        super(context,attrs);
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        inflater.inflate(R.layout.menu_splitstyle, Jsk_Menu_SplitStyle.this, true);

        // img_1 to img_4 map in order to SPLIT_EYES, SPLIT_FACES, SPLIT_WHOLEV and SPLIT_WHOLEH;
        // swapping these ids changes what each image reports.
        eyesStyleView = (ImageView) findViewById(R.id.img_1);
        eyesStyleView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStyle(SplitStyle.SPLIT_EYES);
            }
        });

        facesStyleView = (ImageView) findViewById(R.id.img_2);
        facesStyleView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStyle(SplitStyle.SPLIT_FACES);
            }
        });

        wholeVStyleView = (ImageView) findViewById(R.id.img_3);
        wholeVStyleView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStyle(SplitStyle.SPLIT_WHOLEV);
            }
        });

        wholeHStyleView = (ImageView) findViewById(R.id.img_4);
        wholeHStyleView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStyle(SplitStyle.SPLIT_WHOLEH);
            }
        });
    }
    private void selectStyle(SplitStyle style){
        // Guards against taps made before setSplitStyleChangeListener is called.
        if(listener != null){
            listener.changeSplitStyle(style);
        }
    }
    public void setSplitStyleChangeListener(SplitStyleChangeListener listener){
        this.listener = listener;
    }
}

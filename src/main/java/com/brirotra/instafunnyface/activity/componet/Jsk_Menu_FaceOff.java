/*
 * Bottom toolbar that inflates its own layout and turns taps on five child views into integer
 * codes for a single listener. Both constructors run initView, which inflates the layout into this
 * LinearLayout, looks up the five views by id and gives each one a click handler that forwards a
 * fixed BOTTOM_ constant. Handlers read the listener field when the tap happens, so the listener
 * can be set or replaced after construction, and taps made while it is null are dropped.
 */
package com.brirotra.instafunnyface.activity.componet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brirotra.instafunnyface.R;

public class Jsk_Menu_FaceOff extends LinearLayout {

//底部栏点击事件
    public interface OnFaceOffBottomBarListener {
        /**
         * Receives the code of the tapped item; for example, a tap on the sticker view arrives as
         * BOTTOM_STICKER, which is 4.
         */
        void onFaceOffBottomItemClick(int faceBottomBarItem);
    }


    /**
     * Item codes passed to onFaceOffBottomItemClick; the values 1 to 6 are distinct, so a receiver
     * can switch on them.
     */
    public static final int BOTTOM_SQUARE = 1; //比例
    public static final int BOTTOM_EDIT = 2; //编辑
    public static final int BOTTOM_BG = 3; //合成背景里面的背景
    public static final int BOTTOM_STICKER = 4; //贴纸
    public static final int BOTTOM_FRAME = 5; //边框
    public static final int BOTTOM_FILTER = 6; //滤镜

    private View squareView;
    private View editView;
    private View bgView; //合成背景
    private View stickerView;
    private View filterView;

    /**
     * Assigned only through the setter and may be null; each click handler checks it before
     * calling it.
     */
    OnFaceOffBottomBarListener listener;

    public void setOnFaceOffBottomBarListener(OnFaceOffBottomBarListener listener) {
        this.listener = listener;
    }

    public Jsk_Menu_FaceOff(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used when the view is inflated from XML; the child views and their handlers exist before
        // any caller sets a listener.
        initView(getContext());
    }

    public Jsk_Menu_FaceOff(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view; the
        // findViewById lookups below depend on this line running first, or they would return null.
        inflater.inflate(R.layout.menu_faceoff, Jsk_Menu_FaceOff.this, true);

        squareView = findViewById(R.id.ly_faceoff_bottom_square);
        editView = findViewById(R.id.ly_faceoff_bottom_edit);
        bgView = findViewById(R.id.ly_faceoff_bottom_bg);
        stickerView = findViewById(R.id.ly_faceoff_bottom_sticker);
        filterView = findViewById(R.id.ly_faceoff_bottom_filter);

        squareView.setOnClickListener(new OnClickListener() {  //比例大小
            @Override
            public void onClick(View v) {
                // A tap that comes before a listener is set is ignored instead of throwing.
                if (listener != null) {
                    listener.onFaceOffBottomItemClick(BOTTOM_SQUARE);
                }
            }
        });

        editView.setOnClickListener(new OnClickListener() {   //编辑页面
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFaceOffBottomItemClick(BOTTOM_EDIT);
                }
            }
        });

        bgView.setOnClickListener(new OnClickListener() {   //合成背景
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFaceOffBottomItemClick(BOTTOM_BG);
                }
            }
        });

        stickerView.setOnClickListener(new OnClickListener() {  //贴纸
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFaceOffBottomItemClick(BOTTOM_STICKER);
                }
            }
        });

        filterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFaceOffBottomItemClick(BOTTOM_FILTER);
                }
            }
        });
    }
}

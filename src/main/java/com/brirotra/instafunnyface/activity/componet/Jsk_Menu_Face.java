/*
 * Bottom bar with five tappable sections (face, edit, frame, filter and eraser), each sending its
 * own integer code to a single OnFaceBottomBarListener. Both constructors inflate menu_face and
 * wire the clicks in init, so the bar works whether it is built in code or from XML.
 * setBlendEditText changes the edit section's label and icon after inflation.
 */
package com.brirotra.instafunnyface.activity.componet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotra.instafunnyface.R;

public class Jsk_Menu_Face extends LinearLayout {

    OnFaceBottomBarListener listener;

    /**
     * Codes passed to onFaceBottomItemClick; they do not run from zero in order, so listeners
     * should compare against these names instead of using them as indexes.
     */
    public static final int BOTTOM_FACE = 4;
    public static final int BOTTOM_SHARE = 3;
    public static final int BOTTOM_EDIT = 2;
    public static final int BOTTOM_FRAME = 5;
    public static final int BOTTOM_FILTER = 6;
    public static final int BOTTOM_ERASER = 7;
    private View faceLayout;
    private View editLayout;
    private View frameLayout;
    private View filterLayout;
    private View eraserLayout;

    private TextView editText;
    private ImageView editIcon;


    public Jsk_Menu_Face(Context context) {
        super(context);
        init(context);
    }

    public Jsk_Menu_Face(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes the view's own context, which the super constructor has just stored; init reads
        // the inflater the same way.
        init(getContext());
    }

    public void setOnFaceBottomBarListener(OnFaceBottomBarListener listener) {
        this.listener = listener;
    }

    /**
     * Receives one of the BOTTOM_ codes; the listener is looked up on each click, so it can be set
     * or replaced at any time.
     */
    public interface OnFaceBottomBarListener {
        void onFaceBottomItemClick(int buttonItem);
    }



    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menu_face, this, true);

        faceLayout = findViewById(R.id.ly_face_bottom_face);
        editLayout = findViewById(R.id.ly_face_bottom_edit);
        frameLayout = findViewById(R.id.ly_face_bottom_frame);
        filterLayout = findViewById(R.id.ly_face_bottom_filter);
        eraserLayout = findViewById(R.id.ly_face_bottom_eraser);

        // The edit section's label and icon are kept in fields so setBlendEditText can change them
        // later.
        editText = (TextView) findViewById(R.id.txtedit);
        editIcon = (ImageView) findViewById(R.id.im_edit);

        faceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFaceBottomItemClick(BOTTOM_FACE);
                }
            }
        });

        editLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFaceBottomItemClick(BOTTOM_EDIT);
                }
            }
        });

        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFaceBottomItemClick(BOTTOM_FRAME);
                }
            }
        });

        filterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFaceBottomItemClick(BOTTOM_FILTER);
                }
            }
        });

        eraserLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFaceBottomItemClick(BOTTOM_ERASER);
                }
            }
        });
    }

    /**
     * Sets the edit section to the face_bottom_edit string and drawable; repeated calls leave the
     * same state.
     */
    public void setBlendEditText() {

        editText.setText(R.string.face_bottom_edit);
        editIcon.setImageResource(R.drawable.face_bottom_edit);
    }


}

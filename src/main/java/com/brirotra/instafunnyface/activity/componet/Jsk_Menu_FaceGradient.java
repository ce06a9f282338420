/*
 * Bottom bar with four tappable sections (face, edit, frame and filter), inflated from
 * menu_facegradient, each sending a fixed integer code to one OnFaceBottomBarListener. It is built
 * like Jsk_Menu_Face but has no eraser section. Its listener interface is its own nested type, so
 * a class handling both bars implements two interfaces. setBlendEditText sets the edit section's
 * label and icon.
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

public class Jsk_Menu_FaceGradient extends LinearLayout {

    OnFaceBottomBarListener listener;

    /**
     * Codes passed to the listener; the four sections send 4, 2, 5 and 6, and listeners should
     * compare against these names rather than rely on the numbers.
     */
    public static final int BOTTOM_FACE = 4;
    public static final int BOTTOM_SHARE = 3;
    public static final int BOTTOM_EDIT = 2;
    public static final int BOTTOM_FRAME = 5;
    public static final int BOTTOM_FILTER = 6;
    private View faceLayout;
    private View editLayout;
    private View frameLayout;
    private View filterLayout;


    private TextView editText;
    private ImageView editIcon;


    public Jsk_Menu_FaceGradient(Context context) {
        super(context);
        init(context);
    }

    public Jsk_Menu_FaceGradient(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(getContext());
    }

    public void setOnFaceBottomBarListener(OnFaceBottomBarListener listener) {
        this.listener = listener;
    }

    public interface OnFaceBottomBarListener {
        void onFaceBottomItemClick(int buttonItem);
    }


    /**
     * Inflation must come before the lookups, since the section views belong to menu_facegradient;
     * each click handler reads listener at tap time and ignores taps while it is null.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menu_facegradient, this, true);

        faceLayout = findViewById(R.id.ly_face_bottom_face);
        editLayout = findViewById(R.id.ly_face_bottom_edit);
        frameLayout = findViewById(R.id.ly_face_bottom_frame);
        filterLayout = findViewById(R.id.ly_face_bottom_filter);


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

    }

    /**
     * Sets the edit section's text and icon to the face_bottom_edit resources; repeated calls
     * leave the same state.
     */
    public void setBlendEditText() {

        editText.setText(R.string.face_bottom_edit);
        editIcon.setImageResource(R.drawable.face_bottom_edit);
    }


}

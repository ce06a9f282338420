/*
 * Control panel over a mask layer with two seek bars and four mode buttons. Each bar maps its
 * progress onto the shared minValue to maxValue range and passes the whole-number result to its
 * own listener. The mode buttons report H2AH, H2AV, A2HH or A2HV through a mode listener and
 * remember the choice in mode. Tapping the mask layer hides the whole panel. setTransparent resets
 * the shared range, so both bars use whatever range it set last.
 */
package com.brirotra.instafunnyface.activity.componet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brirotra.instafunnyface.R;

public class Jsk_Menu_FaceControl extends FrameLayout {
    /**
     * Seekbar Change
     */
    OnLinearChangedListener halfListener;

    OnLinearChangedListener blurListener;

    OnModeChangedListener modeListener;

    /**
     * Shared output range for both seek bars; setTransparent changes it for the blur bar as well
     * as the transparency bar.
     */
    int maxValue = 100;
    int minValue = 0;



    View maskLayer;

    SeekBar transparentBar;
    SeekBar blurBar;
    ImageView h2ahImage;
    ImageView h2avImage;
    ImageView a2hhImage;
    ImageView a2hvImage;

    public static final int H2AH = 1;
    public static final int H2AV = 2;
    public static final int A2HH = 3;
    public static final int A2HV = 4;
    public int mode = H2AH;

    public Jsk_Menu_FaceControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menu_facecontrol, this, true);

        maskLayer = findViewById(R.id.layout_mask);
        // Hides with INVISIBLE, so the panel keeps its place in the layout and can be shown again
        // with setVisibility.
        maskLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(View.INVISIBLE);
            }
        });

        transparentBar = (SeekBar) findViewById(R.id.trans_bar);
        transparentBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The division by 100 matches the max that setTransparent sets on this bar: with
                // the default range, progress 40 gives 40; with min 0 and max 255, progress 50
                // gives 127.5, which the cast turns into 127.
                float value = progress / 100.0f * (maxValue - minValue) + minValue;
                if (halfListener != null) {
                    halfListener.linearChanged((int) value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {

            }
        });

        blurBar = (SeekBar) findViewById(R.id.blur_bar);
        blurBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Same mapping as the transparency bar with the range last given to
                // setTransparent; this bar's max is not set in code, so it comes from the layout.
                float value = progress / 100.0f * (maxValue - minValue) + minValue;
                if (blurListener != null) {
                    blurListener.linearChanged((int) value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {

            }
        });
        //Button Group

        h2ahImage = (ImageView) findViewById(R.id.img_h2ah);
        h2ahImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // changeMode calls modeListener without a null check, so setOnModeChangeListener
                // must run before any button is tapped; mode is updated only after the listener
                // returns.
                changeMode(mode, H2AH);
                mode = H2AH;
            }
        });

        h2avImage = (ImageView) findViewById(R.id.img_h2av);
        h2avImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMode(mode, H2AV);
                mode = H2AV;
            }
        });

        a2hhImage = (ImageView) findViewById(R.id.img_a2hh);
        a2hhImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMode(mode, A2HH);
                mode = A2HH;
            }
        });

        a2hvImage = (ImageView) findViewById(R.id.img_a2hv);
        a2hvImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMode(mode, A2HV);
                mode = A2HV;
            }
        });

    }

    /**
     * Swaps the four button images for the one to four drawables and removes the second child of
     * the barpc layout; each further call removes whichever child is second at that time.
     */
    public void hideButtons() {
        h2ahImage.setImageResource(R.drawable.one);
        h2avImage.setImageResource(R.drawable.two);
        a2hhImage.setImageResource(R.drawable.three);
        a2hvImage.setImageResource(R.drawable.four);

        LinearLayout layout = (LinearLayout) findViewById(R.id.barpc);
        layout.removeViewAt(1);
    }

    private void changeMode(int oldMode, int newMode) {
        modeListener.modeChanged(newMode);
    }


    public void setOnHalfPercentChangeListener(OnLinearChangedListener listener) {
        this.halfListener = listener;
    }

    public void setOnBlurPercentChangeListener(OnLinearChangedListener listener) {
        this.blurListener = listener;
    }

    public void setOnModeChangeListener(OnModeChangedListener listener) {
        this.modeListener = listener;
    }

    /**
     * Sets raw progress, not a value in the minValue to maxValue range; if the progress changes,
     * the change callback maps it through the current range.
     */
    public void setAlpha(int alpha) {
        transparentBar.setProgress(alpha);
    }

    /**
     * minValue and maxValue are updated before progress is set, so the resulting onProgressChanged
     * callback maps with the new range. For example, value 128 with min 0 and max 255 gives
     * (128/255)*100 = 50.2, so progress is 50 and the listener gets 127. If max equals min, the
     * division yields NaN or infinity before the cast.
     */
    public void setTransparent(int value, int min, int max) {
        minValue = min;
        maxValue = max;
        // The max is fixed at 100 so progress lines up with the division by 100 in the change
        // callback.
        transparentBar.setMax(100);
        transparentBar.setProgress((int) ((float) (value - min) / (max - min) * 100));

    }

}

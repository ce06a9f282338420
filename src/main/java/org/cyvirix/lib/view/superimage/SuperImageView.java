package org.cyvirix.lib.view.superimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The frame overlay over the photo: its bitmap is stretched over the whole view.
 */
public class SuperImageView extends ImageView {

    public SuperImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }
}

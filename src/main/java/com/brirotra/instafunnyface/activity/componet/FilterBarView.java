package com.brirotra.instafunnyface.activity.componet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotra.instafunnyface.resource.manager.FilterArtManager;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.GPUFilter;
import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.WBRes;

/**
 * Horizontal strip of FilterArtManager's filters. Each icon is a small centre crop of the source
 * run through that filter (or the entry's own icon when there is no source). A tap reports the
 * entry; the caller filters its own picture. The source is only read in the constructor and is
 * never recycled here.
 */
public class FilterBarView extends HorizontalScrollView {

    public interface OnFilterBarViewListener {
        void onFilterBarDisappear();

        void resourceFilterChanged(WBRes res, String name, int position, int strength);
    }

    private OnFilterBarViewListener listener;
    private Bitmap thumbSource;
    private ImageView[] icons;
    private List<Bitmap> thumbs = new ArrayList<Bitmap>();
    private int pending;
    private boolean disposed;

    public FilterBarView(Context context, Bitmap source) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        int itemWidth = (int) (60 * density);
        int iconSize = (int) (44 * density);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FilterArtManager manager = new FilterArtManager(context);
        int count = manager.getCount();
        icons = new ImageView[count];
        for (int i = 0; i < count; i++) {
            final GPUFilterRes res = (GPUFilterRes) manager.getRes(i);
            final int position = i;

            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ints are the list position and the strength (always full).
                    listener.resourceFilterChanged(res, res.getName(), position, 100);
                }
            });

            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            icons[i] = icon;

            TextView label = new TextView(context);
            label.setText(res.getShowText());
            label.setTextSize(10);
            label.setTextColor(Color.DKGRAY);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            item.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            container.addView(item, new LinearLayout.LayoutParams(itemWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (source == null || source.isRecycled()) {
            for (int i = 0; i < count; i++) {
                Bitmap bmp = manager.getRes(i).getIconBitmap();
                if (bmp != null) {
                    thumbs.add(bmp);
                    icons[i].setImageBitmap(bmp);
                }
            }
            return;
        }

        // A private square crop of the source at icon size; every filter starts from it.
        int side = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - side) / 2;
        int top = (source.getHeight() - side) / 2;
        thumbSource = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        new Canvas(thumbSource).drawBitmap(source, new Rect(left, top, left + side, top + side),
                new Rect(0, 0, iconSize, iconSize), new Paint(Paint.FILTER_BITMAP_FLAG));

        pending = count;
        for (int i = 0; i < count; i++) {
            final ImageView icon = icons[i];
            GPUFilterRes res = (GPUFilterRes) manager.getRes(i);
            GPUFilter.asyncFilterForType(context, thumbSource, res.getFilterType(), new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {
                    pending--;
                    if (disposed) {
                        bitmap.recycle();
                    } else {
                        thumbs.add(bitmap);
                        icon.setImageBitmap(bitmap);
                    }
                    // The crop is freed once the last filter has read it.
                    if (pending == 0) {
                        thumbSource.recycle();
                    }
                }
            });
        }
    }

    public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
        this.listener = listener;
    }

    /**
     * Frees the thumbnails (results still on their way are freed when they arrive). The source
     * bitmap belongs to the caller and is left alone.
     */
    public void dispose() {
        disposed = true;
        for (ImageView icon : icons) {
            icon.setImageBitmap(null);
        }
        for (Bitmap bmp : thumbs) {
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        thumbs.clear();
    }
}

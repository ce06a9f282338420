/*
 * One square grid cell showing a face icon with a download badge, a progress bar and a lock badge.
 * setDataItem takes the icon bitmap from the resource and sets the badges from three things: the
 * resource's location type, whether its image is already local, and its lock flag together with a
 * stored preference. setDownloading, setDownloadOK and setDownloadFailed then move the cell
 * through a download. clear detaches and recycles the held bitmap. onMeasure makes the height
 * equal to the measured width.
 */
package com.brirotra.instafunnyface.activity.applist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.resource.res.FacesRes;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.PreferencesUtil;

public class GridIconItemView extends FrameLayout {

    private ImageView imageView;
    private ImageView imgDl;
    /**
     * Held so that clear recycles the same bitmap that was handed to the image view.
     */
    private Bitmap iconBitmap;
    private ProgressBar progressBar;
    private ImageView imglock;
    Context context;

    public GridIconItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.view_face_grid_icon_item, this);

        this.imageView = ((ImageView) findViewById(R.id.imgView));
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.imgDl = ((ImageView) findViewById(R.id.imgDownload));
        this.imglock = ((ImageView) findViewById(R.id.imgLock));

        this.progressBar = ((ProgressBar) findViewById(R.id.progressBar));
    }

    public void clear() {
        // The image view is emptied before the bitmap is recycled, so it never draws a recycled
        // bitmap.
        this.imageView.setImageBitmap(null);
        if ((this.iconBitmap != null) && (!this.iconBitmap.isRecycled())) {
            this.iconBitmap.recycle();
        }
        this.iconBitmap = null;
    }

    public void setDataItem(FacesRes facesRes) {
        this.iconBitmap = facesRes.getIconBitmap();
        this.imageView.setImageBitmap(this.iconBitmap);
        // The download badge shows only for an online resource whose image is not on the device
        // yet.
        if (facesRes.getImageType() != WBRes.LocationType.ONLINE) {
            this.imgDl.setVisibility(View.INVISIBLE);
            this.progressBar.setVisibility(View.INVISIBLE);
        } else if (facesRes.isImageResInLocal(this.context)){
            this.imgDl.setVisibility(View.INVISIBLE);
            this.progressBar.setVisibility(View.INVISIBLE);
        } else {
            this.imgDl.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.INVISIBLE);
        }

        // The lock badge shows when the resource is flagged and no preference is stored for its
        // name and "lock". This is the same test FaceGridFragment applies before reporting a lock.
        if (!facesRes.getLock()) {
            this.imglock.setVisibility(View.INVISIBLE);
        } else if (null == PreferencesUtil.get(this.context, facesRes.getName(), "lock")) {
            this.imglock.setVisibility(View.VISIBLE);
        } else {
            this.imglock.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * While downloading, the badge is hidden and the spinner shown. setDownloadOK hides both.
     * setDownloadFailed shows the badge again, so the cell looks not yet downloaded.
     */
    public void setDownloading() {
        this.imgDl.setVisibility(View.INVISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public void setDownloadOK() {
        this.progressBar.setVisibility(View.INVISIBLE);
        this.imgDl.setVisibility(View.INVISIBLE);
    }

    public void setDownloadFailed() {
        this.imgDl.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both default sizes come from the incoming specs; only the width is used afterwards.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        /* Compute Size  */
        int width = getMeasuredWidth();
        getMeasuredHeight();
        /* Re Measure with Compute: square cell sized by width */
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The width is used for both specs, so a 120 px wide cell is laid out at 120 x 120
        // whatever height the grid offers.
        int heightSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }
}

/*
 * One grid cell for an eye item: the icon plus overlays for download, lock and a progress bar.
 * setDataItem sets the icon and chooses the overlays from the item's location and lock state. The
 * download-state methods switch the overlays while a download runs. clear drops and recycles the
 * icon bitmap before the cell is reused or destroyed.
 */
package com.brirotra.instafunnyface.activity.applist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.resource.res.EyesRes;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.PreferencesUtil;

public class EyesGridIconItemView extends FrameLayout {
    private ImageView imageView;
    private ImageView downloadIcon;
    private ImageView lockIcon;
    private ProgressBar progressBar;
    Context context;

    public EyesGridIconItemView(Context context) {
        super(context);

        this.context = context;
        initViews();
    }

    /**
     * Kept so that clear can recycle the same bitmap that setDataItem showed.
     */
    private Bitmap bitmap;

    private void initViews() {
        View.inflate(getContext(), R.layout.view_grid_icon_item, this);
        imageView = (ImageView) findViewById(R.id.imgView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        downloadIcon = (ImageView) findViewById(R.id.imgDownload);
        lockIcon = (ImageView) findViewById(R.id.imgLock);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    public void clear() {
        // The image is detached before recycling, so the view no longer draws the recycled bitmap.
        imageView.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void setDataItem(EyesRes frame) {
        bitmap = frame.getIconBitmap();
        imageView.setImageBitmap(bitmap);
        // The progress bar is hidden on every bind, so rebinding during a download hides it; the
        // download icon shows only for an online item with no local image.
        if (frame.getImageType() != WBRes.LocationType.ONLINE) {
            downloadIcon.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (frame.isImageResInLocal(context)) {
                downloadIcon.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                downloadIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
        // The lock icon shows only when the item is lockable and no lock preference has been saved
        // for its name.
        if (!frame.getLock()) {
            lockIcon.setVisibility(INVISIBLE);
        } else {
            if (PreferencesUtil.get(context, frame.getName(), "lock") == null) {
                lockIcon.setVisibility(VISIBLE);
            } else {
                lockIcon.setVisibility(INVISIBLE);
            }
        }
    }

    public void setDownloading() {
        downloadIcon.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setDownloadOK() {

        progressBar.setVisibility(View.INVISIBLE);
        downloadIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Gives the same overlay state as an online item that has not been downloaded yet.
     */
    public void setDownloadFailed() {
        downloadIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

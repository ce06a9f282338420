/*
 * Fills three fixed slots of a pager page from a list of resources and handles a tap on each slot.
 * withData clears the previous content, copies the resources, keeps each icon bitmap for later
 * recycling and sets each slot's icon and download badge. A tap reports the slot's resource to the
 * listener at once if it is not online or is already downloaded. Otherwise, with a network, it
 * downloads the image while showing the slot's progress bar and reports the resource when the
 * download finishes; with no network it shows a toast. The three click handlers differ only in
 * slot index and views.
 */
package com.brirotra.instafunnyface.activity.applist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.SysConfig;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

/**
 * One pager page with three slots. Each slot shows a resource icon with its own download badge and
 * progress bar.
 */
public class ViewFaceOffListPagerItem extends LinearLayout {

    /**
     * Icon bitmaps in slot order, gathered by withData. clear recycles each one that is not
     * already recycled, so they must not be used elsewhere after the page is cleared.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Resources in slot order. A slot with no entry here ignores taps, and clear empties the list,
     * so every slot is inert until withData runs.
     */
    List<WBImageRes> resources = new ArrayList<>();
    Context context;

    /**
     * Slot views are matched by index: the first, second and third image, badge and progress bar
     * belong to resources 0, 1 and 2.
     */
    ImageView firstImageView;
    ImageView secondImageView;
    ImageView thirdImageView;

    ImageView firstDownloadView;
    ImageView secondDownloadView;
    ImageView thirdDownloadView;

    ProgressBar firstProgressBar;
    ProgressBar secondProgressBar;
    ProgressBar thirdProgressBar;

    /**
     * Null until set. While it is null, taps do nothing; a download that finishes with it null
     * only resets the slot's views.
     */
    OnFaceOffResItemClickListener itemClickListener;

    public ViewFaceOffListPagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.faceoff_pager_item, this, true);
        firstImageView = (ImageView) findViewById(R.id.imageView1);
        secondImageView = (ImageView)findViewById(R.id.img_share);
        thirdImageView = (ImageView) findViewById(R.id.imageView3);

        firstDownloadView = (ImageView) findViewById(R.id.imgDownload1);
        secondDownloadView = (ImageView) findViewById(R.id.imgDownload2);
        thirdDownloadView = (ImageView) findViewById(R.id.imgDownload3);

        firstProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
        secondProgressBar = (ProgressBar)findViewById(R.id.progressBar2);
        thirdProgressBar = (ProgressBar)findViewById(R.id.progressBar3);

        // Handler for slot 0. The second and third handlers below follow the same steps for
        // indexes 1 and 2.
        firstImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked first, so with no listener even an online, undownloaded
                // slot does not start a download.
                if (itemClickListener != null) {
                    // At least one resource is needed. The size check keeps a short page from
                    // indexing past its list.
                    if (resources.size() >= 1) {
                        final WBImageRes res = resources.get(0);
                        // An online resource is reported only once its image file is on the
                        // device. Any other location type is reported straight away in the else
                        // branch.
                        if (res.getImageType() == WBRes.LocationType.ONLINE){
                            if (res.isImageResInLocal(context)){
                                if (itemClickListener != null){
                                    itemClickListener.onFaceOffResItemClick(res);
                                }
                            }else{
                                // With no network, the slot keeps its badge and a long toast is
                                // the only response, so a later tap can try again.
                                if (SysConfig.checkNetwork(ViewFaceOffListPagerItem.this.context)){
                                    // The badge is swapped for the spinner while the download
                                    // runs.
                                    firstDownloadView.setVisibility(INVISIBLE);
                                    firstProgressBar.setVisibility(VISIBLE);
                                    // The URL is the material base URL plus the icon file name
                                    // with "_icon" removed. For example, "x_icon.png" becomes
                                    // "x.png" after the base.
                                    String downloadimgUrl = (SysConfig.getMaterialUrlBase() + res.getIconFileName()).replace("_icon", "");
                                    Log.e("image_url", downloadimgUrl);
                                    // The resource's image file name is set to the full URL before
                                    // the download starts; the same resource object is then
                                    // reported on success.
                                    res.setImageFileName(downloadimgUrl);
                                    res.downloadImageOnlineRes(context, new WBImageRes.OnResImageDownLoadListener() {
                                        @Override
                                        public void onImageDownLoadFinish(String s) {
                                            // The field is read again when the download ends, so a
                                            // listener replaced or cleared in the meantime decides
                                            // whether the result is reported.
                                            if (null != itemClickListener) {
                                                itemClickListener.onFaceOffResItemClick(res);
                                            }
                                            // On success both the badge and the spinner are
                                            // hidden, matching what withData shows for a
                                            // downloaded resource.
                                            firstDownloadView.setVisibility(INVISIBLE);
                                            firstProgressBar.setVisibility(INVISIBLE);
                                        }

                                        @Override
                                        public void onImageDownLoadFaile() {
                                            // On failure the badge returns and the spinner hides.
                                            // The image is still not local, so the next tap
                                            // repeats the download path.
                                            firstDownloadView.setVisibility(VISIBLE);
                                            firstProgressBar.setVisibility(INVISIBLE);
                                        }
                                    });
                                }else{
                                    // The long toast uses this view's context, not the application
                                    // context.
                                    Toast.makeText(ViewFaceOffListPagerItem.this.context,getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // A resource that is not online is reported without any download step.
                            if (itemClickListener != null){
                                itemClickListener.onFaceOffResItemClick(res);
                            }
                        }
                    }
                }
            }
        });


        // Handler for slot 1, the same steps as slot 0 applied to index 1 and the second badge and
        // progress bar.
        secondImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // This needs two resources. For example, the last page of a category with 7
                    // items holds one entry, so a tap here is ignored.
                    if (resources.size() >= 2) {
                        final WBImageRes res = resources.get(1);
                        if (res.getImageType() == WBRes.LocationType.ONLINE){
                            if (res.isImageResInLocal(context)){
                                if (itemClickListener != null){
                                    itemClickListener.onFaceOffResItemClick(res);
                                }
                            }else{
                                if (SysConfig.checkNetwork(ViewFaceOffListPagerItem.this.context)){
                                    secondDownloadView.setVisibility(INVISIBLE);
                                    secondProgressBar.setVisibility(VISIBLE);
                                    String downloadimgUrl = (SysConfig.getMaterialUrlBase() + res.getIconFileName()).replace("_icon", "");
                                    Log.e("image_url", downloadimgUrl);
                                    res.setImageFileName(downloadimgUrl);
                                    res.downloadImageOnlineRes(context, new WBImageRes.OnResImageDownLoadListener() {
                                        @Override
                                        public void onImageDownLoadFinish(String s) {
                                            if (null != itemClickListener) {
                                                itemClickListener.onFaceOffResItemClick(res);
                                            }
                                            secondDownloadView.setVisibility(INVISIBLE);
                                            secondProgressBar.setVisibility(INVISIBLE);
                                        }

                                        @Override
                                        public void onImageDownLoadFaile() {
                                            secondDownloadView.setVisibility(VISIBLE);
                                            secondProgressBar.setVisibility(INVISIBLE);
                                        }
                                    });
                                }else{
                                    Toast.makeText(ViewFaceOffListPagerItem.this.context,getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            if (itemClickListener != null){
                                itemClickListener.onFaceOffResItemClick(res);
                            }
                        }
                    }
                }
            }
        });
        // Handler for slot 2, the same steps as slot 0 applied to index 2 and the third badge and
        // progress bar.
        thirdImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // This needs a full page of three resources; on a shorter page, taps on this
                    // slot do nothing.
                    if (resources.size() >= 3) {
                        final WBImageRes res = resources.get(2);
                        if (res.getImageType() == WBRes.LocationType.ONLINE){
                            if (res.isImageResInLocal(context)){
                                if (itemClickListener != null){
                                    itemClickListener.onFaceOffResItemClick(res);
                                }
                            }else{
                                if (SysConfig.checkNetwork(ViewFaceOffListPagerItem.this.context)){
                                    thirdDownloadView.setVisibility(INVISIBLE);
                                    thirdProgressBar.setVisibility(VISIBLE);
                                    String downloadimgUrl = (SysConfig.getMaterialUrlBase() + res.getIconFileName()).replace("_icon", "");
                                    Log.e("image_url", downloadimgUrl);
                                    res.setImageFileName(downloadimgUrl);
                                    res.downloadImageOnlineRes(context, new WBImageRes.OnResImageDownLoadListener() {
                                        @Override
                                        public void onImageDownLoadFinish(String s) {
                                            if (null != itemClickListener) {
                                                itemClickListener.onFaceOffResItemClick(res);
                                            }
                                            thirdDownloadView.setVisibility(INVISIBLE);
                                            thirdProgressBar.setVisibility(INVISIBLE);
                                        }

                                        @Override
                                        public void onImageDownLoadFaile() {
                                            thirdDownloadView.setVisibility(VISIBLE);
                                            thirdProgressBar.setVisibility(INVISIBLE);
                                        }
                                    });
                                }else{
                                    Toast.makeText(ViewFaceOffListPagerItem.this.context,getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            if (itemClickListener != null){
                                itemClickListener.onFaceOffResItemClick(res);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The handlers read the field at tap time, so a new listener applies to every later tap and to
     * downloads that finish after the change.
     */
    public void setOnFaceOffResItemClickListener(OnFaceOffResItemClickListener listener){
        itemClickListener = listener;
    }

    /**
     * Images are detached before their bitmaps are recycled, and download badges are hidden.
     * Resources are emptied too, so slot taps do nothing until withData runs again.
     */
    public void clear() {
        firstImageView.setImageBitmap(null);
        secondImageView.setImageBitmap(null);
        thirdImageView.setImageBitmap(null);
        firstDownloadView.setVisibility(INVISIBLE);
        secondDownloadView.setVisibility(INVISIBLE);
        thirdDownloadView.setVisibility(INVISIBLE);
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
        resources.clear();
    }

    public void withData(List<WBImageRes> resList) {
        // Clearing first recycles the previous binding's bitmaps and hides its badges before new
        // data is applied. Slots left without an entry keep a null image and a hidden badge.
        clear();
        // A fresh list is used instead of the caller's. Because of this, clear emptying resources
        // never empties the page list held by the pager adapter.
        this.resources = new ArrayList<>();
        for (int i = 0; i < resList.size(); i++) {
            WBImageRes res = resList.get(i);
            resources.add(res);
            Bitmap iconBitmap = res.getIconBitmap();
            bitmaps.add(iconBitmap);
            // Only indexes 0 to 2 reach a slot. Further entries would still be stored in resources
            // and bitmaps but not shown.
            if (i == 0) {
                // Each slot's badge follows one rule: it is visible only for an online resource
                // whose image is not on the device yet.
                if (res.getImageType() != WBRes.LocationType.ONLINE){
                    firstDownloadView.setVisibility(INVISIBLE);
                } else if (res.isImageResInLocal(context)){
                    firstDownloadView.setVisibility(INVISIBLE);
                } else {
                    firstDownloadView.setVisibility(VISIBLE);
                }
                // The icon bitmap is the same one kept in bitmaps, so clear later recycles exactly
                // what the slot shows.
                firstImageView.setImageBitmap(iconBitmap);
            }
            if (i == 1) {
                if (res.getImageType() != WBRes.LocationType.ONLINE){
                    secondDownloadView.setVisibility(INVISIBLE);
                } else if (res.isImageResInLocal(context)){
                    secondDownloadView.setVisibility(INVISIBLE);
                } else {
                    secondDownloadView.setVisibility(VISIBLE);
                }
                secondImageView.setImageBitmap(iconBitmap);
            }
            if (i == 2) {
                if (res.getImageType() != WBRes.LocationType.ONLINE){
                    thirdDownloadView.setVisibility(INVISIBLE);
                } else if (res.isImageResInLocal(context)){
                    thirdDownloadView.setVisibility(INVISIBLE);
                } else {
                    thirdDownloadView.setVisibility(VISIBLE);
                }
                thirdImageView.setImageBitmap(iconBitmap);
            }
        }
    }

    public interface OnFaceOffResItemClickListener {
        void onFaceOffResItemClick(WBImageRes res);
    }
}

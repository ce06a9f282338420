/*
 * Picks a face item for the calling activity, working like the eyes picker but over
 * FaceGridFragment and the activity_list_face layout. Choosing an unlocked item returns RESULT_OK
 * with its name in "resName", and the back view returns RESULT_CANCELED with no data. A locked
 * item triggers a confirm dialog, and accepting it loads an interstitial whose callbacks unlock
 * that position through the fragment. initContentView sets up the fragment reference and all
 * listeners, so the callbacks depend on it having run.
 */
package com.brirotra.instafunnyface.activity.applist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.FaceActivityFather;
import com.brirotra.instafunnyface.activity.SysConfig;
import com.brirotra.instafunnyface.activity.applist.adapter.FaceGridFragment;

import org.cyvirix.lib.resource.WBRes;

public class Jsk_FaceActivity extends FaceActivityFather implements
        FaceGridFragment.OnFaceGridIconItemClickListener {
    private View backView;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Set from the layout in initContentView and used by the ad callbacks to unlock an item.
     */
    private FaceGridFragment gridFragment;

    /**
     * The fragment reaches this only for usable, unlocked items, and the name is the only data
     * sent back.
     */
    @Override
    public void onFaceIconItemClick(WBRes resItem) {
        Intent intent = new Intent();
        intent.putExtra("resName", resItem.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns null because this screen has no menu container of its own; getBmenuLayout does the
     * same.
     */
    @Override
    protected FrameLayout getAmenuLayout() {
        return null;
    }

    @Override
    protected FrameLayout getBmenuLayout() {
        return null;
    }

    @Override
    protected void getOutBitmap() {

    }

    @Override
    protected void shareWithUri(Uri u) {

    }

    @Override
    protected void initIntentParam() {

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_list_face);
        // The fragment is declared in activity_list_face, so this lookup must come after
        // setContentView.
        gridFragment = (FaceGridFragment) getSupportFragmentManager()
                .findFragmentById(R.id.grids);
        gridFragment
                .setOnFaceGridIconItemClickListener(this);
        // position is final so that the dialog's button listener can pass it on to
        // showAdAndUnlock.
        gridFragment.setOnFaceLockListener(new FaceGridFragment.OnFaceLockListener() {
            @Override
            public void onFaceLock(final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Jsk_FaceActivity.this);
                builder.setMessage(R.string.dialog_showaddetail);
                builder.setTitle(R.string.dialog_showadtitle);
                builder.setPositiveButton(R.string.dialog_showadok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAdAndUnlock(position);
                    }
                });
                // Cancel only closes the dialog and leaves the lock preference unset.
                builder.setNegativeButton(R.string.dialog_showadcancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });
        backView = findViewById(R.id.layout_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, null);
                finish();

            }
        });
        // Here the image view's layout params are cast to RelativeLayout.LayoutParams, whereas the
        // eyes and face-off screens use FrameLayout.LayoutParams for the same id.
        if (!SysConfig.isShowAD()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.image).getLayoutParams();
            params.bottomMargin = 0;
        }
    }

    /**
     * Loads an interstitial behind a progress dialog. When the ad is ready it is shown and the
     * item is unlocked; a failed load closes the dialog and unlocks it as well.
     */
    private void showAdAndUnlock(final int position) {
        // A fresh InterstitialAd is built for each request, so nothing carries over between
        // unlocks.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(SysConfig.admob_interstitial_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        showProcessDialog();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Dismissing the dialog, showing the ad and unlocking all run only when isLoaded
                // returns true.
                if (interstitialAd.isLoaded()){
                    dismissProcessDialog();
                    interstitialAd.show();
                    gridFragment.unLock(position);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // The error code is not used.
                dismissProcessDialog();
                gridFragment.unLock(position);
            }
        });
    }


}

/*
 * Lets the user pick one eye item from the grid of EyesGridFragment and hands its name back to the
 * calling activity. A tap on an unlocked item ends with RESULT_OK and the name under the "resName"
 * extra, while the back view ends with RESULT_CANCELED. A tap on a locked item opens a dialog
 * instead, and accepting it runs showAdAndUnlock, whose ad callbacks call the fragment's unLock
 * for the same position. initContentView has to run before any of this, since it finds the
 * fragment and wires both listeners.
 */
package com.brirotra.instafunnyface.activity.applist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.FaceActivityFather;
import com.brirotra.instafunnyface.activity.SysConfig;
import com.brirotra.instafunnyface.activity.applist.adapter.EyesGridFragment;

import org.cyvirix.lib.resource.WBRes;

public class Jsk_EyesActivity extends FaceActivityFather implements
        EyesGridFragment.OnEyesGridIconItemClickListener {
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
     * Found in initContentView and read again later from the ad callbacks, which run after the
     * dialog, so it must still be set then.
     */
    private EyesGridFragment gridFragment;

    /**
     * The fragment calls this only for an unlocked item whose image is bundled or already
     * downloaded, so the caller can use the returned name at once.
     */
    @Override
    public void onEyesIconItemClick(WBRes resItem) {
        Intent intent = new Intent();
        intent.putExtra("resName", resItem.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * No menu container is used on this screen, so both menu getters return null.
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

    @SuppressLint("WrongViewCast")
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_list_eyes);
        // This lookup works only after setContentView, since the fragment with id grids comes from
        // the inflated layout.
        gridFragment = (EyesGridFragment) getSupportFragmentManager()
                .findFragmentById(R.id.grids);
        gridFragment
                .setOnEyesGridIconItemClickListener(this);

        // Only the positive button leads to an unlock; cancelling just closes the dialog, and the
        // item stays locked.
        gridFragment.setOnEyesLockListener(new EyesGridFragment.OnEyesLockListener() {
            @Override
            public void onEyesLock(final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Jsk_EyesActivity.this);
                builder.setMessage(R.string.dialog_showaddetail);
                builder.setTitle(R.string.dialog_showadtitle);
                builder.setPositiveButton(R.string.dialog_showadok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAdAndUnlock(position);
                    }
                });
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
                // No data intent is sent, so the caller gets no resName when the user goes back.
                setResult(RESULT_CANCELED, null);
                finish();

            }
        });
        // Without ads, the image's bottom margin is set to zero; the cast here assumes the image
        // has a FrameLayout parent.
        if (!SysConfig.isShowAD()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.image).getLayoutParams();
            params.bottomMargin = 0;
        }
    }

    /**
     * Shows a progress dialog while an interstitial loads. Once the ad is loaded it is shown and
     * the item at position is unlocked; a failed load closes the dialog and unlocks it as well.
     * The unlock is saved as a preference, so it persists.
     */
    private void showAdAndUnlock(final int position) {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(SysConfig.admob_interstitial_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The dialog stays up until a listener callback dismisses it.
        showProcessDialog();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Dismissing the dialog, showing the ad and unlocking the item all depend on
                // isLoaded returning true.
                if (interstitialAd.isLoaded()){
                    dismissProcessDialog();
                    interstitialAd.show();
                    gridFragment.unLock(position);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // The error code i is not examined.
                dismissProcessDialog();
                gridFragment.unLock(position);
            }
        });
    }
}

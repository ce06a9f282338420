package org.cyvirix.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brirotra.instafunnyface.R;

/**
 * Base support activity: a blocking progress dialog on request and a back button listener.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    protected ProcessDialogFragment dlg;

    /**
     * Shows the progress dialog unless one is already up. Fails silently when the state is
     * already saved.
     */
    public void showProcessDialog() {
        try {
            if (dlg == null) {
                dlg = new ProcessDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", getResources().getString(R.string.downloading));
                dlg.setArguments(bundle);
                dlg.setCancelable(false);
                dlg.show(getSupportFragmentManager(), "process");
            }
        } catch (Exception e) {
            dlg = null;
        }
    }

    /**
     * May be called from a worker thread; the dismissal runs on the UI thread. A failure (the
     * activity already gone) is ignored.
     */
    public void dismissProcessDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dlg != null) {
                        dlg.dismissAllowingStateLoss();
                    }
                } catch (Exception e) {
                }
                dlg = null;
            }
        });
    }

    /**
     * Finishes the activity the clicked view belongs to.
     */
    public static class BtnBackOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}

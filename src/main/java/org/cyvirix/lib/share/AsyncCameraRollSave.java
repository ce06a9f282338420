/*
 * Saves one bitmap to the camera roll on an AsyncTask worker and reports the result to an optional
 * listener. doInBackground saves while holding the bitmap's monitor, so other code that
 * synchronizes on the same bitmap cannot run alongside it. onPostExecute then runs on the UI
 * thread and calls onSaveFinish or onSaveFail.
 */
package org.cyvirix.lib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class AsyncCameraRollSave extends AsyncTask<String, Void, Boolean> {

    private OnCameraRollSaveEventListener listener;

    private Context context;
    private Bitmap bitmap;
    private String folderName;

    public AsyncCameraRollSave(Context context, String folderName, Bitmap bitmap) {

        this.context = context;
        this.folderName = folderName;

        this.bitmap = bitmap;
    }

    public void setOnCameraRollSaveEventListener(OnCameraRollSaveEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean success = false;
        // A null or recycled bitmap skips the save and is reported as a failure.
        if (bitmap != null && !bitmap.isRecycled()) {
            synchronized (bitmap) {
                success = ShareOtherApp.saveToCameraRoll(context,
                        folderName, bitmap);
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            if (result) {
                listener.onSaveFinish();
            } else {
                listener.onSaveFail();
            }
        }
    }
}

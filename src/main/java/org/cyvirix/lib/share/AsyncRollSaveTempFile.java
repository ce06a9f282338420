/*
 * Saves one bitmap under a caller-chosen directory, file name and compression format on an
 * AsyncTask worker, then reports to the listener on the UI thread. Unlike the single-bitmap save
 * classes, it neither checks for a null or recycled bitmap nor locks it, and the save call's
 * return value is passed through unchanged.
 */
package org.cyvirix.lib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;

public class AsyncRollSaveTempFile extends AsyncTask<String, Void, Boolean> {

    private OnCameraRollSaveEventListener listener;

    private Context context;
    private CompressFormat format;
    private Bitmap bitmap;
    private String directory;
    private String fileName;

    public AsyncRollSaveTempFile(Context context,
                                 String directory, String fileName, Bitmap bitmap,
                                 CompressFormat format) {

        this.context = context;
        this.directory = directory;
        this.bitmap = bitmap;
        this.fileName = fileName;
        this.format = format;
    }

    public void setOnRollSaveTempFileEventListener(OnCameraRollSaveEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        return ShareOtherApp.saveToCameraRoll(context,
                directory, fileName, bitmap, format);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            // The Boolean comes from a primitive boolean in doInBackground, so unboxing here
            // cannot hit null.
            if (result) {
                listener.onSaveFinish();
            } else {
                listener.onSaveFail();
            }
        }
    }
}

/*
 * Saves several bitmaps into one directory with one format on an AsyncTask worker, pairing
 * fileNames[i] with bitmaps[i]. It then reports a single combined outcome to the listener on the
 * UI thread. The static helper builds, wires and starts a task in one call.
 */
package org.cyvirix.lib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;

public class AsyncRollSaveTempFiles extends AsyncTask<String, Void, Boolean> {

    /**
     * 静态方法 异步处理
     */
    public static void executeAsyncTask(Context context, String directory, Bitmap[] bitmaps, String[] fileNames, OnCameraRollSaveEventListener listener, CompressFormat format) {
        // The constructor takes names before bitmaps, the reverse of this method's parameter
        // order.
        AsyncRollSaveTempFiles asyncRollSaveTempFiles = new AsyncRollSaveTempFiles(context, directory, fileNames, bitmaps, format);
        asyncRollSaveTempFiles.setOnRollSaveTempFileEventListener(listener);
        asyncRollSaveTempFiles.execute();
    }

    private OnCameraRollSaveEventListener listener;

    private Context context;
    private CompressFormat format;
    private Bitmap[] bitmaps;
    private String directory;
    private String[] fileNames;

    public AsyncRollSaveTempFiles(Context context, String directory, String[] fileNames, Bitmap[] bitmaps, CompressFormat format) {

        this.context = context;
        this.directory = directory;
        this.bitmaps = bitmaps;
        this.fileNames = fileNames;
        this.format = format;
    }

    public void setOnRollSaveTempFileEventListener(OnCameraRollSaveEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        boolean result = true;
        // The loop is bounded by fileNames, so bitmaps needs at least as many entries. A failure
        // does not stop the loop: with three files where the second fails, all three are tried and
        // the result is false. Empty arrays give true.
        for (int i = 0; i < fileNames.length; i++) {
            if (!ShareOtherApp.saveToCameraRoll(context, directory, fileNames[i], bitmaps[i], format)) {
                result = false;
            }
        }
        return result;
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

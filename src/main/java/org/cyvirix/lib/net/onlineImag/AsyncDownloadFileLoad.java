package org.cyvirix.lib.net.onlineImag;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads execute(url, destPath) on a background thread. The listener gets the progress in
 * percent, then the destination path, or onImageDownLoadFaile when the download failed (no file is
 * left at destPath then).
 */
public class AsyncDownloadFileLoad extends AsyncTask<String, Integer, Object> {

    public interface AsyncDownloadFileListener {
        void onProgressUpdate(Integer... values);

        void onPostExecute(Object result);

        void onImageDownLoadFaile();
    }

    private AsyncDownloadFileListener listener;

    public void setAsyncDownloadFileListener(AsyncDownloadFileListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            File file = new File(params[1]);
            download(params[0], file, this);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgressUpdate(values);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            if (result != null) {
                listener.onPostExecute(result);
            } else {
                listener.onImageDownLoadFaile();
            }
        }
    }

    /**
     * Fetches url into file through a temporary file, so file only appears once it is complete.
     * A non-200 answer counts as a failure. task, when not null, gets the progress.
     */
    static void download(String url, File file, AsyncDownloadFileLoad task) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        File temp = null;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            int length = connection.getContentLength();
            // A unique temporary name, so two loads of the same URL do not write into each other.
            temp = File.createTempFile(file.getName(), ".tmp", file.getAbsoluteFile().getParentFile());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int total = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    total += count;
                    if (task != null && length > 0) {
                        task.publishProgress((int) (total * 100L / length));
                    }
                }
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            if (temp != null) {
                temp.delete();
            }
            connection.disconnect();
        }
    }
}

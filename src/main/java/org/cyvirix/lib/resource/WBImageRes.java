package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.cyvirix.lib.bitmap.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A resource with a full image besides its icon. An ASSERT image is read from the assets. An
 * ONLINE image is downloaded from the URL held in imageFileName and kept as
 * files/wbres/&lt;name&gt; in the app's private storage, so that any instance with the same name
 * finds it again. Listeners are always called on the main thread.
 */
public class WBImageRes extends WBRes {

    public interface OnResImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);

        void onImageLoadFaile();
    }

    public interface OnResImageDownLoadListener {
        void onImageDownLoadFinish(String path);

        void onImageDownLoadFaile();
    }

    private static final String LOCAL_DIR = "wbres";

    private String imageFileName;
    private LocationType imageType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    private File localFile(Context ctx) {
        return new File(new File(ctx.getFilesDir(), LOCAL_DIR), getName());
    }

    /** True for asset images, and for online images once downloaded. */
    public boolean isImageResInLocal(Context ctx) {
        if (imageType != LocationType.ONLINE) {
            return true;
        }
        return localFile(ctx).exists();
    }

    /** Synchronous decode of the asset image or of the downloaded copy; null when unavailable. */
    public Bitmap getLocalImageBitmap() {
        if (context == null) {
            return null;
        }
        return decodeLocal(context);
    }

    private Bitmap decodeLocal(Context ctx) {
        if (imageType == LocationType.ONLINE) {
            File file = localFile(ctx);
            if (!file.exists()) {
                return null;
            }
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (imageFileName == null) {
            return null;
        }
        return BitmapUtil.getImageFromAssetsFile(ctx.getResources(), imageFileName);
    }

    /**
     * Loads the image, downloading it first when it is online and not yet local. A local image
     * is reported through onImageLoadFinish as decoded, so an image with no file (an empty
     * asset name, such as the "no frame" entry) arrives as null; a failed download or an
     * unreadable download is reported through onImageLoadFaile.
     */
    public void getImageBitmap(final Context ctx, final OnResImageLoadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (isImageResInLocal(ctx)) {
            final Bitmap bitmap = decodeLocal(ctx);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onImageLoadFinish(bitmap);
                    }
                }
            });
            return;
        }
        downloadImageOnlineRes(ctx, new OnResImageDownLoadListener() {
            @Override
            public void onImageDownLoadFinish(String path) {
                Bitmap bitmap = decodeLocal(ctx);
                if (listener == null) {
                    return;
                }
                if (bitmap != null) {
                    listener.onImageLoadFinish(bitmap);
                } else {
                    listener.onImageLoadFaile();
                }
            }

            @Override
            public void onImageDownLoadFaile() {
                if (listener != null) {
                    listener.onImageLoadFaile();
                }
            }
        });
    }

    /** Downloads imageFileName (a URL) on a background thread into the local copy. */
    public void downloadImageOnlineRes(Context ctx, final OnResImageDownLoadListener listener) {
        final File file = localFile(ctx);
        final String url = imageFileName;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(url, file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (ok) {
                            listener.onImageDownLoadFinish(file.getAbsolutePath());
                        } else {
                            listener.onImageDownLoadFaile();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean download(String url, File file) {
        if (url == null || url.length() == 0) {
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

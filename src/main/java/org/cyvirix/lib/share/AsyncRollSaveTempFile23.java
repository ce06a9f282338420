/*
 * Thread-and-Handler counterpart of the AsyncTask temp file save. A new Thread writes the bitmap
 * with the given directory, name and format, then posts the listener callback through the Handler.
 * The bitmap is locked during the write, and a null or recycled bitmap is reported as a failure
 * without saving.
 */
package org.cyvirix.lib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Handler;

public class AsyncRollSaveTempFile23 {
	/**
	 * Bound to the Looper of the thread that builds this object, so that thread needs one and
	 * receives the callbacks.
	 */
	private final Handler handler = new Handler();
	private OnCameraRollSaveEventListener listener;

	private Context context;
	private CompressFormat format;
	private Bitmap bitmap;
	private String directory;
	private String fileName;

	public AsyncRollSaveTempFile23(Context context, String directory,
	                               String fileName, Bitmap bitmap, CompressFormat format) {

		this.context = context;
		this.directory = directory;
		this.bitmap = bitmap;
		this.fileName = fileName;
		this.format = format;
	}

	public void setOnRollSaveTempFileEventListener(OnCameraRollSaveEventListener listener) {
		this.listener = listener;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				if (bitmap != null && !bitmap.isRecycled()) {
					synchronized (bitmap) {
						success = ShareOtherApp.saveToCameraRoll(context,
								directory, fileName, bitmap, format);
					}
				}
				final boolean saved = success;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							if (saved) {
								listener.onSaveFinish();
							} else {
								listener.onSaveFail();
							}
						}
					}
				});
			}
		}).start();

	}
}

/*
 * Does the same single-bitmap camera roll save as the AsyncTask variant, but on a plain Thread,
 * with a Handler posting the listener callback back. It always writes PNG under a timestamped
 * name.
 */
package org.cyvirix.lib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.Date;

public class AsyncCameraRollSave23 {
	/**
	 * Created along with the object, so it binds to the Looper of the constructing thread, and the
	 * callbacks run on that thread.
	 */
	private final Handler handler = new Handler();
	private OnCameraRollSaveEventListener listener;

	private Context context;
	private Bitmap bitmap;
	private String folderName;

	public AsyncCameraRollSave23(Context context, String folderName, Bitmap bitmap) {

		this.context = context;
		this.folderName = folderName;

		this.bitmap = bitmap;
	}

	public void setOnCameraRollSaveEventListener(OnCameraRollSaveEventListener listener) {
		this.listener = listener;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				if (bitmap != null && !bitmap.isRecycled()) {
					synchronized (bitmap) {
						// The name is built from epoch milliseconds, so a time of 1234 ms gives
						// img1234.png.
						success = ShareOtherApp.saveToCameraRoll(context,
								folderName, "img" + new Date().getTime() + ".png",
								bitmap, Bitmap.CompressFormat.PNG);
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

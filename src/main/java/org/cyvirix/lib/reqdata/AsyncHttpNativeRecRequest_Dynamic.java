/*
 * Runs HttpNativeRecRequest_Dynamic on a new background thread and hands the response text to a
 * listener through a Handler. The Handler takes the Looper of the thread that constructs this
 * object, so that thread needs a Looper and it is where the callback runs. A non-200 or failed
 * request delivers null.
 */
package org.cyvirix.lib.reqdata;

import android.os.Handler;

public class AsyncHttpNativeRecRequest_Dynamic {
	RecRequestItem_Dynamic item;
	private final Handler handler = new Handler();

	public AsyncHttpNativeRecRequest_Dynamic(RecRequestItem_Dynamic item) {
		this.item = item;
	}

	AsyncHttpNativeRecDynamicTaskListener listener;

	public void setAsyncHttpRecDynamicTaskListener(
			AsyncHttpNativeRecDynamicTaskListener listener) {
		this.listener = listener;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = new HttpNativeRecRequest_Dynamic()
							.request(item);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The listener is read when the posted task runs, so a listener set
							// after execute but before delivery still receives the result.
							if (listener != null) {
								listener.onRequestDidFinishLoad(result);
							}
						}
					});
				} catch (Exception e) {
					// A failed request reaches the listener on the handler's thread too.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onRequestDidFinishLoad(null);
							}
						}
					});
				}
			}
		}).start();
	}

	public interface AsyncHttpNativeRecDynamicTaskListener {
		public void onRequestDidFinishLoad(String result);
	}
}

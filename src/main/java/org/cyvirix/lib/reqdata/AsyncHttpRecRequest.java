/*
 * Wraps the blocking HttpRecRequest in a new thread and posts its result to the listener on the
 * Looper thread that built this object. The request gets a fresh HttpRecRequest, so its test mode
 * is always off here. Null is delivered for a non-200 status or any failure.
 */
package org.cyvirix.lib.reqdata;

import android.os.Handler;

public class AsyncHttpRecRequest {
	RecRequestItem item;
	private final Handler handler = new Handler();

	public AsyncHttpRecRequest(RecRequestItem item) {
		this.item = item;
	}

	AsyncHttpRecTaskListener listener;

	public void setAsyncHttpRecTaskListener(AsyncHttpRecTaskListener listener) {
		this.listener = listener;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Calling request here, off the Handler's thread, keeps the network wait away
					// from the thread that receives the callback.
					final String result = new HttpRecRequest().request(item);
					handler.post(new Runnable() {
						@Override
						public void run() {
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

	public interface AsyncHttpRecTaskListener {
		public void onRequestDidFinishLoad(String result);
	}
}

/*
 * Sends one form-encoded POST describing the device and app to a randomly chosen recommendation
 * server and returns the response body. request reads eight fields of a RecRequestItem_Dynamic,
 * posts them to the URL from getRequestUrl and returns the body text only on HTTP 200. Any other
 * status, or an encoding, protocol or I/O failure, returns null. Other runtime exceptions, such as
 * from a null item, propagate to the caller.
 */
package org.cyvirix.lib.reqdata;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.HTTP;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HttpNativeRecRequest_Dynamic {
	/**
	 * Blocks until the response arrives or a timeout expires. Each call builds a new client, so
	 * calls share no connection state.
	 */
	public String request(RecRequestItem_Dynamic item) {
		HttpPost httpPost = new HttpPost(getRequestUrl());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Values pass through String.valueOf, so a null object would be sent as the text "null";
		// app_name and phone_model are added exactly as returned.
		params.add(new BasicNameValuePair("language", String.valueOf(item.getLanguage())));
		params.add(new BasicNameValuePair("statue", String.valueOf(item.getStatue())));
		params.add(new BasicNameValuePair("app_name", item.getName()));
		params.add(new BasicNameValuePair("country_code", String.valueOf(item
				.getCountryOSS())));
		params.add(new BasicNameValuePair("phone_model", item.getPhoneModel()));
		params.add(new BasicNameValuePair("sdk_version", String.valueOf(item.getSDKVersion())));
		params.add(new BasicNameValuePair("sys_version", String.valueOf(item.getSysVersion())));
		params.add(new BasicNameValuePair("package_name", String.valueOf(item.getPackageName())));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			// Connect and read timeouts are both 5000 ms. A timeout is an IOException, so a
			// stalled server makes request return null.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);

			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return null;

	}

	/**
	 * Picks one of five URLs that differ only in host. Random.nextInt(5) returns 0 to 4 with equal
	 * chance, so a draw of 2 selects the third host. A fresh list and Random are built on every
	 * call.
	 */
	public String getRequestUrl() {
		ArrayList<String> urllist = new ArrayList<String>();
		urllist.add("http://s1.rec-server.example/native_recommend_src/public/index");
		urllist.add("http://s2.rec-server.example/native_recommend_src/public/index");
		urllist.add("http://s3.rec-server.example/native_recommend_src/public/index");
		urllist.add("http://s4.rec-server.example/native_recommend_src/public/index");
		urllist.add("http://s5.rec-server.example/native_recommend_src/public/index");
		Random rand = new Random();
		int index = rand.nextInt(urllist.size());
		if (index >= urllist.size()) {
			index = 0;
		}
		return urllist.get(index);
	}
}

/*
 * Posts an app id and a language to a randomly chosen recommendation endpoint and returns the
 * response body, or null. request builds the form, optionally marked as a test request, and sends
 * it with 5000 ms connect and read timeouts. Only the body of an HTTP 200 response is returned.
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

public class HttpRecRequest {

	/**
	 * Off by default. When it is set before request, the form carries an extra test=yes field.
	 */
	private boolean testMode = false;

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	/**
	 * Returns null for a non-200 status and for encoding, protocol or I/O failures, timeouts
	 * included. Runtime exceptions are not caught here; through AsyncHttpRecRequest they are
	 * caught and turned into a null result.
	 */
	public String request(RecRequestItem item) {
		HttpPost httpPost = new HttpPost(getRequestUrl());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only two fields are sent, plus the test flag when it is on.
		params.add(new BasicNameValuePair("appid", item.getAppId()));
		params.add(new BasicNameValuePair("lang", item.getLanguage()));
		if (testMode) {
			params.add(new BasicNameValuePair("test", "yes"));
		}
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
			HttpResponse response = client.execute(httpPost);
			response.getStatusLine().getStatusCode();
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
	 * Five endpoints differing only in host, chosen uniformly on each call by nextInt(5), which
	 * yields 0 to 4.
	 */
	public String getRequestUrl() {
		ArrayList<String> urllist = new ArrayList<String>();
		urllist.add("http://s1.rec-server.example/recommend/public/rec_app");
		urllist.add("http://s2.rec-server.example/recommend/public/rec_app");
		urllist.add("http://s3.rec-server.example/recommend/public/rec_app");
		urllist.add("http://s4.rec-server.example/recommend/public/rec_app");
		urllist.add("http://s5.rec-server.example/recommend/public/rec_app");
		Random rand = new Random();
		int index = rand.nextInt(urllist.size());
		if (index >= urllist.size()) {
			index = 0;
		}
		return urllist.get(index);
	}

}

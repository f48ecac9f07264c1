/*
 * Runs one web-service call off the main thread. doInBackground passes the stored URL, parameter
 * map and post flag to NetworkUtil.requestPost, and onPostExecute hands the returned string to the
 * listener on the UI thread.
 */
package com.quarovia.elap.network;

import android.os.AsyncTask;

import java.util.HashMap;

public class AsyncRequest extends AsyncTask<Void, Void, String> {
	private HashMap<String, String> param;
	private String url;
	private OnResult<String> responseOnResult;
	private boolean IsPost;

	public AsyncRequest(String URL, HashMap<String, String> param, OnResult<String> responseOnResult, boolean IsPost) {
		this.url = URL;
		this.param = param;
		this.responseOnResult = responseOnResult;
		this.IsPost = IsPost;
	}

	@Override
	protected String doInBackground(Void... params) {
		return NetworkUtil.requestPost(url, param, IsPost);
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		// A null listener is allowed; the response is then simply dropped.
		if (responseOnResult != null)
			responseOnResult.result(s);
	}
}

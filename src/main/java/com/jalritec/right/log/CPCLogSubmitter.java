/*
 * Runs one GET request on a background thread against the first URL given to execute and yields
 * its HTTP status code, or 0 when that URL is null or an IOException occurs.
 */
package com.jalritec.right.log;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CPCLogSubmitter extends AsyncTask<URL, Void, Integer> {

	@Override
	protected Integer doInBackground(URL... param) {
		int rt = 0;

		URL url = param[0];
		if(url == null){
			return 0;
		}
		
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /*  milliseconds */);
			conn.setRequestMethod("GET");
			// Redirects are not followed, so a 302 reply is returned as is and logged as a
			// success.
			conn.setInstanceFollowRedirects(false);

			// 发起请求
			conn.connect();

			int responseCode = conn.getResponseCode();

			if(responseCode == HttpURLConnection.HTTP_OK || responseCode == 302)
			{
				Log.d("cpc", "log success");
			}

			rt = responseCode;
		}catch(IOException e){
			Log.d("cpc", "url error");
		}finally{
			if(conn != null){
				conn.disconnect();
			}
		}
		return rt;
	}

}

/*
 * Checks a word against the Oxford Dictionaries lemmas endpoint on a background AsyncTask and
 * reports the outcome through OxfordCheckInterface. checkWord builds the request URL from the
 * lowercased word and the language resource. The task sends the request with the app id and key
 * headers taken from resources.
 */
package com.dalveza.Helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.dalveza.Interface.OxfordCheckInterface;
import com.dalveza.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class OxfordCheck {
	private Context context;
	private OxfordCheckInterface oxfordCheckInterface;

	public OxfordCheck(Context context, OxfordCheckInterface oxfordCheckInterface) {
		this.context = context;
		this.oxfordCheckInterface = oxfordCheckInterface;
	}


	public void checkWord(String word){

		// Only the URL uses the lowercase form; the callback gets the word as passed in.
		String inflected_word_id = word.toLowerCase();
		String endpoint = "https://od-api.oxforddictionaries.com:443/api/v2/lemmas/" + context.getResources().getString(R.string.lang) + "/" + inflected_word_id;

		// A new task is made per call, since an AsyncTask can run only once.
		CallbackTask task = new CallbackTask();
		// The word goes with its own task, so a later check can't take over this one's answer.
		task.execute(endpoint, word);
	}

	private class CallbackTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String app_id = context.getResources().getString(R.string.OXFORD_APP_ID);
			String app_key =  context.getResources().getString(R.string.OXFORD_API_KEY);

			try {

				URL url = new URL(params[0]);

				// getInputStream below throws for HTTP error responses such as 404, so a word the
				// service doesn't know ends in the catch block and is reported as false.
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setRequestProperty("Accept","application/json");
				urlConnection.setRequestProperty("app_id",app_id);
				urlConnection.setRequestProperty("app_key",app_key);

				// read the output from the server
				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				StringBuilder stringBuilder = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null)
				{
					stringBuilder.append(line + "\n");
				}
				reader.close();
				urlConnection.disconnect();
				// onCheck runs on the background thread, not the UI thread, so a listener that
				// touches views has to switch threads itself.
				oxfordCheckInterface.onCheck(true, params[1]);

				return stringBuilder.toString();

			}
			catch (Exception e) {
				// Every failure, whether network or HTTP status, is reported the same way, as
				// false.
				oxfordCheckInterface.onCheck(false, params[1]);

				e.printStackTrace();
				return e.toString();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}

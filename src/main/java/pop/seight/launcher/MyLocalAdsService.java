/*
 * Fetches a list of app entries from a remote endpoint each time the service is started, then may
 * open an activity. onStartCommand launches an AsyncTask whose background step posts this app's
 * package name, parses the JSON reply into AdData objects and stores them in the service's list,
 * which is also published as AdData's static exit list. Back on the main thread, onPostExecute
 * reads that same list to decide whether to start AdActivityFirst. AdData holds one entry's name,
 * package and icon string, plus static lists that other code can read.
 */
package pop.seight.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLocalAdsService extends Service {
	public static final String HOST_URL = "https://ads.example/prank_adservice/";
	public static final String ACTION_CLOSE = "ACTION_CLOSE";
	/**
	 * Filled on the worker thread and read in onPostExecute; AsyncTask runs onPostExecute only
	 * after doInBackground returns, so for one task the read follows the fill.
	 */
	ArrayList<AdData> arrAdDataExit = new ArrayList<MyLocalAdsService.AdData>();
	/**
	 * Keeps the last "success" value parsed, and keeps its previous value when the request or
	 * parsing fails before that key is read.
	 */
	int success = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// get the exit ad data
		new AdDataExitFetch().execute();
		// With START_NOT_STICKY, if the process is killed the system does not recreate the service
		// until another explicit start.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service works only through start commands.
		return null;
	}

	/**
	 * Runs on the AsyncTask's worker thread because it does blocking network I/O. Network and JSON
	 * errors are caught without action, so the list keeps what it held, or stays partly rebuilt if
	 * parsing fails midway through the array.
	 */
	private void getAdDataExit() {

		String result = "";
		ArrayList<NameValuePair> nameValuePairs;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(HOST_URL + "getallads.php");

		try {
			nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("packagename",
					prankonphone_Const.APP_PACKAGE));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			result = EntityUtils.toString(response.getEntity());
			Log.i("Response : ", "" + result);
			JSONObject jsonObject = new JSONObject(result);

			// getInt throws JSONException when the key is missing, which ends the method before
			// the list is touched.
			success = jsonObject.getInt("success");
			if (success == 1) {
				// Each answer replaces the entries of the previous start command's fetch.
				arrAdDataExit.clear();
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject adObject = jsonArray.getJSONObject(i);

					String app_name = adObject.getString("app_name");
					String package_name = adObject.getString("package_name");
					String app_icon = adObject.getString("app_icon");

					AdData adData = new AdData();
					adData.setApp_name(app_name);
					adData.setPackage_name(package_name);
					adData.setApp_icon(app_icon);
					arrAdDataExit.add(adData);
					// Points the static list at this service's list object, so both names refer to
					// the same ArrayList and later changes here are seen through
					// AdData.getArrAdDataExit().
					AdData.setArrAdDataExit(arrAdDataExit);

				}
			}

		} catch (ClientProtocolException e) {

		} catch (IOException | JSONException e) {

		}

	}

	/**
	 * A non-static inner class, so it reads and writes the enclosing service's fields directly;
	 * each start command creates a new instance, since an AsyncTask can execute only once.
	 */
	private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... unused) {
			getAdDataExit();
			return (null);
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			try {
				// Example: a reply with 171 entries starts the activity; a reply with 170 or fewer
				// does nothing.
				if (arrAdDataExit != null && arrAdDataExit.size() > 170) {
					Intent adp = new Intent(MyLocalAdsService.this,
							AdActivityFirst.class);
					// NEW_TASK is needed because a Service is not an Activity context and has no
					// task to launch into.
					adp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyLocalAdsService.this.startActivity(adp);
				}

			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Holds one entry; the static lists are shared across the process, and of them only the exit
	 * list is assigned by this service.
	 */
	public static class AdData {

		public static ArrayList<AdData> arrAdDataStart = new ArrayList<>();
		public static ArrayList<AdData> arrAdDataInterstitial = new ArrayList<>();
		public static ArrayList<AdData> arrAdDataExit = new ArrayList<>();

		String app_name = "", package_name = "", app_icon = "";

		public static ArrayList<AdData> getArrAdDataInterstitial() {
			return arrAdDataInterstitial;
		}

		public static void setArrAdDataInterstitial(
				ArrayList<AdData> arrAdDataInterstitial) {
			AdData.arrAdDataInterstitial = arrAdDataInterstitial;
		}

		public static ArrayList<AdData> getArrAdDataStart() {
			return arrAdDataStart;
		}

		public static void setArrAdDataStart(ArrayList<AdData> arrAdDataStart) {
			AdData.arrAdDataStart = arrAdDataStart;
		}

		public String getApp_name() {
			return app_name;
		}

		public void setApp_name(String app_name) {
			this.app_name = app_name;
		}

		public String getPackage_name() {
			return package_name;
		}

		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}

		public String getApp_icon() {
			return app_icon;
		}

		public void setApp_icon(String app_icon) {
			this.app_icon = app_icon;
		}

		public static ArrayList<AdData> getArrAdDataExit() {
			return arrAdDataExit;
		}

		public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
			AdData.arrAdDataExit = arrAdDataExit;
		}
	}

}

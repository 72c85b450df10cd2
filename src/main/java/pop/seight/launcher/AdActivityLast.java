/*
 * Shows an exit screen with two buttons, an AdMob interstitial for the back key, a strip of
 * Facebook native ads and a four-column grid of promoted apps. The grid reads the list from
 * getArrAdDataExit. If that list is empty, AdDataExitFetch posts this app's package name to
 * getallads.php off the main thread, appends each returned entry and stores the list back. showAd
 * then builds the grid on the main thread. Tapping a grid item opens its store page through
 * gotoAppStore, and closing the interstitial finishes the activity.
 */
package pop.seight.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class AdActivityLast extends Activity implements View.OnClickListener {

	TextView txt_privacyPolicy, txt_nav;
	Button btnNo, btnYes;
	private InterstitialAd mInterstitialAd;
	/**
	 * Base for the ad service; getAdDataExit appends getallads.php to form the POST target.
	 */
	public final static String HOST_URL = "http://ads.example/prank_adservice/";
	ListView listView;
	RecyclerView ad_exit_recycle_view;
	/**
	 * Replaced in initViews and showAd by the stored list; getAdDataExit appends to whichever list
	 * it holds, and the adapter and click handler index the same list by position.
	 */
	ArrayList<MyLocalAdsService.AdData> arrAdData = new ArrayList<MyLocalAdsService.AdData>();
	private Context mContext;

	/**
	 * Called once in onCreate and again after each close, so the next back press can find a loaded
	 * ad; both calls happen only when isActive_adMob is set.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();

		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.adview_layout_last);
		mContext = this;

		/* admob setup */
		mInterstitialAd = new InterstitialAd(this);
		if (prankonphone_Const.isActive_adMob) {
			mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Closing a shown interstitial is what ends this screen after a back press.
					finish();
					requestNewInterstitial();
				}

				@Override
				public void onAdLoaded() {
				}
			});

			requestNewInterstitial();
		}

		/* fb section */
		manager = new NativeAdsManager(this, prankonphone_Const.FB_NATIVE_PUB_ID, 5);
		manager.setListener(new NativeAdsManager.Listener() {
			@Override
			public void onAdsLoaded() {
				// The scroll view is built only once ads arrive and is appended to
				// hscrollContainer; on error the strip stays empty.
				nativeAdScrollView = new NativeAdScrollView(
						AdActivityLast.this, manager,
						NativeAdView.Type.HEIGHT_120);
				LinearLayout hscrollContainer = findViewById(R.id.hscrollContainer);
				hscrollContainer.addView(nativeAdScrollView);
			}

			@Override
			public void onAdError(AdError adError) {

			}
		});

		manager.loadAds(NativeAd.MediaCacheFlag.ALL);

		// Spins img1 about its own centre (pivot 0.5, 0.5) once every 3000 ms, forever, at
		// constant speed.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(3000);
		anim.setRepeatCount(Animation.INFINITE);
		findViewById(R.id.img1).startAnimation(anim);

		initViews();

	}

	private void initViews() {
		btnNo = findViewById(R.id.btn_no);
		btnNo.setOnClickListener(this);

		btnYes = findViewById(R.id.btn_yes);
		btnYes.setOnClickListener(this);

		// A non-empty stored list is shown at once; otherwise showAd runs only after the fetch
		// completes.
		arrAdData = MyLocalAdsService.AdData.getArrAdDataExit();

		if (arrAdData.size() > 0) {
			showAd();
		} else {
			new AdDataExitFetch().execute();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			finish();
			break;
		case R.id.btn_no:
			// "No" returns to MainActivity and "Yes" only closes, both ending this screen.
			Intent i = new Intent(AdActivityLast.this, MainActivity.class);
			i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			finish();
		}
	}

	private void callWhenAdNotVisible() {
	}

	private NativeAdsManager manager;
	private NativeAdScrollView nativeAdScrollView;

	/**
	 * Re-reads the stored list because the fetch saves its entries through setArrAdDataExit; if it
	 * is still empty, for example after a failed request, no grid is built.
	 */
	private void showAd() {

		arrAdData = MyLocalAdsService.AdData.getArrAdDataExit();

		boolean isAdVisible = arrAdData.size() > 0;

		if (isAdVisible) {
			ad_exit_recycle_view = findViewById(R.id.ad_inter_recycle_view);

			ad_exit_recycle_view.setHasFixedSize(true);
			ad_exit_recycle_view.setLayoutFrozen(true);

			// Four columns, so 10 entries lay out as rows of 4, 4 and 2.
			GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

			layoutManager.setOrientation(GridLayoutManager.VERTICAL);
			ad_exit_recycle_view.setLayoutManager(layoutManager);

			ad_exit_recycle_view.setAdapter(new AdViewAdapter(mContext, arrAdData));

			ItemClickSupport.addTo(ad_exit_recycle_view)
					.setOnItemClickListener(
							new ItemClickSupport.OnItemClickListener() {
								@Override
								public void onItemClicked(
										RecyclerView recyclerView, int position,
										View v) {
									// The position indexes arrAdData, the same list the adapter
									// was given.
									gotoAppStore(mContext,
											arrAdData.get(position)
													.getApp_name(),
											arrAdData.get(position)
													.getPackage_name());
								}
							});

		} else {
			callWhenAdNotVisible();
		}
	}

	/**
	 * Tries the market: scheme first; if no activity handles it, opens the web store page for the
	 * same package id.
	 */
	static void gotoAppStore(Context mContext, String appname, String packagename) {
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + packagename)));
		} catch (ActivityNotFoundException anfe) {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ packagename)));
		}
	}

	/**
	 * Last success code read from the service; only 1 makes getAdDataExit read the data array.
	 */
	int success = 0;

	/**
	 * Runs the network call in the background and hands back to showAd on the main thread, where
	 * view work must happen.
	 */
	private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			getAdDataExit();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			showAd();

		}

	}

	/**
	 * Posts packagename=APP_PACKAGE as a form and expects JSON with success and a data array of
	 * objects holding app_name, package_name and app_icon.
	 */
	private void getAdDataExit() {
		String adurl = HOST_URL + "getallads.php";

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(adurl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("packagename",
					prankonphone_Const.APP_PACKAGE));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			String result = EntityUtils.toString(response.getEntity());

			Log.i("Response AdPopup: ", "" + result);

			JSONObject jsonObject = new JSONObject(result);

			// getInt throws if success is missing, which lands in the catch below and leaves the
			// list unchanged.
			success = jsonObject.getInt("success");

			if (success == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				// Entries are appended after any already present; an entry missing one of the
				// three keys throws and ends the loop, keeping those added before it.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject adObject = jsonArray.getJSONObject(i);
					String app_name = adObject.getString("app_name");
					String package_name = adObject.getString("package_name");
					String app_icon = adObject.getString("app_icon");

					MyLocalAdsService.AdData adData = new MyLocalAdsService.AdData();
					adData.setApp_name(app_name);
					adData.setPackage_name(package_name);
					adData.setApp_icon(app_icon);

					arrAdData.add(adData);

					// Saving after each entry means the stored list holds every entry parsed so
					// far even if a later one fails.
					MyLocalAdsService.AdData.setArrAdDataExit(arrAdData);
				}
			}
		} catch (ClientProtocolException e) {
		} catch (IOException | JSONException e) {
		}

	}

	public static class AdViewAdapter extends
			RecyclerView.Adapter<AdViewHolderView> {

		int layoutResourceId;
		ArrayList<MyLocalAdsService.AdData> data = new ArrayList<MyLocalAdsService.AdData>();
		Context context;

		public AdViewAdapter() {
			super();
		}

		/**
		 * Keeps the given list itself, so getItemCount follows its current size.
		 */
		public AdViewAdapter(Context context,
				ArrayList<MyLocalAdsService.AdData> data) {
			this.data = data;
			this.context = context;
		}

		@Override
		public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
			// create a new view
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adview_listitem, parent, false);
			return new AdViewHolderView(v);
		}

		@Override
		public void onBindViewHolder(AdViewHolderView holder, int position) {
			MyLocalAdsService.AdData adData = data.get(position);
			// Picasso loads the app_icon URL into the icon view asynchronously, keyed to the
			// adapter's context.
			Picasso.with(context).load(adData.getApp_icon())
					.into(holder.appicon);
			holder.appname.setText(adData.getApp_name());
			// Size is in scaled pixels, set on every bind.
			holder.appname.setTextSize(12f);

		}

		@Override
		public int getItemCount() {
			return data.size();
		}

	}

}

/*
 * Shows the ad list held by MyLocalAdsService.AdData as a four-column grid. A tapped cell's name
 * and package go to AdActivityLast.gotoAppStore, and the close button finishes the screen.
 */
package pop.seight.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/** Start ad screen: the fetched exit list in the exit screen's grid, and a close button. */
public class AdActivityFirst extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adview_layout_first);

		// The click handler looks up the tapped position in this same list object that was handed
		// to the adapter.
		final ArrayList<MyLocalAdsService.AdData> arrAdData = MyLocalAdsService.AdData
				.getArrAdDataExit();
		RecyclerView recyclerView = findViewById(R.id.ad_inter_recycle_view);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		recyclerView.setAdapter(new AdActivityLast.AdViewAdapter(this, arrAdData));
		// This is attached before the grid's first layout, so every cell gets its click listener
		// as it attaches.
		ItemClickSupport.addTo(recyclerView).setOnItemClickListener(
				new ItemClickSupport.OnItemClickListener() {
					@Override
					public void onItemClicked(RecyclerView recyclerView, int position, View v) {
						AdActivityLast.gotoAppStore(AdActivityFirst.this,
								arrAdData.get(position).getApp_name(),
								arrAdData.get(position).getPackage_name());
					}
				});

		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Keeps a grid cell's icon and name views, found by id once when the holder is made, so binding
 * needn't search the cell again.
 */
package pop.seight.launcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** One promoted app in the ad grid: its icon and name. */
public class AdViewHolderView extends RecyclerView.ViewHolder {
	ImageView appicon;
	TextView appname;

	public AdViewHolderView(View v) {
		super(v);
		appicon = v.findViewById(R.id.appicon);
		appname = v.findViewById(R.id.appname);
	}
}

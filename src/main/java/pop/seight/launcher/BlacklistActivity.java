/*
 * Lists the launchable apps sorted by label regardless of case, each row showing icon and name,
 * and skips the app labelled Roundr. When the extended preference is true, each row's checkbox
 * adds or removes a "|package:label" entry in the blacklist string, and tapping the row toggles
 * the box. Without it the rows are disabled and a dialog links to the extension's store page.
 */
package pop.seight.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BlacklistActivity extends Activity {
	private PackageManager pkgMgr;

	class LabelComparator implements Comparator<ResolveInfo> {
		@Override
		public int compare(ResolveInfo a, ResolveInfo b) {
			// Lower-casing with Locale.US makes the order independent of the device locale, so
			// "apps" sorts before "Browser".
			return a.loadLabel(pkgMgr).toString().toLowerCase(Locale.US)
					.compareTo(b.loadLabel(pkgMgr).toString().toLowerCase(Locale.US));
		}
	}

	class StoreLinkListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.roundr.extensions")));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps_list);

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		pkgMgr = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // One ResolveInfo per launcher activity, so an app with two launcher entries appears
        // twice.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(mainIntent, 0);
        Collections.sort(list, new LabelComparator());

        LinearLayout linearLayout = findViewById(R.id.l1);
        for (final ResolveInfo app : list) {
        	final String pkg = app.activityInfo.packageName;
        	final String name = app.loadLabel(pkgMgr).toString();
        	// Filtered by display label, not by package name.
        	if (!name.equals("Roundr")) {
        	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	View v = inflater.inflate(R.layout.app_info, null, true); 
        	
          	((ImageView)v.findViewById(R.id.app_icon)).setImageDrawable(app.loadIcon(pkgMgr));
        	((TextView)v.findViewById(R.id.app_name)).setText(name);
        	if (prefs.getBoolean("extended", false)) {
        		// The box is set from the stored string before its listener is attached, so
        		// restoring it writes nothing back.
        		final CheckBox cb = v.findViewById(R.id.app_checkbox);
        		
        		// Checked when "pkg:name" is a whole entry between "|"s of the stored string.
        		cb.setChecked((prefs.getString("blacklist", "") + "|").contains("|" + pkg + ":" + name + "|"));
        		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Adding prefixes "|". Removing deletes only the whole entry and then collapses
						// any "||". For example, removing a:A from "|a:A|a:AB" gives "|a:AB".
						if (isChecked)
							prefs.edit().putString("blacklist", prefs.getString("blacklist", "") + "|" + pkg + ":" + name).commit();
						else {
							String blacklist = (prefs.getString("blacklist", "") + "|").replace("|" + pkg + ":" + name + "|", "|");
							// Drops the "|" appended above; removing b:B from "|a:A|b:B" goes
							// "|a:A|b:B|" to "|a:A|" to "|a:A".
							prefs.edit().putString("blacklist", blacklist.substring(0, blacklist.length() - 1).replace("||", "|")).commit();
						}
			           	Log.d("apps", prefs.getString("blacklist", ""));
					}
        		});
        		v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// setChecked fires the listener above, so a row tap saves exactly as a
						// checkbox tap does.
						cb.setChecked(!cb.isChecked());
					}
        		});
        	} else {
        		// Disabled rows get no listeners, so the list is view-only.
        		v.setEnabled(false);
        	}
          	linearLayout.addView(v);
        	}
        }
        // Shown on every open while extended is false.
        if (!prefs.getBoolean("extended", false))
        	new AlertDialog.Builder(this).setMessage("The blacklist needs the extension.")
        			.setPositiveButton("Get it", new StoreLinkListener()).show();
	}
}

package pop.seight.launcher;

import android.net.Uri;

/**
 * Fields are static but not final, so any code can reassign them at runtime, and every later
 * reader in the process sees the new value.
 */
public class prankonphone_Const {

    // fb ad public ID of interstitial ad
    public static String FB_INTRESTITIAL_AD_PUB_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    // fb ad public ID of native ad
    public static String FB_NATIVE_PUB_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";

    // fb ad public ID of banner ad
    public static String FB_BANNER_PUB_ID = "YOUR_FB_BANNER_PLACEMENT_ID";

    //change this to your App Package Name
    public static String APP_PACKAGE = "pop.seight.launcher";

    // URL to link you share other free apps from application
    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Sample+Developer";

    // Privacy policy for your App
    public static Uri PRIVACY_POLICY2 = Uri.parse("http://privacy.example/privacy-policy.html");

    public static boolean isActive_adMob = true;
}

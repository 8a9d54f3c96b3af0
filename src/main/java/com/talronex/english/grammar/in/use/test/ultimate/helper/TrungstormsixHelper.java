/*
 * Wraps one Activity for common chores: typed access to the default SharedPreferences, a
 * connectivity check, short toasts, ad gating, and Play Store links that fall back to the web
 * page. Preference writes use apply(), which returns at once. Both ad checks read state: isShowAd
 * reads the AppConfig build flag, and isShowPopup reads the "nextShowAd" preference.
 */
package com.talronex.english.grammar.in.use.test.ultimate.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.R;

/**
 * Per-activity helper: preferences, connectivity, toasts, ad timing and store links.
 */
public class TrungstormsixHelper {

    private final Activity activity;
    private final SharedPreferences prefs;

    public TrungstormsixHelper(Activity activity) {
        this.activity = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public int getIntPref(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void setIntPref(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Returns a boxed Long, which is 0 when the key is absent.
     */
    public Long getLongPref(String key) {
        return prefs.getLong(key, 0);
    }

    public void setLongPref(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public float getFloatPref(String key, float def) {
        return prefs.getFloat(key, def);
    }

    public void setFloatPref(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    /**
     * Returns null when the key is absent; the overload below takes a default instead.
     */
    public String getprefString(String key) {
        return prefs.getString(key, null);
    }

    public String getprefString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void setPrefString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Same as getprefString(key); both names reach the same preference.
     */
    public String getStringPref(String key) {
        return getprefString(key);
    }

    public void setStringPref(String key, String value) {
        setPrefString(key, value);
    }

    /**
     * Returns true only when a network is both active and connected, which does not prove that a
     * server can be reached.
     */
    public boolean isInternetConnected() {
        NetworkInfo info = ((ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        toast(activity.getString(resId));
    }

    /** Ads show in the free build. */
    public boolean isShowAd() {
        return !AppConfig.IS_PRO;
    }

    /** An interstitial may show once the time is past "nextShowAd". */
    public boolean isShowPopup() {
        // With no "nextShowAd" stored, the value reads as 0, so a popup is allowed.
        return System.currentTimeMillis() > getLongPref("nextShowAd");
    }

    public void gotoApp(String pkg) {
        // The two arguments are the same store path, given in its market form and its web form.
        open("details?id=" + pkg, "apps/details?id=" + pkg);
    }

    public void rateUs(String pkg) {
        // Rating opens the same store page as gotoApp.
        gotoApp(pkg);
    }

    /** Asks to rate the app, then finishes the activity either way. */
    public void rateUsFinish(final String pkg) {
        // Both buttons finish the activity, so it closes whatever the user answers.
        new AlertDialog.Builder(activity).setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rateUs(pkg);
                        activity.finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    public void otherApps() {
        // Opens the developer page of the store in the same way as gotoApp.
        open("developer?id=oCoder+App", "apps/developer?id=oCoder+App");
    }

    // The market: page needs a store app; without one the web page opens.
    private void open(String market, String web) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + market)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/" + web)));
        }
    }

    /**
     * Any package the PackageManager can resolve counts as installed.
     */
    public boolean isAppInstalled(String pkg) {
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The type's drawable type_<id>, or 0 when there is none. */
    public int getIconResource(int typeId) {
        // getIdentifier returns 0 when there is no drawable named type_<id>; for example, type 3
        // looks up type_3.
        return activity.getResources().getIdentifier("type_" + typeId, "drawable",
                activity.getPackageName());
    }

    /**
     * Every type gets a new ColorDrawable in primary_light, whatever its typeId.
     */
    public Drawable getBgResource(int typeId) {
        return new ColorDrawable(activity.getResources().getColor(R.color.primary_light));
    }
}

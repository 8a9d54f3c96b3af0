/*
 * Checks how the server's promotion list drives the main screen. A first ListTypesActivity fetches
 * the list and caches it as JSON in the promote pref, with adrate and key_startapp taken from its
 * last entry. A second instance built afterwards reads that cache, so its row label and back popup
 * show the listed apps. With no network and no cache, fixed default apps are shown instead. Both
 * tests end by checking that OK in the popup finishes the screen.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import static com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.MainScreenTest.opened;
import static com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.MainScreenTest.start;
import static com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The promotion server's answer is cached and fills the row and the back dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * Prefix of store links. With a package name appended it equals what opened returns.
     */
    static final String MARKET = "market://details?id=";

    @Test
    public void cachedPromotionFillsRowAndBackDialog() throws Exception {
        // The first start only fetches, and the wait ends once the promote pref is written.
        ListTypesActivity first = start();
        TestSupport.waitFor(() -> first.helper.getprefString("promote") != null);
        JSONArray apps = new JSONArray(first.helper.getprefString("promote"));
        JSONObject app1 = apps.getJSONObject(0), app2 = apps.getJSONObject(1);
        JSONObject last = apps.getJSONObject(apps.length() - 1);
        // adrate and key_startapp come from the array's last element, not the first.
        assertEquals(last.getInt("adrate"), first.helper.getIntPref("adrate", 0));
        assertEquals(last.getString("key_startapp"), first.helper.getprefString("key_startapp"));

        // A screen built after caching shows the second app's title in label1, and listening()
        // opens that app's store page.
        ListTypesActivity a = start();
        assertEquals(app2.getString("title"), text(a.getWindow().getDecorView(), R.id.label1));
        a.listening(null);
        assertEquals(MARKET + app2.getString("package"), opened(a));

        // The popup puts the first app in the toeictest slot and the second app in the
        // englishgrammar slot.
        a.popup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app1.getString("title"), text(d.findViewById(R.id.toeictest), R.id.tetext));
        assertEquals(app2.getString("title"), text(d.findViewById(R.id.englishgrammar), R.id.text));
        d.findViewById(R.id.toeictest).performClick();
        assertEquals(MARKET + app1.getString("package"), opened(a));
        // When the last package in the first app's groups is installed, the same click opens that
        // package's store page instead of the first app's page.
        JSONArray group = app1.getJSONArray("groups");
        PackageInfo installed = new PackageInfo();
        installed.packageName = group.getString(group.length() - 1);
        shadowOf(a.getPackageManager()).installPackage(installed);
        d.findViewById(R.id.toeictest).performClick();
        assertEquals(MARKET + installed.packageName, opened(a));
        d.findViewById(R.id.englishgrammar).performClick();
        assertEquals(MARKET + app2.getString("package"), opened(a));
        // Install opens the first app's page and dismisses the dialog. The OK button can still be
        // clicked afterwards, and it finishes the screen.
        d.findViewById(R.id.dialogButtonInstall).performClick();
        assertEquals(MARKET + app1.getString("package"), opened(a));
        assertFalse(d.isShowing());
        d.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutCacheBackShowsTheDefaultDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network nothing is fetched, and with no cached list the default apps are used.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListTypesActivity a = start();
        // Back shows the dialog instead of finishing.
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.popup();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.englishgrammar).performClick();
        assertEquals(MARKET + "com.talronex.english.grammar.in.use.test.ultimate.englishlistening", opened(a));
        d.findViewById(R.id.toeictest).performClick();
        assertEquals(MARKET + "com.ocoder.ocilvoc", opened(a));
        d.findViewById(R.id.dialogButtonInstall).performClick();
        assertFalse(d.isShowing());
        d.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(a.isFinishing());
    }
}

/*
 * Checks ListTypesActivity, the main screen. It covers the row order, where each row, button and
 * menu item leads, the web fallback when no store app is installed, when the ad popup is due, the
 * rate-us dialog on finishing, and the QR code screen. The static helpers start, text and opened
 * are shared with PromotionTest. opened consumes the next started intent, so each call pairs with
 * exactly one action.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talronex.english.grammar.in.use.test.listen.englishlisteningfull.ListeningActivity;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.test.TestVer2Activity;
import com.talronex.english.grammar.in.use.test.ultimate.helper.TrungstormsixHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen starts and its actions, the store links and the QR code screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Builds a fully set-up main screen. Each call makes a new instance inside the same test
     * application.
     */
    static ListTypesActivity start() {
        return Robolectric.buildActivity(ListTypesActivity.class).setup().get();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent, or returns null when none is queued.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Reports what an intent opened: its data URI when there is one, such as a store link,
     * otherwise the target class name.
     */
    static String opened(Activity a) {
        Intent i = next(a);
        return i.getData() != null ? i.getDataString() : i.getComponent().getClassName();
    }

    @Test
    public void startsWithListeningFavouritesThenTypesInOrder() {
        ListTypesActivity a = start();
        assertNotNull(((MyApp) a.getApplication()).getDaoSession());
        // Rows 0 and 1 are listening and favourites. Rows 2 to 23 are the 22 grammar types in
        // display order, which is not id order.
        ViewGroup rows = a.findViewById(R.id.txtrung);
        assertEquals("English Listening", text(rows.getChildAt(0), R.id.label));
        assertEquals("Favourite lessons", text(rows.getChildAt(1), R.id.label));
        StringBuilder ids = new StringBuilder();
        for (int i = 2; i < 24; i++)
            ids.append(text(rows.getChildAt(i), R.id.type_id)).append(' ');
        assertEquals("1 199 11 6 13 2 3 10 12 14 201 7 8 4 9 5 17 16 15 18 31 30 ", ids.toString());
        assertEquals("Nouns", text(rows.getChildAt(2), R.id.label));
    }

    @Test
    public void actionsOpenTheirScreensAndStorePages() {
        ListTypesActivity a = start();
        String pkg = a.getPackageName();
        ViewGroup rows = a.findViewById(R.id.txtrung);
        // Row 3 is type 199, Pronouns, the second grammar type.
        rows.getChildAt(3).performClick();
        Intent i = next(a);
        assertEquals(ListLessonsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("199", i.getStringExtra("id"));
        assertEquals("Pronouns", i.getStringExtra("title"));
        rows.getChildAt(1).performClick();
        assertEquals(MyStoriesActivity.class.getName(), opened(a));
        rows.getChildAt(0).performClick();
        assertEquals(ListeningActivity.class.getName(), opened(a));

        // takeTest passes the saved testnumber, category and level prefs to TestVer2Activity as
        // the number, category and level extras.
        a.helper.setIntPref("testnumber", 5);
        a.helper.setIntPref("category", 2);
        a.helper.setIntPref("level", 1);
        a.takeTest(null);
        i = next(a);
        assertEquals(TestVer2Activity.class.getName(), i.getComponent().getClassName());
        assertEquals(5, i.getIntExtra("number", 0));
        assertEquals(2, i.getIntExtra("category", 0));
        assertEquals(1, i.getIntExtra("level", 0));
        a.configTest(null);
        assertEquals(ConfigActivity.class.getName(), opened(a));

        shadowOf(a).clickMenuItem(R.id.share);
        // Share wraps the send intent in a chooser, so the text is read from EXTRA_INTENT. It ends
        // with this package's store link.
        i = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + pkg));
        shadowOf(a).clickMenuItem(R.id.go_pro);
        assertEquals("market://details?id=com.example.englishgrammarpro", opened(a));
        shadowOf(a).clickMenuItem(R.id.listening);
        assertEquals(ListeningActivity.class.getName(), opened(a));
        a.rateUs(null);
        assertEquals("market://details?id=" + pkg, opened(a));

        // rand_other_app selects ourApp's target: 0 opens the developer page and 1 opens a single
        // app's store page.
        a.rand_other_app = 0;
        a.ourApp(null);
        assertEquals("market://developer?id=oCoder+App", opened(a));
        a.rand_other_app = 1;
        a.ourApp(null);
        assertEquals("market://details?id=com.ocoder.englishvideo", opened(a));
        // Once that package is installed, OpenGrammarVideo starts its playlist activity directly
        // with cat_id 9 instead of opening a store link.
        PackageInfo video = new PackageInfo();
        video.packageName = "com.ocoder.englishvideo";
        shadowOf(a.getPackageManager()).installPackage(video);
        a.OpenGrammarVideo(null);
        i = next(a);
        assertEquals("com.ocoder.englishvideo.ActivityListPlaylist", i.getComponent().getClassName());
        assertEquals(9L, i.getLongExtra("cat_id", 0));
    }

    @Test
    public void storeLinksFallBackToTheWebPageWithoutAStoreApp() {
        ListTypesActivity a = start();
        // Only a browser handles http VIEW intents, and checkActivities makes startActivity fail
        // for intents no activity resolves. The market link therefore fails, and rateUs and ourApp
        // open the http store page instead.
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(a.getApplication()).checkActivities(true);
        a.rateUs(null);
        assertEquals("http://play.google.com/store/apps/details?id=" + a.getPackageName(), opened(a));
        a.rand_other_app = 0;
        a.ourApp(null);
        assertEquals("http://play.google.com/store/apps/developer?id=oCoder+App", opened(a));
    }

    @Test
    public void popupTimeFollowsNextShowAd() {
        TrungstormsixHelper h = start().helper;
        // No popup is due right after start. Moving nextShowAd into the past makes isShowPopup
        // true, so it compares that time with the current time.
        assertFalse(h.isShowPopup());
        h.setLongPref("nextShowAd", System.currentTimeMillis() - 1);
        assertTrue(h.isShowPopup());
    }

    @Test
    public void rateUsFinishRatesOrNotThenFinishes() {
        // Uses a new screen per button. Positive opens the store page of package p and finishes;
        // negative only finishes, with no intent started.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            ListTypesActivity a = start();
            a.helper.rateUsFinish("p");
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Runs work posted by the click before isFinishing and the started intent are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
            Intent i = next(a);
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "market://details?id=p" : null,
                    i == null ? null : i.getDataString());
        }
    }

    @Test
    public void qrCodeScreenShowsItsLayout() throws Exception {
        IOSQrCodeActivity a = Robolectric.buildActivity(IOSQrCodeActivity.class).setup().get();
        // getActivityInfo throws when the activity is not declared, so this also checks the
        // manifest entry.
        a.getPackageManager().getActivityInfo(a.getComponentName(), 0);
        // The layout is a single TextView directly under the content frame, and its text mentions
        // iOS.
        TextView v = (TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(v.getText().toString().contains("iOS"));
    }
}

/*
 * Application subclass that, when the process starts, records itself as the shared instance, opens
 * the lesson database into a DaoSession and initializes the Google Mobile Ads SDK. Screens reach
 * the session through getInstance().getDaoSession(), which holds a value only after onCreate has
 * run. Static helpers convert dp sizes to pixels and fill an activity's adView container with a
 * banner picked at random from Google or Facebook, falling back to Google when the Facebook banner
 * reports an error. getLessons runs a join query that returns one category's audio lessons in the
 * join table's ordering.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.talronex.english.grammar.in.use.test.listen.helper.DatabaseOpenHelper;
import com.talronex.english.grammar.in.use.test.listen.model.AudioCat;
import com.talronex.english.grammar.in.use.test.listen.model.AudioLesson;
import com.talronex.english.grammar.in.use.test.listen.model.DaoMaster;
import com.talronex.english.grammar.in.use.test.listen.model.DaoSession;
import com.talronex.english.grammar.in.use.test.listen.model.DbHelper;
import com.talronex.english.grammar.in.use.test.listen.model.JoinAudioCatWithLesson;
import com.talronex.english.grammar.in.use.test.listen.model.JoinAudioCatWithLessonDao;
import com.talronex.english.grammar.in.use.test.ultimate.helper.AdHelper;
import com.talronex.english.grammar.in.use.test.ultimate.helper.AppConfig;
import com.talronex.english.grammar.in.use.test.ultimate.helper.TrungstormsixHelper;

import java.util.List;
import java.util.Random;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class MyApp extends Application {

    public static final boolean ENCRYPTED = false;

    private DaoSession daoSession;

    /**
     * Database name handed to DatabaseOpenHelper; the DbHelper fallback below does not use it.
     */
    public static final String DATABASE_NAME = "englisteningv5";

    /**
     * Assigned in onCreate, so it is null until the platform has created the Application.
     */
    private static MyApp mInstance;

    public static MyApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The first path uses DatabaseOpenHelper. If a class it needs cannot be loaded
        // (NoClassDefFoundError), the session is built from DbHelper over a plain SQLiteDatabase
        // at DaoMaster.SCHEMA_VERSION instead. Any other Exception is swallowed and daoSession
        // stays null.
        try {
            DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(this, DATABASE_NAME);
            Database db = dbHelper.getWritableDb();
            daoSession = new DaoMaster(db).newSession();
        } catch (NoClassDefFoundError e) {
            DbHelper dbHelper = new DbHelper(this, DaoMaster.SCHEMA_VERSION);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            daoSession = new DaoMaster(db).newSession();
        }catch (Exception e) {
        }
        // Runs in Application.onCreate, so the ads SDK is initialized before the process's
        // activities start.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~ADMOB_APP_ID");




    }

    public DaoSession getDaoSession(){
        return daoSession;
    }


    /**
     * Scales a dp value by densityDpi / 160 (DENSITY_DEFAULT) and truncates the result. For
     * example, 55 dp at 420 dpi gives 55 * 2.625 = 144.375, which becomes 144 px. If reading the
     * display metrics throws, the dp value is returned as a plain int.
     */
    public static int dpiToPx(float dpi,Context c){
        int px;
        try{

            int dd = c.getResources().getDisplayMetrics().densityDpi;
            // The float cast keeps the division in floating point; integer division would drop
            // 240 dpi to a factor of 1.
            px = (int)(dpi * (dd / (float) DisplayMetrics.DENSITY_DEFAULT));
        }catch (Exception ex){
            px = (int)dpi;
        }

        return px;
    }

    /**
     * Fills the activity's R.id.adView LinearLayout with one banner, or hides it when
     * helper.isShowAd() is false. Existing children are removed first so that repeated calls do
     * not stack banners. The 55 dp minimum height reserves room while the ad loads.
     */
    public static void _loadBanner(final Activity act,final TrungstormsixHelper helper, String Key_admob){
        final LinearLayout adViewLayout = (LinearLayout)act.findViewById(R.id.adView);
        adViewLayout.removeAllViews();
        if(helper.isShowAd())
        {
            adViewLayout.setVisibility(View.VISIBLE);

            adViewLayout.setBackgroundResource(R.color.primary_light);
            adViewLayout.setMinimumHeight(dpiToPx(55,act));

            AdHelper bannerAdListener = null;

            // nextInt(100) yields 0 to 99, so values 0 to 69 (70% of calls) take the Google smart
            // banner and the remaining 30% take Facebook.
            if(new Random().nextInt(100)<70)
            {
                // Once the Google banner loads, this listener clears the 55 dp placeholder height
                // so the container wraps the ad. On failure it keeps the placeholder and only
                // delegates to AdHelper.
                bannerAdListener = new AdHelper(act,true) {
                @Override
                public void onAdLoaded() {

                    super.onAdLoaded();
                    adViewLayout.setMinimumHeight(0);

                }
                @Override
                public void onAdFailedToLoad(int errocode) {
                    super.onAdFailedToLoad(errocode);

            }
        };



            /*
                Google ADS
            */

                AdView adView = new AdView(act);

                AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("81E6E1B5411BBC2A2E98FD144E141ABB").build();
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(Key_admob);


                adViewLayout.addView(adView);
                adView.loadAd(adRequest);
                adView.setAdListener(bannerAdListener);

            }
            else{

                /*
                Facebook ADS
                 */
                com.facebook.ads.AdView mAdView ;
                // Within the Facebook branch, 80% of calls get a 50-high banner and 20% a 90-high
                // one, for which the placeholder grows to 90 dp. Across all calls that is 24% and
                // 6%.
                if(new Random().nextInt(100)<80) {
                    mAdView = new com.facebook.ads.AdView(act, AppConfig.KEY_FACE_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                }
                else
                {
                    mAdView = new com.facebook.ads.AdView(act, AppConfig.KEY_FACE_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                    adViewLayout.setMinimumHeight(dpiToPx(90,act));
                }

                adViewLayout.addView(mAdView);
                mAdView.loadAd();
                // On a Facebook error, a Google smart banner is added after the Facebook view,
                // which stays in the container, and the placeholder height is cleared. The load,
                // click and impression callbacks do nothing.
                mAdView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                    /* Fall back to Google ADS */

                        final AdView adView = new AdView(act);

                        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                .addTestDevice("81E6E1B5411BBC2A2E98FD144E141ABB").build();
                        adView.setAdSize(AdSize.SMART_BANNER);
                        adView.setAdUnitId(Key_admob);


                        adViewLayout.addView(adView);
                        adView.loadAd(adRequest);
                        adViewLayout.setMinimumHeight(0);

                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }
                });
            }



        }
        else
        {
            adViewLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Loads a Facebook interstitial and shows it once it has loaded, as the screens'
     * loadInterstitialAd does.
     */
    public void showInterstitial(Activity act, TrungstormsixHelper helper) {
        final com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(act, AppConfig.KEY_FACE_POPUP);
        // The listener captures the final ad so that onAdLoaded shows the same instance that was
        // loaded. Only onAdLoaded is overridden; every other event keeps AbstractAdListener's
        // behavior.
        ad.setAdListener(new com.facebook.ads.AbstractAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad a) {
                ad.show();
            }
        });
        ad.loadAd();
    }

    /**
     * Joins AudioLesson to JoinAudioCatWithLesson on DlId and keeps rows whose CatId equals the
     * category id. It orders them through the raw alias J1, greenDAO's name for a query's first
     * join, so adding an earlier join would change what the alias points to.
     */
    public List<AudioLesson> getLessons(AudioCat cat, DaoSession daoSession) {
        final QueryBuilder<AudioLesson> b = daoSession.getAudioLessonDao().queryBuilder();
        b.join(JoinAudioCatWithLesson.class, JoinAudioCatWithLessonDao.Properties.DlId).where(JoinAudioCatWithLessonDao.Properties.CatId.eq(cat.getId()));
        String where = "J1.ordering ASC";
        // forCurrentThread gives a query instance for the calling thread. setParameter(0, ...)
        // sets the first bound value, the CatId condition, to the same category id again.
        Query<AudioLesson> q = b.orderRaw(where).build().forCurrentThread();
        q.setParameter(0, cat.getId());
        List<AudioLesson> audioLessList = q.list();

        synchronized (this) {
            return audioLessList;
        }
    }

}

/*
 * Shows the list of test pages for one grammar category and opens the chosen page in the test
 * screen. The category id and title come from the launching intent. The server's question count
 * for that id decides how many rows the adapter draws. A count of zero opens a random test
 * instead. Once the count arrives, a random roll may load an AdMob or Facebook interstitial, and
 * each is shown as soon as it loads.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talronex.english.grammar.in.use.test.listen.englishlisteningfull.ListeningActivity;
import com.talronex.english.grammar.in.use.test.ultimate.adapter.Story;
import com.talronex.english.grammar.in.use.test.ultimate.adapter.TestListViewAdapter;
import com.talronex.english.grammar.in.use.test.ultimate.adapter.TypeData;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.test.TestVer2Activity;
import com.talronex.english.grammar.in.use.test.ultimate.helper.AdHelper;
import com.talronex.english.grammar.in.use.test.ultimate.helper.AppConfig;
import com.talronex.english.grammar.in.use.test.ultimate.helper.LessonDataSource;
import com.talronex.english.grammar.in.use.test.ultimate.helper.TrungstormsixHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("HandlerLeak") public class ListTestActivity extends AppCompatActivity implements InterstitialAdListener{
    MenuItem searchMenuItem;
    SearchView searchView;
    ListView lv;
    TrungstormsixHelper helper;
    LessonDataSource datasource;
    DownloadWebpageTask internet_helper;
    private ActionBar ab;
    private Toolbar toolbar;
    private ArrayList<Story> Stories = new ArrayList<>();
    private AdHelper bannerListener = new AdHelper(this, true);

    /**
     * Category id taken from the intent, or "1" when it is absent or empty; it is put into the
     * count request and passed on to the test screen as "cat_id".
     */
    String id;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private AdView fadView;
    /**
     * Closes the lesson database as the activity finishes; onDestroy closes it again.
     */
    public void finish() {
        super.finish();
        datasource.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        datasource.close();
    }

    private void onConfigActionBar() {
        ab = getSupportActionBar();

    }

    /**
     * Number of 15-question pages, which stays 0 until the server count has been parsed; onResume
     * checks it to see whether the list is filled.
     */
    int page = 0;
    private TestListViewAdapter adapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The helper is built before super.onCreate, so it is ready for every later step of setup.
        helper = new TrungstormsixHelper(this);
        super.onCreate(savedInstanceState);
        internet_helper = new DownloadWebpageTask();
        setContentView(R.layout.content_test);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        onConfigActionBar();
        try {
            // The database is created if needed before it is opened; any failure in these steps is
            // dropped silently.
            datasource = new LessonDataSource(this);
            datasource.createDatabase();
            datasource.open();
        } catch (Exception e) {

        }

        Intent message = getIntent();
        id = message.getStringExtra("id");
        // A missing or empty id falls back to "1", and an empty title falls back to "Nouns", so
        // the request URL and the bar title are never blank.
        if (id == null || id.equals("")) {
            id = "1";
        }
        String title = message.getStringExtra("title");
        if (title == null || title.equals("")) {
            title = "Nouns";
        }

        // ab is only set by onConfigActionBar, which must run after setSupportActionBar or
        // getSupportActionBar would not return this toolbar.
        ab.setTitle("Test - " + title);
        lv = (ListView) findViewById(R.id.listTests);
        // The adapter starts with page 0 and gets its real count later, in the network callback.
        TypeData catItem = new TypeData(id, title);
        adapter = new TestListViewAdapter(this, page);
        adapter.setCat(catItem);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // open the tests of this category at the chosen page
                Intent detailIn = new Intent(ListTestActivity.this,
                        TestVer2Activity.class);
                // The click parameter named id shadows the field, so the category id has to be
                // read through ListTestActivity.this; the row position tells the test screen which
                // page to open.
                detailIn.putExtra("cat_id", ListTestActivity.this.id);
                detailIn.putExtra("position", position);
                startActivity(detailIn);
            }
        });
        // The fetch is asynchronous, so _initAds has already built the interstitial by the time
        // the callback may call showPopup.
        _getTests();
        _initAds();
    }

    /**
     * Has the View-argument signature of a layout onClick handler and reruns the same fetch.
     */
    public void loadTests(View v) {
        _getTests();
    }

    private void _getTests() {
        // The list stays hidden and the loading view stays shown until the server answers;
        // offline, the retry view shows at once.
        lv.setVisibility(View.GONE);
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        findViewById(R.id.noInternet).setVisibility(View.GONE);

        // Offline, no request is sent at all.
        if(helper.isInternetConnected()){
            Ion.with(this)
                    .load("http://quizserver.example/apiv1/api/grammar/numb-cat-questions/"+id)
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {

                            // Only an HTTP 200 reply counts; a null result or any other status
                            // shows the no-internet view.
                            if(result != null && result.getHeaders().code() == 200){
                                lv.setVisibility(View.VISIBLE);
                                findViewById(R.id.loading).setVisibility(View.GONE);
                                try {
                                   // The body is expected to be a bare integer; a non-numeric body
                                   // throws and ends in the busy toast, with the list already made
                                   // visible.
                                   int count = Integer.parseInt(result.getResult());
                                    if(count == 0){
                                        ListTestActivity.this.RandomTest();
                                        return;
                                    }
                                    // Rounds up so that a partial page still gets a row; for
                                    // example, 31 questions gives ceil(31 / 15.0) = 3 pages and 30
                                    // gives 2.
                                    page = (int)Math.ceil(count / 15.0);
                                    adapter.setCount(page);
                                    adapter.notifyDataSetChanged();
                                    showPopup();
                                }catch (Exception ex){
                                    helper.toast("Server is too busy at this time, please try again later!");
                                }

                            }else{
                                findViewById(R.id.noInternet).setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            findViewById(R.id.loading).setVisibility(View.GONE);
            findViewById(R.id.noInternet).setVisibility(View.VISIBLE);
        }
    }

    private void _initAds() {
        // build the ad request and the interstitial for the free version
        if (!AppConfig.IS_PRO) {
            adRequest= new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF")
                    .build();
            // The interstitial uses iniAdListener, which shows the ad as soon as it loads.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            interstitial.setAdListener(iniAdListener);
        }
    }

    @Override
    protected void onResume() {

       // Redraws the rows on return from a test, but only once the server count has set the page
       // count.
       if(page > 0) {
           adapter.notifyDataSetChanged();
       }
        super.onResume();

        // The banner is requested again on every resume.
        MyApp._loadBanner(this, helper, "ca-app-pub-0000000000000000/0000000000");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // create Nav menu
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_types, menu);
        // Free users see a cart icon on the go-pro item, and the pro build hides it.
        MenuItem proItem = menu.findItem(R.id.go_pro);
        // One white 24dp search icon is built here; the go-pro icon is a clone of it, changed to a
        // cart glyph in a red tint.
        final IconicsDrawable draw = new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_search)
                .color(Color.WHITE).sizeDp(24);

        if (!AppConfig.IS_PRO) {
            proItem.setIcon(draw.clone().icon(Ionicons.Icon.ion_ios_cart).color(0xFFFF6666));
        } else {
            proItem.setVisible(false);
        }

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.search).setIcon(draw);
        searchView =
                (SearchView) searchMenuItem.getActionView();
        // Links the search view to this activity's searchable configuration so that submitted
        // queries go through the system search manager.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        searchView.setSubmitButtonEnabled(true);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.go_pro:
                // Sends the user to the store page of the paid app.
                helper.gotoApp("com.example.englishgrammarpro");
                break;
            case R.id.share:
                share();
                break;
            case R.id.listening:
                startActivity(new Intent(this, ListeningActivity.class));
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    private void share() {
        // Plain-text share sheet with a link built from this app's package name.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String text = "This is a  wonderful app for learning English Grammar. "
                + "Check out this app on google playstore: " +
                " https://play.google.com/store/apps/details?id=" + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "English Grammar In Use And Test");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, "Share this app"));
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * AdMob listener that shows the interstitial right away when the ad finishes loading, then
     * runs the base handling.
     */
    private AdHelper iniAdListener = new AdHelper(this, false) {
        public void onAdLoaded() {
            interstitial.show();
            super.onAdLoaded();
        }
    };
    private AdHelper bannerAdListener = new AdHelper(this, true);
    protected AdRequest adRequest;
    private InterstitialAd interstitial;
    /**
     * Used when the category has no questions; it starts the test screen with the saved question
     * count (default 15), category and level (both default 0) instead of a page position.
     */
    public void RandomTest() {

        Intent detailIn = new Intent(this, TestVer2Activity.class);
        int testnumber = helper.getIntPref("testnumber", 15);
        int catID = helper.getIntPref("category", 0);
        int level = helper.getIntPref("level", 0);

        detailIn.putExtra("number", testnumber);
        detailIn.putExtra("category", catID);
        detailIn.putExtra("level", level);
        startActivity(detailIn);

    }
    /**
     * Called only after a count greater than zero has been parsed.
     */
    private void showPopup() {
        /*
         * Randomly show an interstitial ad
         */
        if (helper.isShowPopup()) {
            Random gen = new Random();
            // The bound is at least 5; with the default adrate of 10 it is 18, so the roll is 0 to
            // 17. Rolls 0 to 2 load the AdMob ad, 3 and 4 go to showInitialAd, and 5 loads it too.
            // Rolls 6 to 17 load it only when key_startapp is "appnext".
            final int showAds = gen.nextInt(Math.max(8 + helper.getIntPref("adrate", 10), 5));
            if (showAds <= 2) {
                adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();
                interstitial.loadAd(adRequest);
            } else if (showAds <= 4) {
                showInitialAd(2);
            } else if (helper.getprefString("key_startapp", "").equals("appnext") || showAds == 5) {
                adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();
                interstitial.loadAd(adRequest);
            }
        }
    }

    /**
     * plus is added to the adrate to set the size of a second roll.
     */
    private void showInitialAd(int plus) {
        if (helper.isShowPopup()) {
            Random random = new Random();
            // The bound is at least 6; with plus 2 and adrate 10 it is 12, so the roll is 0 to 11.
            // Rolls 0 to 2 load the Facebook ad, 3 and 4 load the AdMob ad, and 5 to 11 load
            // nothing.
            int show = (Math.max(plus + helper.getIntPref("adrate", 10), 6));
            final int showAds = random.nextInt(show);

            if (showAds <= 2) {
                loadInterstitialAd();
            } else if (showAds <= 4) {
                if (helper.getprefString("key_startapp", "").equals("appnext")
                        && random.nextInt(100) <= 60) {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF")
                            .build();
                    interstitial.loadAd(adRequest);
                } else {
                    adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF")
                            .build();
                    interstitial.loadAd(adRequest);
                }
            }
        }
    }
    /**
     * load facebook interstitial ads
     */
    private void loadInterstitialAd() {

            // A new Facebook interstitial is made on each call, with this activity as its
            // listener, so onAdLoaded shows it.
            interstitialAd = new com.facebook.ads.InterstitialAd(
                    this, AppConfig.KEY_FACE_POPUP);
            interstitialAd.setAdListener(this);
            interstitialAd.loadAd();
            // Stores a time 16 seconds ahead under nextShowAd; when the ad is dismissed it is set
            // again, to 40 seconds ahead.
            helper.setLongPref("nextShowAd", System.currentTimeMillis() + 16000);


    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The Facebook ad is shown as soon as it loads.
        interstitialAd.show();
    }

    @Override
    public void onError(Ad ad, AdError error) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The dismissal stamp moves nextShowAd to 40 seconds after the ad was closed.
        helper.setLongPref("nextShowAd", System.currentTimeMillis() + 40000);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
	public void onLoggingImpression(Ad ad) {

	}
}

/*
 * Shows one grammar lesson in a full-screen WebView. onCreate works out the lesson id from the
 * launching intent in one of three ways: an "id" extra, a search query run against
 * CountryContentProvider, or the last path segment of a deep-link URI. set_content then renders
 * the lesson from LessonDataSource, or fetches it on a background thread whose reply is handled by
 * a main-thread Handler. The fields content, title, vote, is_voted and is_in_db are written by
 * both the local and network paths, and voting, sharing and the vote display read them. Ads and a
 * draggable dictionary lookup button are set up after the content; the button and JavaScript word
 * selection both lead into translateWord.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talronex.english.grammar.in.use.test.ultimate.adapter.Story;
import com.talronex.english.grammar.in.use.test.ultimate.helper.AdHelper;
import com.talronex.english.grammar.in.use.test.ultimate.helper.AppConfig;
import com.talronex.english.grammar.in.use.test.ultimate.helper.LessonDataSource;
import com.talronex.english.grammar.in.use.test.ultimate.helper.MultiTouchListener;
import com.talronex.english.grammar.in.use.test.ultimate.helper.TrungstormsixHelper;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.ocoder.dictionarylibrary.DictionaryDialogGlobe;
import com.ocoder.dictionarylibrary.TextSelectionListener;
import com.ocoder.dictionarylibrary.WebViewBase;
import com.rey.material.widget.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler subclasses created in loadStoryInternet and vote hold an implicit
 * reference to this activity, which is what the HandlerLeak lint check warns about.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DetaiActivity extends AppCompatActivity implements
        InterstitialAdListener {
    /**
     * HTML body of the lesson, taken from the database or the server reply. It is also the text
     * handed to shareContent, and after a failed server reply it can hold the error message that
     * gets rendered.
     */
    protected String content;
    /**
     * Starts as the intent's "title" extra and is replaced by the stored or downloaded title;
     * shareContent puts it at the head of the shared text.
     */
    protected String title;
    /**
     * Only assigned from a server reply, and written back to the datasource with the rest of the
     * lesson.
     */
    protected String intro_img;
    TrungstormsixHelper helper;
    final Integer delayTime = 5000;
    /**
     * Lesson id kept as a string and parsed as a base-10 long for every datasource call, so it
     * must be numeric or Long.parseLong throws NumberFormatException.
     */
    private String id = null;
    private String[] type_id = null;
    private int textSize = 100;
    private LessonDataSource datasource;
    /**
     * True once the lesson row holds downloaded or stored content; vote changes are written to the
     * datasource only while this is true.
     */
    private boolean is_in_db = false;
    /**
     * Like count shown in vote_text; it is replaced by the server's reply after each vote.
     */
    private int vote = 0;
    /**
     * 0 means not liked; show_update_vote treats any other value as liked, and the code only ever
     * stores 0 or 1.
     */
    private int is_voted = 0;
    private int is_shared = 0;
    /**
     * Becomes true after a successful like on this screen; while it is true, vote() only shows a
     * toast and sends nothing.
     */
    private boolean voted_now = false;
    /**
     * Content height seen by the previous setPos run, used as the divisor when rescaling the
     * scroll position.
     */
    private int old_height;
    private int height;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private Runnable action;
    /**
     * Replaced every time a lesson or vote request starts, so it always refers to the latest
     * request's Handler.
     */
    private Handler handler;
    /**
     * Used here only for its isConnected check before refreshing or syncing.
     */
    DownloadWebpageTask internet_helper;
    /**
     * Progress dialog opened by loadStoryInternet and dismissed when the reply arrives.
     */
    protected ProgressDialog dialog;
    // MENU
    private MenuItem item_logout;

    // -- share face event

    public void shareFace() {
    }

    /**
     * Caches the support action bar in ab. It must run after setSupportActionBar(toolbar), because
     * set_content and _initFloatMoveableButton dereference ab.
     */
    private void onConfigActionBar() {
        ab = getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen window flags are set before super.onCreate and setContentView, so the
        // first layout pass already has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        helper = new TrungstormsixHelper(this);
        // The database is opened here and closed again by finish and onDestroy. The network
        // Handlers reopen it when a reply arrives after that.
        datasource = new LessonDataSource(this);
        datasource.open();
        internet_helper = new DownloadWebpageTask();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // The toolbar becomes the action bar before onConfigActionBar reads getSupportActionBar.
        setSupportActionBar(toolbar);
        onConfigActionBar();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        // With no "id" extra and no data URI, the intent is treated as a search: the query text is
        // passed as the selection argument and the first column of the first row is taken as the
        // lesson id.
        if (id == null && intent.getData() == null) {
            // a submitted search query opens the first lesson found
            Cursor c = getContentResolver().query(CountryContentProvider.CONTENT_URI, null, null,
                    new String[]{intent.getStringExtra(SearchManager.QUERY)}, null);
            id = c.moveToFirst() ? c.getString(0) : null;
            c.close();
            // An empty cursor leaves id null. Returning right after finish is needed because
            // set_content would otherwise call Long.parseLong on null.
            if (id == null) {
                helper.toast("No lesson found.");
                finish();
                return;
            }
        }
        // Deep link case: the last path segment becomes the id, so a URI ending in "/42" opens
        // lesson "42".
        if (id == null) {
            // if get id from deep linking schema
            mUri = intent.getData();
            id = mUri.getLastPathSegment();
        }
        webview = (WebViewBase) findViewById(R.id.content);
        final WebSettings settings = webview.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // The selection listener is attached before any page loads, so the lesson's script can
        // report selected words from the first render.
        webview.putTextSelectionListener(textSelectionListener);
        // Needs id, ab and webview to be set, which is why it runs only after the three id cases
        // and the WebView setup.
        set_content();
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            picture = "https://lh5.ggpht.com/NnvYPgYaZjqqqml-UL_pu-HsolIvlyOQGpiUPaHInzP0NNoWSEO70B4TtbHqzHd8dX8=w300";
            actionsMap = new HashMap<String, String>();
            actionsMap
                    .put("IELTS Vocabularies",
                            "https://play.google.com/store/apps/details?id=com.ocoder.ieltsvocabularies");
        }
        // Ads are set up only after set_content has started rendering or fetching the lesson.
        _initAds();
        // -- share face
        if (extras != null) {
            picture = "https://lh5.ggpht.com/NnvYPgYaZjqqqml-UL_pu-HsolIvlyOQGpiUPaHInzP0NNoWSEO70B4TtbHqzHd8dX8=w300";
            actionsMap = new HashMap<String, String>();
            actionsMap
                    .put("IELTS Vocabularies",
                            "https://play.google.com/store/apps/details?id=com.ocoder.ieltsvocabularies");
        }
        // -- end share face
        dicDialogGlobe = new DictionaryDialogGlobe(this);
        // Clicking the button ends in dicDialogGlobe.translate, so the dialog is created just
        // before; the button's start position also reads ab's height.
        _initFloatMoveableButton();
    }

    /**
     * Pro builds skip all ads. Otherwise a random draw picks the popup type. maxRate is the
     * "adrate" preference plus one, and rand is drawn from 0 to maxRate-1. Values 0–1 load a
     * Facebook interstitial, 2–5 load an AdMob one, and higher values load none. With the default
     * 8, rand runs 0..8, so the chances are 2/9 Facebook, 4/9 AdMob and 3/9 none. nextInt requires
     * a positive bound, so "adrate" must be at least 0.
     */
    private void _initAds() {
        if (!AppConfig.IS_PRO) {
            adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF")
                    .build();
            interstitial = new InterstitialAd(this);
            if (helper.isShowAd()) {
                // popup ad
                interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
                interstitial.setAdListener(iniAdListener);
                int maxRate = helper.getIntPref("adrate", 8) + 1;
                final int rand = new Random().nextInt(maxRate);
                if (helper.isShowPopup()) {
                    if (rand <= 1) {
                        loadInterstitialAd();
                    } else if (rand <= 5) {
                        adRequest = new AdRequest.Builder().addTestDevice(
                                "B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(
                                "ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();
                        // The AdMob interstitial is not shown here; iniAdListener.onAdLoaded shows
                        // it as soon as it finishes loading.
                        interstitial.loadAd(adRequest);
                    }
                }
                // load banner
                MyApp._loadBanner(this, helper,
                        "ca-app-pub-0000000000000000/2222222222");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here is why the network Handlers call datasource.open() before writing a late
        // reply.
        datasource.close();
    }

    /**
     * Chooses between stored and downloaded content. A fetch runs when the story's state is not 1
     * (replies are stored with state 1), the device is online and the stored content is empty. It
     * also runs when no row exists (getId() is 0), even offline. A stored row is rendered only
     * when its content is longer than 50 characters. Otherwise it is fetched when online, or a
     * "please connect" page is shown. Example: offline, with a stored row of 30 characters, the
     * placeholder page appears.
     */
    protected void set_content() {
        Story story = datasource.getStoryById(Long.parseLong(id, 10));
        // get types of story
        type_id = datasource.getTypesStory(id);
        // check if not load from db, then load new story from server
        if (story.getState() != 1 && helper.isInternetConnected() && "".equals(story.getContent())) {
            is_in_db = false;
            loadStoryInternet();
        } else if (story.getId() != 0) {
            // The title is set from the row first, so it appears even when the stored content
            // turns out too short to show.
            ab.setTitle(story.getTitle());
            is_in_db = true;
            content = story.getContent();
            if (content.length() > 50) {
                title = story.getTitle();
                ab.setTitle(title);
                webview = (WebViewBase) findViewById(R.id.content);
                // The lesson is wrapped in a page that pulls two stylesheets and android.js from
                // the app's assets and puts the content inside the main_content div. The base URL
                // is null.
                webview.loadDataWithBaseURL(
                        null,
                        "<html><head> <link href='file:///android_asset/style.css' type='text/css' rel='stylesheet' /> <link href='file:///android_asset/grammar.css' type='text/css' rel='stylesheet' /><script src='file:///android_asset/android.js'></script></head><body>"
                                + "<div id=\"main_content\">" + content + "</div></body></html>", "text/html", "UTF-8", null);
                // The stored vote state is restored and drawn only on the branch that renders
                // stored content.
                is_voted = story.getIs_voted();
                vote = story.getVote();
                show_update_vote();

            } else {
                is_in_db = false;
                if (helper.isInternetConnected()) {
                    loadStoryInternet();
                } else {
                    webview = (WebViewBase) findViewById(R.id.content);
                    webview.loadDataWithBaseURL(
                            null,
                            "<html><head> <link href='file:///android_asset/style.css' type='text/css' rel='stylesheet' /><link href='file:///android_asset/grammar.css' type='text/css' rel='stylesheet' /><script src='file:///android_asset/android.js'></script> </head><body><div id=\"main_content\">Please connect to internet and load this stories first. </div></body></html>",
                            "text/html", "UTF-8", null);
                }
            }
        } else {
            is_in_db = false;
            loadStoryInternet();
        }
    }

    /**
     * Writes the count to vote_text and picks the liked or unliked icon.
     */
    private void show_update_vote() {
        ((TextView) findViewById(R.id.vote_text)).setText(Integer
                .toString(vote));
        ImageView vote_icon = ((ImageView) findViewById(R.id.vote_icon));
        if (is_voted != 0) {
            vote_icon.setImageResource(R.drawable.ic_liked);
        } else {
            vote_icon.setImageResource(R.drawable.ic_like);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sync button is made unclickable when offline; nothing on this screen makes it
        // clickable again.
        final Button button_like = ((Button) findViewById(R.id.sync_story));
        if (!internet_helper.isConnected(this)) {
            button_like.setClickable(false);
        }
        final View vote_button = findViewById(R.id.vote);
        // setOnClickListener replaces the previous listener, so attaching it on every resume does
        // not stack handlers.
        vote_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote();
            }
        });
    }

    /**
     * Shows a progress dialog and creates a Handler bound to the calling thread's looper; callers
     * run on the main thread, so the reply is handled there. A worker thread then sends the
     * request with that Handler attached. The Handler reads the reply from the "RESPONSE" entry of
     * the message's data bundle.
     */
    private void loadStoryInternet() {
        // START LOAD CONNECT TO SERVER
        dialog = ProgressDialog.show(DetaiActivity.this, "Connecting to server . . .",
                "Please wait...! ");
        // ------ HANDEL CONNECT RESULT
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.dismiss();
                String response = msg.getData().getString("RESPONSE");
                // The error text is assigned before parsing. If parsing fails before the "content"
                // key is read, this text is what gets rendered at the end of the handler.
                content = "Can not connect to server, please try again.";
                try {
                    JSONObject object = new JSONObject(response);
                    intro_img = object.getString("intro_img");
                    content = object.getString("content");
                    title = object.getString("title");
                    vote = object.getInt("vote");
                    is_voted = object.getInt("is_voted");
                    // get types
                    JSONArray types_array = object.getJSONArray("types");
                    // The lesson's type ids are replaced by those listed in the reply.
                    type_id = new String[types_array.length()];
                    for (int j = 0; j < types_array.length(); j++) {
                        Log.v("typeid", types_array.getString(j));
                        type_id[j] = types_array.getString(j);
                    }

                    // The screen may have been closed while the request ran.
                    datasource.open();
                    // Stored with state 1, which set_content reads as already loaded, so the next
                    // visit renders it from the database without a fetch.
                    datasource.updateStory(Long.parseLong(id, 10), title, intro_img, content, vote, is_voted, 1);
                    if (is_in_db) {
                        datasource.updateStoryVote(Long.parseLong(id), vote, is_voted);
                        datasource.updateStory(Long.parseLong(id, 10), title,
                                intro_img, content, vote, is_voted, 1);
                    }
                    // From now on, votes on this screen are also saved to the database.
                    is_in_db = true;
                    // If the activity was destroyed while the request ran, the connection reopened
                    // above is closed again.
                    if (isDestroyed()) {
                        datasource.close();
                    }
                    show_update_vote();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so the page always shows either the
                // lesson or the error text.
                webview.loadDataWithBaseURL(
                        null,
                        "<html><head> <link href='file:///android_asset/style.css' type='text/css' rel='stylesheet' /> <link href='file:///android_asset/grammar.css' type='text/css' rel='stylesheet' /><script src='file:///android_asset/android.js'></script></head><body>"
                                + "<div id=\"main_content\">" + content + "</div></body></html>", "text/html", "UTF-8", null);
            }
        };
        // A new task is created for each request, with the Handler and parameters set before
        // execute.
        final DownloadWebpageTask internet_access = new DownloadWebpageTask();
        internet_access.setHandle(handler);
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<String[]> params = new ArrayList<String[]>();
                    // Sends the lesson id, the request type "gettruyen" and the device's
                    // ANDROID_ID.
                    params.add(new String[]{"truyenid", id});
                    params.add(new String[]{"type", "gettruyen"});
                    params.add(new String[]{"device", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)});
                    internet_access.setParams(params);
                    // Connectivity is checked again on the worker thread. When offline, only the
                    // dialog is dismissed and the page keeps its previous content.
                    if (internet_access.isConnected(DetaiActivity.this)) {
                        internet_access.execute("http://server.example/english_grammar/android.php");
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        };
        t.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Refreshes the lesson from the server; does nothing when offline.
     */
    public void syncData(View v) {
        if (internet_helper.isConnected(this)) {
            loadStoryInternet();
        }
    }

    /**
     * Toggles the like through the server. The reply must be the new count as plain text. Each
     * successful reply flips is_voted locally and saves it when the lesson is stored. Example:
     * is_voted 0 and reply "5" give vote 5 and is_voted 1, and the toast formats like_str with 4,
     * the other likers. A reply of "1" shows first_like_str instead. A non-numeric reply shows the
     * error toast and leaves the state unchanged.
     */
    public void vote() {
        if (voted_now) {
            helper.toast(getResources().getString(R.string.liked_str));
        } else {
            final DownloadWebpageTask internet_access = new DownloadWebpageTask();
            if (internet_access.isConnected(this)) {
                // ANDROID_ID is read here on the main thread, before the worker thread starts.
                final String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            String response = msg.getData().getString("RESPONSE").trim();
                            // vote is only assigned after parseInt succeeds, so a failed parse
                            // changes no state.
                            vote = Integer.parseInt(response);
                            // Leaving the screen closes the database; the reply still stores the vote.
                            datasource.open();
                            if (is_voted == 0) {
                                is_voted = 1;
                                voted_now = true;
                                // Written only when the lesson row is stored. Otherwise the count
                                // lives only in the fields until a download stores it.
                                if (is_in_db) {
                                    datasource.updateStoryVote(Long.parseLong(id), vote, 1);
                                }
                            } else {
                                is_voted = 0;
                                voted_now = false;
                                if (is_in_db) {
                                    datasource
                                            .updateStoryVote(Long.parseLong(id), vote, 0);
                                }
                            }
                            // Closes the connection reopened above when the activity has already
                            // been destroyed.
                            if (isDestroyed()) {
                                datasource.close();
                            }
                            show_update_vote();
                            if (is_voted == 1) {
                                if (vote == 1) {
                                    helper.toast(getResources().getString(R.string.first_like_str));
                                } else {
                                    // like_str receives vote - 1, the number of other people who
                                    // liked the lesson.
                                    helper.toast(String.format(getResources().getString(R.string.like_str), Integer.toString(vote - 1)));
                                }
                            } else {
                                helper.toast("This lession was removed from your favorite lesson. :(");
                            }
                        } catch (NumberFormatException nfe) {
                            helper.toast("Can not connect to server, please try again.");
                        }
                    }
                };
                internet_access.setHandle(handler);
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            ArrayList<String[]> params = new ArrayList<String[]>();
                            params.add(new String[]{"truyenid", id});
                            params.add(new String[]{"device", android_id});
                            // The same endpoint as the lesson fetch, told apart by the "type"
                            // parameter.
                            params.add(new String[]{"type", "vote"});
                            internet_access.setParams(params);
                            if (internet_access.isConnected(DetaiActivity.this)) {
                                internet_access.execute("http://server.example/english_grammar/android.php");
                            } else {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                };
                t.start();
            } else {
                helper.toast("Please connect to internet for voting this!");
            }
        }
    }

    /**
     * Keeps the reading position in proportion after the content height changes. After 10 ms it
     * reads the new height, scales scrollY by new/old, and stores the new height for the next
     * call. Example: old 1000, new 1500 and scrollY 400 give a scroll to 600.
     */
    private void setPos() {
        Runnable action = new Runnable() {

            @Override
            public void run() {
                height = webview.getContentHeight();
                float multi = (float) height / (float) old_height;
                float w = webview.getScrollY() * multi;
                webview.scrollTo(0, (int) w);
                old_height = height;
            }
        };
        webview.postDelayed(action, 10);
    }

    // MAIN MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail, menu);
        return true;
    }

    /**
     * Both store entries try the market: scheme first and fall back to the web store page when no
     * app handles it (ActivityNotFoundException). refresh behaves like syncData, and both share
     * entries send the same plain-text share.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final String my_package_name = getPackageName();
        switch (item.getItemId()) {
            case R.id.other_app:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://developer?id=Example+Developer")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/developer?id=Example+Developer")));
                }
                break;
            case R.id.rate_app:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + my_package_name)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + my_package_name)));
                }
                return true;
            case R.id.refresh:
                if (internet_helper.isConnected(this)) {
                    loadStoryInternet();
                }
                return true;
            case R.id.share:
                shareFaceButton();
                return true;
            case R.id.share_face:
                shareFaceButton();
                return true;
            default:
                break;
        }
        return false;
    }

    // --- ADMOB
    protected AdRequest adRequest;
    /**
     * AdMob interstitial, created only in non-pro builds; iniAdListener shows it once loaded.
     */
    private InterstitialAd interstitial;

    /**
     * Deep-link URI whose last path segment became the lesson id.
     */
    private Uri mUri;

    /**
     * Restores the lookup button's saved position, with 200 as the default for both axes. A saved
     * y of zero or less is first replaced by the action bar height. Every touch event writes the
     * current x and y back to preferences, so the next screen opens the button where it was left.
     */
    private void _initFloatMoveableButton() {
        FloatingActionButton lookup = (FloatingActionButton) findViewById(R.id.lookup);
        if (helper.getFloatPref("float_position_y", 200) <= 0) {
            helper.setFloatPref("float_position_y", ab.getHeight());
        }
        lookup.setX(helper.getFloatPref("float_position_x", 200));
        lookup.setY(helper.getFloatPref("float_position_y", 200));
        final MultiTouchListener touchListener = new MultiTouchListener(this) {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                super.onTouch(view, event);
                Log.v("position", "x: " + view.getX() + " y:" + view.getY());
                helper.setFloatPref("float_position_x", view.getX());
                helper.setFloatPref("float_position_y", view.getY());
                return true;
            }
        };
        lookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popup dialog translate
                translateWord("");
            }
        });
        lookup.setOnTouchListener(touchListener);
        // The translate glyph is tinted with button_color and sized at 90 dp.
        IconicsDrawable translateIC = new IconicsDrawable(this)
                .color(getResources().getColor(R.color.button_color)).sizeDp(90);
        translateIC.icon(GoogleMaterial.Icon.gmd_translate);
        lookup.setIcon(translateIC, true);
    }

    // web view
    WebViewBase webview;
    /**
     * Shows the AdMob interstitial as soon as it loads, then hands the event on to AdHelper.
     */
    private AdHelper iniAdListener = new AdHelper(this, false) {
        @Override
        public void onAdLoaded() {
            interstitial.show();
            super.onAdLoaded();
        }

    };

    private TextSelectionListener textSelectionListener = new TextSelectionListener() {
        @Override
        @JavascriptInterface
        public void jsError(String error) {
            System.err.println("Javascript error: " + error);
        }

        @Override
        @JavascriptInterface
        public void jsSelectWord(String words) {
            System.out.println("Activity translate " + words);
            translateWord(words);
        }
    };
    DictionaryDialogGlobe dicDialogGlobe;

    /**
     * The lookup button passes an empty string and JavaScript passes the selected words. The
     * dictionary dialog and the optional popup ad are both started on the UI thread.
     */
    public void translateWord(final String text) {
        // call popup translate dialog
        // call popup ad
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dicDialogGlobe.translate(text);
                if (helper.isShowPopup()) {
                    loadInterstitialAdDic();
                }
            }
        });
    }


    // ----- share dialog
    public void shareFaceButton(View view) {
        shareFaceButton();
    }

    /**
     * Sends the shared text through a plain ACTION_SEND intent, started directly without a
     * chooser.
     */
    private void shareFaceButton() {
        /////////// SHARE
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent(content));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Joins the title, a separator line and the content, converts that HTML to plain text, and
     * appends a note with the store link. A fixed heading string is then removed wherever it
     * appears.
     */
    private String shareContent(String content) {
        String result = (Html.fromHtml(title + "<br>____o0o____<br>" + content).toString() +
                "This Lesson is shared from \"English Grammar In Use\" application (link below) \n https://play.google.com/store/apps/details?id=com.talronex.english.grammar.in.use.test.ultimate.englishgrammar");
        return result.replace("Bi Quyet Lam Dep \n\n", "");
    }

    private void publishMessage() {
    }

    private String picture;
    private Map<String, String> actionsMap;
    private ActionBar ab;
    private Toolbar toolbar;


    /**
     * Closing here as well as in onDestroy is why late network replies reopen the datasource
     * before writing.
     */
    @Override
    public void finish() {
        super.finish();
        datasource.close();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // /----- ADMOB --INTERSTIAL AD
    private void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this,
                AppConfig.KEY_FACE_POPUP);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        helper.setLongPref("nextShowAd",
                System.currentTimeMillis() + 16000L);
    }

    /**
     * nextInt(100) gives 0–99, and only 0–35 go on, so a dictionary lookup loads this ad 36% of
     * the time. It uses a separate placement key but the same listener and "nextShowAd" update as
     * loadInterstitialAd.
     */
    private void loadInterstitialAdDic() {

        final Random r = new Random();
        int adnumber = r.nextInt(100);
        if (adnumber > 35) {
            return;
        }
        interstitialAd = new com.facebook.ads.InterstitialAd(this,
                AppConfig.KEY_FACE_POPUP_DICTIONARY);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        helper.setLongPref("nextShowAd",
                System.currentTimeMillis() + 16000L);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows whichever Facebook ad was created last, since both loaders overwrite
        // interstitialAd.
        interstitialAd.show();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // After the ad is closed, "nextShowAd" is pushed to 40 seconds ahead.
        helper.setLongPref("nextShowAd",
                System.currentTimeMillis() + 40000L);

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}

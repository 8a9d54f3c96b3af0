/*
 * Lists stored stories as rows inflated into the list_stories LinearLayout, in the order kept
 * under the myStoryOrder preference. onCreate reads that preference, sets up the toolbar, opens
 * LessonDataSource, builds rows from getAllStories and then sets up ads; onDestroy closes the data
 * source. Tapping a story row opens DetaiActivity with the id and title read back from that row's
 * views. With no stories, a single placeholder row closes the screen when tapped. onResume shows
 * or hides the banner and may start an interstitial load, which the interstitial listener displays
 * as soon as it loads.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talronex.english.grammar.in.use.test.ultimate.adapter.Story;
import com.talronex.english.grammar.in.use.test.ultimate.helper.AdHelper;
import com.talronex.english.grammar.in.use.test.ultimate.helper.AppConfig;
import com.talronex.english.grammar.in.use.test.ultimate.helper.LessonDataSource;
import com.talronex.english.grammar.in.use.test.ultimate.helper.TrungstormsixHelper;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("HandlerLeak")
public class MyStoriesActivity extends AppCompatActivity{

    private ActionBar ab;
    private LinearLayout adLayout;
    private AdView adView;
    protected AdRequest adRequest;
    protected ProgressDialog dialog;
    private Handler handler;
    private TextView textView;
    private InterstitialAd interstitial;
    /**
     * Number of stories loaded, set in initeStoriesFromDB.
     */
    private int limit = 0 ;
    private String id = null;
    /**
     * Sort key read from the myStoryOrder preference, passed to getAllStories and written back
     * when a menu item is chosen.
     */
    private String order = null;
    TrungstormsixHelper helper;
    private ArrayList<Story> lessons;
    /**
     * Starts as an empty list rather than null, so onOptionsItemSelected can check its size even
     * when loading from the database failed.
     */
    private ArrayList<Story> Stories = new ArrayList<Story>();
    private Toolbar toolbar;
    MenuItem searchMenuItem;
    SearchView searchView;
    LessonDataSource datasource;

    private void onConfigActionBar() {
        ab = getSupportActionBar();
    }
    /**
     * Shows the interstitial the moment a load completes, so each loadAd call from onResume leads
     * straight to a full-screen ad.
     */
    private AdHelper iniAdListener = new AdHelper(this,false){
        @Override
        public void onAdLoaded() {
            interstitial.show();
            super.onAdLoaded();
        }

    };
    private AdHelper bannerAdListener = new AdHelper(this,true);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is created before anything else because the order preference and the ad
        // checks are read through it.
        helper = new TrungstormsixHelper(this);

        super.onCreate(savedInstanceState);

        order = helper.getStringPref("myStoryOrder");
        setContentView(R.layout.list_stories);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        onConfigActionBar();
        ab.setTitle(R.string.favorite_lesson);
        textView = (TextView) findViewById(R.id.fullscreen_content);
        adLayout = (LinearLayout)findViewById(R.id.adView);
        Intent i = getIntent();
        // The id extra is only displayed in fullscreen_content; it does not filter the stories
        // that are loaded.
        id = i.getStringExtra("id");
        textView.setText(id);
        lessons =  new ArrayList<Story>();



        // A failure while creating, opening or reading the data source is shown as a toast instead
        // of ending the activity, and ads are set up either way.
        try {
            datasource = new LessonDataSource(this);

            datasource.createDatabase();

            datasource.open();

            initeStoriesFromDB();

        } catch (Exception e) {
            helper.toast(e.toString());
        }
        _initAds();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        datasource.close();
    }

    /**
     * In the free build this creates the shared adRequest, the banner and the interstitial and
     * attaches their listeners, loading the banner only when helper.isShowAd() is true. In the pro
     * build nothing is created, so adView, interstitial and adRequest stay null.
     */
    private void _initAds(){

        if(!AppConfig.IS_PRO )

        {

            adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("ACC8856B7BC8CE4ACF0CFAAC37F1A3CF").build();

            adView = new AdView(this);
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
            interstitial.setAdListener(iniAdListener);
            adView.setAdListener(bannerAdListener);





            if(helper.isShowAd())
            {
                adLayout.setVisibility(View.VISIBLE);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
                adLayout.addView(adView);
                adView.loadAd(adRequest);
            }
            else
            {
                adLayout.setVisibility(View.GONE);
            }


        }
        else
        {
            adLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Each story becomes a row at index i, its position in the getAllStories result, so rows
     * appear in query order. An empty result adds a single placeholder row and returns false.
     */
    private boolean initeStoriesFromDB() {
        Stories = datasource.getAllStories(order);
        int i = 0;
        limit = Stories.size();
        if(Stories.size() != 0) {
            for (Story story : Stories) {
                String title = story.getTitle();
                String intro = story.getIntroImg();
                addRowType(title, i, Long.toString(story.getId()), intro, story);
                i++;
            }
            return true;
        }else {
            addRowSelectMoreStories("No Lesson here, please add.", i);
            return false;
        }
    }
    private void addRowSelectMoreStories(String title, int i){
        LinearLayout stlist = (LinearLayout) findViewById(R.id.list_stories);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the view
        View itemView = layoutInflater.inflate(R.layout.row_story, stlist, false);

        TextView label = (TextView) itemView.findViewById(R.id.label);
        label.setText(title);

        // Get the icon ImageView
        ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
        icon.setImageResource(R.mipmap.ic_launcher);

        ImageView vote_icon =(ImageView) itemView.findViewById(R.id.vote_icon);

        // == compares references. It matches here because the caller passes the identical literal,
        // which Java interns; a different String with the same text would leave the vote views
        // visible.
        if(title == "No Lesson here, please add.") {
            vote_icon.setVisibility(View.GONE);
            TextView vote_text = (TextView) itemView.findViewById(R.id.vote_text);
            vote_text.setVisibility(View.GONE);
        }
        stlist.addView(itemView, i);
        itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The placeholder row carries no story, so tapping it simply closes this
                        // screen.
                        MyStoriesActivity.this.finish();
                    }
                }
        );
    }
    public void takeTest(View view) {
        Intent intent = new Intent(this, ConfigActivity.class);
        startActivity(intent);
    }
    /**
     * Fills label with the title, type_id with fid and vote_text with the story's vote count, and
     * swaps in the liked icon only when is_voted equals 1.
     */
    private void addRowType(String title, int i, String fid, String image, final Story story) {

        int addvote       = story.getVote();
        int is_liked_his  = story.getIs_voted();

        LinearLayout stlist = (LinearLayout) findViewById(R.id.list_stories);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the view
        View itemView = layoutInflater.inflate(R.layout.row_story, stlist, false);

        TextView label = (TextView) itemView.findViewById(R.id.label);
        label.setText(title);

        TextView type_id = (TextView) itemView.findViewById(R.id.type_id);
        type_id.setText(fid);

        TextView vote_text = (TextView) itemView.findViewById(R.id.vote_text);
        vote_text.setText(Integer.toString(addvote));

        if(is_liked_his == 1) {
            ImageView im = (ImageView) itemView.findViewById(R.id.vote_icon);
            im.setImageResource(R.drawable.ic_liked);

        }
        stlist.addView(itemView, i);
        itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The handler reads the id and title back from the tapped row's views
                        // rather than from story, so DetaiActivity receives whatever text the row
                        // shows, with the id as a String extra.
                        TextView id = (TextView) view.findViewById(R.id.type_id);
                        String fid = id.getText().toString();
                        TextView ttl = (TextView) view.findViewById(R.id.label);
                        String title = ttl.getText().toString();
                        Intent intent = new Intent(view.getContext(), DetaiActivity.class);
                        intent.putExtra("id", fid);
                        intent.putExtra("title", title);
                        startActivity(intent);


                    }
                }
        );
    }



    @Override
    protected void onResume() {
        super.onResume();
        Button sync =(Button) findViewById(R.id.sync);
        sync.setVisibility(View.GONE);
        if(helper.isShowAd())
        {
            adLayout.setVisibility(View.VISIBLE);
            adView.resume();
            // dice is uniform over 0 to adrate-1, where adrate is the stored adrate preference
            // (default 8) plus 1. The test dice<=2 allows three outcomes, so with the default the
            // chance is 3 in 9, one resume in three. A stored value of 2 or less makes the load
            // certain on every resume.
            int adrate =helper.getIntPref("adrate",8) + 1;
            int dice = new Random().nextInt(adrate);
            if(helper.isShowPopup())
            {
             if(dice<=2)interstitial.loadAd(adRequest);
            }

        }
        else
        {
            adLayout.setVisibility(View.GONE);
            // The pro build creates no adView.
            if (adView != null) adView.removeAllViews();

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The title item from the shared main menu is dropped on this screen.
        menu.removeItem(R.id.title);
        MenuItem go_pro = menu.findItem(R.id.go_pro);
        // The white search icon also serves as the base for the go_pro cart icon: it is cloned and
        // recolored, so both share the 24 dp size.
        IconicsDrawable i = new IconicsDrawable(this).icon(Ionicons.Icon.ion_ios_search).color(Color.WHITE).sizeDp(24);
        if(AppConfig.IS_PRO){
            go_pro.setVisible(false);
        }else {
            go_pro.setIcon(i.clone().icon(Ionicons.Icon.ion_ios_cart).color(0xFFFF6666));
        }
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.search).setIcon(i);

        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no stories, every menu action goes straight to the superclass, so go_pro does
        // nothing and the order preference is not saved.
        if(Stories.size() == 0)
        {
            return super.onOptionsItemSelected(item);
        }
        LinearLayout stlist = (LinearLayout) findViewById(R.id.list_stories);
        if(item.getItemId() == R.id.go_pro) {
            this.helper.gotoApp("com.example.englishgrammarpro");
        }
        // order is assigned only in onCreate, so this writes back the value that was read there.
        this.helper.setStringPref("myStoryOrder", order);



        return super.onOptionsItemSelected(item);
    }

}

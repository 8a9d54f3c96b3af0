/*
 * Builds the home screen of a grammar app: a vertical list of lesson categories from fixed
 * title/id pairs, plus favorites and listening rows, each opening its own screen. onCreate sets up
 * the toolbar, the lesson data source, the rows and the ads, then starts a background fetch of
 * promotion data. That fetch caches a JSON array in preferences, which later feeds the promo
 * label, the ad rate and the exit popup. Interstitials come from either AdMob or the Facebook SDK,
 * picked at random, and show themselves as soon as they load. Pressing back opens either a rating
 * prompt or a promotion dialog whose buttons close the activity.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.talronex.english.grammar.in.use.test.listen.englishlisteningfull.ListeningActivity;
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

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ListTypesActivity extends AppCompatActivity implements
		InterstitialAdListener {

	LessonDataSource datasource;
	private ActionBar ab;
	private Toolbar toolbar;
	SearchView searchView;
	MenuItem searchMenuItem;
	TrungstormsixHelper helper;
	private AdView fadView;
	protected AdRequest adRequest;
	protected ProgressDialog dialog;
	private InterstitialAd interstitial;
	private com.facebook.ads.InterstitialAd interstitialAd;
	// AdMob interstitial listener that displays the ad the moment it finishes loading, so calling
	// loadAd on interstitial is enough to show one.
	private AdHelper iniAdListener = new AdHelper(this, false) {
		public void onAdLoaded() {
			interstitial.show();

			super.onAdLoaded();
		}
	};
	private AdHelper bannerAdListener = new AdHelper(this, true);
	// Package opened by listening(). It is replaced by the package of element 1 of the cached
	// promotion array whenever _loadPromoteApps can read one.
	private String promote_package = "com.example.englishlistening";

	private void onConfigActionBar() {
		ab = getSupportActionBar();
	}

	// Set to 0 or 1 in onCreate. A value of 1 hides the rate icon and makes ourApp open the
	// grammar videos; 0 sends ourApp to helper.otherApps().
	int rand_other_app = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		helper = new TrungstormsixHelper(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_types);
		MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		onConfigActionBar();

		// ---------------------- ICON
		// BEGIN-----------------------
		ImageView cficon = (ImageView) findViewById(R.id.cficon);
		cficon.setImageDrawable(new IconicsDrawable(this)
				.icon(Ionicons.Icon.ion_settings).color(Color.WHITE).sizeDp(24));

		ImageView other_app_icon = (ImageView) findViewById(R.id.other_app_icon);
		other_app_icon.setImageDrawable(new IconicsDrawable(this)
				.icon(Ionicons.Icon.ion_ios_book).color(Color.WHITE)
				.sizeDp(24));

		ImageView vote_icon = (ImageView) findViewById(R.id.vote_icon);
		vote_icon
				.setImageDrawable(new IconicsDrawable(this)
						.icon(Ionicons.Icon.ion_android_star)
						.color(0xFFFF6600).sizeDp(24));

		// ---------------------- ICON
		// END-----------------------

		// set next ad time
		Long nextAdShowTime = helper.getLongPref("nextShowAd");
		// On the very first run the stored time is 0, so the next ad slot is set 20 seconds ahead.
		// The comparison unboxes the Long, so a null return ends up in the catch.
		try {
			if (nextAdShowTime == 0) {
				helper.setLongPref("nextShowAd",
						System.currentTimeMillis() + 20 * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Database setup and row building share one try. A failure at any step skips every later
		// step and is shown as a toast, leaving the list partly built.
		try {
			datasource = new LessonDataSource(this);
			datasource.createDatabase();
			datasource.open();

			addMyStoriesRow();
			initeTypeFromDB();
		} catch (Exception e) {
			helper.toast(e.toString());
		}

		// Ads are set up after the rows and before promotion loading. As a result, _initAds reads
		// the adrate and key_startapp values saved by an earlier promotion fetch, not by this
		// launch's fetch.
		_initAds();
		_loadPromoteApps();
		rand_other_app = new Random().nextInt(2);
		// nextInt(2) yields 0 or 1, so each branch is taken on about half of launches.
		if (rand_other_app == 1) {
			try {
				ImageView imgrate = (ImageView) findViewById(R.id.rateUs);
				imgrate.setVisibility(View.GONE);

				imgrate.setImageResource(R.drawable.ic_video);
				imgrate.setPadding(0, 0, 0, 0);
			} catch (Exception e) {
			}
		}

	}

	private void _initAds() {
		if (!AppConfig.IS_PRO) {
			adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("81E6E1B5411BBC2A2E98FD144E141ABB").build();

			interstitial = new InterstitialAd(this);
			interstitial
					.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			interstitial.setAdListener(iniAdListener);

			// SHOW HIDE AD
			int adrate = 8;
			if (helper.isShowAd()) {
				// rand
				int adrand = helper.getIntPref("adrate", adrate);
				// With the default adrate of 8 the bound is 11, so rand falls in 0..10 and the
				// check below passes for 2 of 11 draws. A larger adrate from the server makes
				// popups rarer.
				adrand = adrand + 3;
				int rand = new Random().nextInt(adrand);
				if (rand < 2 && helper.isShowPopup()) {
					String key_startapp = helper.getprefString(
							"key_startapp", "");
					// Only the value "face" in the cached promotion config lets this path load an
					// interstitial; with the default empty string nothing loads.
					if (key_startapp.equals("face")) {

						loadInterstitialAd();
					}
				}
			}

		}
	}

	/**
	 * Load promote applications
	 */
	private void _loadPromoteApps() {
		// Does nothing without a connection. Otherwise it requests promotion data for this package
		// asynchronously and, in the same call, fills the header promo from the previously cached
		// response.
		if (helper.isInternetConnected()) {
			Ion.with(this)
					.load("http://promo.example/promote/v1?package="
							+ getPackageName()).asString()
					.withResponse()
					.setCallback(new FutureCallback<Response<String>>() {
						@Override
						public void onCompleted(Exception e,
								Response<String> result) {
							// Only a 200 reply is cached. The exception argument is not read, and
							// a failed request leaves the earlier cache in place.
							if (result != null
									&& result.getHeaders().code() == 200) {

								helper.setPrefString("promote", result.getResult());
								String apps = result.getResult();
								try {
									final JSONArray jsarray = new JSONArray(apps);
									// The last array element carries config rather than an app:
									// its adrate and key_startapp values drive _initAds and the
									// exit popup's ad.
									JSONObject jlen = jsarray
											.getJSONObject(jsarray.length() - 1);
									helper.setIntPref("adrate",
											jlen.getInt("adrate"));
									helper.setPrefString("key_startapp",
											jlen.getString("key_startapp"));
									Log.v("adrate",
											"adrate" + jlen.getInt("adrate"));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

							}
						}
					});
			// This block runs right after the request is queued, before its callback fires, so it
			// shows the promotion cached by an earlier run.
			try {
				String promotes = helper.getprefString("promote");
				if (promotes != null) {
					JSONArray jarray = new JSONArray(promotes);

					// Element 1 fills the header label and icon. An array with fewer than two
					// elements throws JSONException, and the header keeps its layout defaults.
					JSONObject jobject = jarray.getJSONObject(1);
					String image = jobject.getString("image");
					String title = jobject.getString("title");

					TextView textView = (TextView) findViewById(R.id.label1);
					ImageView icon = (ImageView) findViewById(R.id.icon1);
					textView.setText(title);

					promote_package = jobject.getString("package");

					Ion.with(this)
							.load("http://promo.example" + image).withBitmap()
							.placeholder(R.drawable.ajax_loader).intoImageView(icon);
				}
			} catch (NullPointerException e) {
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on each resume; popup() sets it to true.
		is_last = false;
		// The banner is reloaded on every resume unless the app is the pro build.
		if (!AppConfig.IS_PRO)
			MyApp._loadBanner(this, helper, "YOUR_BANNER_AD_UNIT_ID");
	}

	/**
	 * Add my stories
	 */
	private void addMyStoriesRow() {
		final LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.row_type, layout, false);

		TextView textView = (TextView) view.findViewById(R.id.label);
		textView.setText(R.string.favorite_lesson);

		// ---- ICON -----
		ImageView icon = (ImageView) view.findViewById(R.id.icon);

		icon.setImageDrawable(new IconicsDrawable(this)
				.icon(Ionicons.Icon.ion_android_favorite).color(Color.WHITE)
				.sizeDp(24));

		// Inserted at position 0, above the category rows, which use positions from 1 up.
		// addRowListening later also takes position 0, which pushes this row to position 1.
		layout.addView(view, 0);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The title passed on is read back from the row's own label, which holds the
				// favorite_lesson string.
				String title = ((TextView) v.findViewById(R.id.label))
						.getText().toString();

				Intent intent = new Intent(v.getContext(), MyStoriesActivity.class);
				intent.putExtra("title", title);

				startActivity(intent);

			}
		});
	}

	/**
	 * Take test
	 * 
	 * @param view
	 */
	public void takeTest(View view) {
		// Reads the question count, category and level from preferences, with defaults of 10, 0
		// and 0, and passes them as extras to the test screen.
		Intent intent = new Intent(this, TestVer2Activity.class);
		// set number of question
		int numberQuestion = helper.getIntPref("testnumber", 10);
		int category = helper.getIntPref("category", 0);
		int level = helper.getIntPref("level", 0);
		intent.putExtra("number", numberQuestion);
		intent.putExtra("category", category);
		intent.putExtra("level", level);
		startActivity(intent);
	}

	/**
	 * Take Config Number of question
	 * 
	 * @param view
	 */
	public void configTest(View view) {

		Intent intent = new Intent(this, ConfigActivity.class);
		startActivity(intent);
	}

	/**
	 * Go to the promoted app
	 * 
	 * @param view
	 */
	public void listening(View view) {
		// Opens whichever package _loadPromoteApps last stored, or the initial value of
		// promote_package if none was read.
		helper.gotoApp(promote_package);
	}

	/**
	 * Rate us
	 * 
	 * @param view
	 */
	public void rateUs(View view) {
		helper.rateUs(getPackageName());
	}

	/**
	 * Open grammar videos or other apps
	 * 
	 * @param view
	 */
	public void ourApp(View view) {
		// rand_other_app decides the target: 1 opens the grammar videos, 0 opens the helper's
		// other-apps page.
		if (rand_other_app == 1)
			openGrammarVideo();
		else
			helper.otherApps();
	}

	/**
	 * Add the lesson type rows
	 */
	private boolean initeTypeFromDB() {
		// Adds the category rows from a fixed list. Each call gets a display title, the next
		// position starting at 1, and an id string. That id selects the row icon and is passed as
		// "id" to ListLessonsActivity. The ids must parse as integers because addRowType calls
		// Integer.parseInt on them. With the favorites row at 0, Nouns lands at 1 and Verb -
		// Vocabularies at 22.
		int index = 0;
		String type_title = "";
		
		type_title = "Nouns";
		index += 1;
		addRowType(type_title, index, "1");

		type_title = "Pronouns";
		index += 1;
		addRowType(type_title, index, "199");

		type_title = "Present Tenses";
		index += 1;
		addRowType(type_title, index, "11");

		type_title = "Future Tenses";
		index += 1;
		addRowType(type_title, index, "6");

		type_title = "Determiners";
		index += 1;
		addRowType(type_title, index, "13");

		type_title = "Adjectives";
		index += 1;
		addRowType(type_title, index, "2");

		type_title = "Adjectives - Comparisons";
		index += 1;
		addRowType(type_title, index, "3");

		type_title = "Past Tenses";
		index += 1;
		addRowType(type_title, index, "10");

		type_title = "Adverbs";
		index += 1;
		addRowType(type_title, index, "12");

		type_title = "Quantifiers";
		index += 1;
		addRowType(type_title, index, "14");

		type_title = "Question Tags";
		index += 1;
		addRowType(type_title, index, "201");

		type_title = "Gerund and Present Participle";
		index += 1;
		addRowType(type_title, index, "7");

		type_title = "Infinitive";
		index += 1;
		addRowType(type_title, index, "8");

		type_title = "Verbs and Verb Tenses";
		index += 1;
		addRowType(type_title, index, "4");

		type_title = "Passive Voice";
		index += 1;
		addRowType(type_title, index, "9");

		type_title = "Conditional (If)";
		index += 1;
		addRowType(type_title, index, "5");

		type_title = "Relative Clauses";
		index += 1;
		addRowType(type_title, index, "17");

		type_title = "Direct and Indirect Speech";
		index += 1;
		addRowType(type_title, index, "16");

		type_title = "Distributives";
		index += 1;
		addRowType(type_title, index, "15");

		type_title = "Punctuation";
		index += 1;
		addRowType(type_title, index, "18");

		type_title = "Prepositions";
		index += 1;
		addRowType(type_title, index, "31");

		type_title = "Verb - Vocabularies";
		index += 1;
		addRowType(type_title, index, "30");

		// Runs last and inserts at position 0, so the final order is Listening, then favorites,
		// then the 22 categories.
		addRowListening();

		return false;
	}

	private void addRowListening() {
		// Builds a row like addRowType but without a type id. It has a fixed drawable icon and
		// opens ListeningActivity.
		String type_title = "English Listening";
		final LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.row_type, layout, false);

		TextView textView = (TextView) view.findViewById(R.id.label);
		textView.setText(type_title);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.ic_listening);

		layout.addView(view, 0);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ListTypesActivity.this,
						ListeningActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Add row type with order
	 * 
	 * @param type_title
	 * @param order
	 * @param type_id
	 */
	private void addRowType(String type_title, int order, String type_id) {
		final LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.row_type, layout, false);

		TextView textView = (TextView) view.findViewById(R.id.label);
		textView.setText(type_title);

		TextView textViewTypeId = (TextView) view.findViewById(R.id.type_id);
		textViewTypeId.setText(type_id);

		ImageView icon = (ImageView) view.findViewById(R.id.icon);

		// A 0 result means there is no resource for this id; the icon then keeps whatever the row
		// layout sets.
		int avatarResId = helper.getIconResource(Integer.parseInt(type_id));

		if (avatarResId != 0)
			icon.setImageResource(avatarResId);

		// order must not exceed the layout's current child count, which is why the rows are added
		// in ascending order.
		layout.addView(view, order);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The id and title are read back from the clicked row's own views, so each
				// listener serves its own row.
				String type_id = ((TextView) v.findViewById(R.id.type_id))
						.getText().toString();
				String title = ((TextView) v.findViewById(R.id.label))
						.getText().toString();

				Intent intent = new Intent(v.getContext(),
						ListLessonsActivity.class);
				intent.putExtra("id", type_id);
				intent.putExtra("title", title);
				// The lesson list always starts at position 0 when opened from this screen.
				intent.putExtra("position", 0);
				startActivity(intent);

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.list_types, menu);

		MenuItem proItem = menu.findItem(R.id.go_pro);
		IconicsDrawable ico = new IconicsDrawable(this)
				.icon(Ionicons.Icon.ion_ios_search).color(Color.WHITE)
				.sizeDp(24);
		if (AppConfig.IS_PRO) {
			proItem.setVisible(false);
		} else {

			// The cart icon is a clone of the search drawable with a new glyph and colour, so ico
			// itself stays the search icon used below.
			proItem.setIcon(ico.clone().icon(Ionicons.Icon.ion_ios_cart)
					.color(0xFFFF6666));
		}
		// ----------------------------------------
		// Associate searchable configuration with the SearchView
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		searchMenuItem = menu.findItem(R.id.search);
		searchMenuItem.setIcon(ico);
		searchView = (SearchView) searchMenuItem.getActionView();

		// Binds the search view to this activity's searchable configuration, so submitted queries
		// go where the manifest routes them.
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setSubmitButtonEnabled(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.go_pro:
			helper.gotoApp("com.example.englishgrammarpro");
			break;
		case R.id.share:
			share();
			break;
		case R.id.listening:

			startActivity(new Intent(this, ListeningActivity.class));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Every handled item also reaches the superclass call, and its result is returned.
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Share
	 */
	private void share() {
		// Builds a plain-text share with this package's store link and lets the user pick the
		// target app from a chooser.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "This is a  wonderful app for learning English Grammar. Check out this app on google playstore:  https://play.google.com/store/apps/details?id="
				+ getPackageName();
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "English Grammar In Use And Test");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share this app"));
	}

	@Override
	public void onBackPressed() {
		// nextInt() with no bound draws from the whole int range, so rand > 60 holds for slightly
		// under half of presses, and the rest open the promotion popup. super.onBackPressed is not
		// called; the popup's dismiss buttons call finish() instead.
		int rand = new Random().nextInt();
		if (rand > 60) {
			helper.rateUsFinish(getPackageName());
		} else {

			popup();
		}
	}

	/**
	 * Add a row linking to the developer page, with order
	 * 
	 * @param type_title
	 * @param order
	 * @param type_id
	 */
	private void othersApp(String type_title, int order, String type_id) {
		// Builds a category-style row that also takes a background from getBgResource and opens
		// the developer's store page when tapped.
		final LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.row_type, layout, false);

		TextView textView = (TextView) view.findViewById(R.id.label);
		textView.setText(type_title);

		TextView textViewTypeId = (TextView) view.findViewById(R.id.type_id);
		textViewTypeId.setText(type_id);

		ImageView icon = (ImageView) view.findViewById(R.id.icon);

		int avatarResId = helper.getIconResource(Integer.parseInt(type_id));

		if (avatarResId != 0)
			icon.setImageResource(avatarResId);

		layout.addView(view, order);
		// CHECK BACKGROUND
		int sdk = android.os.Build.VERSION.SDK_INT;

		Drawable d = helper.getBgResource(Integer.parseInt(type_id));
		// setBackground exists only from Jelly Bean on, so older devices use the deprecated
		// setBackgroundDrawable.
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(d);
		} else {
			view.setBackground(d);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Tries the store app's market URI first and falls back to the web page when
					// no activity handles it.
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://developer?id=oCoder+App")));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/developer?id=oCoder+App")));
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Closes the lesson data source opened in onCreate when the activity finishes.
		datasource.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		datasource.close();
	}

	// POP OUT
	boolean is_last = false;

	@SuppressWarnings("deprecation")
	public void popup() {
		// Marks that the exit popup has been shown; onResume resets it.
		is_last = true;
		String promotes = helper.getprefString("promote");
		// The length check skips an empty "[]" cache and falls back to the built-in dialog.
		if (promotes != null && promotes.length() > 2) {
			// popup
			try {
				final JSONArray jarray = new JSONArray(promotes);
				int length = jarray.length();
				// Element 0 fills the first tile and is also the target of the install button.
				JSONObject jobject = jarray.getJSONObject(0);
				final String app1_package = jobject.getString("package");
				final String app1_image = jobject.getString("image");
				final String app1_title = jobject.getString("title");
				final JSONArray app1_relatives = jobject.getJSONArray("groups");

				final Dialog dialog = new Dialog(this);
				dialog.setContentView(R.layout.dialog_layout);
				dialog.setTitle("Learn More...");

				RelativeLayout toeictest = (RelativeLayout) dialog
						.findViewById(R.id.toeictest);
				TextView vocText = (TextView) toeictest
						.findViewById(R.id.tetext);
				ImageView vocImg = (ImageView) toeictest
						.findViewById(R.id.teimage);
				vocText.setText(app1_title);
				Ion.with(this)
						.load("http://promo.example" + app1_image)
						.withBitmap().placeholder(R.drawable.ajax_loader)
						.intoImageView(vocImg);
				toeictest.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// prefer an installed app from the same group
						String promote_package = app1_package;
						// Scans every group entry and keeps the last one that is installed. If
						// none is installed, the promoted package itself is opened.
						for (int i = 0; i < app1_relatives.length(); i++) {
							try {
								if (helper.isAppInstalled(app1_relatives
										.getString(i))) {
									promote_package = app1_relatives
											.getString(i);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						helper.gotoApp(promote_package);
					}
				});

				RelativeLayout englishgrammar = (RelativeLayout) dialog
						.findViewById(R.id.englishgrammar);

				// The second tile uses element 1 only when the array has one; otherwise it gets a
				// fixed package.
				if (length >= 2) {
					JSONObject jobject2 = jarray.getJSONObject(1);
					final String app2_package = jobject2.getString("package");
					final String app2_image = jobject2.getString("image");
					final String app2_title = jobject2.getString("title");
					final JSONArray app2_relatives = jobject2
							.getJSONArray("groups");

					TextView text = (TextView) englishgrammar
							.findViewById(R.id.text);
					ImageView image = (ImageView) englishgrammar
							.findViewById(R.id.image);
					text.setText(app2_title);
					Ion.with(this)
							.load("http://promo.example" + app2_image)
							.withBitmap().placeholder(R.drawable.ajax_loader)
							.intoImageView(image);

					englishgrammar.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							String promote_package = app2_package;
							for (int i = 0; i < app2_relatives.length(); i++) {
								try {
									if (helper.isAppInstalled(app2_relatives
											.getString(i))) {
										promote_package = app2_relatives
												.getString(i);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							helper.gotoApp(promote_package);
						}
					});
				} else {
					englishgrammar.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							helper.gotoApp("com.ocoder.englishlisteningfull");
						}
					});
				}

				/**
				 * Install event
				 */
				Button dialogButtonOK = (Button) dialog
						.findViewById(R.id.dialogButtonInstall);
				dialogButtonOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						helper.gotoApp(app1_package);
						dialog.dismiss();
					}
				});
				/**
				 * Cancel event
				 */
				Button dialogExist = (Button) dialog
						.findViewById(R.id.dialogButtonOK);
				// Under the same isShowPopup and key_startapp == "face" conditions as _initAds,
				// this tries to load an interstitial before finishing. Any failure of that load is
				// swallowed so the activity still closes.
				dialogExist.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int b = new Random().nextInt(100);
						if (helper.isShowPopup()) {
							if (b <= 100) {
								String key_startapp = helper.getprefString(
										"key_startapp", "");
								if (key_startapp.equals("face")) {

									try {
										loadInterstitialAd();

									} catch (Exception e) {
									}
								}

							}
						}
						// The activity finishes first and the dialog is cancelled afterwards.
						finish();
						dialog.cancel();
					}
				});

				dialog.show();
			} catch (NullPointerException ex) {
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			defaultPopup();
		}

	}

	// Default popup data
	public void defaultPopup() {
		// Fallback dialog with fixed packages, used when no promotion data is cached. It reuses
		// dialog_layout and wires the same two tiles and two buttons as popup().
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_layout);
		dialog.setTitle("Install Learn English by Listening");
		// other app
		RelativeLayout englishgrammar = (RelativeLayout) dialog
				.findViewById(R.id.englishgrammar);

		englishgrammar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				helper.gotoApp("com.talronex.english.grammar.in.use.test.ultimate.englishlistening");

			}
		});

		RelativeLayout toeictest = (RelativeLayout) dialog
				.findViewById(R.id.toeictest);

		String finalAppil = "com.ocoder.ieltsvocabularies";
		// Opens the first package if it is already installed, otherwise the second.
		if (helper.isAppInstalled("com.ocoder.ieltsvocabularies"))
			finalAppil = "com.ocoder.ieltsvocabularies";
		else
			finalAppil = "com.ocoder.ocilvoc";

		final String appil = finalAppil;
		toeictest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				helper.gotoApp(appil);

			}
		});

		/**
		 * Install event
		 */
		Button dialogButtonOK = (Button) dialog
				.findViewById(R.id.dialogButtonInstall);
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				helper.gotoApp("com.talronex.english.grammar.in.use.test.ultimate.englishlistening");
				dialog.dismiss();
			}
		});
		/**
		 * DisMiss
		 */
		Button btn = (Button) dialog.findViewById(R.id.dialogButtonOK);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes the activity, then dismisses the dialog.
				finish();

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// Does nothing for the pro build. interstitial and adRequest are built in _initAds, which runs
	// before any later call here.
	private void loadInterstitialAd() {

		if (AppConfig.IS_PRO)
			return;
		// nextInt(8) == 1 gives AdMob 1 draw in 8. The other 7 load a Facebook interstitial and
		// push nextShowAd 16 seconds ahead. Each network's listener shows the ad when it loads.
		if (new Random().nextInt(8) == 1) {
			interstitial.loadAd(adRequest);
		} else {
			// Facebook Ads
			interstitialAd = new com.facebook.ads.InterstitialAd(this,
					AppConfig.KEY_FACE_POPUP);

			interstitialAd.setAdListener(this);

			interstitialAd.loadAd();
			helper.setLongPref("nextShowAd",
					System.currentTimeMillis() + 16000);
		}
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		// Dismissing the ad sets the next slot 40 seconds out; clicking it sets the slot 80
		// seconds out.
		helper.setLongPref("nextShowAd",
				System.currentTimeMillis() + 40 * 1000);
	}

	@Override
	public void onError(Ad ad, AdError error) {
	}

	@Override
	public void onAdLoaded(Ad ad) {

		// The Facebook ad is shown as soon as it finishes loading, matching the AdMob listener's
		// behaviour.
		interstitialAd.show();
	}

	@Override
	public void onAdClicked(Ad ad) {
		helper.setLongPref("nextShowAd",
				System.currentTimeMillis() + 80 * 1000);
	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	// Its public, single-View signature matches what a layout onClick attribute requires.
	public void OpenGrammarVideo(android.view.View view) {
		openGrammarVideo();
	}

	private void openGrammarVideo() {
		// open the store page when the video app is missing, otherwise launch its grammar playlist
		if (!helper.isAppInstalled("com.ocoder.englishvideo")) {

			// Tries the store app's market URI first and falls back to the web page when no
			// activity handles it.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.ocoder.englishvideo")));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=com.ocoder.englishvideo")));
			}

		} else {
			// Launches a specific activity in the video app through an explicit component, passing
			// cat_id as a long and a display title.
			Intent launch_intent = new Intent();
			ComponentName cn = new ComponentName("com.ocoder.englishvideo",
					"com.ocoder.englishvideo.ActivityListPlaylist");
			launch_intent.setComponent(cn);
			launch_intent.putExtra("cat_id", 9L);
			launch_intent.putExtra("cat_title", "English Grammar - Videos");
			startActivity(launch_intent);
		}

	}
}

/*
 * Runs the grammar lessons end to end under Robolectric: a type's lesson list, DetaiActivity
 * showing, refreshing and caching a lesson, liking and unliking against the server, favourites,
 * the floating word-lookup button, sharing, and search through CountryContentProvider. Results are
 * read from the WebView shadow, started intents, toasts, and a LessonDataSource on the same
 * database the activities write. setUp gives every run a fresh device id and opens that data
 * source before each test. Asynchronous work is awaited with TestSupport.waitFor.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ocoder.dictionarylibrary.TextSelectionListener;
import com.talronex.english.grammar.in.use.test.ultimate.helper.LessonDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A type's lessons, reading and liking a lesson, favourites, word lookup and search, each through
 * the app's own screens, provider and database.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    /**
     * The Robolectric application, new for each test, so its content resolver, preferences and
     * database belong to this run alone.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LessonDataSource db;

    @Before
    public void setUp() {
        // a new device each run, so the story server has no like of it yet
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "t" + System.nanoTime());
        // The test keeps its own LessonDataSource on the app's database, so it can read what an
        // activity stored, such as a lesson's state or vote after a click.
        db = new LessonDataSource(app);
        db.createDatabase();
        db.open();
    }

    /**
     * Builds DetaiActivity through create, start, resume and visible with the given intent. Any
     * VIEW or SEARCH handling happens inside setup.
     */
    private DetaiActivity open(Intent intent) {
        return Robolectric.buildActivity(DetaiActivity.class, intent).setup().get();
    }

    /**
     * Opens a lesson through the plain id extra. The title extra is never asserted on.
     */
    private DetaiActivity lesson(String id) {
        return open(new Intent(app, DetaiActivity.class).putExtra("id", id).putExtra("title", "t"));
    }

    /**
     * Returns the HTML last passed to loadDataWithBaseURL on the content WebView. A reload
     * replaces it, so polling this string detects a refresh.
     */
    private static String page(DetaiActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent and checks it targets class c. Each call consumes one intent,
     * so calls must follow the order in which the activity started them.
     */
    private static Intent started(android.app.Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void typeListsItsLessons() {
        // Type 11 has two lessons. Position 1 is lesson 5, Present Continuous, and take_test opens
        // ListTestActivity for that same type.
        ListLessonsActivity a = Robolectric.buildActivity(ListLessonsActivity.class, new Intent(app, ListLessonsActivity.class)
                .putExtra("id", "11").putExtra("title", "Present Tenses").putExtra("position", 0)).setup().get();
        ListView lv = a.findViewById(R.id.list_lessons);
        assertEquals(2, lv.getCount());
        assertEquals("Present Simple", text(lv.getAdapter().getView(0, null, lv), R.id.label));
        lv.performItemClick(null, 1, 1);
        Intent next = started(a, DetaiActivity.class);
        assertEquals("5", next.getStringExtra("id"));
        assertEquals("Present Continuous", next.getStringExtra("title"));
        a.findViewById(R.id.take_test).performClick();
        next = started(a, ListTestActivity.class);
        assertEquals("11", next.getStringExtra("id"));
        assertEquals("Present Tenses", next.getStringExtra("title"));
        // Type 13 has no lessons, which yields an empty list instead of an error.
        ListLessonsActivity empty = Robolectric.buildActivity(ListLessonsActivity.class,
                new Intent(app, ListLessonsActivity.class).putExtra("id", "13").putExtra("title", "Determiners")).setup().get();
        assertEquals(0, ((ListView) empty.findViewById(R.id.list_lessons)).getCount());
    }

    @Test
    public void readsFetchesAndSavesLessons() throws Exception {
        // Lesson 1 ships with its text, so the first page comes from the database. The refresh
        // menu item fetches newer text and reloads the page.
        DetaiActivity one = lesson("1");
        assertTrue(page(one).contains("Countable nouns name things"));
        shadowOf(one).clickMenuItem(R.id.refresh);
        TestSupport.waitFor(() -> page(one).contains("Countable nouns have a plural"));
        // Opening lesson 2 fetches its text. The stored state becomes 1 once the text is saved.
        DetaiActivity a = lesson("2");
        TestSupport.waitFor(() -> db.getStoryById(2).getState() == 1);
        assertTrue(page(a).contains("Most nouns add"));
        // With no active network, lesson 2 still shows from its saved copy. Lesson 7 was never
        // fetched, so it shows the connect-to-internet message.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(page(lesson("2")).contains("Most nouns add"));
        assertTrue(page(lesson("7")).contains("Please connect to internet"));
    }

    @Test
    public void likesAndUnlikes() throws Exception {
        // The first like shows first_like_str, sets the count to 1, switches the icon to ic_liked
        // and records is_voted 1.
        DetaiActivity a = lesson("3");
        a.findViewById(R.id.vote).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.first_like_str), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.vote_text));
        assertEquals(R.drawable.ic_liked, shadowOf(((android.widget.ImageView) a.findViewById(R.id.vote_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(1, db.getStoryById(3).getIs_voted());
        // A second click on the same screen repeats liked_str at once. The toast is read without
        // waiting, so no server reply is involved.
        a.findViewById(R.id.vote).performClick();
        assertEquals(a.getString(R.string.liked_str), ShadowToast.getTextOfLatestToast());
        // A fresh screen for an already liked lesson turns the click into an unlike, which sets
        // vote and is_voted back to 0.
        DetaiActivity again = lesson("3");
        // Clears earlier toasts so the wait below ends only on the unlike's toast.
        ShadowToast.reset();
        again.findViewById(R.id.vote).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("removed"));
        assertEquals(0, db.getStoryById(3).getVote());
        assertEquals(0, db.getStoryById(3).getIs_voted());
        // Lesson 5 is liked only after it has been fetched and saved, so the like lands on a
        // stored row.
        DetaiActivity fetched = lesson("5");
        TestSupport.waitFor(() -> db.getStoryById(5).getState() == 1);
        fetched.findViewById(R.id.vote).performClick();
        TestSupport.waitFor(() -> db.getStoryById(5).getIs_voted() == 1);
        // liked, then left before the server replies
        ActivityController<DetaiActivity> left = Robolectric.buildActivity(
                DetaiActivity.class, new Intent(app, DetaiActivity.class).putExtra("id", "4")).setup();
        // The like for lesson 4 is sent, then the activity is finished and destroyed before the
        // reply arrives. The wait shows is_voted is still written.
        left.get().findViewById(R.id.vote).performClick();
        left.get().finish();
        left.pause().stop().destroy();
        TestSupport.waitFor(() -> db.getStoryById(4).getIs_voted() == 1);
    }

    @Test
    public void favouritesListLikedLessons() {
        // With nothing liked, favourites shows a single row with the empty message, and clicking
        // it finishes the screen.
        MyStoriesActivity a = Robolectric.buildActivity(MyStoriesActivity.class).setup().get();
        LinearLayout list = a.findViewById(R.id.list_stories);
        assertEquals(1, list.getChildCount());
        assertEquals("No Lesson here, please add.", text(list.getChildAt(0), R.id.label));
        list.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        // Marks lessons 4 and 6 as liked with 5 and 2 votes. The rebuilt screen lists lesson 4,
        // Present Simple, first and lesson 6 second with vote count 2.
        db.updateStoryVote(4, 5, 1);
        db.updateStoryVote(6, 2, 1);
        a = Robolectric.buildActivity(MyStoriesActivity.class).setup().get();
        list = a.findViewById(R.id.list_stories);
        assertEquals("Present Simple", text(list.getChildAt(0), R.id.label));
        assertEquals("2", text(list.getChildAt(1), R.id.vote_text));
        list.getChildAt(1).performClick();
        assertEquals("6", started(a, DetaiActivity.class).getStringExtra("id"));
        // takeTest from favourites opens ConfigActivity, not a test.
        a.takeTest(null);
        started(a, ConfigActivity.class);
    }

    /**
     * Sends one touch event at (x, y) in the view's own coordinates, timestamped now, straight to
     * the view's dispatchTouchEvent.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void looksUpWordsAndShares() {
        DetaiActivity a = lesson("4");
        View lookup = a.findViewById(R.id.lookup);
        float x = lookup.getX();
        // Dragging 100 px right and 50 px down moves the lookup button. On release its new x, the
        // old x plus 100, is saved as float_position_x.
        touch(lookup, MotionEvent.ACTION_DOWN, 10, 10);
        touch(lookup, MotionEvent.ACTION_MOVE, 110, 60);
        touch(lookup, MotionEvent.ACTION_UP, 110, 60);
        assertEquals(x + 100, PreferenceManager.getDefaultSharedPreferences(a).getFloat("float_position_x", 0), 0.1);
        // A press and release with no movement counts as a tap and opens a dialog whose view is an
        // EditText for typing a word.
        touch(lookup, MotionEvent.ACTION_DOWN, 110, 60);
        touch(lookup, MotionEvent.ACTION_UP, 110, 60);
        AlertDialog asks = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(asks).getView() instanceof EditText);
        ((TextSelectionListener) shadowOf((WebView) a.findViewById(R.id.content))
                .getJavascriptInterface("TextSelection")).jsSelectWord("habit");
        // A word selected in the page through the TextSelection JavaScript bridge opens a dialog
        // whose message is that word.
        assertEquals("habit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Share sends ACTION_SEND with the lesson's title, a newline, then the lesson text.
        shadowOf(a).clickMenuItem(R.id.share_face);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Present Simple\n"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("I work every day."));
    }

    @Test
    public void searchesLessons() {
        ContentResolver r = app.getContentResolver();
        // The suggestion path with selection " ?" and argument noun returns three lessons. The
        // second is Plural Nouns, with its id 2 as the intent data id.
        Cursor c = r.query(Uri.parse("content://" + CountryContentProvider.AUTHORITY + "/"
                + SearchManager.SUGGEST_URI_PATH_QUERY), null, " ?", new String[]{"noun"}, null);
        assertEquals(3, c.getCount());
        c.moveToPosition(1);
        assertEquals("Plural Nouns", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals("2", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
        // An id appended to CONTENT_URI returns that lesson's row, with the title in column 1.
        c = r.query(Uri.withAppendedPath(CountryContentProvider.CONTENT_URI, "6"), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Will and Going To", c.getString(1));
        // A VIEW intent on a lesson URI opens that lesson, and the action bar title is taken from
        // the database.
        DetaiActivity a = open(new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(CountryContentProvider.CONTENT_URI, "6")));
        assertEquals("Will and Going To", a.getSupportActionBar().getTitle());
        // A SEARCH intent opens the matching lesson. With no match, the activity finishes during
        // create and shows a toast.
        a = open(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "comparative"));
        assertEquals("Comparative Adjectives", a.getSupportActionBar().getTitle());
        a = Robolectric.buildActivity(DetaiActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zebra")).create().get();
        assertTrue(a.isFinishing());
        assertEquals("No lesson found.", ShadowToast.getTextOfLatestToast());
        // The provider supports only queries: insert, update, delete and getType must each throw
        // UnsupportedOperationException. The AssertionError is not caught by that catch, so any
        // call that returns normally fails the test.
        for (Runnable call : new Runnable[]{() -> r.insert(CountryContentProvider.CONTENT_URI, new ContentValues()),
                () -> r.update(CountryContentProvider.CONTENT_URI, new ContentValues(), null, null),
                () -> r.delete(CountryContentProvider.CONTENT_URI, null, null),
                () -> r.getType(CountryContentProvider.CONTENT_URI)}) {
            try {
                call.run();
                throw new AssertionError("did not throw");
            } catch (UnsupportedOperationException expected) {
            }
        }
    }

    @Test
    public void searchTextIsAValueNotSql() {
        // The search word is bound as a value. "simple" matches two lessons, an apostrophe matches
        // none without breaking the query, and quote-and-bracket text in the suggestion query also
        // returns no rows.
        assertEquals(2, db.getWords(new String[]{"simple"}).getCount());
        assertEquals(0, db.getWords(new String[]{"it's"}).getCount());
        assertEquals(0, db.getCWordsSuggest(new String[]{"'\")"}).getCount());
    }

    @Test
    public void absentLessonHasIdZeroAndNoTypes() {
        // A lesson that does not exist comes back as an object with id 0 rather than null, and has
        // no types. Lesson 3's first type is 199.
        assertEquals(0, db.getStoryById(99).getId());
        assertEquals(0, db.getTypesStory("99").length);
        assertEquals("199", db.getTypesStory("3")[0]);
    }
}

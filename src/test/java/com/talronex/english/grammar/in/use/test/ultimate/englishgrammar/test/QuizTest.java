/*
 * Covers the quiz flow. ConfigActivity saves a test's settings, TestVer2Activity loads random or
 * per-page questions and marks and grades them, ListTestActivity lists a type's test pages, and
 * ResultActivity shows the score text. Helpers read the activity's questions, currentIndex and
 * loading fields and walk the views: question_view holds the shown question, with its text at
 * child 0 and RadioGroup at child 1, and child i of number_grids jumps to question i+1. Loads are
 * asynchronous, so open and list wait for them to end. Prefs written by one screen are read by the
 * next.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.ConfigActivity;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.ListTestActivity;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.R;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.ResultActivity;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import model.Question;
import views.QuestionView;

/**
 * Configure a test, a random test, a type's test pages, a page test, the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * Default preferences of the test application, where ConfigActivity saves its choices and a
     * checked page stores its percent.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Builds the test screen and waits until loading is false, which happens when questions arrive
     * or the load fails.
     */
    private TestVer2Activity open(Intent in) throws Exception {
        TestVer2Activity a = Robolectric.buildActivity(TestVer2Activity.class, in).setup().get();
        TestSupport.waitFor(() -> !a.loading);
        return a;
    }

    private Intent random(int n) {
        return new Intent(app, TestVer2Activity.class).putExtra("number", n).putExtra("level", 9);
    }

    /**
     * A type's page test, where cat_id names the type and position the page.
     */
    private Intent page(String catId, int position) {
        return new Intent(app, TestVer2Activity.class).putExtra("cat_id", catId).putExtra("position", position);
    }

    /**
     * The view currently shown inside question_view, either a question or an error text.
     */
    private static ViewGroup shown(TestVer2Activity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.question_view)).getChildAt(0);
    }

    private static String text(TestVer2Activity a) {
        return ((TextView) shown(a).getChildAt(0)).getText().toString();
    }

    /** Chooses the shown question's correct answer, or another one. */
    private static void answer(TestVer2Activity a, boolean right) {
        // A wrong answer takes the next option, wrapping around. With 4 answers and the correct
        // one at index 3, it clicks index 0.
        Question q = (Question) a.questions.get(a.currentIndex);
        int c = q.answers.indexOf(q.correctAnswer);
        ((RadioGroup) shown(a).getChildAt(1)).getChildAt(right ? c : (c + 1) % q.answers.size()).performClick();
    }

    /**
     * Background colour of number button i, which shows unanswered or answered and, after
     * checking, right or wrong.
     */
    private static int color(TestVer2Activity a, int button) {
        View b = ((ViewGroup) a.findViewById(R.id.number_grids)).getChildAt(button);
        return ((ColorDrawable) b.getBackground()).getColor();
    }

    /**
     * Opens a type's test list and waits until the loading view is gone or noInternet shows, so
     * both success and failure end the wait.
     */
    private ListTestActivity list(String id) throws Exception {
        Intent in = new Intent(app, ListTestActivity.class).putExtra("id", id).putExtra("title", "Nouns");
        ListTestActivity l = Robolectric.buildActivity(ListTestActivity.class, in).setup().get();
        TestSupport.waitFor(() -> l.findViewById(R.id.loading).getVisibility() == View.GONE
                || l.findViewById(R.id.noInternet).getVisibility() == View.VISIBLE);
        return l;
    }

    private static Intent started(android.app.Activity a, Class<?> c) {
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), in.getComponent().getClassName());
        return in;
    }

    /**
     * Presses the latest alert's positive button and runs queued main looper work so the confirmed
     * action takes effect.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configSavesChoicesAndStartsTest() {
        ConfigActivity c = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        Spinner number = c.findViewById(R.id.number_questions);
        // Item 4 is Default, which is sent and saved as 10 questions.
        assertEquals("Default", number.getAdapter().getItem(4).toString());
        number.setSelection(4);
        ((Spinner) c.findViewById(R.id.category)).setSelection(2);
        ((Spinner) c.findViewById(R.id.level)).setSelection(1);
        c.findViewById(R.id.next).performClick();
        Intent in = started(c, TestVer2Activity.class);
        assertEquals(10, in.getIntExtra("number", 0));
        assertEquals(2, in.getIntExtra("category", 0));
        assertEquals(1, in.getIntExtra("level", 0));
        assertEquals(10, prefs.getInt("testnumber", 0));
        assertEquals(2, prefs.getInt("category", 0));
        assertEquals(1, prefs.getInt("level", 0));
    }

    @Test
    public void configWithoutConnectionOnlyToasts() {
        // Without a network, next starts nothing and only shows the please-connect toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ConfigActivity c = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        c.findViewById(R.id.next).performClick();
        assertNull(shadowOf(c).getNextStartedActivity());
        assertEquals(c.getString(R.string.please_connect_internet_for_this), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void randomTestGradesMarksAndOpensResult() throws Exception {
        TestVer2Activity a = open(random(3));
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.number_grids)).getChildCount());
        assertTrue(text(a).startsWith("1. "));
        // Answering question 1 changes its number button's colour.
        int notAnswered = color(a, 0);
        answer(a, true);
        int answered = color(a, 0);
        assertNotEquals(notAnswered, answered);
        a.nextQuestion(null);
        answer(a, false);
        a.nextQuestion(null);
        answer(a, false);
        // One right out of three shows as 33.33% (1/3). Buttons 0 and 1 then differ from each
        // other and from the answered colour, options are disabled, and ResultActivity starts with
        // total 3 and correct 1.
        a.checkAnswers(null);
        assertEquals("Your Score Is: 33.33% (1/3)", ((TextView) a.findViewById(R.id.score_text)).getText().toString());
        assertNotEquals(color(a, 0), color(a, 1));
        assertNotEquals(answered, color(a, 0));
        assertNotEquals(answered, color(a, 1));
        assertFalse(((RadioGroup) shown(a).getChildAt(1)).getChildAt(0).isEnabled());
        assertTrue(a.findViewById(R.id.number_grids).isShown());
        assertTrue(shown(a).isShown());
        Intent in = started(a, ResultActivity.class);
        assertEquals(3, in.getIntExtra("total", 0));
        assertEquals(1, in.getIntExtra("correct", -1));
    }

    @Test
    public void nextWrapsAndNumberButtonJumps() throws Exception {
        TestVer2Activity a = open(random(3));
        // Next from question 3 wraps to question 1. Number button 1 then jumps to question 2.
        a.nextQuestion(null);
        a.nextQuestion(null);
        assertTrue(text(a).startsWith("3. "));
        a.nextQuestion(null);
        assertTrue(text(a).startsWith("1. "));
        ((ViewGroup) a.findViewById(R.id.number_grids)).getChildAt(1).performClick();
        assertTrue(text(a).startsWith("2. "));
    }

    @Test
    public void checkWithUnansweredJumpsToItAndSaysSo() throws Exception {
        TestVer2Activity a = open(random(3));
        // Only questions 1 and 3 are answered. Checking jumps to the first unanswered, question 2,
        // shows a toast and starts no result screen.
        answer(a, true);
        ((ViewGroup) a.findViewById(R.id.number_grids)).getChildAt(2).performClick();
        answer(a, true);
        a.checkAnswers(null);
        assertTrue(text(a).startsWith("2. "));
        assertEquals("Please answer all questions before check your result.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedLoadShowsErrorAndStaysUsable() throws Exception {
        // cat_id x has no page on the server. The failed load shows an error text where the
        // question would be, a toast containing 404, and a hidden spinner, and newTest can still
        // start a new load.
        TestVer2Activity a = open(page("x", 0));
        TextView error = (TextView) ((ViewGroup) a.findViewById(R.id.question_view)).getChildAt(0);
        assertTrue(error.getText().toString().startsWith("We can not get test"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        assertEquals(View.GONE, a.findViewById(R.id.spinner).getVisibility());
        a.newTest(null);
        assertTrue(a.loading);
        TestSupport.waitFor(() -> !a.loading);
    }

    @Test
    public void newTestAndBackAskFirst() throws Exception {
        TestVer2Activity a = open(random(3));
        Object before = a.questions;
        // newTest asks first, and questions change only after confirming. Back is likewise
        // consumed by onKeyDown and finishes the screen only after confirming.
        a.newTest(null);
        assertEquals(before, a.questions);
        confirm();
        TestSupport.waitFor(() -> !a.loading);
        assertNotSame(before, a.questions);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.isFinishing());
        confirm();
        assertTrue(a.isFinishing());
    }

    @Test
    public void typeListsItsPagesAndOpensOne() throws Exception {
        // Type 1 has two pages. Clicking page 1 passes cat_id 1 and position 1.
        ListTestActivity l = list("1");
        ListView lv = l.findViewById(R.id.listTests);
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(null, 1, 1);
        Intent in = started(l, TestVer2Activity.class);
        assertEquals("1", in.getStringExtra("cat_id"));
        assertEquals(1, in.getIntExtra("position", 0));
    }

    @Test
    public void typeWithoutQuestionsOpensRandomTestWithSavedSettings() throws Exception {
        // Type 199 has no page questions, so its list opens a random test immediately with the
        // saved testnumber, category and level.
        prefs.edit().putInt("testnumber", 20).putInt("category", 3).putInt("level", 2).commit();
        Intent in = started(list("199"), TestVer2Activity.class);
        assertEquals(20, in.getIntExtra("number", 0));
        assertEquals(3, in.getIntExtra("category", 0));
        assertEquals(2, in.getIntExtra("level", 0));
    }

    @Test
    public void failedCountShowsNoInternetAndLoadTestsRetries() throws Exception {
        // Type x's count request fails and shows noInternet. loadTests hides it while retrying and
        // it shows again when the retry fails. With no network at all, even type 1 shows it.
        ListTestActivity l = list("x");
        View noInternet = l.findViewById(R.id.noInternet);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        l.loadTests(null);
        assertEquals(View.GONE, noInternet.getVisibility());
        TestSupport.waitFor(() -> noInternet.getVisibility() == View.VISIBLE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.VISIBLE, list("1").findViewById(R.id.noInternet).getVisibility());
    }

    @Test
    public void countThatIsNoNumberSaysServerIsBusy() throws Exception {
        // Type 999's count is not a number, which yields the server-busy toast.
        list("999");
        assertEquals("Server is too busy at this time, please try again later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkedPageStoresPercentShownInList() throws Exception {
        // Page 1 of type 1 has two questions, and one right gives 50, stored as cat_test_1_1. The
        // list then shows a 50% badge with the passed circle on page 1, while unchecked page 0
        // shows no badge.
        TestVer2Activity a = open(page("1", 1));
        assertEquals(2, a.questions.size());
        answer(a, true);
        a.nextQuestion(null);
        answer(a, false);
        a.checkAnswers(null);
        assertEquals(50, prefs.getInt("cat_test_1_1", 0));
        ListTestActivity l = list("1");
        ListView lv = l.findViewById(R.id.listTests);
        View row = lv.getAdapter().getView(1, null, lv);
        TextView badge = row.findViewById(R.id.testResult);
        assertEquals("50%", badge.getText().toString());
        assertEquals(R.drawable.circle_passed, shadowOf(badge.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.testResult).getVisibility());
    }

    @Test
    public void resultShowsScore() {
        // 7 of 20 correct is 35%, shown on a second line under the count.
        Intent in = new Intent(app, ResultActivity.class).putExtra("total", 20).putExtra("correct", 7)
                .putExtra("title", "Your Score").putExtra("cat_title", "Nouns");
        ResultActivity r = Robolectric.buildActivity(ResultActivity.class, in).setup().get();
        assertEquals("7 / 20 correct\n35%", ((TextView) r.findViewById(R.id.result_text)).getText().toString());
    }
}

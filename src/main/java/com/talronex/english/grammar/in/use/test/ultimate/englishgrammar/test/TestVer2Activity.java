/*
 * Runs a grammar quiz screen. loadTest fetches either a category test or a random set, and
 * onQuestionsLoaded stores the questions and builds a grid of numbered buttons.
 * showCurrentQuestion renders one question at a time, and answers reach userAnswers through
 * recordAnswer. checkAnswers scores the test once every question is answered, turns on
 * showingResult, recolours the buttons and opens the result screen. These methods share
 * currentIndex, userAnswers, correctFlags and showingResult, and they find buttons by child
 * position, so button order must match question order.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.MyApp;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.R;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.ResultActivity;
import com.talronex.english.grammar.in.use.test.ultimate.helper.AppConfig;
import com.talronex.english.grammar.in.use.test.ultimate.helper.TrungstormsixHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import loader.QuestionLoader;
import model.Question;
import status.StatusListener;
import status.StatusReporter;
import views.QuestionButton;
import views.QuestionView;

public class TestVer2Activity extends AppCompatActivity implements StatusListener {

    /**
     * True while a fetch is in progress, so repeated taps on New Test do not start overlapping
     * loads.
     */
    boolean loading;
    List questions;
    int currentIndex;
    boolean showingResult;
    TrungstormsixHelper helper;
    MyApp app;
    /**
     * One slot per question; null means unanswered, otherwise it holds the chosen answer's index.
     * It is sized in onQuestionsLoaded.
     */
    private Integer[] userAnswers;
    /**
     * Filled only by checkAnswers, one flag per question; it is read only once showingResult is
     * true.
     */
    private boolean[] correctFlags;
    private final String TAG="TestVer2Activity";
    private StatusReporter reporter;

    public TestVer2Activity() {
        loading = false;
        questions = new ArrayList<>();
        currentIndex = 0;
        showingResult = false;
    }

    /**
     * The connection check and the loading guard run before resetTestState, so a refused call
     * leaves the current test on screen.
     */
    private void loadTest() {
        if (!helper.isInternetConnected()) {
            helper.toast("Please connect to internet to load test!");
            return;
        }
        if (loading) {
            return;
        }
        resetTestState();
        maybeShowInterstitial();

        loading = true;
        showQuestionArea();
        final ProgressBar spinner = (ProgressBar) findViewById(R.id.spinner);
        spinner.setVisibility(View.VISIBLE);
        Intent in = getIntent();
        // The spinner is passed into the callback so it can be hidden whether the load succeeds or
        // fails.
        QuestionLoader.Callback callback = loadedQuestions -> onQuestionsLoaded(spinner, loadedQuestions);
        // ListTestActivity opens a type's test page with cat_id and position; other callers a random test.
        if (in.hasExtra("cat_id")) {
            new QuestionLoader().load(this, "http://quizserver.example/apiv1/api/grammar/cat-questions/"
                    + in.getStringExtra("cat_id") + "/" + in.getIntExtra("position", 0), callback);
        } else {
            // When an extra is absent its default is used, so for example no "number" extra means
            // 20 questions are requested.
            new QuestionLoader().load(this, in.getIntExtra("number", 20), in.getIntExtra("category", 0), in.getIntExtra("level", 9), callback);
        }
    }

    /**
     * Picks the state for the current button: answered or notAnswered from userAnswers, replaced
     * in result mode by correct or wrong from correctFlags.
     */
    private void refreshCurrentState() {
        try {
            int currentButtonIndex = currentIndex;
            QuestionButton.QuestionState state;
            if (userAnswers[currentButtonIndex] != null) {
                state = QuestionButton.QuestionState.answered;
            } else {
                state = QuestionButton.QuestionState.notAnswered;
            }
            if (showingResult) {
                if(correctFlags[currentButtonIndex]){
                    state=QuestionButton.QuestionState.correct;
                }else{
                    state=QuestionButton.QuestionState.wrong;
                }
            }
            setButtonState(currentButtonIndex,state);
        } catch (Exception e) {
        }
    }

    /**
     * Adds one button per question at child index i, then adds a Flow after them, so child i is
     * always question i's button. setButtonState depends on this.
     */
    private void buildQuestionButtons() {
        ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.number_grids);
        layout.removeAllViews();
        ConstraintSet set = new ConstraintSet();
        int numberOfQs = questions.size();
        int[] listIDs = new int[numberOfQs];
        QuestionButton lastButton = null;

        for (int i = 0; i < numberOfQs; i++) {
            QuestionButton numberButton = new QuestionButton(this);
            numberButton.setText("" + (i + 1));
            numberButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            numberButton.setId(View.generateViewId());
            // Copies i into a new local because the lambda can only capture an effectively final
            // variable; each button then reports its own question index.
            int indexSnapshot = i;
            numberButton.setOnClickListener((View view) -> {
                onNumberClicked(indexSnapshot, view);
            });
            if (i == 0) {
                lastButton = numberButton;
            }
            layout.addView(numberButton, i);
            set.clone(layout);
            listIDs[i] = numberButton.getId();

            // set constraint
            set.connect(lastButton.getId(), ConstraintSet.LEFT, numberButton.getId(), ConstraintSet.RIGHT, 60);
            set.applyTo(layout);
            lastButton = numberButton;
        }
        // add flow widget
        Flow myFlow = new Flow(this);
        myFlow.setId(View.generateViewId());
        myFlow.setWrapMode(Flow.WRAP_CHAIN);
        myFlow.setHorizontalStyle(Flow.CHAIN_PACKED);
        myFlow.setHorizontalAlign(Flow.HORIZONTAL_ALIGN_CENTER);

        ConstraintLayout.LayoutParams flowLayoutParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        myFlow.setLayoutParams(flowLayoutParams);
        layout.addView(myFlow, numberOfQs);
        myFlow.setReferencedIds(listIDs);

        set.clone(layout);
        set.applyTo(layout);

    }

    /**
     * Returns without change when position is not below the child count. This covers calls made
     * before the grid has been built.
     */
    private void setButtonState(int position, QuestionButton.QuestionState state) {
        try {
            ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.number_grids);
            int numberOfQs = layout.getChildCount();
            if (numberOfQs <= position) {
                return;
            }
            QuestionButton button = (QuestionButton) layout.getChildAt(position);

            button.setActive(state);
            // update other button position
            for (int o = 0; o < numberOfQs - 1; o++) {
                if (o == currentIndex) {
                    button.setSelected(true);
                } else {
                    QuestionButton prevButton = (QuestionButton) layout.getChildAt(o);
                    prevButton.setSelected(false);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Hides the question area and shows the score panel. For example, 7 of 20 correct gives 7 / 20
     * * 100 = 35.00% because of the two fixed fraction digits. checkAnswers returns early on an
     * empty list, so totalQuestion is never zero here.
     */
    private void showScore(int score) {

        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        findViewById(R.id.question_area).setVisibility(View.GONE);
        findViewById(R.id.new_test).setVisibility(View.VISIBLE);
        TextView text = (TextView) findViewById(R.id.score_text);
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        int totalQuestion = questions.size();
        float percentRate = (float) score / totalQuestion * 100;
        text.setText("Your Score Is: " + formatter.format(percentRate) + "% (" + score + "/" + totalQuestion + ")");
    }

    private void showQuestionArea() {
        findViewById(R.id.loading).setVisibility(View.GONE);
        findViewById(R.id.new_test).setVisibility(View.GONE);
        findViewById(R.id.question_area).setVisibility(View.VISIBLE);

    }

    /**
     * The message is appended to question_view, and resetTestState clears it at the start of the
     * next load.
     */
    private void showLoadError() {
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        LinearLayout loadingView = (LinearLayout) findViewById(R.id.question_view);
        TextView errorView = new TextView(this);
        errorView.setTextColor(Color.WHITE);
        errorView.setText("We can not get test at this time. \nPlease click on \"New Test\" button bellow to get new test!");
        loadingView.addView(errorView);
    }

    /**
     * The spinner is hidden and loading is cleared on both paths, so the user can retry with New
     * Test after a failed fetch.
     */
    private void onQuestionsLoaded(ProgressBar spinner, List loadedQuestions) {
        if (loadedQuestions == null || loadedQuestions.isEmpty()) {
            showLoadError();
        } else {
            questions = loadedQuestions;
            // A fresh array of nulls, which marks every question of the new test as unanswered.
            userAnswers = new Integer[questions.size()];
            buildQuestionButtons();
            currentIndex = 0;
            showCurrentQuestion();
        }
        spinner.setVisibility(View.GONE);
        loading = false;
    }

    /**
     * Ignores positions beyond the current list; otherwise it jumps straight to that question.
     */
    private void onNumberClicked(int position, View view) {
        if (questions.size() <= position) {
            return;
        }
        currentIndex = position;
        showCurrentQuestion();
    }

    /**
     * Called from the QuestionView listener each time the user picks an option. Picking again
     * overwrites the earlier choice.
     */
    private void recordAnswer(int questionPosition, int answerIndex) {
        userAnswers[questionPosition] = answerIndex;
        setButtonState(questionPosition, QuestionButton.QuestionState.answered);
    }

    /**
     * Sends the back action through the dispatcher, and closes the activity directly if that
     * throws.
     */
    private void confirmExit(DialogInterface dialog, int which) {
        try {
            getOnBackPressedDispatcher().onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Clears the shown question and the button grid and leaves result mode. The old questions list
     * stays until a new one arrives.
     */
    private void resetTestState() {
        showingResult = false;
        currentIndex = 0;
        LinearLayout questionView = (LinearLayout) findViewById(R.id.question_view);
        questionView.removeAllViews();
        ConstraintLayout numberButtons = (ConstraintLayout) findViewById(R.id.number_grids);
        numberButtons.removeAllViews();

    }

    /**
     * Pro builds skip ads. Otherwise the chance is (rate + 1) out of 100. With the default adrate
     * of 10, rate is 14 and nextInt(100) <= 14 holds for 0 to 14, which is 15 of the 100 values,
     * so 15%.
     */
    private void maybeShowInterstitial() {
        if (AppConfig.IS_PRO) {
            return;
        }
        Random r = new Random();
        if (helper.isShowPopup()) {
            int rate = 4 + helper.getIntPref("adrate", 10);
            int num = r.nextInt(100);
            if (num <= rate) {
                app.showInterstitial(this, helper);
                // remember when the next ad may be shown
                helper.setLongPref("nextShowAd", System.currentTimeMillis() + 40000L);
            }
        }
    }

    // implement StatusListener
    @Override
    public void onStatus(String message){
        // Forwards loader status messages to the StatusReporter, which onCreate creates before the
        // first load.
        reporter.report(message);
    }

    /**
     * Asks for confirmation, because a new load discards the current questions and answers.
     */
    void showNewTestDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_alert)
                .setTitle(R.string.dialog_title_leave_screen)
                .setMessage("Do you want to do new test? \nIf you click Yes, all questions of this test will be removed and new questions will be loaded.")
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadTest();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
    /**
     * Rebuilds the question view from scratch on every call, passing showingResult so answered
     * questions can show their result state.
     */
    void showCurrentQuestion() {
        int position = currentIndex;

        LinearLayout questionLayout = (LinearLayout) findViewById(R.id.question_view);
        questionLayout.removeAllViews();
        QuestionView qView = new QuestionView(this, showingResult);
        Question q = (Question) questions.get(position);
        Integer answer = userAnswers[position];
        // -1 tells the QuestionView that the current question has no stored answer yet.
        int answerIndex = -1;
        if (answer != null) {
            answerIndex = answer.intValue();
        }
        qView.showQuestion(q, position, this, answerIndex);

        qView.setOnAnswerListener((pos, answerIdx) -> recordAnswer(pos, answerIdx));
        questionLayout.addView(qView, 0);
        // update state
        refreshCurrentState();

    }
    /**
     * Compares the stored index with the position of correctAnswer in the answers list. Any
     * exception, such as unboxing a null answer, yields false.
     */
    boolean isAnswerCorrect(int qindex){
        try{
            Question q = (Question) questions.get(qindex);
            int answerIndex=userAnswers[qindex];
            if (answerIndex == q.answers.indexOf(q.correctAnswer)) {
                return true;
            }
        }catch (Exception e){}
        return false;
    }
    /**
     * Passes the totals to ResultActivity; an empty cat_title is sent with it.
     */
    void openResultScreen(int total,int correct){
        try{
            Intent resultIntent = new Intent(this, ResultActivity.class);
            resultIntent.putExtra("total", total);
            resultIntent.putExtra("correct", correct);
            resultIntent.putExtra("title", "Your Score");
            resultIntent.putExtra("cat_title", "");
            startActivity(resultIntent);
            // slide transition animation
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }catch (Exception e){

        }
    }
    /**
     * Walks every question index and marks its button correct or wrong from correctFlags.
     */
    void markAnswerButtons(){
        for(int k=0;k<correctFlags.length;k++){
            if(correctFlags[k]){
                setButtonState(k, QuestionButton.QuestionState.correct);
            }else{
                setButtonState(k, QuestionButton.QuestionState.wrong);
            }
        }
    }
    // public methods / button clicks
    public void checkAnswers(View v) {
        if (questions == null || questions.size() == 0) {
            return;
        }
        correctFlags = new boolean[userAnswers.length];
        int score = 0;
        for (int index = 0; index < userAnswers.length; index++) {
            Log.v(TAG,"user answerd value "+userAnswers[index]);
            if (userAnswers[index] == null) {
                // open to that question
                currentIndex = index;
                showCurrentQuestion();
                helper.toast("Please answer all questions before check your result.");
                return;
            }
            boolean isCorrect=isAnswerCorrect(index);
            correctFlags[index] = isCorrect;
            if (isCorrect) {
                score++;
            }
        }
        // showingResult is set before the score display, the button marking and the redraw, so all
        // three show the result states.
        showingResult = true;
        currentIndex = 0;
        showScore(score);
        markAnswerButtons();
        showCurrentQuestion();
        if (getIntent().hasExtra("cat_id")) {
            // Saves the score as a whole percentage for this category test, for example 7 * 100 /
            // 20 = 35.
            helper.setIntPref("cat_test_" + getIntent().getStringExtra("cat_id") + "_" + getIntent().getIntExtra("position", 0), score * 100 / userAnswers.length);
        }
        openResultScreen(userAnswers.length,score);
    }

    /**
     * Loads at once when nothing is loaded; otherwise it asks first so answers are not lost by
     * accident.
     */
    public void newTest(View v) {
        if (questions.isEmpty()) {
            loadTest();
        } else {
            showNewTestDialog();
        }
    }

    /**
     * Moves forward and wraps from the last question back to the first; with nothing loaded it
     * starts a load instead.
     */
    public void nextQuestion(View v) {
        if (questions.size() == 0) {
            loadTest();
        } else {
            if (questions.size() - 1 > currentIndex) {
                currentIndex += 1;
            } else {
                currentIndex = 0;
            }
            showCurrentQuestion();
        }
    }

    // end button clicks

    // override activity methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ver2);
        reporter=new StatusReporter(this);
        helper = new TrungstormsixHelper(this);
        app = (MyApp) getApplication();
        loadTest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp._loadBanner(this, helper, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (questions.size() > 1) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_alert)
                        .setTitle(R.string.dialog_title_leave_screen)
                        .setMessage(R.string.alert_msg_leave_screen)
                        .setPositiveButton(R.string.dialog_ok, (DialogInterface dialog, int which) -> {
                            confirmExit(dialog,which);
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
// end override activity methods

}

/*
 * A vertical layout that shows one question's text and its answers as a RadioGroup. In answer
 * mode, a change of choice goes to the OnAnswerListener as the question position and the answer
 * index. In result mode, the buttons are disabled. The correct answer is coloured, and a wrong
 * chosen answer gets a second colour.
 */
package views;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import model.Question;

/**
 * Shows one question and its answers as a choice, in white on the dark question area; in result
 * mode it marks the correct answer green, a wrong chosen answer red, and locks the choice.
 */
public class QuestionView extends LinearLayout {

    /**
     * position is the question's index in the test; answerIndex is the chosen answer's zero-based
     * index.
     */
    public interface OnAnswerListener {
        void onAnswer(int position, int answerIndex);
    }

    /**
     * Fixed at construction, so switching to results means building a new view.
     */
    private final boolean showingResult;
    private OnAnswerListener listener;

    public QuestionView(Context context, boolean showingResult) {
        super(context);
        this.showingResult = showingResult;
        setOrientation(VERTICAL);
    }

    public void setOnAnswerListener(OnAnswerListener listener) {
        this.listener = listener;
    }

    /**
     * Each call appends another question to this layout, so it is called once per view.
     * answerIndex -1 checks no answer.
     */
    public void showQuestion(Question q, int position, Context context, int answerIndex) {
        TextView text = new TextView(context);
        text.setText((position + 1) + ". " + q.question);
        text.setTextColor(Color.WHITE);
        addView(text);
        RadioGroup group = new RadioGroup(context);
        // Text match; -1 when correctAnswer is not among the answers, and then no answer is marked
        // correct.
        int correct = q.answers.indexOf(q.correctAnswer);
        for (int i = 0; i < q.answers.size(); i++) {
            RadioButton b = new RadioButton(context);
            // Button ids are the index plus 1, and the listener subtracts 1 again, so id 3 reports
            // answer 2.
            b.setId(i + 1);
            b.setText(q.answers.get(i));
            b.setChecked(i == answerIndex);
            b.setTextColor(Color.WHITE);
            if (showingResult) {
                b.setEnabled(false);
                if (i == correct) {
                    b.setTextColor(0xFF69F0AE);
                } else if (i == answerIndex) {
                    b.setTextColor(0xFFFF8A80);
                }
            }
            group.addView(b);
        }
        // The listener is added after the buttons are checked, so restoring answerIndex does not
        // report an answer. A listener must be set before the user chooses.
        group.setOnCheckedChangeListener((g, id) -> listener.onAnswer(position, id - 1));
        addView(group);
    }
}

/*
 * A Button whose background and text colours reflect its question's state, set through setActive.
 * A new button starts as notAnswered.
 */
package views;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

/**
 * A numbered button of the test screen, coloured by the state of its question.
 */
public class QuestionButton extends Button {

    public enum QuestionState {notAnswered, answered, correct, wrong}

    public QuestionButton(Context context) {
        super(context);
        setActive(QuestionState.notAnswered);
    }

    public void setActive(QuestionState state) {
        // Colours are indexed by ordinal, so the array order must match the enum order:
        // notAnswered, answered, correct, wrong.
        int[] colors = {Color.LTGRAY, 0xFF1565C0, 0xFF2E7D32, 0xFFC62828};
        setBackgroundColor(colors[state.ordinal()]);
        // Only notAnswered uses black text; every other state uses white text.
        setTextColor(state == QuestionState.notAnswered ? Color.BLACK : Color.WHITE);
    }
}

/*
 * Fetches quiz questions over HTTP with Ion and parses the JSON array into Question objects. The
 * results go to a Callback. Every request ends in exactly one onLoaded call: with all questions
 * parsed, or with an empty list on any failure. If the context implements StatusListener, it also
 * gets the failure message.
 */
package loader;

import android.content.Context;

import com.koushikdutta.ion.Ion;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.Question;
import status.StatusListener;

/**
 * Loads questions from the quiz server and calls back on the main thread with them, or with an
 * empty list on failure, whose reason goes to the context when it is a StatusListener.
 */
public class QuestionLoader {

    /**
     * Called once per load, always with a non-null list.
     */
    public interface Callback {
        void onLoaded(List<Question> questions);
    }

    public void load(Context context, int number, int category, int level, Callback callback) {
        // number, category and level are ints, so they need no URL encoding.
        load(context, "http://quizserver.example/apiv1/api/grammar/random-questions?number=" + number
                + "&category=" + category + "&level=" + level, callback);
    }

    public void load(Context context, String url, Callback callback) {
        // Ion reports both the network error and the response to this one callback.
        Ion.with(context).load(url).asString().withResponse().setCallback((e, result) -> {
            List<Question> questions = new ArrayList<>();
            try {
                if (e != null) {
                    // Rethrowing the error sends network failures to the same catch as parse
                    // failures.
                    throw e;
                }
                // Any status except 200 is a failure, even another 2xx.
                if (result.getHeaders().code() != 200) {
                    throw new Exception("Server answered " + result.getHeaders().code());
                }
                // The body must be an array of objects, each with question, an answers array and
                // correct_answer; a missing key throws JSONException.
                JSONArray array = new JSONArray(result.getResult());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Question q = new Question();
                    q.question = o.getString("question");
                    q.answers = new ArrayList<>();
                    JSONArray answers = o.getJSONArray("answers");
                    for (int j = 0; j < answers.length(); j++) {
                        q.answers.add(answers.getString(j));
                    }
                    q.correctAnswer = o.getString("correct_answer");
                    questions.add(q);
                }
            } catch (Exception ex) {
                // Clearing the list drops questions parsed before the failure, so a partial list
                // is never delivered.
                questions.clear();
                if (context instanceof StatusListener) {
                    ((StatusListener) context).onStatus("Could not load questions: " + ex.getMessage());
                }
            }
            // Runs on both paths, so the caller always receives a result.
            callback.onLoaded(questions);
        });
    }
}

/*
 * Builds the test-setup screen. onCreate sets the config layout, fills the level, category and
 * question-count spinners from string-array resources, and wires the submit button. When the
 * button is pressed, it reads the three selections, saves them as integer preferences through the
 * helper, and passes the same values as intent extras to TestVer2Activity. Category and level are
 * sent as spinner positions, not labels, so the order of entries in config_category and
 * config_level decides what the receiving screen gets.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.test.TestVer2Activity;
import com.talronex.english.grammar.in.use.test.ultimate.helper.TrungstormsixHelper;

/**
 * Screen where the user picks category, level and number of questions, then starts TestVer2Activity.
 */
public class ConfigActivity extends AppCompatActivity {
    private Button btnSubmit;
    private Spinner category, level, number_questions;
    TrungstormsixHelper helper;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // setContentView has to run before the spinner-filling methods, since each of them looks
        // up its spinner by id in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);
        // The helper is bound to this activity and is later used by the click handler for the
        // connection check, the preferences and the toast.
        this.helper = new TrungstormsixHelper(this);
        addItemsOnlevel();
        _addItemOnCategories();
        _addItemOnNumberQuestions();
        addListenerOnButton();
    }

    private void  _addItemOnCategories(){
        category = (Spinner) findViewById(R.id.category);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.config_category, R.layout.simple_spinner_item);
// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        category.setAdapter(adapter);

    }

    private void _addItemOnNumberQuestions() {
        number_questions = (Spinner) findViewById(R.id.number_questions);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.config_number, R.layout.simple_spinner_item);
// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        number_questions.setAdapter(adapter);
    }
    public void addItemsOnlevel() {

        level = (Spinner) findViewById(R.id.level);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.config_level, R.layout.simple_spinner_item);
// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        level.setAdapter(adapter);

    }

    public void addListenerOnButton() {

        // Looking the views up again returns the same spinners the fill methods stored, so the
        // order of the setup calls in onCreate does not matter here.
        category= (Spinner) findViewById(R.id.category);
        level = (Spinner) findViewById(R.id.level);
        number_questions = (Spinner) findViewById(R.id.number_questions);
        btnSubmit = (Button) findViewById(R.id.next);


        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a connection nothing is saved and no screen is started; the user only
                // sees a toast.
                if(helper.isInternetConnected()){
                    Intent intent = new Intent(ConfigActivity.this, TestVer2Activity.class);
                    String number = String.valueOf(number_questions.getSelectedItem());
                    // 10 is the fallback when the selected entry does not parse as an integer. An
                    // entry of "20" gives 20, while any non-numeric entry leaves 10.
                    int number_int = 10;
                    try{
                        number_int = Integer.parseInt(number);
                    }catch (Exception e){

                    }
                    // The preferences keep the last choices for later, and the extras carry the
                    // same values for this launch.
                    helper.setIntPref("testnumber", number_int);
                    helper.setIntPref("category", category.getSelectedItemPosition());
                    helper.setIntPref("level", level.getSelectedItemPosition());
                    intent.putExtra("number", number_int);
                    intent.putExtra("category", category.getSelectedItemPosition());
                    intent.putExtra("level", level.getSelectedItemPosition());
                    startActivity(intent);
                }else{
                    helper.toast(R.string.please_connect_internet_for_this);
                }

            }

        });

    }

    @Override
    public void finish() {
        super.finish();
    }
}

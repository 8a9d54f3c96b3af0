/*
 * Shows a test's score taken from the intent extras. The toolbar shows the test title with the
 * category title as its subtitle. The result text gives the correct count over the total and a
 * whole-number percentage.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows a checked test's score from the extras total, correct, title and cat_title.
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Intent in = getIntent();
        // Missing extras read as 0.
        int total = in.getIntExtra("total", 0);
        int correct = in.getIntExtra("correct", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(in.getStringExtra("title"));
        toolbar.setSubtitle(in.getStringExtra("cat_title"));
        ((TextView) findViewById(R.id.result_text)).setText(correct + " / " + total + " correct\n" + correct * 100 / total + "%");
    }
}

/*
 * Lists the lessons of the grammar type whose id arrives in the intent. It scrolls to the
 * "position" extra. A tapped lesson is passed to DetaiActivity by its id and title. A
 * LessonDataSource stays open for the activity's whole life: it is created and opened in onCreate
 * and closed in onDestroy. takeTest passes the same type id and title on to ListTestActivity.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talronex.english.grammar.in.use.test.ultimate.adapter.CustomListAdapter;
import com.talronex.english.grammar.in.use.test.ultimate.adapter.Story;
import com.talronex.english.grammar.in.use.test.ultimate.helper.LessonDataSource;

import java.util.ArrayList;

/**
 * Lists the lessons of one grammar type (extras id, title, position); a lesson opens
 * DetaiActivity, the test button opens the type's tests.
 */
public class ListLessonsActivity extends AppCompatActivity {
    private String id;
    private String title;
    private LessonDataSource datasource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_lessons);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        // The id extra is a type id and is passed unchanged to getStoriesByType.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title);
        datasource = new LessonDataSource(this);
        // createDatabase must come before open so that the database file exists when it is opened.
        datasource.createDatabase();
        datasource.open();
        // Final so the click listener can index it; list positions match this list's order, which
        // is sorted by story id.
        final ArrayList<Story> lessons = datasource.getStoriesByType(id);
        ListView lv = (ListView) findViewById(R.id.list_lessons);
        lv.setAdapter(new CustomListAdapter(this, lessons));
        // With no "position" extra the list starts at row 0.
        lv.setSelection(getIntent().getIntExtra("position", 0));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                Intent intent = new Intent(ListLessonsActivity.this, DetaiActivity.class);
                // The lesson id travels as a String, not a long.
                intent.putExtra("id", Long.toString(lessons.get(position).getId()));
                intent.putExtra("title", lessons.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    /**
     * Public with a single View parameter, the signature a layout's onClick attribute requires.
     */
    public void takeTest(View view) {
        Intent intent = new Intent(this, ListTestActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing here ends the session opened in onCreate.
        datasource.close();
    }
}

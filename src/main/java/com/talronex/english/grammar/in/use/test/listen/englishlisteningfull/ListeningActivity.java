/*
 * A single list screen that works in two modes: the audio categories, then one category's lessons.
 * Categories are loaded once from the greenDAO session when the activity is created. The lessons
 * field holds the mode, so the click listener, showCats and onBackPressed all depend on it.
 * Tapping a lesson downloads its audio through Download. A Handler then plays the file in one
 * MediaPlayer that is reused across taps and released on destroy.
 */
package com.talronex.english.grammar.in.use.test.listen.englishlisteningfull;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talronex.english.grammar.in.use.test.listen.model.AudioCat;
import com.talronex.english.grammar.in.use.test.listen.model.AudioLesson;
import com.talronex.english.grammar.in.use.test.listen.model.DaoSession;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.Download;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.MyApp;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * English Listening: the audio categories, a category's lessons, and a lesson's audio downloaded
 * with Download and played.
 */
@SuppressLint("HandlerLeak")
public class ListeningActivity extends AppCompatActivity {
    private ListView list;
    private DaoSession session;
    /**
     * Loaded once in onCreate; list positions index into it while categories are shown.
     */
    private List<AudioCat> cats;
    /**
     * Null while categories are shown and non-null while lessons are shown; a click and the back
     * key both branch on this.
     */
    private List<AudioLesson> lessons;
    /**
     * Kept in a field because the handler reads getFileDir from it once the download reports back.
     */
    private Download download;
    /**
     * At most one player exists; each new play releases the previous one first.
     */
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listening);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        list = (ListView) findViewById(R.id.list);
        session = ((MyApp) getApplication()).getDaoSession();
        cats = session.getAudioCatDao().loadAll();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Category mode: the position indexes cats. Setting lessons switches the list to
                // lesson mode.
                if (lessons == null) {
                    lessons = ((MyApp) getApplication()).getLessons(cats.get(position), session);
                    ArrayList<String> names = new ArrayList<>();
                    for (AudioLesson lesson : lessons) names.add(lesson.getName());
                    show(names);
                } else {
                    // Lesson mode: the same position now indexes the lessons shown by the branch
                    // above.
                    play(lessons.get(position));
                }
            }
        });
        showCats();
    }

    private void showCats() {
        // Clearing lessons puts the next click back into category mode.
        lessons = null;
        ArrayList<String> names = new ArrayList<>();
        for (AudioCat cat : cats) names.add(cat.getName());
        show(names);
    }

    private void show(ArrayList<String> names) {
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void play(AudioLesson lesson) {
        // The file is named by the lesson id, so lesson 12 is stored as "12.mp3" and every
        // download of the same lesson uses the same name.
        final String fileName = lesson.getId() + ".mp3";
        download = new Download(this, lesson.getAudioUrl(), fileName, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only a RESPONSE of exactly "done" counts as success; any other value, or none,
                // shows a toast and plays nothing.
                if (!"done".equals(msg.getData().getString("RESPONSE"))) {
                    Toast.makeText(ListeningActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Releasing the earlier player stops its audio, so two lessons never play at
                    // once.
                    if (player != null) player.release();
                    player = new MediaPlayer();
                    player.setDataSource(new File(download.getFileDir(), fileName).getPath());
                    // prepare() is synchronous and runs on the main thread; an unreadable file
                    // ends in the IOException branch.
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    Toast.makeText(ListeningActivity.this, "Can't play this audio", Toast.LENGTH_SHORT).show();
                }
            }
        });
        download.execute();
    }

    @Override
    public void onBackPressed() {
        // In lesson mode, back returns to the categories instead of leaving the activity.
        if (lessons != null) showCats();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Release happens before super.onDestroy so the player's native resources are freed along
        // with the screen.
        if (player != null) player.release();
        super.onDestroy();
    }
}

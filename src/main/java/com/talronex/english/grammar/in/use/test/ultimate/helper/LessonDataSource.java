/*
 * Data access to the stories tables of the lesson database through an AccessDatabaseHelper.
 * Callers must call createDatabase, then open, before any query, and close when they are done. The
 * query methods map rows into Story objects or return raw cursors for search. Updates write
 * straight to the stories table.
 */
package com.talronex.english.grammar.in.use.test.ultimate.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talronex.english.grammar.in.use.test.ultimate.adapter.Story;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.AccessDatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads and updates the lessons (stories) and their types in engrm.sqlite.
 */
public class LessonDataSource {
    /**
     * Owns the database file; close() goes through this helper.
     */
    private final AccessDatabaseHelper dbHelper;
    /**
     * Null until open() is called; every query and update depends on it.
     */
    private SQLiteDatabase database;

    public LessonDataSource(Context context) {
        dbHelper = new AccessDatabaseHelper(context);
    }

    /**
     * The IOException is rethrown unchecked, so callers in onCreate need no try block, and a
     * failure stops the screen.
     */
    public void createDatabase() {
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Columns are looked up by name, so any SELECT that includes all seven story columns works.
     * The cursor is closed here, so callers must not reuse it.
     */
    private ArrayList<Story> toStories(Cursor c) {
        ArrayList<Story> stories = new ArrayList<Story>();
        while (c.moveToNext()) {
            stories.add(new Story(c.getLong(c.getColumnIndex("id")), c.getString(c.getColumnIndex("title")),
                    c.getString(c.getColumnIndex("intro_img")), c.getString(c.getColumnIndex("content")),
                    c.getInt(c.getColumnIndex("vote")), c.getInt(c.getColumnIndex("is_voted")),
                    c.getInt(c.getColumnIndex("state"))));
        }
        c.close();
        return stories;
    }

    /** The lesson, or a Story with id 0 when there is none. */
    public Story getStoryById(long id) {
        // The id is bound as a parameter rather than concatenated into the SQL.
        ArrayList<Story> stories = toStories(database.rawQuery("SELECT * FROM stories WHERE id = ?",
                new String[]{Long.toString(id)}));
        // Callers can test getId() == 0 instead of checking for null.
        return stories.isEmpty() ? new Story(0, "", "", "", 0, 0, 0) : stories.get(0);
    }

    public String[] getTypesStory(String storyId) {
        Cursor c = database.rawQuery("SELECT type_id FROM stories_types WHERE story_id = ?", new String[]{storyId});
        // The array is sized from the row count, and each row is written at its cursor position,
        // so there are no gaps.
        String[] types = new String[c.getCount()];
        while (c.moveToNext()) {
            types[c.getPosition()] = c.getString(0);
        }
        c.close();
        return types;
    }

    /** The favourite lessons (is_voted = 1), ordered by order when set. */
    public ArrayList<Story> getAllStories(String order) {
        // order is used as the ORDER BY clause; null leaves the order to SQLite.
        return toStories(database.query("stories", null, "is_voted = 1", null, null, null, order));
    }

    public ArrayList<Story> getStoriesByType(String typeId) {
        // Lessons are joined through stories_types, so a lesson with several types appears under
        // each of them.
        return toStories(database.rawQuery("SELECT s.* FROM stories s JOIN stories_types t ON s.id = t.story_id"
                + " WHERE t.type_id = ? ORDER BY s.id", new String[]{typeId}));
    }

    /**
     * Two UPDATE statements run without a transaction: the content columns first, then the vote
     * columns through updateStoryVote.
     */
    public void updateStory(long id, String title, String intro_img, String content, int vote, int is_voted, int state) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("intro_img", intro_img);
        values.put("content", content);
        values.put("state", state);
        database.update("stories", values, "id = ?", new String[]{Long.toString(id)});
        updateStoryVote(id, vote, is_voted);
    }

    /**
     * Writes only vote and is_voted, leaving the content columns unchanged.
     */
    public void updateStoryVote(long id, int vote, int is_voted) {
        ContentValues values = new ContentValues();
        values.put("vote", vote);
        values.put("is_voted", is_voted);
        database.update("stories", values, "id = ?", new String[]{Long.toString(id)});
    }

    /** Search suggestions: lessons whose title contains args[0]. */
    public Cursor getCWordsSuggest(String[] args) {
        // The column aliases _id, suggest_text_1 and suggest_intent_data_id are the names
        // Android's search suggestions read. "verb" becomes the pattern %verb%. The caller must
        // close the returned cursor.
        return database.rawQuery("SELECT id AS _id, title AS suggest_text_1, id AS suggest_intent_data_id"
                + " FROM stories WHERE title LIKE ?", new String[]{"%" + args[0] + "%"});
    }

    /** Lessons (id, title) whose title contains args[0]. */
    public Cursor getWords(String[] args) {
        // SQLite's LIKE ignores ASCII case, so "Verb" also matches "verb". The caller closes the
        // cursor.
        return database.rawQuery("SELECT id, title FROM stories WHERE title LIKE ?", new String[]{"%" + args[0] + "%"});
    }

    /**
     * Returns zero rows or one row, since id is the stories key.
     */
    public Cursor getCWord(String id) {
        return database.rawQuery("SELECT id, title FROM stories WHERE id = ?", new String[]{id});
    }
}

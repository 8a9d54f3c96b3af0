/*
 * Checks the listening part against the shipped database. MyApp.getLessons returns a category's
 * lessons in join order. ListeningActivity lists categories, opens one to list its lessons,
 * downloads and plays a lesson, and goes back to the categories. The second test inserts an extra
 * lesson through the same DaoSession before the activity is built, so the activity sees that row.
 * TestSupport.waitFor runs the main looper until the download fails or the player starts.
 */
package com.talronex.english.grammar.in.use.test.listen.englishlisteningfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.talronex.english.grammar.in.use.test.listen.model.AudioLesson;
import com.talronex.english.grammar.in.use.test.listen.model.DaoSession;
import com.talronex.english.grammar.in.use.test.listen.model.JoinAudioCatWithLesson;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.Download;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.MyApp;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.R;
import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.TestSupport;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The shipped listening database through MyApp, and ListeningActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ListeningActivityTest {

    /**
     * Joins the ids with no separator, so lessons 5, 1 and 2 give "512". This is unambiguous only
     * while every id is one digit, as here.
     */
    private static String ids(List<AudioLesson> lessons) {
        String s = "";
        for (AudioLesson lesson : lessons) s += lesson.getId();
        return s;
    }

    @Test
    public void getLessonsFollowsTheJoinOrdering() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        DaoSession session = app.getDaoSession();
        // Category 1 gives 5, 1, 2 and category 2 gives 4, 3, which are not in id order, so the
        // lessons follow the join rows.
        assertEquals("512", ids(app.getLessons(session.getAudioCatDao().load(1L), session)));
        assertEquals("43", ids(app.getLessons(session.getAudioCatDao().load(2L), session)));
    }

    @Test
    public void listsDownloadsAndPlays() throws Exception {
        DaoSession session = ((MyApp) RuntimeEnvironment.getApplication()).getDaoSession();
        // Lesson 9 is joined to category 2 with ordering value 3, which lands it at position 2 of
        // the Travel list after the two shipped lessons. Its download is expected to fail.
        session.getAudioLessonDao().insert(new AudioLesson(9L, "Gone", "http://server.example/listening/gone.mp3"));
        session.getJoinAudioCatWithLessonDao().insert(new JoinAudioCatWithLesson(null, 2L, 9L, 3));
        ListeningActivity a = Robolectric.buildActivity(ListeningActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        assertEquals("Daily Life", list.getItemAtPosition(0));
        assertEquals("Travel", list.getItemAtPosition(1));
        // Position 1 is Travel, category 2, so the same ListView now shows that category's lessons
        // in join order.
        list.performItemClick(null, 1, 1);
        assertEquals("Hotel Check-in", list.getItemAtPosition(0));
        assertEquals("At the Airport", list.getItemAtPosition(1));

        // Position 2 is the inserted lesson 9. Its failed download shows a toast and leaves player
        // null.
        list.performItemClick(null, 2, 2);
        TestSupport.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(a.player);

        // Builds the file for lesson 4, named by id plus .mp3, in Download's own getFileDir so the
        // path matches where the activity saves it. Registering media info for that data source
        // lets ShadowMediaPlayer prepare and start it.
        File file = new File(new Download(a, null, null, null).getFileDir(), "4.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo());
        // Position 0 is lesson 4, Hotel Check-in. This download succeeds, the file is written and
        // playback reaches STARTED.
        list.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> a.player != null && shadowOf(a.player).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(5004, file.length());
        // Back from a lesson list returns to the category list instead of finishing.
        a.onBackPressed();
        assertEquals("Daily Life", list.getItemAtPosition(0));
    }
}

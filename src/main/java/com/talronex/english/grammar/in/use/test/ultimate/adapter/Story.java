/*
 * An immutable row of the stories table. LessonDataSource builds it from a cursor, and screens
 * read it through getters.
 */
package com.talronex.english.grammar.in.use.test.ultimate.adapter;

/**
 * A lesson row of the stories table.
 */
public class Story {
    /**
     * The stories.id key; LessonDataSource.getStoryById returns a Story with id 0 when no row
     * matches.
     */
    private long id;
    private String title;
    private String introImg;
    private String content;
    private int vote;
    /**
     * LessonDataSource treats 1 as favourite: getAllStories selects only rows with is_voted = 1.
     */
    private int is_voted;
    private int state;

    /**
     * The argument order follows the columns id, title, intro_img, content, vote, is_voted and
     * state, as toStories passes them.
     */
    public Story(long id, String title, String introImg, String content, int vote, int is_voted, int state) {
        this.id = id;
        this.title = title;
        this.introImg = introImg;
        this.content = content;
        this.vote = vote;
        this.is_voted = is_voted;
        this.state = state;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroImg() {
        return introImg;
    }

    public String getContent() {
        return content;
    }

    public int getVote() {
        return vote;
    }

    public int getIs_voted() {
        return is_voted;
    }

    public int getState() {
        return state;
    }
}

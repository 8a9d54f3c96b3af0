/*
 * An immutable pair of a grammar type's id and its title.
 */
package com.talronex.english.grammar.in.use.test.ultimate.adapter;

/**
 * A grammar type: its id and title.
 */
public class TypeData {
    /**
     * The id is kept as a String, in the same form as the type ids LessonDataSource takes.
     */
    private String id;
    private String title;

    public TypeData(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

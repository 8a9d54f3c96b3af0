/*
 * A plain holder for one quiz question that QuestionLoader fills and QuestionView shows.
 */
package model;

import java.util.List;

/**
 * One quiz question: its text, the answers to choose from and the correct answer's text.
 */
public class Question {
    public String question;
    public List<String> answers;
    /**
     * Compared by text with answers; QuestionView finds the correct position with answers.indexOf.
     */
    public String correctAnswer;
}

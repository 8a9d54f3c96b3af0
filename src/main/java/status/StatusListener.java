/*
 * A callback for status text such as load failures.
 */
package status;

/**
 * Receives status messages, such as why questions could not be loaded.
 */
public interface StatusListener {
    /**
     * QuestionLoader calls this with the reason a load failed.
     */
    void onStatus(String message);
}

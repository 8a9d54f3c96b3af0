// Stand-in for com.ocoder.dictionarylibrary (the maker's own library, not served anywhere).
package com.ocoder.dictionarylibrary;

/**
 * Called from the page (android.js) through WebViewBase's JavaScript interface.
 */
public interface TextSelectionListener {
    void jsError(String error);

    void jsSelectWord(String word);
}

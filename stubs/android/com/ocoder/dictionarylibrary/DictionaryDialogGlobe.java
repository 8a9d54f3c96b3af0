// Stand-in for com.ocoder.dictionarylibrary (the maker's own library, not served anywhere):
// it looks nothing up, it only shows the word.
package com.ocoder.dictionarylibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

/**
 * A plain dialog that shows a word; with "" it asks for one first.
 */
public class DictionaryDialogGlobe {
    private final Activity activity;

    public DictionaryDialogGlobe(Activity activity) {
        this.activity = activity;
    }

    public void translate(String word) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Dictionary");
        if ("".equals(word)) {
            final EditText input = new EditText(activity);
            builder.setView(input).setPositiveButton("Look up", (dialog, which) -> translate(input.getText().toString()));
        } else {
            builder.setMessage(word).setPositiveButton(android.R.string.ok, null);
        }
        builder.show();
    }
}

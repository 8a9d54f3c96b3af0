/*
 * Opens the listening database through greenDAO. Before that, it copies a prebuilt database file
 * with the same name out of the app's assets. The copy happens only when no database file exists
 * yet. Later opens therefore use the copied tables and rows.
 */
package com.talronex.english.grammar.in.use.test.listen.helper;

import android.content.Context;
import android.util.Log;

import com.talronex.english.grammar.in.use.test.listen.model.DaoMaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * greenDAO open helper that first copies the shipped database of the same name from assets when
 * the app has none yet.
 */
public class DatabaseOpenHelper extends DaoMaster.OpenHelper {

    public DatabaseOpenHelper(Context context, String name) {
        // super() does not open the database yet, so the file copied below is what the first open
        // finds.
        super(context, name);
        File file = context.getDatabasePath(name);
        // An existing file is never overwritten, so a changed asset never reaches an app that
        // already holds a database.
        if (file.exists()) return;
        try {
            // The databases directory may not exist on a fresh install, and FileOutputStream would
            // fail without it.
            file.getParentFile().mkdirs();
            InputStream myInput = context.getAssets().open(name);
            OutputStream myOutput = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1 at the end of the asset.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            // A failed copy is only logged; the constructor still completes.
            Log.e("DatabaseOpenHelper", "ErrorCopyingDataBase " + e);
        }
    }
}

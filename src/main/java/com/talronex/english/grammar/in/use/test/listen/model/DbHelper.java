/*
 * A plain SQLiteOpenHelper on MyApp.DATABASE_NAME that builds greenDAO's tables through DaoMaster.
 * It wraps the raw SQLiteDatabase in a StandardDatabase for that call. The version is supplied by
 * the caller.
 */
package com.talronex.english.grammar.in.use.test.listen.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.MyApp;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Plain SQLiteOpenHelper on the listening database that creates greenDAO's tables.
 */
public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context, int version) {
        super(context, MyApp.DATABASE_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The flag true means CREATE TABLE IF NOT EXISTS, so tables that are already present are
        // left alone.
        DaoMaster.createAllTables(new StandardDatabase(db), true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only adds missing tables; existing tables and their rows are kept as they
        // are.
        DaoMaster.createAllTables(new StandardDatabase(db), true);
    }
}

/*
 * Serves read-only search queries over lesson data. A UriMatcher sorts incoming URIs into
 * suggestion, full-search and single-item requests, and query hands each kind to the matching
 * LessonDataSource method. The data source is created, prepared with createDatabase and opened
 * once in onCreate, and every later query then shares it. Insert, update, delete and getType all
 * throw UnsupportedOperationException.
 */
package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.talronex.english.grammar.in.use.test.ultimate.helper.LessonDataSource;

import java.util.Arrays;

public class CountryContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.talronex.english.grammar.in.use.test.ultimate.englishgrammar.CountryContentProvider";
    //Database connection object
    LessonDataSource model = null;

    /**
     * CONTENT_URI ends in the "countries" path, so queries on it match SEARCH_COUNTRY.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/countries");
    //These are the codes for incoming URI type
    private static final int SUGGESTIONS_COUNTRY = 1;
    private static final int SEARCH_COUNTRY = 2;
    private static final int GET_COUNTRY = 3;
    // Creates a UriMatcher object.
    UriMatcher mUriMatcher =  buildUriMatcher();

    /**
     * Builds up a UriMatcher for search suggestion and shortcut refresh
     * queries.
     */
    private   UriMatcher buildUriMatcher(){
        Log.v("search", "Created");
        // NO_MATCH is the code for the root, so a URI that fits none of the three patterns gets no
        // case in query.
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        //To match partial words
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY,SUGGESTIONS_COUNTRY);
        //To match all words
        matcher.addURI(AUTHORITY, "countries", SEARCH_COUNTRY);
        //To retrieve an country
        matcher.addURI(AUTHORITY, "countries/#", GET_COUNTRY);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        Log.v("search", "Created");
        // Creating and opening the data source here, before any query runs, lets query use model
        // directly; returning true reports that the provider loaded.
        model =  new LessonDataSource(getContext());
        model.createDatabase();
        model.open();
        return true;
    }

    @Override
    public String getType(Uri arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        Log.v("search", Arrays.toString(selectionArgs) + "uri " + uri.toString());
        switch (mUriMatcher.match(uri)) {
            // The suggestion and search cases pass selectionArgs on unchanged, so the words to
            // look up must arrive there.
            case SUGGESTIONS_COUNTRY:
                c = model.getCWordsSuggest(selectionArgs);
                break;
            case SEARCH_COUNTRY:
                c = model.getWords(selectionArgs);
                break;
            // The # pattern matches only a numeric last segment; for example, .../countries/42
            // passes "42" to getCWord.
            case GET_COUNTRY:
                //To get the last portion of the URI
                String countryID = uri.getLastPathSegment();
                c = model.getCWord(countryID);
                break;
        }
        // The cursor stays null for a URI that matched none of the cases.
        return c;
    }

    @Override
    public int update(Uri arg0, ContentValues arg1, String arg2,
                      String[] arg3) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri arg0, ContentValues arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
        throw new UnsupportedOperationException();
    }



}

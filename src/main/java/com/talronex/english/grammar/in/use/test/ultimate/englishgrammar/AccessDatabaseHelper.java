package com.talronex.english.grammar.in.use.test.ultimate.englishgrammar;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ships a prebuilt engrm.sqlite from assets. It is copied into the app's databases folder the
 * first time it is needed.
 */
public class AccessDatabaseHelper extends SQLiteOpenHelper {

    private static String DB_PATH = "";
    private static final String DATABASE_NAME ="engrm.sqlite";
    private SQLiteDatabase mDataBase;
    private final Context mContext;

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 2;
    public static final String TABLE_STORIES = "stories";
    // Table columns
    public static final String COLUMN_ID = "id";
    public static final String STORY_TITLE = "title";
    public static final String STORY_INTROIMG = "intro_img";

    public static final String STORY_CONTENT = "content";
    public static final String STORY_VOTE = "vote";
    public static final String STORY_IS_VOTED = "is_voted";
    public static final String STORY_WRITER = "tacgia";


    public static final String TABLE_TYPES= "types";
    public static final String TYPE_TITLE = "title";
    public static final String TYPE_INTROIMG = "intro_img";

    public static final String TABLE_STORIES_TYPES = "stories_types";
    public static final String STORIES_TYPES_TYPEID = "type_id";
    public static final String STORIES_TYPES_STORYID = "story_id";
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public AccessDatabaseHelper(Context context) {

        super(context,DATABASE_NAME, null, DATABASE_VERSION);
        // DB_PATH is static and is set here, so build an instance before checkDataBase,
        // copyDataBase or openDataBase build paths from it.
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        this.mContext = context;
    }

    public SQLiteDatabase myDataBase;
    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{

        // Only the file's presence is checked. An existing file is never recopied, even if the
        // asset differs.
        boolean dbExist = checkDataBase();

        if(!dbExist){
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();

            // Released before the file is overwritten, so no open handle points at the old
            // contents.
            this.close();
            try {

                copyDataBase();

            } catch (IOException e) {

                // The IOException is turned into an unchecked Error, so callers cannot catch it as
                // IOException.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){

        String myPath = DB_PATH + DATABASE_NAME;
        File f = new File(myPath);
        return f.exists();

    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException{

        // Path to the just created empty db
        String outFileName = DB_PATH + DATABASE_NAME;

        //Open your local db as the input stream and the empty db as the output stream; both
        //are closed when the copy ends or fails
        try (InputStream myInput = mContext.getAssets().open(DATABASE_NAME);
             OutputStream myOutput = new FileOutputStream(outFileName)) {

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // Copies 1024-byte chunks until read reports no more bytes.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }
    }

    public boolean openDataBase() throws SQLException {

        //Open the database
        String myPath = DB_PATH + DATABASE_NAME;
        // CREATE_IF_NECESSARY makes a missing file open as a new empty database instead of
        // failing.
        mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;

    }

    @Override
    public synchronized void close() {

        // Closes the handle from openDataBase as well as the one the helper itself manages.
        if(mDataBase != null)
            mDataBase.close();

        super.close();

    }

    /**
     * Left empty because the schema comes from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs only when the stored version is below 2. It adds the tested table with id, correct,
        // total and date.
        if (oldVersion < 2) {

            //Upgrading to version 2

            String CREATE_TABLE= "CREATE TABLE 'tested' ";

            CREATE_TABLE += "('id' INTEGER PRIMARY KEY NOT NULL, ";

            CREATE_TABLE += "'correct' INTEGER, ";
            CREATE_TABLE += "'total' INTEGER, ";

            CREATE_TABLE += "'date' DATETIME);";

            //Executing the query.
            db.execSQL(CREATE_TABLE);
        }
    }
}

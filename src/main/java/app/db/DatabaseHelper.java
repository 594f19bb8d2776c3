/*
 * Opens the app's SQLite file through SQLiteOpenHelper, creating the DM_SOURCE and DM_REVISION
 * tables on first open. It hands out one shared helper plus static read and write handles, which
 * the DAO classes capture. The handle getters reopen a handle when it is missing or closed, and
 * clearAll empties both tables while keeping their schema.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrevik.ipospackage.app.App;

public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private static SQLiteDatabase writeDatabase;
    private static SQLiteDatabase readDatabase;

    private static DatabaseHelper instance;

    public DatabaseHelper(Context context)
    {
        // Version 1. onUpgrade does nothing, so raising this number alters no schema.
        super(context, "Fabiv2.kds", null, 1);
    }

    /**
     * IF NOT EXISTS lets clearAll rerun this on tables that already exist without touching them.
     * RevisionDao reads and writes these exact column names, LOCAL_REVISON included.
     */
    private void createTables(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS DM_SOURCE (SOURCE_ID TEXT PRIMARY KEY  ,ACTIVE INTEGER ,SOURCE_NAME TEXT) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS DM_REVISION (ID TEXT PRIMARY KEY  ,NAME_TABLE TEXT UNIQUE, BRAND_UID TEXT, STORE_UID INTEGER, LOCAL_REVISON LONG, SERVER_REVISION LONG)");


    }

    public static void clearAll()
    {

        // Deleting rows instead of dropping tables keeps the schema. Any failure is printed and
        // swallowed, so the caller is never told whether the tables were emptied.
        final DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        try
        {
            final SQLiteDatabase db = dbHelper.getWriteDatabase();
            db.execSQL("DELETE FROM DM_SOURCE");
            db.execSQL("DELETE FROM DM_REVISION");
            dbHelper.createTables(dbHelper.getWriteDatabase());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static DatabaseHelper getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Goes through the static instance rather than this, so getInstance must have run before
     * either getter is used.
     */
    public SQLiteDatabase getReadDatabase()
    {
        if (readDatabase == null || !readDatabase.isOpen())
        {
            readDatabase = instance.getReadableDatabase();
        }
        return readDatabase;
    }

    public SQLiteDatabase getWriteDatabase()
    {
        if (writeDatabase == null || !writeDatabase.isOpen())
        {
            writeDatabase = instance.getWritableDatabase();
        }
        return writeDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        createTables(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}

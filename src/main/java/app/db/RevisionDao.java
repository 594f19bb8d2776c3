/*
 * Keeps one revision row per synced table name in DM_REVISION, pairing the server's revision with
 * the revision applied locally. Incoming SyncRecord lists go through insertMissing, which only
 * adds names not yet stored, or upsert, which also refreshes stored ones. Neither touches
 * LOCAL_REVISON, so syncRevision is the step that marks a table as caught up by copying its server
 * revision across. Reads rebuild SyncRecord objects through cursorToRevision, and every method
 * prints and swallows exceptions instead of throwing them.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.SyncRecord;

import java.util.ArrayList;

public class RevisionDao {

    private static RevisionDao instance;
    private DatabaseHelper      helper;
    private SQLiteDatabase      writeDatabase;
    private SQLiteDatabase      readDatabase;

    /**
     * The handles are fetched once here and reused for the life of the singleton; the first
     * caller's context decides which helper is used.
     */
    private RevisionDao(Context context) {
        this.helper = DatabaseHelper.getInstance(context);
        this.readDatabase = helper.getReadDatabase();
        this.writeDatabase = helper.getWriteDatabase();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static RevisionDao getInstance(Context context) {
        if (instance == null) {
            instance = new RevisionDao(context);
        }
        return instance;
    }

    /**
     * Columns are looked up by name, so the column order of SELECT * does not matter; STORE_UID is
     * not read back into the record.
     */
    private SyncRecord cursorToRevision(Cursor cursor) {
        final SyncRecord revision = new SyncRecord();
        
        revision.setId(cursor.getString(cursor.getColumnIndex("ID")));
        revision.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        revision.setTableName(cursor.getString(cursor.getColumnIndex("NAME_TABLE")));
        revision.setServerRevision(cursor.getLong(cursor.getColumnIndex("SERVER_REVISION")));
        revision.setLocalRevision(cursor.getLong(cursor.getColumnIndex("LOCAL_REVISON")));

        return revision;
    }

    /**
     * Carries only ID and LOCAL_REVISON, so an update with these values leaves server revision,
     * brand, store and table name as they are.
     */
    public static ContentValues toLocalRevisionValues(SyncRecord revision) {
        final ContentValues values = new ContentValues();
        
        values.put("ID", revision.getId());
        values.put("LOCAL_REVISON", revision.getLocalRevision());

        return values;
    }

    /**
     * LOCAL_REVISON is absent, so an update keeps the stored local revision and an insert leaves
     * that column NULL.
     */
    public static ContentValues toValues(SyncRecord revision) {
        final ContentValues values = new ContentValues();
        
        values.put("ID", revision.getId());
        values.put("BRAND_UID", revision.getBrandUid());
        values.put("STORE_UID", revision.getStoreUid());
        values.put("SERVER_REVISION", revision.getServerRevision());
        values.put("NAME_TABLE", revision.getTableName());

        return values;
    }

    public void deleteByName(String tableName) {
        try {
            final String where = "NAME_TABLE = ?";
            final String table = "DM_REVISION";
            writeDatabase.delete(table, where, new String[]{tableName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list, never null, when the table is empty, the read handle is null or the
     * query fails.
     */
    public ArrayList<SyncRecord> getAll() {
        ArrayList<SyncRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (readDatabase != null) {
                cursor = readDatabase.rawQuery("SELECT * FROM DM_REVISION", null);
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    list = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        do {
                            final SyncRecord revision = cursorToRevision(cursor);
                            list.add(revision);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Returns null when no row has this name or the query fails; NAME_TABLE is UNIQUE, so the loop
     * meets at most one row.
     */
    public SyncRecord getByName(String tableName) {
        SyncRecord revision = null;
        Cursor cursor = null;
        try {
            if (readDatabase != null) {
                String sql = "SELECT * FROM DM_REVISION WHERE NAME_TABLE = ?";
                cursor = readDatabase.rawQuery(sql, new String[]{tableName});
                if ((cursor != null) && cursor.moveToFirst()) {
                    do {
                        revision = cursorToRevision(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return revision;
    }

    /**
     * Example: with A stored and a list holding A and B, only B is inserted, and A keeps its old
     * server revision. An exception inside the loop skips setTransactionSuccessful, so
     * endTransaction rolls back every insert made by this call.
     */
    public void insertMissing(ArrayList<SyncRecord> list) {
        if (list == null) {
            return;
        }
        try {
            writeDatabase.beginTransaction();
            try {
            	boolean isHasId;
                for (SyncRecord model : list) {
                    isHasId = false;
                    String sql = "SELECT * FROM DM_REVISION WHERE NAME_TABLE = ?";
                    Cursor cursor = readDatabase.rawQuery(sql, new String[]{model.getTableName()});
                    if ((cursor != null) && cursor.moveToFirst()) {
                    	isHasId = true;
                    }
                    closeCursor(cursor);
                    if (! isHasId) {
                        final ContentValues values = toValues(model);
                        // Clears any row with this name before the insert so the UNIQUE NAME_TABLE
                        // constraint cannot reject it.
                        deleteByName(model.getTableName());
                        writeDatabase.insert("DM_REVISION", null, values);
                    }
                }
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writeDatabase.endTransaction();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Example: a stored row with local 5 and server 5 that receives server 7 is updated to server
     * 7 while local stays 5. The table then shows as behind until syncRevision runs. A failure
     * mid-loop rolls back the whole batch.
     */
    public void upsert(ArrayList<SyncRecord> list) {
        if (list == null) {
            return;
        }
        try {
            writeDatabase.beginTransaction();
            try {
            	boolean isHasId;
                for (SyncRecord model : list) {
                    isHasId = false;
                    String sql = "SELECT * FROM DM_REVISION WHERE NAME_TABLE = ?";
                    final Cursor cursor = readDatabase.rawQuery(sql, new String[]{model.getTableName()});
                    if ((cursor != null) && cursor.moveToFirst()) {
                    	isHasId = true;
                    }
                    closeCursor(cursor);
                    if (isHasId) {
                        final ContentValues values = toValues(model);
                        final String table = "DM_REVISION";
                        String where = "NAME_TABLE = ?";
                        // The update also writes ID, so an incoming record with a different ID
                        // changes the row's primary key.
                        writeDatabase.update(table, values, where, new String[]{model.getTableName()});
                    } else {
                        final ContentValues values = toValues(model);
                        deleteByName(model.getTableName());
                        writeDatabase.insert("DM_REVISION", null, values);
                    }
                }
                writeDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writeDatabase.endTransaction();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Example: a row with server 7 and local 5 ends with local 7. When no row has this name,
     * getByName returns null and the resulting exception is caught, so nothing is written.
     */
    public void syncRevision(String tableName) {
        try {
            final SyncRecord sync = getByName(tableName);
            sync.setLocalRevision(sync.getServerRevision());
            final ContentValues values = toLocalRevisionValues(sync);
            String where = "NAME_TABLE = ?";
            final String table = "DM_REVISION";
            writeDatabase.update(table, values, where, new String[]{sync.getTableName()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

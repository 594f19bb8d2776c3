/*
 * Stores partner sources in DM_SOURCE keyed by SOURCE_ID and reads them back as Partner objects,
 * sorted by name. Callers can read every row or only the rows with ACTIVE equal to 1. Writes come
 * either as a single full update through updateSource or as a batch through upsertSources. The
 * batch refreshes only id and name on rows it finds and inserts unseen ids with their active flag,
 * so a stored ACTIVE value survives later batches. The singleton captures the helper's read and
 * write handles once, and failures are printed rather than thrown.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Partner;
import app.util.Logger;

import java.util.ArrayList;

public class SourceDao
{
    /**
     * Tag for the Logger calls in upsertSources.
     */
    private static String       TAG      = "SourceDao";
    private static SourceDao    instance;
    private DatabaseHelper      helper;
    private SQLiteDatabase      readDatabase;
    private SQLiteDatabase      writeDatabase;

    /**
     * The handles are fetched once here and reused by every method; the first caller's context
     * decides which helper is used.
     */
    private SourceDao(Context context)
    {
        this.helper = DatabaseHelper.getInstance(context );
        this.readDatabase = helper.getReadDatabase();
        this.writeDatabase = helper.getWriteDatabase();

    }

    private void closeCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            cursor.close();
        }
    }

    public static SourceDao getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SourceDao(context);
        }
        return instance;
    }

    /**
     * SOURCE_NAME fills the partner name through setPartnerName, while the write helpers take the
     * name from getDisplayName.
     */
    private Partner cursorToSource(Cursor cursor)
    {
        Partner partner = new Partner();

        partner.setId(cursor.getString(cursor.getColumnIndex("SOURCE_ID")));
        partner.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        partner.setPartnerName(cursor.getString(cursor.getColumnIndex("SOURCE_NAME")));
        return partner;
    }

    public static ContentValues toValues(Partner partner)
    {
        final ContentValues values = new ContentValues();

        values.put("SOURCE_ID", partner.getId());
        values.put("ACTIVE", partner.getActive());
        values.put("SOURCE_NAME", partner.getDisplayName());
        return values;
    }
    /**
     * Leaves out ACTIVE, so an update with these values keeps the stored active flag.
     */
    public static ContentValues toPartialValues(Partner partner)
    {
        final ContentValues values = new ContentValues();

        values.put("SOURCE_ID", partner.getId());
        values.put("SOURCE_NAME", partner.getDisplayName());
        return values;
    }

    /**
     * Only ACTIVE exactly 1 qualifies, so 0 or any other value is excluded. The result is an empty
     * list, never null, when nothing matches, the read handle is null or the query fails.
     */
    public ArrayList<Partner> getActive()
    {
        ArrayList<Partner> list = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            if (readDatabase != null)
            {
                cursor = readDatabase.rawQuery("SELECT * FROM DM_SOURCE WHERE ACTIVE=1 ORDER BY SOURCE_NAME ASC", null);
                if ((cursor != null) && (cursor.getCount() > 0))
                {
                    list = new ArrayList<>();
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            Partner partner = cursorToSource(cursor);
                            list.add(partner);
                        }
                        while (cursor.moveToNext());
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Same as getActive without the ACTIVE filter, still sorted by SOURCE_NAME ascending.
     */
    public ArrayList<Partner> getAll()
    {
        ArrayList<Partner> list = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            if (readDatabase != null)
            {
                cursor = readDatabase.rawQuery("SELECT * FROM DM_SOURCE ORDER BY SOURCE_NAME ASC", null);
                if ((cursor != null) && (cursor.getCount() > 0))
                {
                    list = new ArrayList<>();
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            Partner partner = cursorToSource(cursor);
                            list.add(partner);
                        }
                        while (cursor.moveToNext());
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Returns null when the id is absent or the query fails; SOURCE_ID is the primary key, so at
     * most one row matches.
     */
    public Partner getById(String id)
    {
        Partner partner = null;
        Cursor cursor = null;
        try
        {
            if (readDatabase != null)
            {
                String sql = "SELECT * FROM DM_SOURCE WHERE SOURCE_ID = ?";
                cursor = readDatabase.rawQuery(sql, new String[]{id});
                if ((cursor != null) && cursor.moveToFirst())
                {
                    do
                    {
                        partner = cursorToSource(cursor);
                    }
                    while (cursor.moveToNext());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeCursor(cursor);
        }
        return partner;
    }

    /**
     * Writes all three columns, ACTIVE included. When no row has this id, the update changes zero
     * rows and nothing is inserted.
     */
    public void updateSource(Partner partner)
    {
        try
        {
            ContentValues values = toValues(partner);
            String whereClause = "SOURCE_ID = ?";

            writeDatabase.update("DM_SOURCE", values, whereClause, new String[]{partner.getId() + ""});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Example: take stored X with ACTIVE 0 and name A, incoming X with ACTIVE 1 and name B, and an
     * unseen Y. X becomes name B but stays ACTIVE 0, and Y is inserted with its own ACTIVE. An
     * exception inside the loop skips setTransactionSuccessful, so endTransaction rolls back the
     * whole batch; a null list does nothing.
     */
    public void upsertSources(ArrayList<Partner> list)
    {
        if (list == null)
        {
            return;
        }
        try
        {
            this.writeDatabase.beginTransaction();
            try
            {
                for (Partner model : list)
                {
                    boolean isHasId = false;
                    String sql = "SELECT * FROM DM_SOURCE WHERE SOURCE_ID = ?";
                    Cursor cursor = this.readDatabase.rawQuery(sql, new String[]{model.getId()});
                    if ((cursor != null) && cursor.moveToFirst())
                    {
                        isHasId = true;
                    }
                    closeCursor(cursor);
                    if (isHasId)
                    {
                        ContentValues values = toPartialValues(model);
                        String whereClause = "SOURCE_ID = ?";

                        int result = writeDatabase.update("DM_SOURCE", values, whereClause, new String[]{model.getId()});
                        // Both branches log through logError; result is the number of rows
                        // updated, 0 or 1 given the primary key.
                        Logger.logError(TAG, "values: " + values + " where: " + whereClause + " log: " + result);
                    }
                    else
                    {
                        ContentValues values = toValues(model);
                        writeDatabase.insert("DM_SOURCE", null, values);
                        Logger.logError(TAG, "values: new " + values);
                    }
                }
                this.writeDatabase.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                this.writeDatabase.endTransaction();
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }
}

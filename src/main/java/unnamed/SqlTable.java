/*
 * Base class for one SQLite table. Subclasses supply the column map used to build CREATE TABLE and
 * the mapping from an entry to ContentValues used by insert. Both methods take the database from
 * the caller and do not throw: failures are reported or logged.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * Base class for Sqlite tables, providing methods for
 * creating and inserting into a designated table.
 */
public abstract class SqlTable<T>
{
    /**
     * Every table gets this autoincrement primary key ahead of the subclass columns, so columns()
     * should not declare it.
     */
    public final String idColumn = "_id";
    public final String tableName;

    public SqlTable (String tableName)
    {
        this.tableName = tableName;
    }

    public abstract ContentValues toValues(T entry);

    public abstract HashMap<String,String> columns();

    public void createTable(SQLiteDatabase db)
    {
        try {
            final StringBuilder sql = new StringBuilder();
            sql.append ("CREATE TABLE ");
            sql.append (tableName);
            sql.append (" (");
            sql.append ("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");

            // The map goes from column name to type. For {name: TEXT} the statement is "CREATE
            // TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)". HashMap order is not
            // fixed, so the order of the columns can vary.
            final HashMap<String,String> columns = columns();
            // A null map skips execSQL, so no table is created.
            if (columns != null) {
                for (String key: columns.keySet()) {
                    sql.append (key);
                    sql.append (" ");
                    sql.append (columns.get (key));
                    sql.append (",");
                }
                // drop the trailing separator
                sql.delete (sql.length() - 1, sql.length());
                sql.append (")");
                db.execSQL (sql.toString());
            }
        } catch (Throwable e) {
            // Errors are reported, not thrown, so callers go on even if the table was not created.
            ErrorReporter.getInstance().report("NPTH_CATCH", e);
        }
    }

    /**
     * A null database or entry is ignored, and insert errors are logged, not thrown.
     */
    public void insert(SQLiteDatabase db, T log) {
        if (db == null || log == null) {
            return;
        }
        try {
            db.insert (tableName, null, toValues (log));
        } catch (Throwable e) {
            LogUtils.error (e);
        }
    }
}

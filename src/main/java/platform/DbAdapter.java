package platform;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapter {

	// Database fields
	private static final String KEY_VALUE = "value";
	private static final String KEY_ROWID = "_id";

	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	private Context context;

	public DbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Must be called before any other method, because database stays null until then.
	 */
	public DbAdapter open() throws SQLException {
		dbHelper = new DatabaseHelper(this.context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Add new record to db
	 * @param data
	 * @return
	 */
	public long insert(String table, String data) {
		// A null data value violates the not-null column; insert then returns -1 instead of a row
		// id.
		ContentValues initialValues = createContentValues(KEY_VALUE, data);
		return database.insert(table, null, initialValues);
	}

	/**
	 * Update existing record
	 * @param record	id
	 * @param data		value
	 * @return
	 */
	public boolean set(String table, long record, String data) {
		ContentValues updateValues = createContentValues(KEY_VALUE, data);
		// Returns false when no row has that id; nothing is inserted.
		return database.update(table, updateValues, KEY_ROWID + "=" + record, null) > 0;
	}

	/**
	 * Delete existing record
	 * @param record
	 * @return true on success
	 */
	public boolean delete(String table, long record) {
		// Returns false when no row has that id.
		return database.delete(table, KEY_ROWID + "=" + record, null) > 0;
	}

	/**
	 * Does not delete anything; always reports success
	 * @param table
	 * @return true
	 */
	public boolean deleteTable(String table) {
		return true;
	}

	/**
	 * Get record by id
	 * @param rowId
	 * @return	value of record
	 * @throws SQLException
	 */
	public String get(String table, long rowId) throws SQLException {
		// The table name is put into the SQL unescaped, so it must be one of the helper's table
		// names.
		Cursor mCursor = database.query(true,
				table,
				new String[] { KEY_ROWID, KEY_VALUE },
				KEY_ROWID + "=" + rowId,
				null,
				null, null, null, null);
		// A missing id throws, after the cursor is closed.
		if (mCursor != null && !mCursor.moveToFirst()) {
			mCursor.close();
			throw new SQLException("No record " + rowId);
		}
		// This reads the value column of the first matching row.
		String ret = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_VALUE));
		mCursor.close();
		return ret;
	}

	/**
	 * Get total records in specific table
	 * @param table 
	 * @return
	 */
	public long getCount(String table) {
		// Counts every row, so gaps left by deleted ids are not counted.
		return DatabaseUtils.queryNumEntries(database, table);
	}

	private ContentValues createContentValues(String key, String data) {
		ContentValues values = new ContentValues();
		values.put(key, data);
		return values;
	}
}

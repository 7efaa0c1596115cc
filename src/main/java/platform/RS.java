package platform;

import javax.microedition.midlet.MIDlet;

/**
 * Manage db storage
 */
public class RS {
	/**
	 * One shared adapter and table for the whole class; openRS must run before any other call.
	 */
	private static DbAdapter database;
	private static String currentTable;

	/**
	 * Open connection for writing / reading
	 * @param table		Table to work with
	 */
	public static void openRS(String table) {
		// Each call creates a new adapter without closing the previous one.
		database = new DbAdapter(MIDlet.DEFAULT_ACTIVITY);
		database.open();
		currentTable = table;
	}

	/**
	 * Close connection with record store
	 */
	public static void closeRS() {
		// A second call without openRS in between throws, because database is then null.
		database.close();
		database = null;
	}

	/**
	 * Request deletion of a table (the adapter does not delete anything)
	 * @param table		Table to delete 
	 */
	public static void deleteRS(String table) {
		// deleteTable always returns true and leaves the table unchanged.
		database.deleteTable(table);
	}

	/**
	 * Delete record from curret table
	 * @param recordID	id of record to delete
	 */
	public static void deleteRecord(int recordID) {
		// Errors are ignored, including a missing row or an unopened store.
		try {
			database.delete(currentTable, recordID);
		} catch (Exception e) { }
	}

	/**
	 * Add new record
	 * @param data
	 */
	public static long addRecord(String data) {
		return database.insert(currentTable, data);
	}

	/**
	 * Save data on current table
	 * @param data		Value
	 * @param recordID	Id of record
	 */
	public static void setRecord(String data, int recordID) {
		database.set(currentTable, recordID, data);
	}
	
	/**
	 * Always returns -1
	 * @return
	 */
	public static int getNextRecord() {
		// Callers always get -1, whatever the table contains.
		return -1;
	}

	/**
	 * Get record from current table
	 * @param recordID	id of record to get
	 * @return			value of record with specified id
	 */
	public static String getRecord(int recordID) {
		// Throws when the id does not exist.
		return database.get(currentTable, recordID);
	}

	/**
	 * Total records in current table
	 * @return
	 */
	public static int getRecordsCount() {
		// The count is cast to int and would be cut off above Integer.MAX_VALUE.
		return (int)database.getCount(currentTable);
	}
}

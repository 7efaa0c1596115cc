/*
 * Creates and versions the app's local SQLite database through SQLiteOpenHelper: four tables, each
 * with an autoincrement _id and a non-null text value. The platform calls onCreate on first open
 * and onUpgrade when DATABASE_VERSION is higher than the stored version.
 */
package platform;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
 
    private static final String DATABASE_NAME = "applicationdata";
    /**
     * Raising this makes onUpgrade run on the next open, which drops and rebuilds every table and
     * loses all stored rows.
     */
    private static final int DATABASE_VERSION = 1;
 
    // Table names
    private static final String TABLE_SETTINGS = "Settings";
    private static final String TABLE_SMS = "SMS";
    private static final String TABLE_POSITION = "Position";
    private static final String TABLE_NUMBERS = "TelNumbers";

 
    public DatabaseHelper(Context context) {
        // The null cursor factory selects the default cursor; the file is not opened until a
        // database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {
    	// The column names _id and value are the ones the adapter queries, so changing them here
    	// breaks every read and write.
    	database.execSQL("create table " + TABLE_SETTINGS +
    					" (" + 
    					"_id integer primary key autoincrement, " +
    					"value text not null" +
    					")");
    	database.execSQL("create table " + TABLE_SMS +
				" (" + 
				"_id integer primary key autoincrement, " +
				"value text not null" +
				")");
    	database.execSQL("create table " + TABLE_POSITION +
				" (" + 
				"_id integer primary key autoincrement, " +
				"value text not null" +
				")");
    	database.execSQL("create table " + TABLE_NUMBERS +
				" (" + 
				"_id integer primary key autoincrement, " +
				"value text not null" +
				")");
	
    }
 
    // Method is called during an upgrade of the database,
    // eg if you increase the database version
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(),
                "Upgrading database from version " 
                        + oldVersion + " to " + newVersion
                        + ", which will destroy all old data");
        // IF EXISTS lets the drop succeed even for a table that was never created.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_SMS);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_POSITION);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NUMBERS);

        // Rebuilding through onCreate keeps the schema defined in one place.
        onCreate(database);
        
    }
 
}

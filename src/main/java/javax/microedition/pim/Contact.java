package javax.microedition.pim;

/**
 * Field ids: 6 formatted name, 7 name (an array of NAME_FAMILY and NAME_GIVEN), 15 phone number.
 */
public class Contact extends PIMItem {
	/**
	 * The fields ContactList reads and matches on; a NAME array is indexed by NAME_FAMILY and
	 * NAME_GIVEN.
	 */
	public static final int FORMATTED_NAME = 6;
	public static final int NAME = 7;
	public static final int TEL = 15;
	public static final int NAME_FAMILY = 0;
	public static final int NAME_GIVEN = 1;
}

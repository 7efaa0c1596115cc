package javax.microedition.pim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A record of fields, each holding a list of strings or of string arrays.
 */
public class PIMItem {
	public static final int ATTR_NONE = 0;

	/**
	 * Field id to its values in the order added: Strings for a string field, String arrays for an
	 * array field.
	 */
	final Map<Integer, List<Object>> fields = new HashMap<Integer, List<Object>>();

	void add(int field, Object value) {
		List<Object> values = fields.get(field);
		if (values == null) {
			values = new ArrayList<Object>();
			fields.put(field, values);
		}
		// Adding never replaces, so a second value for a field is kept alongside the first.
		values.add(value);
	}

	/**
	 * The attributes are not stored.
	 */
	public void addString(int field, int attributes, String value) {
		add(field, value);
	}

	public void addStringArray(int field, int attributes, String[] value) {
		add(field, value);
	}

	/**
	 * Throws IndexOutOfBoundsException when the field has no value at index.
	 */
	public String getString(int field, int index) {
		// The cast throws ClassCastException when the field holds arrays.
		return (String) values(field).get(index);
	}

	public String[] getStringArray(int field, int index) {
		return (String[]) values(field).get(index);
	}

	private List<Object> values(int field) {
		List<Object> values = fields.get(field);
		if (values == null) {
			throw new IndexOutOfBoundsException("No value in field " + field);
		}
		return values;
	}
}

/*
 * Loads the name and phone rows from the contacts provider once, at construction, into an
 * in-memory list that items filters. Rows are grouped by contact id in first-seen order, so each
 * contact gets one Contact holding all its names and numbers. Matching is by case-insensitive
 * substring, position by position for name arrays. removeContact changes only this list.
 */
package javax.microedition.pim;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The phone's contacts, read through the Activity's ContentResolver: the name rows give the
 * formatted and the given and family names, the phone rows the numbers. No contacts provider
 * means an empty list.
 */
public class ContactList {
	private final List<Contact> contacts = new ArrayList<Contact>();

	ContactList() {
		Map<Long, Contact> byId = new LinkedHashMap<Long, Contact>();
		Cursor c = MIDlet.DEFAULT_ACTIVITY.getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3 },
				Data.MIMETYPE + " IN (?, ?)", new String[] { StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE },
				null);
		if (c == null) {
			return;
		}
		try {
			while (c.moveToNext()) {
				// A contact with several rows, say a name and two numbers, reuses the first
				// Contact made for its id.
				Contact contact = byId.get(c.getLong(0));
				if (contact == null) {
					contact = new Contact();
					byId.put(c.getLong(0), contact);
				}
				// In name rows DATA1 is the display name, DATA2 the given name and DATA3 the
				// family name. In phone rows DATA1 is the number.
				if (StructuredName.CONTENT_ITEM_TYPE.equals(c.getString(1))) {
					contact.addString(Contact.FORMATTED_NAME, PIMItem.ATTR_NONE, c.getString(2));
					String[] name = new String[stringArraySize(Contact.NAME)];
					name[Contact.NAME_GIVEN] = c.getString(3);
					name[Contact.NAME_FAMILY] = c.getString(4);
					contact.addStringArray(Contact.NAME, PIMItem.ATTR_NONE, name);
				} else {
					contact.addString(Contact.TEL, PIMItem.ATTR_NONE, c.getString(2));
				}
			}
		} finally {
			c.close();
		}
		contacts.addAll(byId.values());
	}

	public Contact createContact() {
		return new Contact();
	}

	public int stringArraySize(int stringArrayField) {
		return 2;
	}

	public boolean isSupportedField(int field) {
		return field == Contact.FORMATTED_NAME || field == Contact.NAME || field == Contact.TEL;
	}

	public boolean isSupportedArrayElement(int stringArrayField, int arrayElement) {
		return stringArrayField == Contact.NAME && (arrayElement == Contact.NAME_GIVEN || arrayElement == Contact.NAME_FAMILY);
	}

	/**
	 * The contacts whose strings contain, ignoring case, each string the template holds; a
	 * template of empty strings matches every contact.
	 */
	public Enumeration items(PIMItem matching) {
		Vector<Contact> result = new Vector<Contact>();
		for (Contact contact : contacts) {
			if (matches(contact, matching)) {
				result.add(contact);
			}
		}
		return result.elements();
	}

	private static boolean matches(Contact contact, PIMItem template) {
		for (Map.Entry<Integer, List<Object>> field : template.fields.entrySet()) {
			List<Object> values = contact.fields.get(field.getKey());
			for (Object wanted : field.getValue()) {
				// A plain string is treated as a one-element array, so it is compared as part 0.
				String[] wantedParts = wanted instanceof String[] ? (String[]) wanted : new String[] { (String) wanted };
				for (int i = 0; i < wantedParts.length; i++) {
					// Null template parts are skipped. Every non-null part must be found, or the
					// contact is rejected.
					if (wantedParts[i] != null && !contains(values, i, wantedParts[i])) {
						return false;
					}
				}
			}
		}
		return true;
	}

	private static boolean contains(List<Object> values, int part, String wanted) {
		if (values != null) {
			for (Object value : values) {
				// String-array values are compared at the template part's index, so a given name
				// is matched only against given names.
				String text = value instanceof String[] ? ((String[]) value)[part] : (String) value;
				if (text != null && text.toLowerCase().contains(wanted.toLowerCase())) {
					return true;
				}
			}
		}
		// An empty wanted string matches even when the contact has no values in that field.
		return wanted.length() == 0;
	}

	public void removeContact(Contact contact) {
		contacts.remove(contact);
	}

	public void close() throws PIMException {
	}
}

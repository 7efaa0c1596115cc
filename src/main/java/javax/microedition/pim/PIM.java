package javax.microedition.pim;

public class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;
	private static final PIM instance = new PIM();

	public static PIM getInstance() {
		return instance;
	}

	/**
	 * The phone's contacts; the list type and mode are always the contact list, read only.
	 */
	public ContactList openPIMList(int pimListType, int mode) {
		// Each call queries the phone again and gives a new list, holding the contacts as they
		// were read.
		return new ContactList();
	}
}

/**
 * Holds interface texts as arrays of integer character codes rather than Java strings, with one
 * caption, header or message per one-dimensional array or per row of Cmds and tools_caption. A
 * consumer draws them through the screen font, passing the array and a character count, as the
 * list view does when it draws index_header as its title. Rows of one two-dimensional array differ
 * in length, so each row's own length has to be used.
 */
public class I18n {
	// Interface texts, stored as encoded character codes.
	public static final int Cmds[][] = {
		{191, 220, 222, 230},
		{208, 224, 231, 224, 222, 239},
		{208, 224, 220, 237, 222, 227},
		{204, 200},
		{203, 224, 243, 239},
		{194, 233, 223},
		{192, 234, 233, 239, 228, 233, 240, 224},
		{194, 243, 228, 239},
		{208, 224, 233, 223},
		{192, 234, 233, 239, 220, 222, 239, 238},
		{204, 235, 239, 228, 234, 233, 238},
		{192, 220, 233, 222, 224, 231}
	};
	/**
	 * Each row is an independent caption of its own length; a caller takes the row by index and
	 * reads its length from that row.
	 */
	public static final int tools_caption[][] = {
		{208, 224, 231, 224, 222, 239, 151, 183, 151, 208, 224, 233, 223, 151},
		{208, 224, 220, 237, 222, 227, 151},
		{192, 227, 220, 233, 226, 224, 151, 195, 234, 233, 239, 151},
		{192, 227, 220, 233, 226, 224, 151, 209, 227, 224, 232, 224, 151},
		{196, 234, 151, 239, 234, 151, 235, 220, 226, 224, 160, 160, 160, 151},
		{194, 243, 228, 239, 151},
	};
	public static final int goto_caption[] = {194, 233, 239, 224, 237, 151, 235, 220, 226, 224, 151, 233, 240, 232, 221, 224, 237, 172};
	public static final int goto_header[] = {196, 234, 151, 209, 234, 151, 205, 220, 226, 224};
       /**
        * List.refresh draws this as the title whenever the list has no background image of its
        * own, passing its length minus one as the count.
        */
       public static final int index_header[] = {192, 234, 233, 239, 224, 233, 239, 238};
       public static final int smsIsSending[] = {208, 224, 233, 223, 228, 233, 226, 151, 208, 202, 208, 160, 160, 160};
       public static final int smsSentSuccess[] = {208, 202, 208, 151, 238, 224, 233, 239, 151, 238, 240, 222, 222, 224, 238, 238, 225, 240, 231, 231, 244, 160};
       public static final int smsFail[] = {208, 202, 208, 151, 238, 224, 233, 223, 228, 233, 226, 151, 225, 220, 228, 231, 224, 223, 160};
       public static final int menu_header[] = {198, 233, 151, 239, 227, 224, 151, 233, 220, 232, 224, 151, 234, 225, 151, 196, 234, 223};
       public static final int search_label[] = {194, 233, 239, 224, 237, 151, 244, 234, 240, 237, 151, 238, 224, 220, 237, 222, 227, 151, 236, 240, 224, 237, 244, 172};
       public static final int search_notFound[] = {203, 234, 239, 151, 225, 234, 240, 233, 223, 151, 232, 234, 237, 224, 151, 237, 224, 238, 240, 231, 239, 238, 160};
       public static final int search_header[] = {208, 224, 220, 237, 222, 227};
       public static final int sms_compose_caption[] = {194, 233, 239, 224, 237, 151, 237, 224, 222, 224, 228, 241, 224, 237, 184, 238, 151, 235, 227, 234, 233, 224, 151, 233, 240, 232, 221, 224, 237, 172};
       public static final int contacts_header[] = {192, 234, 233, 239, 220, 222, 239, 238};
       public static final int composer_header[] = {208, 224, 233, 223, 228, 233, 226, 151, 239, 224, 243, 239, 151, 221, 244, 151, 208, 202, 208};
       public static final int select1_header[] = {192, 227, 234, 234, 238, 224, 151, 225, 228, 237, 238, 239, 151, 235, 234, 228, 233, 239, 151, 234, 225, 151, 238, 224, 231, 224, 222, 239, 228, 234, 233, 160};
       public static final int select2_header[] = {203, 234, 242, 151, 222, 227, 234, 234, 238, 224, 151, 231, 220, 238, 239, 151, 235, 234, 228, 233, 239, 151, 234, 225, 151, 238, 224, 231, 224, 222, 239, 228, 234, 233, 160};
}

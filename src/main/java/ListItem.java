/**
 * One list row, holding caption codes plus a link type and parameter that a subclass uses when the
 * row is opened.
 */
class ListItem {
 public int linkType = 0;
 public int linkParam = 0;
 public int caption[];
 
 public ListItem(int captionLength)
 {
 	caption = new int[captionLength];
 }
}

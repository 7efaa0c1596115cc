/**
 *item struct
 */
class StringListItem{
  public String caption;
  public String info;
}

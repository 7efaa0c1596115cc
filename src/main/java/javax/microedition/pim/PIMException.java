/*
 * A checked exception that ContactList.close declares; it adds no fields.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
}

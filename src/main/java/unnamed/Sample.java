/*
 * A marker interface with no methods; EventEntry implements it, and ParseResult accepts an array
 * of it.
 */
package unnamed;

public interface Sample {}

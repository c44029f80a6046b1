/*
 * Empty final class whose instances are carried by reference inside each track candidate.
 */
package unnamed;

public final class SelectionParameters {}

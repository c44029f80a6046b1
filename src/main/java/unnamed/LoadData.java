/*
 * Holds one mutable int, dataType, which starts at zero.
 */
package unnamed;

public final class LoadData {
    public int dataType;
}

/*
 * Clamps a value into min..max, so 15 in the range 0..10 gives 10.
 */
package unnamed;

public final class Numbers {
    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}

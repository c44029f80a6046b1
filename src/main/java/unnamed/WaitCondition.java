package unnamed;

/**
 * Holds one mutable public flag, isOpen, which starts false until set.
 */
public final class WaitCondition {
    public boolean isOpen;
}

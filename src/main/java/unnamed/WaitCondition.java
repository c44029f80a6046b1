package unnamed;

public final class WaitCondition {
    public boolean isOpen;
    public final Object guard = new Object();
}

package unnamed;

import java.util.ArrayDeque;

/** Messages read while waiting for another stream's answer, kept in arrival order. */
public final class AdbMessageQueue extends ArrayDeque<AdbMessage> {
}

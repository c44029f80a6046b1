/*
 * Has no state; DEFAULT is one shared instance created when the class loads.
 */
package unnamed;

public final class AudioAttributesInfo {
    public static final AudioAttributesInfo DEFAULT = new AudioAttributesInfo();
}

/*
 * A named call with an optional argument map. argument answers null both when the map is absent
 * and when the key is missing, so callers cannot tell those two cases apart.
 */
package unnamed;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Map arguments;

    public MethodCall(String method, Map arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}

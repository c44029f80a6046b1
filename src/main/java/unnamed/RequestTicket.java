/*
 * Keeps only the byte offset of a request. The short constructor delegates with the spec's uri, an
 * empty parameter map and offset 0.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class RequestTicket {

  public static final AtomicLong idCounter = new AtomicLong();

  public RequestTicket(RequestSpec requestSpec, long timeoutMs) {
    this(requestSpec, requestSpec.uri, Collections.EMPTY_MAP, timeoutMs, 0L, 0L);
  }

  public RequestTicket(RequestSpec requestSpec, Uri uri, Map paramsMap, long timeoutMs, long offset, long byteCount) {
    this.offset = offset;
  }
  public final long offset;
}

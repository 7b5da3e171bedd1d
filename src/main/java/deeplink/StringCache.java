/*
 * Exposes a static, publicly assignable string map, null until a caller sets it.
 */
package deeplink;

import java.util.HashMap;

public final class StringCache {
  public static HashMap<String, String> cache;
  
  public static final StringCache INSTANCE = new StringCache();
}

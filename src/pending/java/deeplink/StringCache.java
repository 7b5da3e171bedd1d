package deeplink;

import collection.StringMap;

public final class StringCache {
  /**
   * Not initialized here; stays null until a caller assigns it.
   */
  public static StringMap<String, String> cache;
  
  public static final StringCache INSTANCE = new StringCache();
}

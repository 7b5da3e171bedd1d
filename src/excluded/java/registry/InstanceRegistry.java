/*
 * Keeps one DefaultInstance per package name in a static map guarded by a lock. getInstance
 * resolves the package from the context, and getInstanceForPackage creates the entry on first
 * request and returns the cached one afterwards.
 */
package registry;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import api.Instance;
import impl.DefaultInstance;

@Deprecated public abstract class InstanceRegistry implements Instance {
  private static final Map<String, InstanceRegistry> instances = new HashMap<>();
  private static final Object lock = new Object();

  public static InstanceRegistry getInstance(Context context) {
    // Uses the application context when available and falls back to the given context when it is
    // null.
    Context applicationContext = context.getApplicationContext();
    if (applicationContext != null) {
      context = applicationContext;
    }
    return getInstanceForPackage(context, context.getPackageName());
  }

  public static InstanceRegistry getInstanceForPackage(Context context, String packageName) {
    InstanceRegistry instanceRegistry;
    // Lookup and insertion share one lock, so two threads asking for the same package cannot
    // create two instances.
    synchronized (lock) {
      Map<String, InstanceRegistry> map = instances;
      instanceRegistry = map.get(packageName);
      if (instanceRegistry == null) {
        // Only the first caller's context is used to build the instance; later calls with other
        // contexts get the existing one.
        instanceRegistry = new DefaultInstance(context, packageName);
        map.put(packageName, instanceRegistry);
      }
    }
    return instanceRegistry;
  }
}

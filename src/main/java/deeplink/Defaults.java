/*
 * Holds a mutable static default name, initially empty, and a shared empty instance.
 */
package deeplink;

public final class Defaults {
  public static String name = "";
  
  public static final Defaults EMPTY = new Defaults();
}

/*
 * The two kinds a DeepLinkItem can carry: APK and Jump.
 */
package deeplink;

public enum LinkType {
  APK,
  Jump;
}

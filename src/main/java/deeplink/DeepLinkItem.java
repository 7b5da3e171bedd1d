/*
 * Mutable holder describing a deep link by name, URL, package name and LinkType; every field may
 * be null.
 */
package deeplink;

import org.jetbrains.annotations.Nullable;

public final class DeepLinkItem {
    @Nullable
    public String name;
  
    @Nullable
    public String url;
  
    @Nullable
    public String packageName;
  
    @Nullable
    public LinkType type;
  
    /**
     * Shared static Builder instance; the Builder class has no members.
     */
    public static final Builder builder = new Builder();
    
    public DeepLinkItem(@Nullable String name, @Nullable String url, @Nullable String packageName, @Nullable LinkType type) {
        super();
        this.name = name;
        this.url = url;
        this.packageName = packageName;
        this.type = type;
    }
    
    public static final class Builder {
    
    }
}

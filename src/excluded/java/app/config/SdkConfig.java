/*
 * Static configuration defaults for an SDK: a remote config location, a default node setting
 * (disabled, 200 timeout), default settings, and mutable process-wide fields for the active
 * settings and a cached timestamp. NodeConfig is an immutable pair whose equality, hash and text
 * form all use both fields.
 */
package app.config;

import settings.SdkSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SdkConfig {
    public static final String configUrl = "https://lf-event-manager.oceanengine.com/obj/oceanus-project/android_sdk_conf.json";

    public static final NodeConfig defaultNodeConfig = new NodeConfig(false, 200L);

    public static final SdkSettings defaultSettings = new SdkSettings(false,
             null,
             null,
             null, 15);

    public static final SdkConfig INSTANCE = new SdkConfig();


    /**
     * Volatile, so a value written on one thread is seen by reads on other threads; it starts at
     * -1.
     */
    public static volatile long cachedTimestamp = -1;

    @NotNull
    public static SdkSettings currentSettings = defaultSettings;

    public static final class NodeConfig {
        public final boolean enable;

        public final long timeout;

        public NodeConfig() {
            // Mask 3 sets both bits, so the 0L is ignored and the result is enable=false,
            // timeout=200, equal to defaultNodeConfig.
            this(false, 0L, 3);
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this != obj) {
                if (!(obj instanceof NodeConfig)) {
                    return false;
                }
                NodeConfig nodeConfig = (NodeConfig) obj;
                if (this.enable != nodeConfig.enable || this.timeout != nodeConfig.timeout) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            int i = this.enable ? 1 : 0;
            // Combines enable (1 or 0) times 31 with timeout's high and low 32 bits XORed, so
            // objects that are equal by equals share a hash; for example, true with 200 gives 31 +
            // 200 = 231.
            return (i * 31) + ((int) (this.timeout ^ (this.timeout >>> 32)));
        }

        @Override
        @NotNull
        public String toString() {
            return "INodeConfig(enable=" + this.enable + ", timeout=" + this.timeout + ")";
        }

        public NodeConfig(boolean enable, long timeout) {
            this.enable = enable;
            this.timeout = timeout;
        }

        // 位掩码 mask 中置位的参数使用默认值
        public NodeConfig(boolean enable, long timeout, int mask) {
            // Bit 1 forces enable to false and bit 2 forces timeout to 200. For example, mask=2
            // keeps enable and replaces timeout with 200.
            this((mask & 1) != 0 ? false : enable, (mask & 2) != 0 ? 200L : timeout);
        }
    }
}

package logging;

/** The short name some callers log under: the same facade as {@link Logger2}. */
public final class Logger extends Logger2 {

    /**
     * Never instantiated; callers use the inherited static methods under this name.
     */
    private Logger() {
    }
}

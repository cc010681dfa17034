/*
 * Holds one compile-time debug flag, which is set to false.
 */
package unnamed;

/**
 * 调试开关。
 */
public final class DebugConfig {

    public static final boolean DEBUG = false;

}

package unnamed;

/**
 * Permission names used in code.
 */
public final class Permissions {

    public static final class MiPushPermission {
        /**
         * Compared as a literal string, so it must match the declared permission name exactly.
         */
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.ralvitra.portal.permission.MIPUSH_RECEIVE";
    }
}

package android.os;

/**
 * Stand-in for the platform's android.os.FtBuild (its build information), which only the vendor
 * platform has. Each value is read from a system property so that a run can set it:
 * ro.vivo.product.overseas ("yes" for an overseas build), ro.vivo.os.name and ro.vivo.os.version.
 */
public class FtBuild {
    public static boolean isOverSeas() {
        return "yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }

    public static String getOsName() {
        return valueOrNull("ro.vivo.os.name");
    }

    public static String getOsVersion() {
        return valueOrNull("ro.vivo.os.version");
    }

    /** An unset property gives null. */
    private static String valueOrNull(String key) {
        String value = SystemProperties.get(key);
        return value.isEmpty() ? null : value;
    }
}

package android.databinding;

/**
 * Unboxing helpers used by the bindings; a null box gives the type's default value.
 */
public class DynamicUtil {
    public static int safeUnbox(java.lang.Integer boxed) {
        return boxed == null ? 0 : (int)boxed;
    }
}

/*
 * Resolves resource names to ids at run time by looking them up under the host app's package name.
 * Layouts, views, strings, icons and styles can then be referenced by name.
 */
package cn.evmevex.commsdk.core.utils;

import android.content.Context;

/** Finds the app's resources by name; the SDK uses no R class. */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getMipmapId(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * Android's getIdentifier gives 0 when no resource of that name and type exists, and the
     * callers here pass the id on unchecked.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

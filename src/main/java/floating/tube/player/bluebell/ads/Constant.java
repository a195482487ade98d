/*
 * Stores a single int under the key "value" in the "permission_key" preferences. getPermission
 * returns 0 when nothing is stored or when reading throws, and the splash screen treats 0 as the
 * need to show PermissionActivity.
 */
package floating.tube.player.bluebell.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class Constant {
    private static final String PREFS_NAME = "permission_key";
    /**
     * apply writes to disk in the background, but the in-memory value is at once visible to
     * getPermission in the same process.
     */
    public static void setPermission(Context context, int permission) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("value", permission);
        editor.apply();
    }

    public static int getPermission(Context context) {
        int permission = 0;
        try {
            SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            permission = sharedpreferences.getInt("value", 0);
        }
        catch (Exception e){}
        return permission;
    }
}

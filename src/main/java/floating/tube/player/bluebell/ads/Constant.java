package floating.tube.player.bluebell.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one int under key "value" in the "permission_key" preferences file. Ads_SplashActivity
 * sends a 0 to PermissionActivity.
 */
public class Constant {
    private static final String NATIVE = "permission_key";
    public static void setPermission(Context context, int Native) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(NATIVE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("value", Native);
        // apply() writes asynchronously. An immediate getPermission still sees the new value from
        // memory.
        editor.apply();
    }

    /**
     * Returns 0 when nothing is stored or when reading throws.
     */
    public static int getPermission(Context context) {
        int i = 0;
        try {
            SharedPreferences sharedpreferences = context.getSharedPreferences(NATIVE, Context.MODE_PRIVATE);
            i = sharedpreferences.getInt("value", 0);
        }
        catch (Exception e){}
        return i;
    }
}

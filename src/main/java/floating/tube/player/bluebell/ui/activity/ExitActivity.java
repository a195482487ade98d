/*
 * Ends the whole app from any context. exitApplication starts this invisible activity in a new,
 * cleared task, which finishes every other activity of that task. onCreate then finishes it at
 * once and removes the task.
 */
package floating.tube.player.bluebell.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Closes the app's task. It has no UI: it clears the task by starting itself as its only
 * activity, then removes the task.
 */
public class ExitActivity extends Activity {

    public static void exitApplication(Context context) {
        Intent intent = new Intent(context, ExitActivity.class);
        // NEW_TASK is required when the context is not an activity, and CLEAR_TASK only takes
        // effect together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finishAndRemoveTask exists from API 21; before that finish ends the task, which
        // EXCLUDE_FROM_RECENTS keeps out of the recents list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}

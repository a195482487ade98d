/*
 * Shows the first-run permission layout and waits for the accept button. A tap stores the value 1
 * through Constant.setPermission and then goes to AdActivityFirst or MainActivity, depending on
 * the ad flag. Either way this screen is finished, so Back does not return to it.
 */
package floating.tube.player.bluebell.ads;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import floating.tube.player.bluebell.R;
import floating.tube.player.bluebell.ui.activity.MainActivity;

/**
 * First-run screen. Ads_SplashActivity opens it while no choice is stored; accepting stores one,
 * so the next launch skips this screen.
 */
public class PermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        findViewById(R.id.acceptButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button is wired, and it always stores 1.
                Constant.setPermission(PermissionActivity.this, 1);
                nextActivity();
            }
        });
    }

    /**
     * The rest of Ads_SplashActivity.nextActivity once a choice is stored. The splash has already
     * fetched AD_SCREEN_VISIBLE before it opened this screen.
     */
    private void nextActivity() {
        // The flag must be exactly the string YES. Any other value, including a different letter
        // case, goes to MainActivity.
        if (Bluebell_Const.AD_SCREEN_VISIBLE.equals("YES")) {
            startActivity(new Intent(PermissionActivity.this, AdActivityFirst.class));
            // Finishing removes this screen from the back stack, so Back from the ad screen does
            // not come here.
            finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } else {
            startActivity(MainActivity.getNewActivityIntent(PermissionActivity.this));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }
}

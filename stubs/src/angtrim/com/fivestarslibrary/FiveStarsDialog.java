// Stand-in for the FiveStarsDialog library's angtrim.com.fivestarslibrary.FiveStarsDialog: counts
// the showAfter calls in SharedPreferences and, from the given count on, asks for a 1-5 star rating.
// A rating above the upper bound opens the rate link; one at or below it goes to the
// NegativeReviewListener. After a rating the dialog is not shown again, unless in force mode.
package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class FiveStarsDialog {
    private static final String PREFS_NAME = "five_stars_dialog";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_RATED = "rated";

    private final Context context;
    private final String rateLink;
    private final SharedPreferences prefs;
    private String rateText;
    private String title;
    private boolean forceMode;
    private int upperBound = 4;
    private NegativeReviewListener negativeReviewListener;

    public FiveStarsDialog(Context context, String rateLink) {
        this.context = context;
        this.rateLink = rateLink;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        this.negativeReviewListener = listener;
        return this;
    }

    /**
     * Counts this call; shows the dialog once the count has reached numberOfAccess.
     */
    public void showAfter(int numberOfAccess) {
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        prefs.edit().putInt(KEY_LAUNCHES, launches).apply();
        if (launches >= numberOfAccess && (forceMode || !prefs.getBoolean(KEY_RATED, false))) {
            show();
        }
    }

    private void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);

        TextView rateTextView = new TextView(context);
        rateTextView.setText(rateText);
        content.addView(rateTextView);

        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        content.addView(ratingBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRated((int) ratingBar.getRating());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onRated(int stars) {
        if (stars == 0) {
            return;
        }
        prefs.edit().putBoolean(KEY_RATED, true).apply();
        if (stars > upperBound) {
            // This stub opens the constructor's second argument as the rate link. The library
            // takes that argument as a support email address, and sends good ratings to the app's
            // own Play Store page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateLink)));
        } else if (negativeReviewListener != null) {
            negativeReviewListener.onNegativeReview(stars);
        }
    }
}

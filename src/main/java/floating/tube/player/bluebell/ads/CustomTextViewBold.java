/*
 * A TextView that sets a bold font from assets in each of its three constructors, so views
 * inflated from XML and views created in code look the same. The font file is loaded again for
 * each new view.
 */
package floating.tube.player.bluebell.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CustomTextViewBold extends TextView {

    public CustomTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    public CustomTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public CustomTextViewBold(Context context) {
        super(context);
        setType(context);
    }

    /**
     * Typeface.NORMAL keeps the font's own weight and adds no synthetic bold or italic.
     */
    private void setType(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Caviar_Dreams_Bold.ttf");
        setTypeface(tf, Typeface.NORMAL);
    }
}

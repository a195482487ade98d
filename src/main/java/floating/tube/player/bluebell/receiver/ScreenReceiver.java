/*
 * Pauses the floating player when the screen turns off, by calling setPlayWhenReady(false) on the
 * service that registered the receiver; any other broadcast passes through with no effect.
 */
package floating.tube.player.bluebell.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import floating.tube.player.bluebell.service.ChatHeadService;

/**
 * ChatHeadService registers this for screen on and off. Turning the screen off pauses the
 * floating player; turning it on leaves it paused until it is resumed by hand.
 */
public class ScreenReceiver extends BroadcastReceiver {

    /**
     * A receiver registered by a service gets that service as its context.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The instanceof check makes the receiver do nothing when another kind of context
        // registered it, so the cast below cannot fail.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && context instanceof ChatHeadService) {
            ((ChatHeadService) context).setPlayWhenReady(false);
        }
    }
}

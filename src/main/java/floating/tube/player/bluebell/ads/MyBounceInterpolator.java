/*
 * Maps animation progress to a damped oscillation that starts at 0, swings around 1 and settles
 * there; amplitude sets how slowly the swing decays and frequency how fast it oscillates.
 */
package floating.tube.player.bluebell.ads;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.mAmplitude = amplitude;
        this.mFrequency = frequency;
    }

    /**
     * At time 0 the result is -1 * 1 * cos(0) + 1 = 0; as time grows the exponential factor
     * shrinks, so the cosine swing fades and the value approaches 1.
     */
    @Override
    public float getInterpolation(float time) {
        if (mAmplitude == 0) {
        }
        // Damped oscillation: -e^(-t/amplitude) * cos(frequency * t) + 1
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}

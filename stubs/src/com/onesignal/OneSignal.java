// Stand-in for OneSignal's com.onesignal.OneSignal: push set-up that registers nothing.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public void init() {
        }
    }
}

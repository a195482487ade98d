// Stand-in for Facebook Audience Network's com.facebook.ads.AdError (only a callback parameter type).
package com.facebook.ads;

public final class AdError {
    private AdError() {
    }
}

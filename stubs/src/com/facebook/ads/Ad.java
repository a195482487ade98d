// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (only a callback parameter type).
package com.facebook.ads;

public interface Ad {
}

// Stand-in for the ads SDK's listener, which is not served here. No ad ever loads, so nothing
// calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}

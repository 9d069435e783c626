// Stand-in for Google Mobile Ads (not served here): receives the paid event of an ad.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}

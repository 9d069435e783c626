// Stand-in for Google Mobile Ads (not served here): the status handed to OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

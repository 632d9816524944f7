/*
 * Stands in for Google Mobile Ads, which is not served here: a plain stand-in that serves no real ads.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}

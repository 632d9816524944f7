/*
 * Stands in for Google Mobile Ads, which is not served here: a plain stand-in that serves no real ads.
 */
package com.google.ads.mediation.admob;

/** The class that AdMob's network extras, such as npa, are keyed by. */
public class AdMobAdapter {
}

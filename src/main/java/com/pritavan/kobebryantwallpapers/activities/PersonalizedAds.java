package com.pritavan.kobebryantwallpapers.activities;

/**
 * Whether the user agreed to personalized ads. Nothing sets it, so requests ask for
 * non-personalized ads.
 */
public class PersonalizedAds {

    public static boolean isPersonalized = false;
}

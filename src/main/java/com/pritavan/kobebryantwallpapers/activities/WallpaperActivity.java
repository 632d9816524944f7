/*
 * Loads the image named by the "url" extra into the full-screen ImageView through Glide.
 */
package com.pritavan.kobebryantwallpapers.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pritavan.kobebryantwallpapers.R;

/**
 * Shows one wallpaper's full image, from the url extra that WallpapersAdapter passes.
 */
public class WallpaperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        ImageView imageView = findViewById(R.id.image_view);
        // Glide finishes after onCreate returns, so the drawable is set some time later; the
        // wallpaper test polls for it.
        Glide.with(this).load(getIntent().getStringExtra("url")).into(imageView);
    }
}

/*
 * Binds the wallpapers grid: each cell shows a wallpaper's small image, loaded with Glide, and a
 * tap opens WallpaperActivity with that wallpaper's fields. The adapter also keeps one
 * interstitial ad ready, loading it when constructed and again after it has been shown or has
 * failed to load or show. newAdRequest builds the request, personalized or not according to
 * PersonalizedAds.isPersonalized. The list is the one WallpapersActivity fills; the adapter only
 * reads it.
 */
package com.pritavan.kobebryantwallpapers.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pritavan.kobebryantwallpapers.R;
import com.pritavan.kobebryantwallpapers.activities.PersonalizedAds;
import com.pritavan.kobebryantwallpapers.activities.WallpaperActivity;
import com.pritavan.kobebryantwallpapers.models.Wallpaper;

import java.util.List;

public class WallpapersAdapter extends RecyclerView.Adapter<WallpapersAdapter.WallpaperViewHolder> {

    private Context mCtx;
    private List<Object> wallpaperList;
    /**
     * Null until a load succeeds and again right after an ad has been shown; onClick shows it only
     * when it is set.
     */
    private InterstitialAd mInterstitialAd;
    PersonalizedAds personalizedAds;

    public WallpapersAdapter(Context mCtx, List<Object> wallpaperList) {
        this.mCtx = mCtx;
        this.wallpaperList = wallpaperList;
        // Starts the first interstitial load at once, so an ad may be ready by the first tap.
        loadInterstitialAd();
    }

    /** The request for every ad of the app, the launcher's banners too. */
    public static AdRequest newAdRequest() {
        AdRequest adRequest;
        // isPersonalized is a static flag read on each call, so a change to it applies from the
        // next request on.
        if (PersonalizedAds.isPersonalized) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // An npa extra of 1 tells the AdMob adapter to request non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        return adRequest;
    }

    /**
     * Loading is asynchronous: the callback stores the ad, and onClick reads mInterstitialAd
     * later.
     */
    public void loadInterstitialAd(){

        InterstitialAd.load(mCtx,"ca-app-pub-0000000000000000/0000000000", newAdRequest(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Retry loading
                        mInterstitialAd = null;
                        loadInterstitialAd();
                    }
                });
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.recyclerview_wallpapers, parent, false);
        return new WallpaperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WallpaperViewHolder holder, int position) {
        holder.progress.setVisibility(View.VISIBLE);
        // Each item has to be a Wallpaper; the list is typed Object, but this cast accepts nothing
        // else.
        Wallpaper wallpaper = (Wallpaper) wallpaperList.get(position);


        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true)
                        .build();

        // Loads url_mini, the small image; the full url is only passed on to WallpaperActivity on
        // tap.
        Glide.with(mCtx)
                .load(wallpaper.urlmini)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .listener(new RequestListener<Drawable>() {
                    // Both results hide the spinner; returning false lets Glide set the image or
                    // error drawable itself.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progress.setVisibility(View.GONE);
                        return false;
                    }

                })
                .into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return wallpaperList.size();
    }

    class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;
        ImageView imageView;
        ProgressBar progress;

        public WallpaperViewHolder(View itemView) {
            super(itemView);

            progress = itemView.findViewById(R.id.progress_bar);
            progress.setVisibility(View.VISIBLE);

            imageView = itemView.findViewById(R.id.image_view);

            // A cell is the screen width divided by the column count that WallpapersActivity picks
            // with the same thresholds, and every branch makes the height twice the width.
            // Example: 1080 px gives 360 x 720, and 2160 px gives 540 x 1080.
            int ancho = Resources.getSystem().getDisplayMetrics().widthPixels;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            if (ancho >= 4320) {
                params.width = ancho / 6;
                params.height = ancho / 3;
            } else if (ancho >= 3240) {
                params.width = ancho / 5;
                params.height = params.width * 2;
            } else if (ancho >= 2160) {
                params.width = ancho / 4;
                params.height = ancho / 2;
            } else {
                params.width = ancho / 3;
                params.height = params.width * 2;
            }
            imageView.setLayoutParams(params);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The ad appears on top, and the wallpaper screen below is started right away without
            // waiting for the ad to close.
            if (mInterstitialAd != null){
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError){
                        // The shown ad stays referenced until the new load succeeds and replaces
                        // it.
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent(){
                        // Clearing the reference once the ad is shown keeps it from being shown a
                        // second time, and a fresh load starts at once.
                        mInterstitialAd = null;
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {

                    }

                });
                // Needs mCtx to be an Activity; WallpapersActivity passes itself.
                mInterstitialAd.show((Activity) mCtx);
            }

            int position = getAdapterPosition();
            Wallpaper wallpaper = (Wallpaper) wallpaperList.get(position);
            // Passes the wallpaper's fields one by one as extras rather than the Wallpaper object.
            Intent intent = new Intent(mCtx, WallpaperActivity.class);
            intent.putExtra("id", wallpaper.id);
            intent.putExtra("year", wallpaper.year);
            intent.putExtra("collection", wallpaper.collection);
            intent.putExtra("url", wallpaper.url);
            intent.putExtra("url_mini", wallpaper.urlmini);
            mCtx.startActivity(intent);
        }
    }
}

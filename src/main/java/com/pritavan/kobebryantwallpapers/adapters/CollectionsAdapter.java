/*
 * Fills the collections list, mixing collection cards with banner ads at positions derived from
 * the screen width. getItemViewType decides the kind of each position, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder either loads a collection's image with Glide or moves
 * an AdView from the list into an ad card. The list is owned by whoever builds it and has to hold
 * a Collection at every collection position and an AdView at every ad position. Tapping a card
 * opens WallpapersActivity for that collection.
 */
package com.pritavan.kobebryantwallpapers.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.android.gms.ads.AdView;
import com.pritavan.kobebryantwallpapers.R;
import com.pritavan.kobebryantwallpapers.activities.WallpapersActivity;
import com.pritavan.kobebryantwallpapers.models.Collection;

import java.util.List;

public class CollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_COLLECTION = 0;
    public static final int ITEM_AD = 1;
    private Context mCtx;
    private List<Object> collectionList;

    public CollectionsAdapter(Context mCtx, List<Object> collectionList) {
        this.mCtx = mCtx;
        this.collectionList = collectionList;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same width thresholds as the card sizes in CollectionViewHolder; they are
        // strict comparisons, so a width of exactly 2160 px still gives 1 column.
        int anchoPantalla = Resources.getSystem().getDisplayMetrics().widthPixels;
        int columnas = 1;
        if (anchoPantalla > 4320) {
            columnas = 4;
        } else if (anchoPantalla > 3240) {
            columnas = 3;
        } else if (anchoPantalla > 2160) {
            columnas = 2;
        }
        // One ad after every 8 rows of collections
        int sumador = 8;
        // Every (8 * columnas + 1)th position is an ad. Example: 1 column puts ads at positions 8,
        // 17 and 26; 2 columns put them at 16 and 33.
        return (position + 1) % ((sumador * columnas) + 1) == 0 ? ITEM_AD : ITEM_COLLECTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_COLLECTION) {
            View view = LayoutInflater.from(mCtx).inflate(R.layout.recyclerview_collections, parent, false);
            return new CollectionViewHolder(view);
        } else {
            View bannerLayoutView = LayoutInflater.from(mCtx).inflate(R.layout.cardview_ad_collections, parent, false);
            return new BannerAdViewHolder(bannerLayoutView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Picks the branch by position and then casts the list item, so the list has to agree with
        // getItemViewType; a Collection at an ad position or an AdView at a collection position
        // fails the cast.
        if (getItemViewType(position) == ITEM_COLLECTION) {
            CollectionViewHolder collectionViewHolder = (CollectionViewHolder) holder;
            collectionViewHolder.progress.setVisibility(View.VISIBLE);
            Collection collection = (Collection) collectionList.get(position);
            collectionViewHolder.textView.setText(collection.name);

            DrawableCrossFadeFactory factory =
                    new DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build();

            Glide.with(mCtx)
                    .load(collection.url)
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            collectionViewHolder.textView.setVisibility(View.VISIBLE);
                            collectionViewHolder.progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            collectionViewHolder.textView.setVisibility(View.VISIBLE);
                            collectionViewHolder.progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(collectionViewHolder.imageView);
        }
        // Tests the item itself rather than the view type; an AdView sits at an ad position, whose
        // holder is a BannerAdViewHolder.
        if(collectionList.get(position) instanceof AdView) {
            BannerAdViewHolder bannerHolder = (BannerAdViewHolder) holder;
            AdView adView = (AdView) collectionList.get(position);
            // An Android view can have only one parent, so a recycled card is emptied of any
            // earlier banner and this banner is detached from any card that showed it before.
            ViewGroup adCardView = (ViewGroup) bannerHolder.itemView;
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }

            // Removing the banner if it has a parent.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            // Adding the banner to the card container.
            adCardView.addView(adView);
        }
    }

    @Override
    public int getItemCount() {
        return collectionList.size();
    }

    class BannerAdViewHolder extends RecyclerView.ViewHolder {

        public BannerAdViewHolder(View itemView) {
            super(itemView);
        }

    }

    class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;
        ImageView imageView;
        ProgressBar progress;

        public CollectionViewHolder(View itemView) {
            super(itemView);

            progress = itemView.findViewById(R.id.progress_bar);
            progress.setVisibility(View.VISIBLE);

            textView = itemView.findViewById(R.id.text_view_collection_name);
            imageView = itemView.findViewById(R.id.image_view);

            // The card image is the screen width divided by the column count from getItemViewType,
            // with a height of half that. Example: 1080 px gives 1080 x 540, and 3000 px gives
            // 1500 x 750.
            int ancho = Resources.getSystem().getDisplayMetrics().widthPixels;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            if (ancho > 4320) {
                params.width = ancho / 4;
                params.height = params.width / 2;
            } else if (ancho > 3240) {
                params.width = ancho / 3;
                params.height = params.width / 2;
            } else if (ancho > 2160) {
                params.width = ancho / 2;
                params.height = params.width / 2;
            } else {
                params.width = ancho;
                params.height = params.width / 2;
            }
            imageView.setLayoutParams(params);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Only a Collection item opens the wallpapers screen.
            if (collectionList.get(position) instanceof Collection) {
                Collection collection = (Collection) collectionList.get(position);
                Intent intent = new Intent(mCtx, WallpapersActivity.class);
                // The name goes in the collection extra; WallpapersActivity uses it as a database
                // path segment and in its title.
                intent.putExtra("year", collection.year);
                intent.putExtra("collection", collection.name);
                mCtx.startActivity(intent);
            }

        }
    }
}

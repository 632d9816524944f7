/*
 * Shows the collections stored under kobe_bryant/collections as a grid, with banner AdViews placed
 * at the positions where the adapter reports the ad view type. The column count comes from the
 * screen's pixel width, and ad rows stretch across every column. The value listener added in
 * onCreate rebuilds collectionList on each delivery and then notifies the adapter. onDestroy
 * detaches that listener.
 */
package com.pritavan.kobebryantwallpapers.activities;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pritavan.kobebryantwallpapers.R;
import com.pritavan.kobebryantwallpapers.adapters.CollectionsAdapter;
import com.pritavan.kobebryantwallpapers.adapters.WallpapersAdapter;
import com.pritavan.kobebryantwallpapers.models.Collection;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the collections from Firebase, with a banner at each slot that
 * CollectionsAdapter gives the ad type.
 */
public class MainActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    CollectionsAdapter adapter;
    /**
     * Mixed list of Collection and AdView items. It is handed to the adapter once and afterwards
     * refilled in place, never reassigned.
     */
    List<Object> collectionList = new ArrayList<>();
    DatabaseReference dbCollections;
    ValueEventListener collectionsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The same strict thresholds that CollectionsAdapter sizes its images by.
        int ancho = Resources.getSystem().getDisplayMetrics().widthPixels;
        // The comparisons are strict, so exactly 2160 px gives 1 column, 2161 gives 2, 3241 gives
        // 3 and 4321 gives 4.
        int columnas = ancho > 4320 ? 4 : ancho > 3240 ? 3 : ancho > 2160 ? 2 : 1;

        adapter = new CollectionsAdapter(this, collectionList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnas);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A banner takes a whole row by spanning all columns, and a collection takes one
                // cell; with 3 columns an ad slot returns 3.
                return adapter.getItemViewType(position) == CollectionsAdapter.ITEM_AD ? columnas : 1;
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        dbCollections = FirebaseDatabase.getInstance().getReference("kobe_bryant/collections");
        // The returned listener is kept so that onDestroy can remove the same object.
        collectionsListener = dbCollections.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each delivery is a full snapshot, so clearing first keeps a repeat delivery from
                // duplicating items.
                collectionList.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // A banner is added for every ad slot reached before the next collection, and
                    // a while loop fills consecutive slots. Slots after the last collection stay
                    // empty. With ten collections, Number 1 to 8 fill positions 0 to 7, a banner
                    // fills 8, and Number 9 and 10 fill 9 and 10, for 11 items.
                    while (adapter.getItemViewType(collectionList.size()) == CollectionsAdapter.ITEM_AD) {
                        collectionList.add(newBanner());
                    }
                    Collection collection = new Collection();
                    // A child that is missing leaves its field null.
                    collection.name = ds.child("name").getValue(String.class);
                    collection.year = ds.child("year").getValue(String.class);
                    collection.url = ds.child("url").getValue(String.class);
                    collectionList.add(collection);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A delivery that is still pending is then skipped, so a destroyed activity's list is
        // never refilled.
        dbCollections.removeEventListener(collectionsListener);
    }

    private AdView newBanner() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Every banner is a new AdView that makes its own load request.
        adView.loadAd(WallpapersAdapter.newAdRequest());
        return adView;
    }
}

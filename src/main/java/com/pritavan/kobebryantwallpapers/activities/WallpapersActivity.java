/*
 * Shows the wallpapers of one collection as a grid that loads from the Firebase Realtime Database
 * one page at a time, newest key first. onCreate reads the year and collection extras, sizes the
 * grid by screen width, and attaches a live listener to the newest page under
 * kobe_bryant/wallpapers/<year>/<collection>; that listener rebuilds the shown list whenever the
 * data changes. Scrolling to the bottom adds a listener for the next older page, using lastID, the
 * oldest key seen so far, as its end point. wallpapersList is the same list object the adapter
 * displays, so each change to it is followed by notifyDataSetChanged. onDestroy detaches every
 * listener recorded in the listeners map.
 */
package com.pritavan.kobebryantwallpapers.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.pritavan.kobebryantwallpapers.R;
import com.pritavan.kobebryantwallpapers.adapters.WallpapersAdapter;
import com.pritavan.kobebryantwallpapers.models.Wallpaper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpapersActivity extends AppCompatActivity {

    /**
     * Grid column count, 3 unless onCreate finds a wider screen; it also sets the page size,
     * columnas * 10 entries.
     */
    private int columnas = 3;
    PersonalizedAds personalizedAds;
    private int width;
    RecyclerView recyclerView;
    WallpapersAdapter adapter;
    /**
     * The list the adapter shows, in display order with the newest key first; it is typed as
     * Object, but only Wallpaper objects are added here.
     */
    List<Object> wallpapersList;
    /**
     * Scratch list of the entries of the snapshot being handled, in ascending key order, rebuilt
     * from scratch by each onDataChange.
     */
    List<Wallpaper> wallList;
    DatabaseReference dbWallpapers;
    // Every listener this activity adds, with its query, so that onDestroy can remove them.
    Map<ValueEventListener, Query> listeners = new HashMap<>();
    TextView noInternet;
    ProgressBar progressBar;
    TextView coming;
    private String collection = "";
    private String year = "";
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);

        mSwipeRefreshLayout = findViewById(R.id.swiperefresh_items);

// Set on refresh listener to handle swipe gestures
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only hides the refresh indicator; no data is reloaded.
                        if(mSwipeRefreshLayout.isRefreshing())
                            mSwipeRefreshLayout.setRefreshing(false);

                    }
                }, 0);
            }
        });


        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimaryDark));

        progressBar = findViewById(R.id.progress_bar);
        noInternet = findViewById(R.id.no_internet);

        // With no active network the activity shows only the no-internet message and returns
        // before any toolbar setup, grid or Firebase listener.
        if (!isNetworkAvailable()){
            progressBar.setVisibility(View.GONE);
            noInternet.setVisibility(View.VISIBLE);
            return;
        }else{
            noInternet.setVisibility(View.GONE);


            // handleIntent has to run first, because the title and the database path below both
            // read collection and year.
            handleIntent(getIntent());
            Toolbar toolbar = findViewById(R.id.toolbar);
            // The title is the collectionText string followed by the collection name from its
            // eleventh character on.
            toolbar.setTitle(getString(R.string.collectionText) + collection.substring(10));
            setSupportActionBar(toolbar);
            toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            // Uses the display width in pixels. Example: 1080 px keeps 3 columns and pages of 30;
            // 2400 px gives 4 columns and pages of 40; 4320 px or more gives 6 columns and pages
            // of 60.
            width = Resources.getSystem().getDisplayMetrics().widthPixels;
            if (width >= 4320) {
                columnas = 6;
            } else if (width >= 3240) {
                columnas = 5;
            } else if (width >= 2160) {
                columnas = 4;
            }

            wallpapersList = new ArrayList<>();
            wallList = new ArrayList<>();

            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(this, columnas));
            // The adapter keeps this same list object, so the listeners below change what it shows
            // by editing wallpapersList in place.
            adapter = new WallpapersAdapter(this, wallpapersList);
            recyclerView.setAdapter(adapter);

            coming = findViewById(R.id.comingsoon);

            dbWallpapers = FirebaseDatabase.getInstance().getReference("kobe_bryant/wallpapers").child(year).child(collection);
            // orderByKey with limitToLast selects the last columnas * 10 keys, and the snapshot
            // lists them in ascending key order.
            Query firstQuery = dbWallpapers.orderByKey().limitToLast(columnas * 10);
            progressBar.setVisibility(View.VISIBLE);
            coming.setVisibility(View.GONE);
            // A value listener fires again on every later change under this path, not just once;
            // storing it in listeners lets onDestroy detach it.
            listeners.put(firstQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {

                        coming.setVisibility(View.GONE);

                        // Holds each child's url in arrival order, so the loop below can walk the
                        // page from its last entry to its first.
                        String[] wallPos = new String[(int) dataSnapshot.getChildrenCount()];

                        wallList.clear();
                        // The older pages are dropped below, so paging restarts after this page.
                        lastIDBool = false;
                        int contador = 0;
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            String id = ds.getKey();
                            String url = ds.child("url").getValue(String.class);
                            String urlmini = ds.child("url_mini").getValue(String.class);

                            // Only the first child, the smallest key on this page, becomes lastID;
                            // the scroll listener requests the entries just before it.
                            if (!lastIDBool) {
                                lastID = id;
                                lastIDBool = true;
                            }

                            Wallpaper wallpaper = new Wallpaper(id, url, urlmini, year, collection);
                            wallList.add(wallpaper);
                            wallPos[contador] = wallpaper.url;
                            contador++;
                        }
                        // This also drops any older pages that scrolling has appended, so a later
                        // change shows only the first page again, and scrolling loads them anew.
                        wallpapersList.clear();

                        // Newest keys first
                        for (int j = contador; j > 0; j--) {
                            for (Wallpaper wallpaper : wallList) {
                                // The == test matches the String object stored at this position in
                                // wallPos. Example: keys a, b, c give wallPos [url_a, url_b,
                                // url_c], and the list becomes c, b, a.
                                if (wallpaper.url == wallPos[j-1]) {
                                    wallpapersList.add(wallpaper);
                                }
                            }
                        }

                        if (contador > 0) {
                            coming.setVisibility(View.GONE);
                        } else {
                            coming.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);


                    } else {
                        // No node exists at this path, so the coming-soon text is shown instead of
                        // a grid.
                        progressBar.setVisibility(View.GONE);
                        coming.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            }), firstQuery);

        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // loading is true while no page request is outstanding; it stops a second request from
            // starting while one page is on its way.
            int visibleItemCount, totalItemCount, pastVisiblesItems;
            boolean loading = true;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) { //check for scroll down
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    pastVisiblesItems = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    if (loading) {
                        // True once the last item is on screen. Example: with 30 items, the first
                        // visible at position 21 and 9 visible, 9 + 21 >= 30, so the next page is
                        // requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;

                            // Next page: entries with keys before the oldest one loaded so far
                            Query query = dbWallpapers.orderByKey().endBefore(lastID).limitToLast(columnas * 10);

                            progressBar.setVisibility(View.VISIBLE);
                            // Lets the page listener record its own smallest key as the new
                            // lastID, moving the next request further back.
                            lastIDBool = false;

                            // Each page gets its own listener. Its results are appended after what
                            // is already shown and never cleared here; once a page has arrived, its
                            // listener is removed, so a later change cannot append it twice.
                            listeners.put(query.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // An empty result means no older entries remain; loading then
                                    // stays false, so further scrolling requests no more pages.
                                    if (dataSnapshot.exists()) {

                                        String[] wallPos = new String[(int) dataSnapshot.getChildrenCount()];
                                        int contador = 0;

                                        // wallList is shared with the first page's listener; each
                                        // onDataChange rebuilds it completely before reading it.
                                        wallList.clear();

                                        for (DataSnapshot ds : dataSnapshot.getChildren()) {

                                            String id = ds.getKey();
                                            String url = ds.child("url").getValue(String.class);
                                            String urlmini = ds.child("url_mini").getValue(String.class);

                                            if (!lastIDBool) {
                                                lastID = id;
                                                lastIDBool = true;
                                            }

                                            Wallpaper wallpaper = new Wallpaper(id, url, urlmini, year, collection);
                                            wallList.add(wallpaper);
                                            wallPos[contador] = wallpaper.url;
                                            contador++;

                                        }

                                        // Appends this page newest first after what is already
                                        // shown, so the whole grid stays in descending key order.
                                        for (int j = contador; j > 0; j--) {
                                            for (Wallpaper wallpaper : wallList) {
                                                if (wallpaper.url == wallPos[j-1]) {
                                                    wallpapersList.add(wallpaper);
                                                }
                                            }
                                        }

                                        adapter.notifyDataSetChanged();
                                        progressBar.setVisibility(View.GONE);
                                        // Paging reopens only after this page has been appended.
                                        loading = true;
                                        query.removeEventListener(this);

                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            }), query);

                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                recyclerView.canScrollVertically(1);
            }
        });

    }

    String lastID = "";
    boolean lastIDBool = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the first page's live listener and each page listener stored in the map.
        for (Map.Entry<ValueEventListener, Query> entry : listeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
    }

    /**
     * Checks only that an active network exists, not that it is connected or reaches the internet.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Deletes every entry of the app's data directory, the parent of the cache directory, except
     * lib, through deleteDir.
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Deletes a file or a directory tree depth first, because a directory can only be deleted once
     * it is empty; it returns false at the first child that cannot be deleted and leaves the
     * remaining ones in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * The collection extra carries the collection's name as CollectionsAdapter puts it; year and
     * collection both become path segments of the database query.
     */
    private void handleIntent(Intent intent) {
        year = intent.getStringExtra("year");
        collection = intent.getStringExtra("collection");
    }

}

/*
 * Runs WallpapersActivity for year "2008" and a collection name against a document written by
 * Database, with the wallpapers stored under kobe_bryant/wallpapers/2008/<collection>. The tests
 * check newest-first pages of 30 and the older pages added on scroll. They also cover the
 * empty-collection and offline views, detaching listeners on destroy, and pull to refresh. The
 * rest cover the interstitial shown on a tap before the detail screen, the personalized ad
 * request, clearing app data, and the grid on a 2160 px screen.
 */
package com.pritavan.kobebryantwallpapers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pritavan.kobebryantwallpapers.R;
import com.pritavan.kobebryantwallpapers.models.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WallpapersActivityTest {

    /**
     * Matches the collection key that Database.wallpapers writes.
     */
    private static final String NAME = "2007-2008 MVP Season";

    private static ActivityController<WallpapersActivity> start(String collection) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpapersActivity.class)
                .putExtra("year", "2008").putExtra("collection", collection);
        // setup runs create, start and resume. The idle that follows runs the posted database and
        // ad callbacks.
        ActivityController<WallpapersActivity> controller = Robolectric.buildActivity(WallpapersActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static WallpapersActivity open(String collection) {
        return start(collection).get();
    }

    private static void idle() {
        // Moves the main looper clock on by 100 ms and runs every task that falls due in that
        // time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * from is inclusive and to is exclusive; any item that is not a Wallpaper fails the cast.
     */
    private static String ids(List<Object> list, int from, int to) {
        StringBuilder ids = new StringBuilder();
        for (Object item : list.subList(from, to)) {
            ids.append(((Wallpaper) item).id).append(' ');
        }
        return ids.toString().trim();
    }

    private static List<String> adLoads() {
        // Only the load messages logged under the InterstitialAd tag, in the order they were
        // logged.
        return ShadowLog.getLogsForTag("InterstitialAd").stream()
                .filter(log -> log.msg.startsWith("load")).map(log -> log.msg).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void gridShowsNewestPageWithTitleAndBackArrow() throws Exception {
        Database.wallpapers(35);
        WallpapersActivity activity = open(NAME);

        // Of 35 wallpapers, the first page holds the newest 30, from w35 down to w06 at index 29.
        assertEquals(30, activity.wallpapersList.size());
        assertEquals("w35 w34 w33", ids(activity.wallpapersList, 0, 3));
        assertEquals("w06", ((Wallpaper) activity.wallpapersList.get(29)).id);
        assertEquals("m35", ((Wallpaper) activity.wallpapersList.get(0)).urlmini);
        assertEquals(3, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.coming.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The title is the collectionText string plus the collection name without its leading year
        // range, so "2007-2008 MVP Season" gives "MVP Season".
        assertEquals(activity.getString(R.string.collectionText) + "MVP Season", toolbar.getTitle().toString());

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation button is its ImageButton child, and clicking it must
            // finish the activity.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyCollectionShowsComingSoon() throws Exception {
        Database.wallpapers(3);
        // No node exists under this name, so the snapshot is empty and the coming-soon view shows.
        WallpapersActivity activity = open("2007-2008 Nothing Here");

        assertEquals(View.VISIBLE, activity.coming.getVisibility());
        assertEquals(0, activity.wallpapersList.size());
    }

    @Test
    public void scrollingToTheBottomAppendsOlderPagesUntilOneIsEmpty() throws Exception {
        Database.wallpapers(35);
        WallpapersActivity activity = open(NAME);

        // Scrolling far past the end reaches the bottom and requests the next older page. Only w05
        // to w01 remain, and they are added after index 29.
        activity.recyclerView.scrollBy(0, 100000);
        idle();
        assertEquals(35, activity.wallpapersList.size());
        assertEquals("w05 w04 w03 w02 w01", ids(activity.wallpapersList, 30, 35));

        // The next request asks for keys before w01, finds none, adds nothing and hides the
        // progress bar.
        activity.recyclerView.scrollBy(0, 100000);
        idle();
        assertEquals(35, activity.wallpapersList.size());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void leavingDetachesThePageListeners() throws Exception {
        Database.wallpapers(35);
        ActivityController<WallpapersActivity> controller = start(NAME);
        WallpapersActivity activity = controller.get();

        activity.recyclerView.scrollBy(0, 100000);
        // The page request made by the scroll is still pending when the activity is destroyed, so
        // its delivery is skipped and the list keeps 30.
        controller.pause().stop().destroy();
        idle();
        assertEquals(30, activity.wallpapersList.size());
    }

    @Test
    public void offlineShowsNoInternetAndLoadsNothing() throws Exception {
        Database.wallpapers(3);
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the activity shows noInternet and never creates its list or
        // adapter.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WallpapersActivity activity = open(NAME);

        assertEquals(View.VISIBLE, activity.noInternet.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertNull(activity.wallpapersList);
        assertNull(activity.adapter);
    }

    @Test
    public void pullToRefreshHidesTheIndicator() throws Exception {
        Database.wallpapers(3);
        SwipeRefreshLayout layout = open(NAME).findViewById(R.id.swiperefresh_items);
        // SwipeRefreshLayout has no getter for its refresh listener, so it is read by reflection
        // and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);

        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void tapShowsLoadedInterstitialThenOpensTheWallpaper() throws Exception {
        Database.wallpapers(2);
        WallpapersActivity activity = open(NAME);
        int loads = adLoads().size();
        // isPersonalized is false by default, so the first request carries npa=1.
        assertTrue(adLoads().get(0).contains("AdMobAdapter=Bundle[{npa=1}]"));

        // With two wallpapers, newest first, position 0 is w02. The tap shows the loaded
        // interstitial once and starts one new load.
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.equals("show")).count());
        assertEquals(loads + 1, adLoads().size());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("w02", intent.getStringExtra("id"));
        assertEquals("2008", intent.getStringExtra("year"));
        assertEquals(NAME, intent.getStringExtra("collection"));
        assertEquals("u02", intent.getStringExtra("url"));
        assertEquals("m02", intent.getStringExtra("url_mini"));

        File image = File.createTempFile("wallpaper", ".png");
        ImageIO.write(new BufferedImage(4, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        // A local 4 by 8 PNG replaces the url so that Glide can decode it without a network.
        intent.putExtra("url", image.getAbsolutePath());
        ImageView view = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get().findViewById(R.id.image_view);
        // Glide decodes off the main thread and posts its result, so this polls up to 100 times at
        // 20 ms intervals, idling each time.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void personalizedAdsAskWithoutNpa() throws Exception {
        Database.wallpapers(1);
        // The flag is static, so finally restores false for the other tests. With no extras the
        // request prints with an empty map.
        PersonalizedAds.isPersonalized = true;
        try {
            open(NAME);
            assertEquals("load ca-app-pub-0000000000000000/0000000000 AdRequest{}", adLoads().get(0));
        } finally {
            PersonalizedAds.isPersonalized = false;
        }
    }

    @Test
    public void clearApplicationDataKeepsOnlyLib() throws Exception {
        Database.wallpapers(1);
        WallpapersActivity activity = open(NAME);
        // The app's data directory is the cache directory's parent; lib and a nested files tree
        // are added to it.
        File appDir = activity.getCacheDir().getParentFile();
        new File(appDir, "lib/native").mkdirs();
        new File(appDir, "files/deep/tree").mkdirs();
        new File(appDir, "files/deep/tree/file").createNewFile();

        activity.clearApplicationData();

        assertTrue(new File(appDir, "lib/native").exists());
        // Only lib is left, so the cache directory and the files tree are both removed.
        assertEquals(1, appDir.list().length);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-xhdpi")
    public void wideScreenUsesGreaterOrEqualThresholds() throws Exception {
        Database.wallpapers(1);
        WallpapersActivity activity = open(NAME);
        RecyclerView grid = activity.recyclerView;
        View cell = grid.getAdapter().createViewHolder(grid, 0).itemView.findViewById(R.id.image_view);

        assertEquals(2160, android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels);
        // At this 2160 px width the wallpaper grid uses 4 columns, where MainActivity uses 1. Each
        // cell is 2160/4 = 540 px wide and twice that, 1080 px, tall.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(540, cell.getLayoutParams().width);
        assertEquals(1080, cell.getLayoutParams().height);
    }
}

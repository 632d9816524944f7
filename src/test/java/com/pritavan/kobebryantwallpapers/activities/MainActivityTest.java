/*
 * Runs MainActivity against a JSON document written by Database. The tests check where the banner
 * falls among ten collections and which extras a tap sends to WallpapersActivity. They also check
 * that destroying the activity before delivery leaves the list empty, and the span count and image
 * size at a 2160 px wide screen.
 */
package com.pritavan.kobebryantwallpapers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.ads.AdView;
import com.pritavan.kobebryantwallpapers.R;
import com.pritavan.kobebryantwallpapers.models.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The document must be written before idling, because the database reads it when the posted
     * delivery runs.
     */
    private static MainActivity launch(int collections) throws Exception {
        Database.collections(collections);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsCollectionsWithBannerAtAdSlotAndTapOpensCollection() throws Exception {
        MainActivity activity = launch(10);

        // Ten collections plus one banner at the ad slot.
        assertEquals(11, activity.collectionList.size());
        for (int position = 0; position < 11; position++) {
            Object item = activity.collectionList.get(position);
            if (position == 8) {
                assertTrue(item instanceof AdView);
            } else {
                // Before the banner, position p holds Number p+1; after it everything shifts by
                // one, so position 9 holds Number 9.
                int number = position < 8 ? position + 1 : position;
                assertEquals("2000-2001 Number " + number, ((Collection) item).name);
            }
        }

        // Position 1 is collection 2, whose year is 2000+2, giving "2002".
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpapersActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2002", intent.getStringExtra("year"));
        assertEquals("2000-2001 Number 2", intent.getStringExtra("collection"));
    }

    @Test
    public void leavingDetachesTheCollectionsListener() throws Exception {
        Database.collections(1);
        // The whole lifecycle runs before the looper is idled, so the listener is already removed
        // when the posted delivery runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume()
                .pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, activity.collectionList.size());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-xhdpi")
    public void wideScreenUsesStrictThresholds() throws Exception {
        MainActivity activity = launch(1);
        View image = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view);

        assertEquals(1, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(2160, image.getLayoutParams().width);
        assertEquals(1080, image.getLayoutParams().height);
    }
}

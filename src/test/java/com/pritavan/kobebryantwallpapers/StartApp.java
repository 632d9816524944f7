/*
 * Launches, under Robolectric, whichever activity the package's launch intent resolves to, then
 * creates and binds a view holder for each adapter position and prints each row's collection name,
 * or a banner marker for rows that have none.
 */
package com.pritavan.kobebryantwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its users do: launches the activity that the manifest marks MAIN/LAUNCHER and
 * prints the rows that its list shows. Not a test; README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launch intent, so a different launcher activity is
        // started without changing this code.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs the posted database delivery so that the adapter holds the loaded rows before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + activity.getClass().getSimpleName());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Holders are made and bound directly, so rows that a layout would leave off screen
            // are printed too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            TextView name = holder.itemView.findViewById(R.id.text_view_collection_name);
            // Any row without the collection name view is taken to be a banner.
            System.out.println(position + ": " + (name != null ? name.getText() : "[ad banner]"));
        }
    }
}

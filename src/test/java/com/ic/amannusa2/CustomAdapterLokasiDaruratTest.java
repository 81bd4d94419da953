/*
 * Binds one DataLokasiDaruratAdmin item into the user and admin emergency-location adapters, then
 * checks the card texts, the intent the map button starts and the admin call button's checks. bind
 * builds the holder through a throwaway RecyclerView parent inside a plain Robolectric activity,
 * so the buttons start intents on that activity, which are read back through its shadow.
 */
package com.ic.amannusa2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The emergency-location cards: their text, the map button and the admin card's call button. */
@RunWith(RobolectricTestRunner.class)
public class CustomAdapterLokasiDaruratTest {

    /**
     * JUnit makes a new test instance per test, so each test gets a new activity with an empty
     * queue of started intents.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter) {
        RecyclerView parent = new RecyclerView(activity);
        // The parent gets a layout manager before the holder is created from it.
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // View type 0 and position 0, since each adapter holds a single item.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void bothCardsShowTheComplaintAndTheMapButtonRoutesToIt() {
        DataLokasiDaruratAdmin data = new DataLokasiDaruratAdmin("Pos A", "BARU", "2026-12-18 08:30", "Jl. Merdeka 1", "Budi", "08123", 1.5, 2.25);
        for (RecyclerView.Adapter adapter : Arrays.asList(
                new CustomAdapterLokasiDarurat(activity, Collections.singletonList(data)),
                new CustomAdapterLokasiDaruratAdmin(activity, Collections.singletonList(data)))) {
            RecyclerView.ViewHolder holder = bind(adapter);
            // The title joins the first two fields with ", ".
            assertEquals("Pos A, BARU", text(holder, R.id.tvJudul));
            assertEquals("2026-12-18 08:30", text(holder, R.id.tvWaktu));
            assertEquals("Alamat : Jl. Merdeka 1", text(holder, R.id.tvAlamat));
            assertEquals("Nama Pengirim : Budi", text(holder, R.id.tvPublisher));

            holder.itemView.findViewById(R.id.btnLokasi).performClick();
            Intent maps = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, maps.getAction());
            // The map URI puts the coordinates after daddr= and the name in parentheses, e.g.
            // "1.5,2.25 (Pos A)"; the intent names the maps app's package explicitly.
            assertEquals("https://maps.google.com/maps?daddr=1.5,2.25 (Pos A)", maps.getData().toString());
            assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        }
    }

    @Test
    public void adminCallButtonNeedsANumberAndThePhonePermission() {
        // A phone of only spaces counts as no number.
        RecyclerView.ViewHolder blank = bind(new CustomAdapterLokasiDaruratAdmin(activity, Collections.singletonList(
                new DataLokasiDaruratAdmin("Pos A", "BARU", "08:30", "Jl. A", "Budi", "  ", 1, 2))));
        blank.itemView.findViewById(R.id.btnTelepon).performClick();
        assertEquals("Tidak ada Nomor", ShadowToast.getTextOfLatestToast());
        // No intent is started for a blank number.
        assertNull(shadowOf(activity).getNextStartedActivity());

        RecyclerView.ViewHolder holder = bind(new CustomAdapterLokasiDaruratAdmin(activity, Collections.singletonList(
                new DataLokasiDaruratAdmin("Pos A", "BARU", "08:30", "Jl. A", "Budi", "08123", 1, 2))));
        holder.itemView.findViewById(R.id.btnTelepon).performClick();
        // The permission is not granted yet, so the click asks for CALL_PHONE.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction()); // the prompt
        // After the prompt the queue is empty, so no call was placed.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the permission is granted, the same click places the call.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        holder.itemView.findViewById(R.id.btnTelepon).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI carries the number as given.
        assertEquals("tel:08123", call.getData().toString());
    }
}

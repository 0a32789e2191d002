/*
 * Robolectric tests for what the home screen does with the stub server. Starting MainActivity
 * fetches a popup app, the ad settings and a list of more apps. The tests check the dialogs, the
 * values stored in shared preferences, and the store intents that taps start. Each test builds the
 * activity with home(), waits through Device helpers, and reads started intents with
 * nextStarted(). serverBack runs after every test because one test stops the server and another
 * puts its own settings response.
 */
package com.example.aspiration_pc11.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.aspiration_pc11.moviemaker.activity.ImageList;
import com.example.aspiration_pc11.moviemaker.activity.MainActivity;
import com.example.aspiration_pc11.moviemaker.host.Device;
import com.example.aspiration_pc11.moviemaker.host.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {
    /**
     * Path under which the stub server serves the ad settings JSON; StubServer.put with this key
     * replaces the response the home screen reads.
     */
    private static final String SETTINGS = "AdsManage/com.example.aspiration_pc11.moviemaker";
    /**
     * Store page of this app's own package, expected as the data of every store intent except the
     * more-apps rows.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.aspiration_pc11.moviemaker";

    /**
     * Runs after each test so that a stopped server or a put response from one test does not carry
     * into the next: reset first, then start.
     */
    @After
    public void serverBack() {
        StubServer.reset();
        StubServer.start();
    }

    /**
     * setup() drives create, start, resume and visible, so the server requests go out before this
     * returns.
     */
    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SharedPreferences settings() {
        // The app writes its flags (showrate, isRated, onetime) to the private "moviemaker"
        // preferences, so the tests read them back from the same file.
        return app().getSharedPreferences("moviemaker", Context.MODE_PRIVATE);
    }

    @Test
    public void popupShowsAServedPopupAppAndFreeOpensTheStorePage() {
        home();
        Dialog dialog = shownDialog();
        String title = ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString();
        String message = ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString();
        // The server may serve either of two popup apps, so the title and message must belong to
        // the same one; the title is the failure message.
        assertTrue(title, title.equals("Photo Editor") && message.startsWith("Edit your photos")
                || title.equals("Music Player") && message.startsWith("Play all your songs"));
        // the served thumbnails: photo_editor.png magenta, music_player.png cyan
        assertEquals(title.equals("Photo Editor") ? "magenta" : "cyan", name(shownColor(dialog.findViewById(R.id.imgLogo))));
        // With the default settings No Thanks stays visible, unlike the forcetotap case below.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnNoThanks).getVisibility());
        dialog.findViewById(R.id.btnFree).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        // The Free tap both starts the store page and dismisses the popup.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forceToTapHidesNoThanksAndATapOnTheDialogOpensTheStorePage() {
        // Same settings as served by default except forcetotap 1; showpopup 1 keeps the popup so
        // the hidden button can be checked.
        StubServer.put(SETTINGS, "[{\"showrate\":0,\"adspriority\":1,\"showpopup\":1,\"extraparameter\":0,\"forcetotap\":1}]");
        home();
        Dialog dialog = shownDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btnNoThanks).getVisibility());
        // With No Thanks gone, a tap anywhere on the dialog's main view is the way out, and it
        // leads to the store.
        dialog.findViewById(R.id.mainView).performClick();
        assertEquals(STORE, nextStarted().getDataString());
    }

    @Test
    public void showRateMakesImageListAskForARatingUntilRated() {
        MainActivity home = home();
        // Waits up to 10 s for the settings response to store showrate 1; ImageList only asks for
        // a rating once that value is stored, so the order matters.
        assertTrue(Device.waitFor(() -> settings().getInt("showrate", 0) == 1, 10000));
        shownDialog().dismiss();
        home.findViewById(R.id.btn_create).performClick();
        ImageList list = (ImageList) Device.startNext();
        Dialog rate = shownDialog();
        // A five-star tap opens the store and records isRated 1 and onetime true, the flags that
        // stop further rating prompts.
        rate.findViewById(R.id.btn5StareRate).performClick();
        assertEquals(STORE, nextStarted().getDataString());
        assertEquals(1, settings().getInt("isRated", 0));
        assertTrue(settings().getBoolean("onetime", false));
        list.finish();
        // A fresh ImageList after rating must not show a new dialog: the latest dialog is either
        // still the rating one or not showing.
        Robolectric.buildActivity(ImageList.class).setup();
        assertFalse(ShadowDialog.getLatestDialog() != rate && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreAppsListsTheServedAppsAndARowOpensItsStorePage() {
        RecyclerView list = home().findViewById(R.id.more_app_list);
        // The adapter is only set once the more-apps response has arrived, so the row checks must
        // wait for it.
        assertTrue(Device.waitFor(() -> list.getAdapter() != null, 10000));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Photo Collage", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("Video Cutter", ((TextView) row(list, 1).findViewById(R.id.name)).getText().toString());
        // the served icons: photo_collage.png orange, video_cutter.png blue
        assertEquals("red", name(shownColor(row(list, 0).findViewById(R.id.image))));
        assertEquals("blue", name(shownColor(row(list, 1).findViewById(R.id.image))));
        row(list, 1).performClick();
        // A row opens the store page of its own package, not this app's.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.videocutter", nextStarted().getDataString());
    }

    @Test
    public void withTheServerDownTheHomeScreenStillLeadsOn() {
        // With the server stopped, no popup appears, showrate keeps its default 0, and Create
        // still opens the picker.
        StubServer.stop();
        MainActivity home = home();
        // Two seconds give the failed requests time to end before the absence of a dialog is
        // checked.
        Device.idle(2000);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, settings().getInt("showrate", 0));
        home.findViewById(R.id.btn_create).performClick();
        assertTrue(Device.startNext() instanceof ImageList);
    }
}

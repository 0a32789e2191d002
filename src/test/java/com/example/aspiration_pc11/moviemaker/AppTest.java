package com.example.aspiration_pc11.moviemaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.example.aspiration_pc11.moviemaker.Other_Class.MyApplication;
import com.example.aspiration_pc11.moviemaker.host.Device;
import com.example.aspiration_pc11.moviemaker.host.StubServer;
import com.example.aspiration_pc11.moviemaker.model.ImageData;
import com.example.aspiration_pc11.moviemaker.service.ImageCreatorService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * The device stand-in with its pictures and songs, the maker's server, and the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void server() {
        StubServer.reset();
        StubServer.start();
    }

    @Before
    public void device() {
        Device.install();
        Device.fillStorage();
    }

    protected static MyApplication app() {
        return MyApplication.getInstance();
    }

    /** Adds pictures of fillStorage() (by index) to the selection. */
    protected static void pick(int... pictures) {
        for (int i : pictures) {
            ImageData data = new ImageData();
            data.imagePath = Device.pictures().get(i).getAbsolutePath();
            app().addSelectedImage(data);
        }
    }

    /** The row at position, once the list has laid it out. */
    protected static View row(RecyclerView list, int position) {
        assertTrue(Device.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Dialog shownDialog() {
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** The colour at the middle of what an ImageView shows, once it shows something. */
    protected static int shownColor(ImageView view) {
        assertTrue(Device.waitFor(() -> view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() > 0, 10000));
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour's name by which of its channels are over half: "red", "yellow", "white"... */
    protected static String name(int color) {
        String[] names = {"black", "blue", "green", "cyan", "red", "magenta", "yellow", "white"};
        return names[(Color.red(color) > 127 ? 4 : 0) + (Color.green(color) > 127 ? 2 : 0) + (Color.blue(color) > 127 ? 1 : 0)];
    }

    /** Runs the started ImageCreatorService and waits for its frames. */
    protected static void render() {
        Device.startNextService();
        assertTrue(Device.waitFor(() -> ImageCreatorService.isImageComplate, 60000));
    }
}

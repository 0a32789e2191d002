// Stands in for the launcher: starts the app's home screen on the stand-in device and saves what it shows.
package com.example.aspiration_pc11.moviemaker.host;

import android.app.Activity;
import android.app.Dialog;

import com.example.aspiration_pc11.moviemaker.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        System.out.println("stub server: " + StubServer.url()); // sets moviemaker.server before the app's Application starts
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void home() {
        StubServer.start();
        Device.install();
        Device.fillStorage();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.idle(3000);
        File png = new File("target/home.png");
        Device.screenshot(home, png);
        System.out.println("home screen: " + png.getAbsolutePath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            File dialogPng = new File("target/home-dialog.png");
            Device.screenshot(dialog.getWindow().getDecorView(), dialogPng);
            System.out.println("dialog: " + dialogPng.getAbsolutePath());
        }
    }
}

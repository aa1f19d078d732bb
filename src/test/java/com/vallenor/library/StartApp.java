/*
 * Runs the app rather than checking it: it starts the home activity, prints the activity name,
 * title, area titles, home feed entries and every visible text, and saves a PNG of the whole
 * window. It makes no assertions, so it fails only if a step throws.
 */
package com.vallenor.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.model.Entry;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The start command (README): runs the app from its launcher against the church server
 * stand-in, prints what the home screen shows and saves a picture of it under target/.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        AbstractChurchActivity<?> home = AppHost.startHome();
        // Lets queued main-thread work run, so the screen is complete before it is read.
        AppHost.idleUntil(() -> true, 0);
        System.out.println("Activity: " + home.getClass().getSimpleName());
        System.out.println("Title: " + home.getTitle());
        System.out.println("Areas:");
        for (AbstractArea area : home.getChurch().getAreas()) {
            System.out.println("  " + area.getTitle());
        }
        AbstractArea homeArea = home.getChurch().getHomeArea();
        // Only a feed home area has entries to list; any other kind prints no item section.
        if (homeArea instanceof AbstractFeedArea) {
            System.out.println("Home items:");
            for (Entry entry : ((AbstractFeedArea<?, ?>) homeArea).getEntries()) {
                System.out.println("  " + entry.getTitle());
            }
        }
        View root = home.getWindow().getDecorView();
        System.out.println("Screen text:");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, and draw renders the window into it; a
        // view of zero width or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and FileOutputStream needs the
        // target directory to exist already.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, skips invisible or gone subtrees whole, and prints each
     * non-empty TextView, buttons included.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

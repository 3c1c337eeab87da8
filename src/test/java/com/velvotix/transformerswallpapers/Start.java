/*
 * Resolves the app's launcher activity through the package manager instead of naming a class, then
 * creates it, makes it visible and drains the main looper. It draws the decor view into an ARGB
 * bitmap, writes it as a PNG, and prints which drawable the main image shows, the thumbnail count
 * and both button labels. Native graphics mode makes the drawing produce real pixels.
 */
package com.velvotix.transformerswallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, in Robolectric as its host, and saves its screen to
 * target/screen.png. Run by the README's start command, not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // If no activity answers the launcher intent, resolveActivity returns null and this line
        // throws.
        ActivityInfo info = context.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        // Makes the intent explicit, so the activity is started with the same component that was
        // resolved.
        launcher.setClassName(info.packageName, info.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Width and height come from the layout pass after visible(). A zero size would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path resolved against the working directory. The target directory must
        // already exist, or the stream constructor throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageView mainImage = (ImageView) activity.findViewById(R.id.main_image);
        System.out.println("Screen: " + png.getAbsolutePath());
        System.out.println("Main image: " + activity.getResources().getResourceEntryName(
                shadowOf(mainImage.getDrawable()).getCreatedFromResId()));
        System.out.println("Thumbnails: " + ((Gallery) activity.findViewById(R.id.thumbnails)).getAdapter().getCount());
        System.out.println("Buttons: " + ((Button) activity.findViewById(R.id.set_as_wallpaper)).getText()
                + ", " + ((Button) activity.findViewById(R.id.share)).getText());
    }
}

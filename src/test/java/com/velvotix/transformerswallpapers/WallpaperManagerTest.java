/*
 * Checks the WallpaperManager activity end to end under Robolectric with native graphics. It
 * covers the first image and 14 thumbnails at launch, thumbnail selection, the set-as-wallpaper
 * dialog's yes and no paths, and sharing with and without external storage. Most tests go through
 * the helpers: selectFourthImage sets gallery position 3 and idles the looper, askToSetWallpaper
 * builds on it to open the dialog, and shownImage reads which drawable resource the main image
 * came from. Each test starts from a freshly launched activity.
 */
package com.velvotix.transformerswallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperManagerTest {

    private WallpaperManager activity;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(WallpaperManager.class);
    }

    private void selectFourthImage() {
        ((Gallery) activity.findViewById(R.id.thumbnails)).setSelection(3);
        // Selection callbacks are posted to the main looper, so the main image only changes after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int shownImage() {
        ImageView mainImage = (ImageView) activity.findViewById(R.id.main_image);
        // Compares resource ids instead of pixels, so a wrong image with the same look would still
        // be caught.
        return shadowOf(mainImage.getDrawable()).getCreatedFromResId();
    }

    private AlertDialog askToSetWallpaper() {
        selectFourthImage();
        activity.findViewById(R.id.set_as_wallpaper).performClick();
        // Returns the dialog that the button click just created, which the yes, no and title
        // checks use.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Fully qualified because the app's own activity class is also named WallpaperManager. This
     * gives the system service whose shadow stores the set bitmap.
     */
    private android.app.WallpaperManager system() {
        return android.app.WallpaperManager.getInstance(activity);
    }

    @Test
    public void launchShowsFirstImageThumbnailsAndAd() {
        assertEquals(R.drawable.main_1, shownImage());
        assertEquals(14, ((Gallery) activity.findViewById(R.id.thumbnails)).getAdapter().getCount());
        LinearLayout advertising = (LinearLayout) activity.findViewById(R.id.advertising);
        // The ad layout is expected as the first child of the advertising container.
        assertTrue(advertising.getChildAt(0) instanceof AdWhirlLayout);
    }

    @Test
    public void selectingThumbnailShowsItsImage() {
        selectFourthImage();
        assertEquals(R.drawable.main_4, shownImage());
    }

    @Test
    public void yesSetsSelectedImageAsWallpaper() {
        AlertDialog dialog = askToSetWallpaper();
        assertEquals(activity.getString(R.string.wallpaper_dialog_title), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.wallpaper_dialog_message), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Position 3 maps to main_4, so the system wallpaper must match that drawable pixel for
        // pixel.
        assertTrue(shadowOf(system()).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM)
                .sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.main_4)));
        // Checks that success also vibrated for 50 ms and showed the success toast.
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(activity.getString(R.string.toast_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noLeavesWallpaperAlone() {
        askToSetWallpaper().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A null system bitmap shows that answering no set no wallpaper at all.
        assertNull(shadowOf(system()).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        assertEquals(activity.getString(R.string.toast_cancel), ShadowToast.getTextOfLatestToast());
    }

    private File share() throws Exception {
        selectFourthImage();
        activity.findViewById(R.id.share).performClick();
        // The file name uses the zero-based gallery position (3 becomes wallpaper3.jpg), while the
        // drawable names are one-based (main_4).
        File file = new File(Environment.getExternalStorageDirectory(),
                "wallpapers/Velvotix/TransformersWallpapers/wallpaper3.jpg");
        try (InputStream drawable = activity.getResources().openRawResource(R.drawable.main_4)) {
            // The shared file must be a byte-for-byte copy of the raw drawable, not a re-encoded
            // bitmap.
            assertArrayEquals(drawable.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        return file;
    }

    @Test
    public void shareWritesImageAndOpensChooser() throws Exception {
        // Storage must read as mounted before the click, or the share path gives up with a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = share();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Wallpaper", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream extra is a file: Uri built from the absolute path of the written file.
        assertEquals(Uri.parse("file://" + file.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWithoutStorageWarnsAndSharesNothing() {
        // With storage removed, the click must stop at the error toast and start no activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.findViewById(R.id.share).performClick();
        assertEquals(activity.getString(R.string.error_accessing_sd_card), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

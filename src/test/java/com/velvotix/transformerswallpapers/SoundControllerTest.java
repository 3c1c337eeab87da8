/*
 * Drives the WallpaperManager activity under Robolectric and checks which raw clips its sound
 * controller gives to the SoundPool. Each test sets the music stream volume, launches the activity
 * and drains the main looper. It then uses reflection to reach the static mSoundController and its
 * mSoundPool, so the shadow pool's playback record can be queried. The answer helper opens the
 * set-as-wallpaper dialog and presses one button, and the confirm and cancel tests build on it.
 */
package com.velvotix.transformerswallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundControllerTest {

    private static final int[] SOUNDS = { R.raw.on_item_selected_1, R.raw.on_item_selected_2,
            R.raw.on_cancel, R.raw.on_confirm, R.raw.on_success };

    private AudioManager audioManager;
    private WallpaperManager activity;
    private ShadowSoundPool sounds;

    @Before
    public void launch() {
        audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Set before launch so the volume the controller reads is known. The success test expects
        // 3 divided by the stream maximum, for example 0.2 if that maximum is 15.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        activity = Robolectric.setupActivity(WallpaperManager.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The field is static, so it is read from the class, not from the activity instance. Only
        // the pool inside it records playbacks.
        Object soundController = ReflectionHelpers.getStaticField(WallpaperManager.class, "mSoundController");
        sounds = shadowOf((SoundPool) ReflectionHelpers.getField(soundController, "mSoundPool"));
    }

    private void answer(int button) {
        activity.findViewById(R.id.set_as_wallpaper).performClick();
        // The click alone must already have played the confirm clip, before the dialog is
        // answered.
        assertTrue(sounds.wasResourcePlayed(R.raw.on_confirm));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Drains work posted by the button handler, so clips played after the click are recorded
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchIsSilentAndNextSelectionPlaysAnItemClip() {
        for (int sound : SOUNDS) {
            // Nothing may have played during launch, including the initial gallery selection.
            assertFalse(sounds.wasResourcePlayed(sound));
        }
        ((Gallery) activity.findViewById(R.id.thumbnails)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Either item clip passes, so the test does not depend on which of the two is picked.
        assertTrue(sounds.wasResourcePlayed(R.raw.on_item_selected_1)
                || sounds.wasResourcePlayed(R.raw.on_item_selected_2));
    }

    @Test
    public void confirmThenYesPlaysSuccessAtStreamVolume() {
        answer(AlertDialog.BUTTON_POSITIVE);
        ShadowSoundPool.Playback success = sounds.getResourcePlaybacks(R.raw.on_success).get(0);
        float volume = 3f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(volume, success.leftVolume, 0f);
        assertEquals(volume, success.rightVolume, 0f);
        // A loop of 0 plays the clip once, and a rate of 1 is normal speed.
        assertEquals(0, success.loop);
        assertEquals(1f, success.rate, 0f);
    }

    @Test
    public void noPlaysCancel() {
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(sounds.wasResourcePlayed(R.raw.on_cancel));
        assertFalse(sounds.wasResourcePlayed(R.raw.on_success));
    }
}

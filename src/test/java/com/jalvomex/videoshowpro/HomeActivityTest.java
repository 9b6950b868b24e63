/*
 * Launches whatever activity the manifest names for launch and checks that startup has written the
 * frame, animation and four sticker files into the work folder. It also checks that Create Video
 * opens the photo picker.
 */
package com.jalvomex.videoshowpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsFromTheManifestPreparesTheWorkFolderAndCreatesAVideo() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher is not a HomeActivity, so a changed
        // manifest fails here.
        HomeActivity home = (HomeActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(HomeActivity.class), launch)
                .setup().get();

        // These are checked right after setup, so the copying must be finished by the time
        // onCreate and onResume return.
        assertTrue(new File(Flow.work(), "frames/frames14.png").isFile());
        assertTrue(new File(Flow.work(), "animation/animation_star.mp4").isFile());
        // Exactly four stickers; StickerSelecterPopUpTest expects four rows to match.
        assertEquals(4, new File(Flow.work(), "stickers").list().length);
        home.findViewById(R.id.create).performClick();
        Flow.next(home, PhotoSelectorActivity.class);
    }
}

/*
 * Robolectric tests of the editor's panels that click VideoEditorActivity's buttons and check its
 * fields. Each test starts from one gray photo, made by Flow.photos, and an editor opened through
 * Flow.editor. The list is refilled by whichever panel button was clicked last, so each test
 * clicks its button before indexing the list's children.
 */
package com.jalvomex.videoshowpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {
    VideoEditorActivity editor;

    @Before
    public void open() throws Exception {
        Flow.photos(Color.GRAY);
        editor = Flow.editor();
    }

    @Test
    public void aTappedFrameShowsAndNoneClearsIt() throws Exception {
        editor.btnTheme.performClick();
        // Index 0 is the none choice, which the second half of this test uses; index 3 gives
        // frames3.png.
        assertEquals(14, editor.list.getChildCount());
        editor.list.getChildAt(3).performClick();
        assertTrue(editor.selectedFrame.endsWith("/frames/frames3.png"));
        // The frame loads off the main thread, so this idles the main looper every 50 ms, for up
        // to 100 tries (5 s), until a drawable appears.
        for (int i = 0; i < 100 && editor.frameView.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(editor.frameView.getDrawable());

        editor.list.getChildAt(0).performClick();
        // None leaves a drawable with a null bitmap rather than removing it, and the frame path
        // ends in null.png.
        assertNull(((BitmapDrawable) editor.frameView.getDrawable()).getBitmap());
        assertTrue(editor.selectedFrame.endsWith("/frames/null.png"));
    }

    @Test
    public void aTappedEffectIsTheEffectVideo() {
        editor.btnEffect.performClick();
        assertEquals(14, editor.list.getChildCount());
        editor.list.getChildAt(5).performClick();
        assertTrue(editor.effectPath.endsWith("/animation/animation_bongbong.mp4"));
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Events go to the sticker layer, which hands them to its children, topmost first.
        editor.layout_sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void stickersAreSelectedAloneAndDragged() {
        editor.btnSticker.performClick();
        assertEquals(4, editor.list.getChildCount());
        editor.list.getChildAt(0).performClick();
        View first = editor.selectedSticker;
        editor.list.getChildAt(1).performClick();
        // Runs posted main-thread work before the layer's size is read.
        shadowOf(Looper.getMainLooper()).idle();
        View second = editor.selectedSticker;
        assertEquals(2, editor.layout_sticker.getChildCount());
        float x = editor.layout_sticker.getWidth() / 2f;
        float y = editor.layout_sticker.getHeight() / 2f;

        // Both stickers start centred, and the top one, the second, takes the touch and is dragged
        // 100 px right. After that, the centre hits only the first sticker and the moved point
        // hits the second.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 100, y);
        touch(MotionEvent.ACTION_UP, x + 100, y);
        touch(MotionEvent.ACTION_DOWN, x, y);
        assertSame(first, editor.selectedSticker);
        touch(MotionEvent.ACTION_DOWN, x + 100, y);
        assertSame(second, editor.selectedSticker);
    }

    @Test
    public void exitAsksFirst() {
        // The negative button must keep the editor open. The positive one, reached through the
        // back press, must finish it and start PhotoSelectorActivity, which Flow.next checks.
        editor.back.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        Flow.next(editor, PhotoSelectorActivity.class);
    }
}

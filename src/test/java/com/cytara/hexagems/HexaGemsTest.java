/*
 * Runs HexaGems after a real Intro run and checks what it sets up and how Android events become
 * engine calls. The checks cover window flags and the size statics, the view and banner layout,
 * going back to Intro when created without Intro's intent, touches queued then drained per frame,
 * and the Back dialog. They also cover the volume keys, and pause and resume reaching both the
 * engine and a streamed sound. Engine calls are read through Engine(), so each expected list gives
 * them in the order they are issued.
 */
package com.cytara.hexagems;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eltavan.libraryInterface.hdNativeInterface;
import com.eltavan.libraryInterface.hdSoundPlayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

public class HexaGemsTest extends GameCase {

	@Test
	public void SetsUpTheGameScreen() throws Exception {
		ActivityController<HexaGems> controller = Start();
		HexaGems game = controller.get();
		// Masking keeps other window flags from affecting the comparison.
		assertEquals(FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON, game.getWindow().getAttributes().flags & (FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON));
		DisplayMetrics metrics = game.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, HexaGems.m_nDevWidth);
		assertEquals(metrics.heightPixels, HexaGems.m_nDevHeight);
		assertNotNull(hdSoundPlayer.GetInstance());
		assertEquals(Intro.mResourcePath, hdNativeInterface.GetResourcePath());
		assertEquals(Intro.mFilePath, hdNativeInterface.GetFilePath());

		ViewGroup content = game.findViewById(android.R.id.content);
		// The surface view is the first child of the content view and the banner layout the
		// second, over it.
		assertSame(game.m_hdSurfaceView, content.getChildAt(0));
		RelativeLayout rl = (RelativeLayout) content.getChildAt(1);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, rl.getGravity());
		assertEquals(1, rl.getChildCount());
		((AdView) rl.getChildAt(0)).loadAd(new AdRequest.Builder().build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rl.getChildCount());

		// Recreated, as on a rotation: the new screen shows its new banner.
		content = controller.recreate().get().findViewById(android.R.id.content);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((RelativeLayout) content.getChildAt(1)).getChildCount());
	}

	@Test
	public void RecreatedWithoutIntroGoesBackToIntro() {
		// Created with a saved-state Bundle and no Intro intent, the game must finish and start
		// Intro instead.
		HexaGems game = Robolectric.buildActivity(HexaGems.class).create(new Bundle()).get();
		assertTrue(game.isFinishing());
		assertEquals(Intro.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void GameLoopFeedsTheEngine() throws Exception {
		HexaGems game = Start().get();
		hdSurfaceView view = game.m_hdSurfaceView;
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, HexaGems.m_nDevWidth, HexaGems.m_nDevHeight);
		// The second onSurfaceCreated must not initialize again: m_bInitialized lets only one
		// OnGameInitialize through. Its trailing "1 1" are the pixels for 1 dp at default density
		// and the debug flag.
		view.onSurfaceCreated(null, null);
		HexaGems.PushPopTouchInfo(game.new TouchInfo(1, HexaGems.MEVENT_DOWN, 10, 20));
		HexaGems.PushPopTouchInfo(game.new TouchInfo(1, HexaGems.MEVENT_UP, 30, 40));
		HexaGems.m_bBackKeyPushed = true;
		// The first frame drains both touches oldest first, then the pending Back, clearing its
		// flag, then one update. The second frame finds nothing queued and logs only an update.
		view.onDrawFrame(null);
		view.onDrawFrame(null);
		assertEquals(Arrays.asList("OnGameInitialize " + HexaGems.m_nDevWidth + " " + HexaGems.m_nDevHeight + " 1 1",
				"OnGameTouchEvent 1 10 20 1", "OnGameTouchEvent 2 30 40 1", "OnGameBack", "OnGameUpdate", "OnGameUpdate"), Engine());
	}

	@Test
	public void TouchesQueueOldestFirst() throws Exception {
		HexaGems game = Start().get();
		// An empty queue pops null.
		assertNull(HexaGems.PushPopTouchInfo(null));
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		props[0].id = 0;
		props[1].id = 2;
		coords[0].x = 11; coords[0].y = 21;
		coords[1].x = 50; coords[1].y = 60;
		// Touch IDs come out as pointer id plus one: the single pointer 0 becomes 1, pointer 2
		// becomes 3. A two-pointer MOVE queues one entry per pointer. POINTER_UP with index 1 in
		// its shift bits queues UP only for that pointer, at its own 50, 60.
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 22, 0));
		int[][] expected = { { 1, HexaGems.MEVENT_DOWN, 10, 20 }, { 1, HexaGems.MEVENT_MOVE, 11, 21 }, { 3, HexaGems.MEVENT_MOVE, 50, 60 },
				{ 3, HexaGems.MEVENT_UP, 50, 60 }, { 1, HexaGems.MEVENT_UP, 12, 22 } };
		for (int[] touch : expected) {
			HexaGems.TouchInfo ti = HexaGems.PushPopTouchInfo(null);
			assertArrayEquals(touch, new int[] { ti.m_nTouchID, ti.m_nTouchMode, ti.m_nX, ti.m_nY });
		}
		assertNull(HexaGems.PushPopTouchInfo(null));
	}

	@Test
	public void BackAsksToQuit() throws Exception {
		HexaGems game = Start().get();
		// onKeyDown on Back returns false. The dialog is looked for only after a frame has handed
		// the Back to the engine and the main looper has run.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = Frame(game);
		assertEquals("Quit Game?", shadowOf(dialog).getMessage());
		// No closes the dialog and leaves the game running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		// Back routed through dispatchKeyEvent must reach the same path as a direct onKeyDown.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Frame(game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	/**
	 * One frame then an idle main looper, returning the newest dialog.
	 */
	private static AlertDialog Frame(HexaGems game) {
		game.m_hdSurfaceView.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void VolumeKeysChangeTheMusicVolume() throws Exception {
		HexaGems game = Start().get();
		AudioManager am = game.getSystemService(AudioManager.class);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Volume up takes 5 to 6 and two downs take it to 4. The result of the second down is not
		// checked.
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
		game.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Other keys: up is not consumed, down is.
		assertFalse(game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void PauseAndResumeReachEngineAndSounds() throws Exception {
		ActivityController<HexaGems> controller = Start();
		HexaGems game = controller.get();
		game.m_hdSurfaceView.onSurfaceCreated(null, null);
		// A loop value of 1 starts a looping stream on channel 0, whose state the pauses and
		// resumes below are read from.
		hdNativeInterface.PlaySound(Intro.mResourcePath + "bgm/title.ogg", 1, 1f);
		ShadowMediaPlayer channel = shadowOf(Channel(0));

		controller.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, channel.getState());
		controller.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, channel.getState());

		// With the keyguard up, resume waits for USER_PRESENT.
		controller.pause();
		// With input restricted as under a keyguard, resume leaves the channel paused. Only the
		// USER_PRESENT broadcast, delivered once the looper idles, starts it again.
		shadowOf(game.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		controller.resume();
		assertEquals(ShadowMediaPlayer.State.PAUSED, channel.getState());
		game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, channel.getState());
		// Index 0 is the OnGameInitialize from onSurfaceCreated; the next four must alternate
		// pause and resume.
		assertEquals(Arrays.asList("OnGamePause", "OnGameResume", "OnGamePause", "OnGameResume"), Engine().subList(1, 5));
	}
}

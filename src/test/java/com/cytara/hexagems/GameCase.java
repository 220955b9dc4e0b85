/*
 * Shared base for the game's Robolectric tests. Before each test it empties and recreates the
 * app's data folder, resets the static state that the activities, the surface view and the sound
 * player keep between tests, and makes every media file report a one-second length. Helpers launch
 * Intro and wait for its progress dialog to close. They follow the intent it started into
 * HexaGems, read back the engine's log lines, and reach private sound fields by reflection.
 */
package com.cytara.hexagems;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.eltavan.libraryInterface.hdMediaPlayer;
import com.eltavan.libraryInterface.hdSoundPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests: keeps the project's statics apart, makes the app's data folder as Android does
 * at install, and starts the game from Intro.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
	static final File AppDir = new File("/data/data/com.cytara.hexagems");

	/**
	 * Runs before every test of each subclass. The fields it resets are static, so without it a
	 * test would inherit the previous test's instance, queued touches, Back flag and initialized
	 * flag.
	 */
	@Before
	public void ResetStatics() throws Exception {
		// Deleting before mkdirs makes each test start from an empty folder rather than whatever
		// an earlier test unpacked.
		Delete(AppDir);
		AppDir.mkdirs();
		HexaGems.instance = null;
		HexaGems.m_bBackKeyPushed = false;
		HexaGems.mArrTouch.clear();
		hdSurfaceView.m_bInitialized = false;
		Field(HexaGems.class, "adViewAttached").set(null, false);
		// Drops the player singleton from an earlier test, so channels used there are not seen
		// here.
		Field(hdSoundPlayer.class, "m_instance").set(null, null);
		SoundPoolCalls.calls.clear();
		// The media decoder's part: every file is a one-second sound.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	// Launches Intro as the launcher does and lets its worker finish.
	static Intro RunIntro() throws InterruptedException {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Intro intro = Robolectric.buildActivity(Intro.class, launcher).setup().get();
		// Intro's worker runs off the main thread, so this polls up to 1000 times with 5 ms
		// sleeps, about five seconds, idling the main looper each round so what the worker posts
		// can run. If the dialog is still showing at the limit, it returns anyway.
		for (int i = 0; i < 1000 && intro.mProgress.isShowing(); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return intro;
	}

	// Follows the intent Intro starts to HexaGems.
	static ActivityController<HexaGems> Start() throws InterruptedException {
		Intent next = shadowOf(RunIntro()).getNextStartedActivity();
		ActivityController<HexaGems> game = Robolectric.buildActivity(HexaGems.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	static List<String> Engine() {
		List<String> calls = new ArrayList<String>();
		// Returns the messages logged under the "hexagems" tag, in log order. Tests compare them
		// with expected engine calls such as "OnGameBack".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hexagems")) calls.add(item.msg);
		return calls;
	}

	static MediaPlayer Channel(int nChannel) throws Exception {
		// Indexes the player's private hdMediaPlayer array, then takes that channel's private
		// MediaPlayer. An index past the array throws ArrayIndexOutOfBoundsException.
		hdMediaPlayer channel = ((hdMediaPlayer[]) Field(hdSoundPlayer.class, "m_hdMediaPlayer").get(hdSoundPlayer.GetInstance()))[nChannel];
		return (MediaPlayer) Field(hdMediaPlayer.class, "m_player").get(channel);
	}

	private static Field Field(Class<?> cls, String strName) throws Exception {
		Field field = cls.getDeclaredField(strName);
		// getDeclaredField finds only fields declared by cls itself, not inherited ones.
		// setAccessible is what lets private fields be read and set.
		field.setAccessible(true);
		return field;
	}

	static void Delete(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		// Children go first because File.delete fails on a non-empty directory, and any failed
		// delete is ignored.
		if (children != null) for (File child : children) Delete(child);
		file.delete();
	}
}

/*
 * Checks Intro's unpacking. A first run writes the resources and a one-byte version marker, then
 * opens HexaGems; that marker decides whether later runs unpack again. A mounted card moves the
 * resources and changes the marker's name, and a missing data folder or a failed unpack leaves
 * Intro open with nothing started.
 */
package com.cytara.hexagems;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

public class IntroTest extends GameCase {

	@Test
	public void FirstRunUnpacksAndOpensTheGame() throws Exception {
		Intro intro = RunIntro();
		// Same-named files in two folders both land.
		assertEquals(22, new File(Intro.mResourcePath + "bgm/title.hgg").length());
		assertEquals(21, new File(Intro.mResourcePath + "se/title.hgg").length());
		assertArrayEquals(new byte[] { Intro.m_nVersionCode }, Files.readAllBytes(new File(Intro.mFilePath + "sysfinish2.txt").toPath()));
		assertEquals(HexaGems.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void VersionMarkerDecidesTheUnpack() throws Exception {
		RunIntro();
		File bgm = new File(Intro.mResourcePath + "bgm/title.hgg");
		bgm.delete();
		// With the marker current, the run skips the unpack, so the deleted file stays gone, yet
		// Intro still finishes.
		assertTrue(RunIntro().isFinishing());
		assertFalse(bgm.exists());

		// A marker holding another byte makes the next run unpack again, restoring the file.
		Files.write(new File(Intro.mFilePath + "sysfinish2.txt").toPath(), new byte[] { 0x13 });
		RunIntro();
		assertTrue(bgm.exists());

		// With a card mounted the resources go there and the marker is the other one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RunIntro();
		assertNotEquals(Intro.mFilePath, Intro.mResourcePath);
		assertTrue(new File(Intro.mResourcePath + "se/title.hgg").exists());
		assertTrue(new File(Intro.mFilePath + "finish2.txt").exists());
	}

	@Test
	public void NoStorageFolderOrFailedUnpackKeepsIntro() throws Exception {
		Delete(AppDir);
		// Built without the launcher intent and idled only once, after the data folder was
		// removed.
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());

		// A file where the resource folder goes: the unpack fails, and Intro stays.
		AppDir.mkdirs();
		// A plain file named files stands where the folder must be created, so the unpack cannot
		// write there.
		new File(AppDir, "files").createNewFile();
		intro = RunIntro();
		assertFalse(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}

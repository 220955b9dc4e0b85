/*
 * Checks the two sound paths through hdNativeInterface. Streamed sounds run on MediaPlayer
 * channels addressed by the ID PlaySound returns. Buffered sounds run on SoundPool, whose calls
 * SoundPoolCalls records. An .ogg name is loaded from the matching .hgg file in the resource
 * folder, as the expected load strings show.
 */
package com.cytara.hexagems;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.eltavan.libraryInterface.hdNativeInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

public class SoundTest extends GameCase {

	@Test
	public void StreamedSoundPlaysByIdAndReportsCompletion() throws Exception {
		Start();
		// The internal resource path, /data/data/com.cytara.hexagems/files/, has dots of its own.
		String strPath = hdNativeInterface.GetResourcePath() + "bgm/title.ogg";
		// A loop value of 1 makes the channel's player loop.
		int nID = hdNativeInterface.PlaySound(strPath, 1, 0.5f);
		assertTrue(nID > 0);
		MediaPlayer player = Channel(0);
		assertTrue(player.isLooping());
		hdNativeInterface.PauseSound(nID);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		hdNativeInterface.ResumeSound(nID);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		hdNativeInterface.SetVolume(nID, 0.25f);
		assertEquals(0.25f, shadowOf(player).getLeftVolume(), 0);
		hdNativeInterface.StopSound(nID);
		// Stopping ends the player, not just pauses it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		int nOnce = hdNativeInterface.PlaySound(strPath, 0, 1f);
		// Played once, each file lasts one second, so idling two seconds passes its completion.
		// The only engine line is the completion with that ID, since no surface was created to log
		// an initialize.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Arrays.asList("FromJava_OnPlaySoundComplete " + nOnce), Engine());
	}

	@Test
	public void StreamedSoundChannels() throws Exception {
		Start();
		String strPath = hdNativeInterface.GetResourcePath() + "se/title.ogg";
		// A loop value other than 1 plays once.
		assertTrue(hdNativeInterface.PlaySound(strPath, 2, 1f) > 0);
		assertFalse(Channel(0).isLooping());
		// Four sounds still playing fill every channel, so a fifth gets ID 0.
		for (int i = 1; i < 4; i++) assertTrue(hdNativeInterface.PlaySound(strPath, 1, 1f) > 0);
		assertEquals(0, hdNativeInterface.PlaySound(strPath, 1, 1f));
	}

	@Test
	public void BufferedSoundPlaysById() throws Exception {
		Start();
		hdNativeInterface.LoadBufferedSoundFile("se/title.ogg");
		// Reports the load done, as the platform would, so the plays below do not wait.
		SoundPoolCalls.pool.notifyPathLoaded(Intro.mResourcePath + "se/title.hgg", true);
		// Loop 1 is passed to SoundPool as -1, repeat forever, and 0 as 0, per the recorded calls.
		// The once-played sound returns 0 as its ID.
		assertEquals(65537, hdNativeInterface.PlayBufferedSound("se/title.ogg", 1, 0.5f));
		assertEquals(0, hdNativeInterface.PlayBufferedSound("se/title.ogg", 0, 0.5f));
		hdNativeInterface.StopBufferedSound(65537);
		hdNativeInterface.PauseBufferedSound(65537);
		hdNativeInterface.ResumeBufferedSound(65537);
		hdNativeInterface.SetBufferedVolume(65537, 0.25f);
		// Stopping ID 0 records nothing, as the expected list ends with the volume call.
		hdNativeInterface.StopBufferedSound(0);
		assertEquals(Arrays.asList("load " + Intro.mResourcePath + "se/title.hgg", "play 1 loop -1", "play 1 loop 0",
				"stop 1", "pause 1", "resume 1", "volume 1 0.25"), SoundPoolCalls.calls);
	}

	@Test
	public void BufferedSoundNotLoadedBeforehandWaitsForItsLoad() throws Exception {
		Start();
		// Played on the GL thread's behalf before any load: nothing plays until the pool reports it.
		FutureTask<Integer> play = new FutureTask<Integer>(() -> hdNativeInterface.PlayBufferedSound("bgm/title.ogg", 1, 1f));
		new Thread(play).start();
		while (SoundPoolCalls.calls.isEmpty()) Thread.sleep(5);
		// After 200 ms still only the load is recorded, showing the play waits for the load rather
		// than playing early.
		Thread.sleep(200);
		String strPath = Intro.mResourcePath + "bgm/title.hgg";
		assertEquals(Arrays.asList("load " + strPath), SoundPoolCalls.calls);
		SoundPoolCalls.pool.notifyPathLoaded(strPath, true);
		// get returns only once the notification has let the waiting play through.
		assertEquals(65537, (int) play.get());
		assertEquals(Arrays.asList("load " + strPath, "play 1 loop -1"), SoundPoolCalls.calls);
	}
}

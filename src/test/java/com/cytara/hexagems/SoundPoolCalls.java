/*
 * Robolectric shadow of SoundPool that appends each call it gets to a shared list, in order, for
 * tests to compare. load and play still go on to ShadowSoundPool, so sound IDs and load
 * notifications work, while stop, pause, resume and setVolume only record.
 */
package com.cytara.hexagems;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric's SoundPool, which also records the calls it gets (robolectric.properties names it).
 */
@Implements(SoundPool.class)
public class SoundPoolCalls extends ShadowSoundPool {
	/**
	 * Synchronized because loads and plays can come from a thread other than the test's. GameCase
	 * clears it before each test.
	 */
	static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	static SoundPoolCalls pool;

	@Implementation
	@Override
	protected int load(String path, int priority) {
		calls.add("load " + path);
		// Keeps the last pool that loaded so tests can call notifyPathLoaded on it; it stays null
		// until some load.
		pool = this;
		return super.load(path, priority);
	}

	@Implementation
	@Override
	protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
		calls.add("play " + soundID + " loop " + loop);
		return super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
	}

	@Implementation
	protected void stop(int streamID) {
		calls.add("stop " + streamID);
	}

	@Implementation
	protected void pause(int streamID) {
		calls.add("pause " + streamID);
	}

	@Implementation
	protected void resume(int streamID) {
		calls.add("resume " + streamID);
	}

	@Implementation
	protected void setVolume(int streamID, float leftVolume, float rightVolume) {
		// Only the left volume is recorded.
		calls.add("volume " + streamID + " " + leftVolume);
	}
}

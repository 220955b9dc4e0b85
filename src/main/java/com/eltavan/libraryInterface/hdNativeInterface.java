/*
 * Static entry points for native code, each forwarding to the hdSoundPlayer singleton and turning
 * an int loop flag into a boolean. InitializeLibrary must run first, because GetInstance returns
 * null until CreateInstance has built the player. It also declares the native callback that
 * hdMediaPlayer uses to report a finished streamed sound by its play ID.
 */
package com.eltavan.libraryInterface;

import android.content.Context;

public class hdNativeInterface
{
	private static final String TAG = hdNativeInterface.class.getSimpleName();

	// Resource path
	public static String m_resourcePath = null;
	public static String m_filePath = null;

	// get resource path
	public static String GetResourcePath()
	{
		// hdSoundPool puts this string directly before each buffered path with no separator added,
		// so "/sdcard/game/" plus "bgm/title.hgg" gives "/sdcard/game/bgm/title.hgg".
		return m_resourcePath;
	}

	public static String GetFilePath()
	{
		return m_filePath;
	}

	// Play
	public static int PlaySound(final String path, final int loop, final float volume)
	{
		// Only a loop value of 1 means looping; 0, 2 or -1 all play once.
		return hdSoundPlayer.GetInstance().PlaySound(path, (loop == 1) ? true : false, volume);
	}

	// Stop
	public static void StopSound(int playID)
	{
		hdSoundPlayer.GetInstance().StopSound(playID);
	}

	// Pause
	public static void PauseSound(int playID)
	{
		hdSoundPlayer.GetInstance().PauseSound(playID);
	}

	// Resume
	public static void ResumeSound(int playID)
	{
		hdSoundPlayer.GetInstance().ResumeSound(playID);
	}

	public static void SetVolume(int playID, float volume)
	{
		hdSoundPlayer.GetInstance().SetVolume(playID, volume);
	}

	public static void LoadBufferedSoundFile(String strPath)
	{
		hdSoundPlayer.GetInstance().LoadBufferedSoundFile(strPath);
	}

	public static int PlayBufferedSound(String path, int loop, float volume)
	{
		return hdSoundPlayer.GetInstance().PlayBufferedSound(path, (loop == 1) ? true : false, volume);
	}

	public static void StopBufferedSound(int playID)
	{
		hdSoundPlayer.GetInstance().StopBufferedSound(playID);
	}

	public static void PauseBufferedSound(int playID)
	{
		hdSoundPlayer.GetInstance().PauseBufferedSound(playID);
	}

	public static void ResumeBufferedSound(int playID)
	{
		hdSoundPlayer.GetInstance().ResumeBufferedSound(playID);
	}

	public static void SetBufferedVolume(int playID, float volume)
	{
		hdSoundPlayer.GetInstance().SetBufferedVolume(playID, volume);
	}

	// 모듈 초기화
	public static void InitializeLibrary(final Context context, String resourcePath, String filePath)
	{
		try
		{
			// resource path
			m_resourcePath = resourcePath;
			m_filePath = filePath;

			// Any exception while building the player is caught and ignored, leaving GetInstance
			// null for later calls.
			hdSoundPlayer.CreateInstance(context);
		}
		catch (Exception e)
		{

		}
	}

	private hdNativeInterface()
	{

	}

	// native jni
	public native static void FromJava_OnPlaySoundComplete(int nPlayID);
}

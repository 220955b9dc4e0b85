/*
 * Singleton that runs two playback paths. Streamed sounds go to the first idle one of four
 * hdMediaPlayer channels, while buffered sounds are loaded once into an hdSoundPool and replayed
 * from memory. Both paths rewrite the file extension to .hgg and pass volume through
 * AdjustSoundVolume; streamed paths are opened as given, while the pool prefixes the resource
 * path. Play IDs from the two paths are separate, so callers must use the matching Stop, Pause,
 * Resume and volume calls. It also reads and steps the system music-stream volume.
 */
package com.eltavan.libraryInterface;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class hdSoundPlayer
{
	static final String		TAG							= hdSoundPlayer.class.getSimpleName();

	public static final int MediaPlayer_ChannelCount	= 4;

	private static hdSoundPlayer	m_instance			= null;

	private Context				m_context				= null;
	private AudioManager		m_audioManager;
	private hdMediaPlayer[]		m_hdMediaPlayer			= new hdMediaPlayer[MediaPlayer_ChannelCount];
	private hdSoundPool 		m_hdSoundPool			= null;

	// make instance
	protected hdSoundPlayer(Context context)
	{
		m_context = context;
		m_audioManager = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
		Init();
	}

	/**
	 * Only the first call builds the instance; later calls return it and ignore their context.
	 */
	public static hdSoundPlayer CreateInstance(Context context)
	{
		if (m_instance == null)
		{
			m_instance = new hdSoundPlayer(context);
		}
		return m_instance;
	}

	public static hdSoundPlayer GetInstance()
	{
		return m_instance;
	}

	// API
	private void Init()
	{
		m_hdSoundPool = new hdSoundPool(m_context);

		for (int i = 0; i < MediaPlayer_ChannelCount; i++)
		{
			m_hdMediaPlayer[i] = new hdMediaPlayer(m_context);
		}
	}

	public void OnGamePause()
	{
		for (int i = 0; i < MediaPlayer_ChannelCount; i++)
		{
			m_hdMediaPlayer[i].PauseSound();
		}
	}

	/**
	 * Restarts every channel holding a play ID, not only those OnGamePause paused; buffered sounds
	 * are touched by neither method.
	 */
	public void OnGameResume()
	{
		for (int i = 0; i < MediaPlayer_ChannelCount; i++)
		{
			m_hdMediaPlayer[i].ResumeSound();
		}
	}

	public int PlaySound(String strPath, boolean bLoop, float fVolume)
	{
		// 빈 채널을 찾는다.
		int nPlayID = 0;

		// Replaces the extension with ".hgg": "bgm/title.ogg" becomes "bgm/title.hgg". A path with
		// no '.' makes substring throw.
		String strLibPath = strPath.substring(0, strPath.lastIndexOf(".")) + ".hgg";

		// Returns 0 when all four channels are busy; a channel that throws is skipped and the next
		// idle one is tried.
		for (int i = 0; i < MediaPlayer_ChannelCount; i++)
		{
			if (m_hdMediaPlayer[i].IsPlaying() == false)
			{
				try
				{
					nPlayID = m_hdMediaPlayer[i].PlaySound(strLibPath, AdjustSoundVolume(fVolume), bLoop);
					break;
				}
				catch(Exception e)
				{
					Log.d(TAG,strLibPath + " : MediaPlayer Play Failed");
				}
			}
		}

		return nPlayID;
	}

	public void StopSound(int nPlayID)
	{
		for (int i = 0; i < MediaPlayer_ChannelCount; i++)
		{
			// An ID of 0 may match an idle channel, whose StopSound then does nothing because it
			// checks for a nonzero ID.
			if (m_hdMediaPlayer[i].m_nPlayID == nPlayID)
			{
				m_hdMediaPlayer[i].StopSound();
				break;
			}
		}
	}

	public void PauseSound(int nPlayID)
	{
		for (int i = 0; i < MediaPlayer_ChannelCount; i++)
		{
			if (m_hdMediaPlayer[i].m_nPlayID == nPlayID)
			{
				m_hdMediaPlayer[i].PauseSound();
				break;
			}
		}
	}

	public void ResumeSound(int nPlayID)
	{
		for (int i = 0; i < MediaPlayer_ChannelCount; i++)
		{
			if (m_hdMediaPlayer[i].m_nPlayID == nPlayID)
			{
				m_hdMediaPlayer[i].ResumeSound();
				break;
			}
		}
	}

	public void SetVolume(int nPlayID, float fVolume)
	{
		for (int i = 0; i < MediaPlayer_ChannelCount; i++)
		{
			if (m_hdMediaPlayer[i].m_nPlayID == nPlayID)
			{
				m_hdMediaPlayer[i].SetSoundVolume(fVolume);
				break;
			}
		}
	}

	public void LoadBufferedSoundFile(String strPath)
	{
		
		String strLibraryPath = strPath.substring(0, strPath.lastIndexOf(".")) + ".hgg";
	
		m_hdSoundPool.LoadSoundFile(strLibraryPath);
	}

	public int PlayBufferedSound(String path, boolean bLoop, float fVolume)
	{
		int nPlayID = 0;

		String strLibPath = path.substring(0, path.lastIndexOf(".")) + ".hgg";

		// strPath 가 로딩되었는가 체크
		if (m_hdSoundPool.IsLoadedResource(strLibPath) == false)
		{
			// Passing the converted path again yields the same string, since replacing ".hgg" with
			// ".hgg" repeats the result.
			LoadBufferedSoundFile(strLibPath);
		}

		// hdSoundPool waits up to a second for a load that is still running; it returns 0 for a
		// sound that plays once, and the stream ID plus 65536 for a looping one.
		if(m_hdSoundPool.IsLoadedResource(strLibPath))
		{
			try
			{
				nPlayID = m_hdSoundPool.PlaySound(strLibPath, AdjustSoundVolume(fVolume), bLoop);
			}
			catch (Exception e)
			{
				Log.d(TAG,strLibPath + " : SoundPool Play Failed");
			}
		}

		return nPlayID;
	}

	public void StopBufferedSound(int nPlayID)
	{
		m_hdSoundPool.StopSound(nPlayID);
	}

	public void PauseBufferedSound(int nPlayID)
	{
		m_hdSoundPool.PauseSound(nPlayID);
	}

	public void ResumeBufferedSound(int nPlayID)
	{
		m_hdSoundPool.ResumeSound(nPlayID);
	}

	public void SetBufferedVolume(int nPlayID, float fVolume)
	{
		m_hdSoundPool.SetVolume(nPlayID, fVolume);
	}

	/**
	 * Both play paths pass volume through here, and it is returned unchanged.
	 */
	public float AdjustSoundVolume(float fVolume)
	{
		return fVolume;
	}

	public boolean IsSlientMode()
	{
		boolean bSlientMode = false;
		int mode = m_audioManager.getRingerMode();
		int vol = m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// 볼륨컨트롤 엑스피리언에서 볼륨이 0인것을 확인한다.
		if (vol == 0)
		{
			bSlientMode = true;
		}

		// Either a zero music volume or a silent or vibrate ringer counts as silent; a normal
		// ringer with volume 5 returns false.
		switch (mode)
		{
		case AudioManager.RINGER_MODE_SILENT:
		case AudioManager.RINGER_MODE_VIBRATE:
			bSlientMode = true;
			break;
		default:
			break;
		}

		return bSlientMode;
	}

	public float GetAudioManagerVolumeRatio()
	{
		// The cast makes the division floating point: volume 5 of a maximum of 15 gives 0.333
		// instead of integer 0.
		return (float) m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ m_audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	public void SetMediaVolumeUp()
	{
		// Moves the music stream one step and shows the system volume UI.
		m_audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}
	public void SetMediaVolumeDown()
	{
		m_audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}
}

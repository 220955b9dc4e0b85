package com.eltavan.libraryInterface;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Wraps a SoundPool keyed by path. Only looping sounds return a usable stream ID.
 */
public class hdSoundPool
{
	public static final int	SoundPool_MaxStream	= 10;

	private SoundPool			m_soundPool;
	private Context				m_context;
	private HashMap<Integer, Integer>	m_resMap;
	private HashMap<String, Integer>	m_resStrKeyMap;
	
	private final static int					MagicNumber			= 65536;
	
	public hdSoundPool(Context context)
	{
		m_context = context;
		Init();
	}
	
	public boolean IsLoadedResource(int nResID)
	{
		return (m_resMap.get(nResID) != null);
	}

	public boolean IsLoadedResource(String strID)
	{
		return (m_resStrKeyMap.get(strID) != null);
	}

	// Method
	private void Init()
	{
		// At most 10 streams play at once.
		m_soundPool = new SoundPool(SoundPool_MaxStream, AudioManager.STREAM_MUSIC, 0);
		m_resMap = new HashMap<Integer, Integer>();
		m_resStrKeyMap = new HashMap<String, Integer>();
		// load() only starts loading. m_resMap keeps the status of each sample the pool reports
		// loaded, and PlaySound waits for it.
		m_soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
			{
				synchronized (hdSoundPool.this)
				{
					m_resMap.put(sampleId, status);
					hdSoundPool.this.notifyAll();
				}
			}
		});
	}

	public synchronized void LoadSoundFile(String path)
	{	
		if (path != null)
		{
			// The pool loads from the resource path plus the given path, but the map key is the
			// bare path.
			int nID = m_soundPool.load(hdNativeInterface.GetResourcePath() + path, 1);
			m_resStrKeyMap.put(path, nID);
		}
	}

	public synchronized void PlaySound(String path, float fVolume)
	{
		Integer soundID = m_resStrKeyMap.get(path);

		if (soundID != null)
		{
			m_soundPool.play(soundID, fVolume, fVolume, 0, 0, 1);
		}
	}
	
	public synchronized int PlaySound(String path, float fVolume, boolean bLoop)
	{
		int nStreamID = 0;
		
		Integer soundID = m_resStrKeyMap.get(path);

		if (soundID != null)
		{
			// A sample still loading would play silently, so wait up to a second for it.
			for (int i = 0; i < 10 && !IsLoadedResource(soundID); i++)
			{
				try
				{
					wait(100);
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
			// A loop count of -1 repeats indefinitely and 0 plays once; rate 1 is normal speed.
			nStreamID = m_soundPool.play(soundID, fVolume, fVolume, 0, bLoop ? -1 : 0, 1);
			if(bLoop)
			{
				// Looping stream 3 is returned as 65539. One-shot sounds return 0, so they cannot
				// be stopped or paused by ID.
				nStreamID = AddMagicNumber(nStreamID);
			}
			else
			{
				nStreamID = 0;
			}
		}
		
		return nStreamID;
	}
	
	public synchronized void StopSound(int nStreamID)
	{
		// m_soundPool.play 에서 리턴되는 nStreamID 는 0이상의 값만 설정되있으므로 검사
		if (nStreamID > 0)
			m_soundPool.stop(RemoveMagicNumber(nStreamID));
	}
	
	public synchronized void PauseSound(int nStreamID)
	{
		// m_soundPool.play 에서 리턴되는 nStreamID 는 0이상의 값만 설정되있으므로 검사
		if (nStreamID > 0)
			m_soundPool.pause(RemoveMagicNumber(nStreamID));
	}
	
	public synchronized void ResumeSound(int nStreamID)
	{
		// m_soundPool.play 에서 리턴되는 nStreamID 는 0이상의 값만 설정되있으므로 검사
		if (nStreamID > 0)
			m_soundPool.resume(RemoveMagicNumber(nStreamID));
	}
	
	public synchronized void SetVolume(int nStreamID, float fVolume)
	{
		// 65536 is subtracted back off before the ID reaches SoundPool.
		if (nStreamID > 0)
			m_soundPool.setVolume(RemoveMagicNumber(nStreamID), fVolume, fVolume);
	}
	
	// 적당히 매직 넘버를 더해 0이상의 값으로 만든다. 
	private int AddMagicNumber(int nStreamID)
	{
		return nStreamID + MagicNumber;
	}
	
	private int RemoveMagicNumber(int nStreamID)
	{
		return nStreamID - MagicNumber;
	}	
}

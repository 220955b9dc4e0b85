/*
 * Wraps one android MediaPlayer as a single playback channel: PlaySound(path, ...) loads a file
 * into a fresh player, starts it and returns a new play ID, which Stop, Pause and Resume need to
 * be nonzero before they act. Reset releases the player and clears the ID and flags. It runs on
 * every new load, on stop, and after onCompletion has reported a finished sound to native code.
 */
package com.eltavan.libraryInterface;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class hdMediaPlayer implements MediaPlayer.OnCompletionListener
{
	static final String TAG = hdMediaPlayer.class.getSimpleName();
	
	private Context			m_context		= null;
	private MediaPlayer		m_player		= null;
	public int				m_nPlayID		= 0;
	public boolean 			m_bLoop			= false;
	public boolean 			m_bComplete		= true;
	
	/**
	 * Shared by all channels, so IDs stay distinct across them; it is incremented before use, so
	 * the first ID handed out is 2.
	 */
	private static int		m_nPlayIDSeq	= 1;
	
	public hdMediaPlayer(Context context)
	{
		m_context = context;
		this.Reset();
	}	
	
	/**
	 * A null path leaves the current player in place, so the following PlaySound starts whatever
	 * was loaded before.
	 */
	private synchronized void LoadSoundFile(String strPath)
	{		
		if(strPath != null)
		{
			Reset();

			m_player = new MediaPlayer();
			
			try
			{
				// sdcard 내 파일 open
			    FileInputStream fis = new FileInputStream(strPath);
			    FileDescriptor fd = fis.getFD();
				
				m_player.setDataSource(fd);
				fis.close();
				// prepare() blocks until the file is ready; exceptions other than IOException
				// reach the caller.
				m_player.prepare();
			}			
			catch (IOException e)
			{
				Log.d(TAG, strPath + " : Mediaplayer LoadFail!");
				// No player is left to start, so PlaySound returns 0.
				Reset();
			}
		}
	}
	
	private synchronized int PlaySound(float fVolume, boolean bLoop)
	{		
		if(m_player != null) 
		{
			m_bComplete = false;
			m_bLoop		= bLoop;
			m_player.setOnCompletionListener(this);
			
			this.SetSoundVolume(fVolume);
			
			m_player.setLooping(bLoop);
			m_player.start();
			m_nPlayID = ++m_nPlayIDSeq;
			return m_nPlayID;
		}
		
		return 0;
	}
	
	public synchronized int PlaySound(String strPath, float fVolume, boolean bLoop)
	{
		this.LoadSoundFile(strPath);
		return this.PlaySound(fVolume, bLoop);
	}
	
	public boolean IsPlaying()
	{
		return (m_player != null && m_nPlayID != 0 && !m_bComplete);
	}
	
	public synchronized void StopSound()
	{
		if (m_player != null && m_nPlayID != 0)
		{
			Reset();
		}
	}
	
	public synchronized void PauseSound()
	{
		if (m_player != null && m_nPlayID != 0 && m_player.isPlaying())
			m_player.pause();
	}

	public synchronized void ResumeSound()
	{
		if (m_player != null && m_nPlayID != 0)
			m_player.start();
	}
	
	public void SetSoundVolume(float fVolume)
	{
		if (m_player != null)
			m_player.setVolume(fVolume,  fVolume);
	}
		
	public void Reset()
	{
		if (m_player != null)
		{
			m_player.release();
			m_player = null;
		}
	
		m_nPlayID				= 0;
		m_bLoop					= false;
		m_bComplete				= true;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// The ID must be reported before Reset, which sets it back to 0.
		hdNativeInterface.FromJava_OnPlaySoundComplete(m_nPlayID);
	
		Reset();
	}
}

package com.cytara.hexagems;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.eltavan.libraryInterface.hdSoundPlayer;
import com.eltavan.libraryInterface.hdUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game view and its own renderer. The GL thread initializes the engine once, then each frame
 * hands it the queued touches, a pending Back and one update.
 */
public class hdSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer{

	public static boolean m_bInitialized = false;

	public hdSurfaceView(Context context){
		super(context);
		Natives.InitializeLibrary();
		setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config){
		if( !m_bInitialized ){
			Natives.OnGameInitialize(HexaGems.m_nDevWidth, HexaGems.m_nDevHeight, hdUtil.PixelFromDP(1, getContext()), BuildConfig.DEBUG ? 1 : 0);
			m_bInitialized = true;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int nWidth, int nHeight){
	}

	@Override
	public void onDrawFrame(GL10 gl){
		// Oldest touch first, until the queue is empty.
		for( HexaGems.TouchInfo ti = HexaGems.PushPopTouchInfo(null); ti != null; ti = HexaGems.PushPopTouchInfo(null) ){
			Natives.OnGameTouchEvent(ti.m_nTouchMode, ti.m_nX, ti.m_nY, ti.m_nTouchID);
		}
		if( HexaGems.m_bBackKeyPushed ){
			HexaGems.m_bBackKeyPushed = false;
			Natives.OnGameBack();
		}
		Natives.OnGameUpdate();
	}

	@Override
	public void onResume(){
		super.onResume();
		if( m_bInitialized ){
			Natives.OnGameResume();
			hdSoundPlayer.GetInstance().OnGameResume();
		}
	}
}

/*
 * Gathers the game's link to its native library. InitializeLibrary loads hexagems, and native
 * entry points cover initialize, update, pause, resume, back and touch. Static Java helpers sit
 * beside them: a zero-padded year-month-day string and application shutdown through
 * HexaGems.instance.
 */
package com.cytara.hexagems;

import android.util.Log;

import com.eltavan.libraryInterface.hdUtil;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Wraps the native methods for the game library
 * 
 */
public class Natives {

	private Natives() {
	}

	public static String GetDate() {
		DecimalFormat df2 = new DecimalFormat("00");

		Calendar now;
		now = Calendar.getInstance();

		// The year keeps only its last two digits. DecimalFormat("00") pads each part, so the
		// result has the form yy-MM-dd.
		int nYear = now.get(Calendar.YEAR) % 100;
		// Calendar.MONTH is zero-based
		int nMonth = now.get(Calendar.MONTH) + 1;
		int nDate = now.get(Calendar.DATE);

		String strNow = df2.format(nYear) + "-" + df2.format(nMonth) + "-"
				+ df2.format(nDate);

		return strNow;
	}

	private final static String TAG = Natives.class.getSimpleName();
	public static final String ApplicationLibraryName = "hexagems";

	/**
	 * A load failure is only logged. The native methods below then stay unlinked, and calling them
	 * throws UnsatisfiedLinkError.
	 */
	public static void InitializeLibrary() {
		try {
			System.loadLibrary(ApplicationLibraryName);
		} catch (Exception | UnsatisfiedLinkError e) {
			Log.w(TAG, "Application Library Load Failed!");
		}
	}

	public static native void OnGameInitialize(int nWidth, int nHeight, int nScale, int nFlags);
	public static native void OnGameUpdate();
	public static native void OnGamePause();
	public static native void OnGameResume();
	public static native void OnGameBack();
	public static native void OnGameTouchEvent(int nTouchMode, int nX, float fY, float fPressure );
	/**
	 * Called from the quit dialog's Yes button. It needs HexaGems.instance to be set.
	 */
	public static void OnGameDestroy(){
		hdUtil.DestroyApplication(HexaGems.instance);
	}

	public static void ShowLeaderboard() {
	}

	public static void RegisterLeaderboard(int nScore) {
	}
	
	/**
	 * Does the same as OnGameDestroy.
	 */
	public static void ConfirmExit(){
		hdUtil.DestroyApplication(HexaGems.instance);
	}

}

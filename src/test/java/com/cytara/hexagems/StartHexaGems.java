package com.cytara.hexagems;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * Start example (README: mvn -q test -Dtest=StartHexaGems). It does Android's part that
 * Robolectric doesn't: the app's data folder (GameCase makes it), the GL thread and a player's
 * finger. The program's own classes do the rest.
 */
public class StartHexaGems extends GameCase {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// The launcher starts Intro; its worker unpacks res.zip and posts the move to HexaGems.
		Intro intro = RunIntro();
		Intent next = shadowOf(intro).getNextStartedActivity();
		System.out.println("unpacked into " + Intro.mResourcePath + ":");
		Print(new File(Intro.mResourcePath), "");
		System.out.println("Intro finished: " + intro.isFinishing() + ", started " + next.getComponent().getClassName());

		HexaGems game = Robolectric.buildActivity(HexaGems.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The GL thread: surface created and changed, then frames.
		hdSurfaceView view = game.m_hdSurfaceView;
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, HexaGems.m_nDevWidth, HexaGems.m_nDevHeight);
		view.onDrawFrame(null);

		// The player taps once, then presses Back.
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 340, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 120, 340, 0));
		view.onDrawFrame(null);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		System.out.println("dialog: " + shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("pressed Yes; HexaGems finishing: " + game.isFinishing());
	}

	private static void Print(File file, String strIndent) {
		for (File child : file.listFiles()) {
			System.out.println(strIndent + "  " + child.getName() + (child.isDirectory() ? "/" : " (" + child.length() + " bytes)"));
			if (child.isDirectory()) Print(child, strIndent + "  ");
		}
	}
}

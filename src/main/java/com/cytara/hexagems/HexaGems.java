/*
 * Runs the game screen. On creation it records the display size, initializes the interface library
 * with the paths that Intro stored, and makes an hdSurfaceView the content. It then overlays a
 * bottom-centered banner ad, which joins the layout when its first ad loads. Pause and resume are
 * forwarded to the surface view, the native game, the sound player and the ad, and while the
 * keyguard is up the surface resume waits for USER_PRESENT. Touches are queued in a shared static
 * list through the synchronized PushPopTouchInfo, and a caller drains it oldest first by passing
 * null. ConfirmExit shows a quit dialog through the handler.
 */
package com.cytara.hexagems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.eltavan.libraryInterface.hdNativeInterface;
import com.eltavan.libraryInterface.hdSoundPlayer;
import com.eltavan.libraryInterface.hdUtil;

import java.util.ArrayList;

public class HexaGems extends Activity{
    
	/**
	 * Touch modes stored in TouchInfo.m_nTouchMode. Move, down and up map to 0, 1 and 2.
	 */
	public static final int MEVENT_MOVE = 0;
	public static final int MEVENT_DOWN = 1;
	public static final int MEVENT_UP = 2;
	
	private final static String TAG = HexaGems.class.getSimpleName();
	/**
	 * Filled by SetDisplaySize in onCreate before the surface view is created.
	 */
	public static int m_nDevWidth;
	public static int m_nDevHeight;
	public static HexaGems instance = null;
	public hdSurfaceView m_hdSurfaceView;
	
	/**
	 * Set on every back key press. onKeyDown reports back as unhandled and does not call super for
	 * it.
	 */
	public static boolean m_bBackKeyPushed = false;
	private UnlockReceiver m_unlockReceiver;
	
	/**
	 * Created during construction, which runs on the main thread, so handleMessage runs there too.
	 * Message 0 is the only one it acts on.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Uses the static instance as the dialog context, so it needs onCreate to have set
				// that instance.
				new AlertDialog.Builder(instance)
						.setMessage("Quit Game?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();
				break;
			}
		}

	};

	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Yes ends the application through hdUtil.DestroyApplication. No just lets the
				// dialog close.
				Natives.OnGameDestroy();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Saved state with a null static instance means Intro has not run in this process, so the
		// paths it stores are unset; the activity restarts through Intro instead of initializing.
		if (savedInstanceState != null && instance==null) {
			  finish();
			  startActivity(new Intent(this, Intro.class));
		}else {
			instance = this;
			hdUtil.SetDefaultScreenMode(this);
			// Display size and library setup come before the surface view is built.
			SetDisplaySize();
			InitLibrary();
			SetHdSurfaceView();
			// The receiver is kept in a field so onDestroy can unregister the same object.
			this.registerReceiver(m_unlockReceiver = new UnlockReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));

			// Create an ad. A recreated activity gets a new banner, so it is attached anew.
			HexaGems.adView = new AdView(this);
			// The flag is static and may be left true by the banner of an earlier instance, so it
			// is cleared for the new banner.
			HexaGems.adViewAttached = false;
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			HexaGems.rl = new RelativeLayout(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			// This runs after setContentView in SetHdSurfaceView, so the layout lies over the
			// surface view across the full screen.
			addContentView(rl, lp);
			rl.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			rl.bringToFront();
			AdRequest adReq = new AdRequest.Builder().build();
			adView.loadAd(adReq);

			// Only onAdLoaded does anything. It adds the banner to rl, and the flag keeps a second
			// load from adding it again.
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdLeftApplication() {
				}

				@Override
				public void onAdOpened() {
				}

				@Override
				public void onAdLoaded() {
					// attach the banner only once, after its first ad has loaded
					if (HexaGems.adViewAttached == false) {
				        HexaGems.adViewAttached = true;
				        HexaGems.rl.addView(adView);
					}
				}}); //Set an AdListener for the AdView.
		}
	}

	private void InitLibrary(){
		// The resource and storage paths come from Intro.onCreate.
		hdNativeInterface.InitializeLibrary(this, Intro.mResourcePath, Intro.mFilePath);
	}
	
	private void SetDisplaySize(){
		DisplayMetrics metrics = new DisplayMetrics();
		
		@SuppressWarnings("deprecation")
		Display disp = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The metrics are in pixels of the default display and are stored in the static size
		// fields.
		disp.getMetrics(metrics);
		
		m_nDevWidth = metrics.widthPixels;
		m_nDevHeight = metrics.heightPixels;
	}
	
	private void SetHdSurfaceView(){
		m_hdSurfaceView = new hdSurfaceView(this);
        setContentView(m_hdSurfaceView);
	}
	
       /**
        * The native game and the sound player are paused only after the surface view reports it is
        * initialized. The surface view and the ad are paused in any case.
        */
       protected void onPause(){
	        super.onPause();
	        m_hdSurfaceView.onPause();
	        if( hdSurfaceView.m_bInitialized ){
	        	Natives.OnGamePause();
				hdSoundPlayer.GetInstance().OnGamePause();
	        }
               if (HexaGems.adView != null) {
                    HexaGems.adView.pause();
               }
		}
		
	   protected void onResume(){
	        super.onResume();
	        KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);   
	        final boolean isScreenLock = km.inKeyguardRestrictedInputMode();
	        
	        // while the screen is locked, resuming waits for USER_PRESENT
	        if( !isScreenLock ){
	            // When the screen is locked this is skipped, and UnlockReceiver makes the same
	            // call after unlock.
	            m_hdSurfaceView.onResume();
	        }

               if (HexaGems.adView != null) {
                    HexaGems.adView.resume();
               }
		}
		
	   @Override
	    protected void onDestroy() {
		   // The banner is destroyed and the receiver unregistered before super.onDestroy.
		   if( HexaGems.adView!= null ) HexaGems.adView.destroy();
		   if( m_unlockReceiver != null ) unregisterReceiver(m_unlockReceiver);
		   super.onDestroy();
	    }
	      
	   /**
	    * Completes the resume that onResume skips while the keyguard is up. It is registered once
	    * per created activity and unregistered at its destroy.
	    */
	   private class UnlockReceiver extends BroadcastReceiver {   
		       @Override   
		       public void onReceive(Context context, Intent intent) {           
		    	   if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) { 
		    		   m_hdSurfaceView.onResume();
		    	   }   
		    }   
	   }  
	
	/**
	 * One queued touch. The ID is the pointer ID plus one, so the first finger is 1.
	 */
	class TouchInfo{
	       public int m_nTouchID;
	       public int m_nTouchMode;
	       public int m_nX;
	       public int m_nY;
	       
	       public TouchInfo(int nTouchID, int nTouchMode, int nX, int nY){
	              m_nTouchID   = nTouchID;
	              m_nTouchMode = nTouchMode;
	              m_nX   = nX;
	              m_nY   = nY;
	       }
	}
	/**
	 * Newest entries sit at index 0 and the oldest at the end. It is shared by every instance and
	 * guarded only through PushPopTouchInfo.
	 */
	public static ArrayList<TouchInfo> mArrTouch = new ArrayList<TouchInfo>();
	
	// Pushes a touch to the front of the queue, or pops the oldest one when ti is null.
	public static synchronized TouchInfo PushPopTouchInfo(TouchInfo ti){
		TouchInfo tiRet = null;
		if( ti != null ) mArrTouch.add(0, ti);
		else{
			// An empty queue returns null. For example, pushing A and then B gives [B, A], and the
			// next pop returns A.
			if( mArrTouch.size() > 0 ){
				tiRet = mArrTouch.get(mArrTouch.size() - 1);
				mArrTouch.remove(mArrTouch.size() - 1);
			}
		}
		return tiRet;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The action index names the pointer that changed, and it is used only for down and up.
		int nIdx = event.getActionIndex();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				PushPopTouchInfo(new TouchInfo(event.getPointerId(nIdx)+1, MEVENT_DOWN, (int)event.getX(nIdx), (int)event.getY(nIdx)));
				Log.i("TouchEvent", "touchdown");
				break;
			case MotionEvent.ACTION_MOVE:
				// A move event carries every active pointer, so each one queues its own entry with
				// its current position.
				for (int i = 0; i < event.getPointerCount(); i++) {
					PushPopTouchInfo(new TouchInfo(event.getPointerId(i)+1, MEVENT_MOVE, (int)event.getX(i), (int)event.getY(i)));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				PushPopTouchInfo(new TouchInfo(event.getPointerId(nIdx)+1, MEVENT_UP, (int)event.getX(nIdx), (int)event.getY(nIdx)));
				Log.i("TouchEvent", "touchup");
				break;
		}
		// Every touch event is consumed.
		return true;
	}
	
	@Override
    public boolean onKeyDown (int keyCode, KeyEvent event){
		boolean bHandled = true;
        switch (keyCode)
        {
	        case KeyEvent.KEYCODE_BACK:
	        	m_bBackKeyPushed = true;
	            bHandled = false;
	            break;
	        default:
	        	// For other keys super runs, but its result is ignored and true is returned.
	        	super.onKeyDown(keyCode, event);
	        	break;
        }
        return bHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	boolean bHandled = true;
    	// super.onKeyUp always runs first. Volume up and down change the media volume through the
    	// sound player and count as handled.
    	super.onKeyUp(keyCode, event);
		switch (keyCode)
		{
            case KeyEvent.KEYCODE_VOLUME_UP:
                hdSoundPlayer.GetInstance().SetMediaVolumeUp();
                break;
                
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            	hdSoundPlayer.GetInstance().SetMediaVolumeDown();
            	break;
                
            default:
            	// Other keys are reported unhandled.
            	bHandled = false;
            	break;
		}
        return bHandled;
    }
    
    /**
     * Posts to the main-thread handler, so it can be called from any thread. The runnable then
     * sends message 0, which shows the quit dialog.
     */
    public void ConfirmExit(){
		handler.post(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		});

	}

    /**
     * Static, so these outlive a single activity instance. adViewAttached limits each banner to one
     * addView.
     */
    private static boolean adViewAttached = false;
    /**
     * The full-screen overlay that holds the banner. It is replaced in each onCreate.
     */
    private static RelativeLayout rl;
    private static AdView adView;
    
}

/*
 * Prepares game resources before the game starts. onCreate computes the extraction and storage
 * paths into static fields that HexaGems later reads, makes sure the storage directory exists, and
 * calls initialize. initialize shows a modal progress dialog and starts a worker thread. The
 * thread unzips the bundled archive into the extraction path unless a one-byte marker already
 * equals m_nVersionCode, and otherwise it waits one second. Completion goes back through the
 * static handler, which dismisses the dialog and opens HexaGems. The marker is written only after
 * the last entry is unpacked.
 */
package com.cytara.hexagems;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.eltavan.libraryInterface.hdUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Splash activity. On first run it extracts res.zip from assets on a worker thread, then replaces
 * itself with HexaGems. If the extraction fails, it stays.
 */
public class Intro extends Activity {
	/**
	 * Set on the worker thread when extraction throws, and read in the posted runnable on the
	 * handler's thread.
	 */
	private String resMsg;
    ProgressDialog mProgress;
    public static final String TAG = Intro.class.getSimpleName();
    /**
     * Megabytes, compared with the free space that CheckRemainStorage computes.
     */
    public static final int RequiredStorageSize = 16;
	/**
	 * Written as the marker byte and compared on read. Changing it makes existing markers
	 * mismatch, so resources are extracted again.
	 */
	public static final byte m_nVersionCode = 0x14;
    public static final String PackingResourceFileName = "res.zip";
    public static String mResourcePath = null;
    public static String mFilePath = null;
    /**
     * Bound to the looper of the thread that loads this class. The worker thread posts its
     * completion step here.
     */
    public static final Handler mHandler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        hdUtil.SetDefaultScreenMode(this);
        
		// The extraction folder name joins the HexaGems class name with the hash code of the
		// package name.
		mResourcePath = hdUtil.GetExtractPath(this, HexaGems.class.getSimpleName() + this.getApplicationContext().getPackageName().hashCode());
		
		mFilePath = hdUtil.GetSystemStoragePath(this);
		File dir = new File(mFilePath);
		// If the directory neither exists nor can be created, initialize is never called and no
		// progress dialog appears.
		if (dir.exists() || dir.mkdir()) {
			initialize();
		}
    }
	
    @Override
	protected void onDestroy(){
	    super.onDestroy();
	}

    // Writes the version marker that tells the resources are already extracted.
    private void FinishFileWrite(){
	    // The marker file name depends on whether the two paths are equal. FinishFileRead makes
	    // the same choice, so the two methods must stay in step.
	    if( mFilePath.equals(mResourcePath) ){
	    	try{
	            File file = new File(mFilePath + "sysfinish2.txt");
	            FileOutputStream fout = new FileOutputStream(file);
	            byte[] buff = new byte[1];
	            buff[0] = Intro.m_nVersionCode;
	            fout.write(buff, 0, 1);
	            fout.close();
	    	}catch(IOException e){
	            Log.w(Intro.TAG, "FinishFileWrite error");
	    		e.printStackTrace();
	    	}
	    }else{
	    	try{
	    		File file = new File(mFilePath + "finish2.txt");
		        FileOutputStream fout = new FileOutputStream(file);
		        byte[] buff = new byte[1];
		        buff[0] = Intro.m_nVersionCode;
		        fout.write(buff, 0, 1);
		        fout.close();
	    	}catch(IOException e){
	            Log.w(Intro.TAG, "FinishFileWrite error");
	    		e.printStackTrace();
	    	}
	    }
	}

	// Returns 1 when the version marker matches, otherwise 0.
	private byte FinishFileRead(){
	    // Stays 0 when the marker file is missing or unreadable, since the IOException is caught.
	    // That sends initialize into extraction.
	    byte nRet = 0;
	    if( mFilePath.equals(mResourcePath) ){
	    	try{
	            File file = new File(mFilePath + "sysfinish2.txt");
	            FileInputStream fin = new FileInputStream(file);
	            byte[] buff = new byte[1];
	            fin.read(buff, 0, 1);
	            fin.close();
	            nRet = ( buff[0] == Intro.m_nVersionCode ) ? (byte)1 : (byte)0;
	    	}catch(IOException e){
	            Log.w(Intro.TAG, "FinishFileRead error");
	    		e.printStackTrace();
	    	}
	    }else{
	    	try{
	            File file = new File(mFilePath + "finish2.txt");
	            FileInputStream fin = new FileInputStream(file);
	            byte[] buff = new byte[1];
	            fin.read(buff, 0, 1);
	            fin.close();
	            nRet = ( buff[0] == Intro.m_nVersionCode ) ? (byte)1 : (byte)0;
	    	}catch(IOException e){
	            Log.w(Intro.TAG, "FinishFileRead error");
	    		e.printStackTrace();
	    	}
	    }
	    return nRet;
	}
	
	  /**
	   * Writes each archive entry to the same relative path under destination. For example,
	   * "img/a.png" becomes destination/img/a.png after img is created. The marker is written only
	   * once every entry is copied, so an exception part-way leaves no marker.
	   */
	  public void unzip(InputStream gis, File destination) throws IOException {  
          if (destination.exists() || destination.mkdir()) {
              // check destination is a directory
              if (destination.isDirectory() == false) {  
                  throw new IOException("Invalid Unzip destination " + destination);
              }  
              ZipInputStream zin = new ZipInputStream(gis);
              for (ZipEntry ze; (ze = zin.getNextEntry()) != null;) {
                      // Each entry keeps its folders under destination.
                      String srcPath = ze.getName();
                      String dstPath = destination.getAbsolutePath() + File.separator + srcPath;
                      Log.w(TAG, dstPath);
                      // Only names that contain a slash need their parent folders created. A flat
                      // name goes straight into destination.
                      if( ze.getName().indexOf("/") != -1 ){
              			// check target folder
                      File folder = new File(dstPath).getParentFile();
	          		   if (!folder.exists() && !folder.mkdirs()) {
	          		            throw new IOException("Unable to create folder " + folder);
	          		    } 
                      }
          		      
          		      FileOutputStream fout = new FileOutputStream(dstPath);
          		      byte[] buffer = new byte[1024];  
          		      // Copies in 1024-byte chunks until read returns -1, which is the end of the
          		      // current entry.
          		      for(int c = zin.read(buffer); c != -1; c = zin.read(buffer)) {
          		    	  fout.write(buffer, 0, c);  
          		      }  
          		      zin.closeEntry();  
          		      fout.close();  
              		}
              zin.close();
              FinishFileWrite();
              }
      }
      
      public void initialize(){
    	  // Indeterminate and not cancelable, so it stays until the posted runnable dismisses it.
    	  mProgress = ProgressDialog.show(this, "", "Loading...", true, false);

  		 new Thread(new Runnable() {
  		 @Override
  		 public void run() {
			 // A missing or mismatched marker triggers extraction from assets.
			 if( FinishFileRead() == 0 ){
				 try{
					 File file = new File(mResourcePath);
					 unzip(getAssets().open(PackingResourceFileName), file);
				 } catch (IOException e) {
					 resMsg = e.toString();
					 e.printStackTrace();
				 }
			 }else{
				 // 이미 압축이 풀려 있으면 unzip하지 않고 1초 대기한다.
				 try {
					 Thread.sleep(1000);
				 } catch (InterruptedException e) {
					 // do nothing
				 }
			 }
			   	   	
			   	// Dismissing the dialog and starting an activity are done on the handler's thread,
			   	// not on the worker thread.
			   	mHandler.post(new Runnable() {            
                    public void run() {
                            // dismiss can throw if the window is already gone, and that exception
                            // is swallowed.
                            if( mProgress.isShowing() ){
								try{
									mProgress.dismiss();
								}catch(Exception e){}
                            }
							// After a failed unpack the intro screen stays; the next launch unpacks again.
							if( resMsg != null ) return;

							// Finishing before the start removes Intro from the back stack.
							finish();
                   		                           
                          // Navigate to the Main game Activity
						startActivity(new Intent(Intro.this, HexaGems.class));
                    }
          		 });
			  	 }
		    	   
		}).start();
      }
      
	  /**
	   * Returns true if the save file's first byte equals the written marker value, or if the data
	   * partition has at least RequiredStorageSize megabytes free. When the marker is absent, it
	   * writes it. For example, 5000 free blocks of 4096 bytes make 20480000 bytes, which is 19 MB
	   * after the two integer divisions, so the result is true.
	   */
	  private boolean CheckRemainStorage(){
		  boolean bFirst = false;
		  
		  try {   
				FileInputStream fis = openFileInput("player01.sav");   
				byte[] buffer = new byte[fis.available()];   
				fis.read(buffer);   
				fis.close();
				// An empty or missing file throws here, the exception is caught, and bFirst stays
				// false.
				if( buffer[0] == 0x31 ) bFirst = true;
	 		}catch(Exception e) { } 
		  
	 	 if(!bFirst){ 
			try {   
				byte[] pBuffer = new byte[1];
				pBuffer[0] = 0x31;
				FileOutputStream fos = openFileOutput("player01.sav" , Context.MODE_PRIVATE);
				fos.write(pBuffer);   
				fos.close();
		 	}catch(Exception e) { }
		  }
	 	
	 	File path = Environment.getDataDirectory();
	 	StatFs stat = new StatFs(path.getPath());
	 	long blockSize = stat.getBlockSize();
	 	long availableBlocks = stat.getAvailableBlocks();
	 	long availableStorage = ((availableBlocks * blockSize) / 1024) / 1024;
	 	if( bFirst ){
	 		Log.v("player01","player01.sav true");
	 	}else{
	 		Log.v("player01","player01.sav false");
	 	}
	 	return bFirst || (availableStorage >= RequiredStorageSize);
	 }
}

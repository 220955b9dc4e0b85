package com.eltavan.libraryInterface;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;

public class hdUtil
{
	private hdUtil()
	{
		
	}
	
	// 앱 종료
	public static void DestroyApplication(Activity activity)
	{
		activity.moveTaskToBack(true);
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(activity.getPackageName());
	}
	
	// 화면 디폴트 설정. Activity 초기화 시에 초기화 한다.
	public static void SetDefaultScreenMode(Activity activity)
	{
		// 전체 화면
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 화면 전원 항상 켜기.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public static String GetExtractPath(Activity activity, String appName)
	{
		String extractPath = GetSdcardStoragePath(appName);
		// Falls back to internal storage when external storage is not mounted or the folder cannot
		// be made.
		if (null == extractPath)
		{
			// external storage 를 사용할 수 없는 경우.
			extractPath = GetSystemStoragePath(activity);
		}
		
		return extractPath;
	}

	// 시스템 STORAGE의 경로 반환.
	public static String GetSystemStoragePath(Activity activity)
	{
	
		// The result always ends in a separator: /data/data/<package>/files/.
		String retPath =  "/data/data/" + activity.getPackageName() + File.separator+"files"+File.separator; 
		return retPath;
	
	}
	// SDCARD STORAGE의 경로 반환. null 을 리턴하면 실패.
	public static String GetSdcardStoragePath(String appName)
	{		
		String absolutePath = null;
		
		// SDCard를 사용하기 위해서 SDCard의 상태를 알아야 합니다.
		String sdcardState = Environment.getExternalStorageState();
		
		// external sdcard 가 마운트된 경우
		if (sdcardState.equals(Environment.MEDIA_MOUNTED))
		{
			absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			if(absolutePath != null )
			{
				// Ends in a separator, e.g. "<external root>/<appName>/". mkdir creates only this
				// last folder; if that fails, the method returns null.
				absolutePath = absolutePath + File.separator+appName+File.separator;
				
				File tempDir = new File(absolutePath);
				if (!tempDir.exists())
				{
					// 에러 발생 시 null
					if(!tempDir.mkdir())
					absolutePath = null;
				}
			}
			
		}
		return absolutePath;
	}
	
	// dp -> px
	public static int PixelFromDP(int DP, Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Density relative to 160 dpi: at 480 dpi the factor is 3, so 10 dp becomes 30 px.
		float fDensity = (metrics.densityDpi / (float) DisplayMetrics.DENSITY_MEDIUM);
		
		// The cast truncates: at 240 dpi (factor 1.5), 5 dp becomes 7 px.
		return (int)(DP * fDensity);
	}
	
	// px -> dp
	public static int DPFromPixel(int pixel, Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float fDensity = (metrics.densityDpi / (float) DisplayMetrics.DENSITY_MEDIUM);
		
		// Truncates as well: at factor 1.5, 7 px becomes 4 dp, so a round trip can lose a unit.
		return (int)(pixel / fDensity);
	}

}

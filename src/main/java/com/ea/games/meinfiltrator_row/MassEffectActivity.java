/*
 * Starts the game: onCreate sets up a full-screen landscape window, starts audio when enabled,
 * works out how content is packaged (buildType) and starts a license check. The license callbacks
 * then either kill the process or call loadContent. With no packaged content, loadContent calls
 * onResult directly with the external storage path. Otherwise this activity becomes the renderer's
 * draw-frame listener, and the first GL frame starts either the DownloadActivity or a
 * ContentUnzip. onResult stores the path in static fields, runs the carrier DRM check and, when it
 * passes, shows the GL view and marks content ready through Util.
 */
package com.ea.games.meinfiltrator_row;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ea.EAAudioCore.AndroidEAAudioCore;
import com.ea.blast.DrawFrameListener;
import com.ea.blast.MainActivity;
import com.ea.easp.EASPHandler;
import com.ea.games.Util;
import com.ea.rwfilesystem.rwfilesystem;
import com.renmelor.download.DownloadActivity;
import com.renmelor.download.IDownloadActivity;
import com.renmelor.licensing.ILicenseServerActivityCallback;
import com.renmelor.licensing.LicenseServerActivity;

import java.io.File;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class MassEffectActivity extends MainActivity implements IDownloadActivity, DrawFrameListener, ILicenseServerActivityCallback
{

	private static final int BUILD_TYPE_UNKNOWN = 0;		//not initialized
	private static final int BUILD_TYPE_NONE = 1;			//no extra content (all is on sd card)
	private static final int BUILD_TYPE_FULL = 2;			//all content is stored in the data.zip file
	private static final int BUILD_TYPE_ADC = 3;			//all content is loaded from server
	/**
	 * Static, so once initResourcePath has set it, later activity instances keep the value and
	 * skip detection.
	 */
	public static int buildType = BUILD_TYPE_UNKNOWN;

	private static final byte[] SALT = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	private static final String NA_BASE64_PUBLIC_KEY =
		"NA_LICENSE_PUBLIC_KEY_PLACEHOLDER";
	private static final String ROW_BASE64_PUBLIC_KEY = 
		"ROW_LICENSE_PUBLIC_KEY_PLACEHOLDER";
	
	public static final int UNPACK_DATA_SIZE = 750;
	/**
	 * Set to true by loadContent only for BUILD_TYPE_FULL.
	 */
	public static boolean UNZIP = false;

	public static final String DOWNLOAD_PROPERTIES = "downloadcontent/config.properties";
	public static final String INNER_DATA_ZIP = "data.zip";

    public static Activity activity;

	private static AudioManager mAudioManager = null;	
	private static String TAG = "MassEffect";
	
	/**
	 * Set by onResult to the resource path it receives; the .nomedia marker is created in this
	 * folder.
	 */
	public static String SDCARD_DATA_FOLDER = ""; 

    private Handler handler;
    private EASPHandler mEASPHandler = null;
    private CarrierDRM carrierDrm = null;
    /**
     * Non-null only for BUILD_TYPE_ADC, from loadContent until onResult releases it; lifecycle and
     * focus events are forwarded to it while it exists.
     */
    DownloadActivity downloadActivity = null;
    
    //true until the first frame has been drawn; that frame starts the content loading
    boolean firstTime = true; 

    @Override
    public void onCreate(Bundle savedInstanceState) {

        handler = new Handler();     
        
        // requestFeature has to come before any content is added to the window, so it runs ahead
        // of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         
        activity = this;

		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	
    	// IsSoundEnabled always returns true; onDestroy makes the same check and shuts both
    	// systems down in reverse order.
    	if( IsSoundEnabled() )
    	{
    		rwfilesystem.Startup(this);
    		AndroidEAAudioCore.Startup();
    	}

		initResourcePath();
        
        
        // The key is picked from the package name: a package ending in "_row" gets
        // ROW_BASE64_PUBLIC_KEY, and any other package gets the NA key.
        String base64key = NA_BASE64_PUBLIC_KEY;
        
        if (this.getPackageName().endsWith("_row"))
        {
        	base64key = ROW_BASE64_PUBLIC_KEY;
        }
        
        // The verdict comes back through onLicenseResultStart or onLicenseResultEnd.
        LicenseServerActivity.getInstance()
        .initLicenseServerActivity(this,
        	  		   this,
        	  		   this,
        			   SALT, getPackageName(), base64key,
			Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));	
    }
    
    
    public void onLicenseResultStart() {
		if (LicenseServerActivity.getInstance().LastCheckPointCheck()) {
			Log.i(TAG, "onLicenseResultStart() done");
			
            loadContent();
            
            mEASPHandler = new EASPHandler(this, mFrameLayout, mGLView);
            mEASPHandler.onCreate();
		} else {
			Log.i(TAG, "onLicenseResultStart() fail");
			
			android.os.Process.killProcess(android.os.Process.myPid());
		}

        //no more need for LicenseServerActivity
		LicenseServerActivity.getInstance().destroyLicenseServerActvity();
	}
    
    public void onLicenseResultEnd() {
		Log.i(TAG, "onLicenseResultEnd() fail");
		
		android.os.Process.killProcess(android.os.Process.myPid());
                
        //no more need for LicenseServerActivity
		LicenseServerActivity.getInstance().destroyLicenseServerActvity();
	}
	
	@Override public void onLowMemory() {
		
		Util.getTotalMemory();
		
		super.onLowMemory();
	}
	
	@Override
	protected void onDestroy()
	{				
    	if( IsSoundEnabled() )
    	{
    		AndroidEAAudioCore.Shutdown();
    		rwfilesystem.Shutdown();
    	}
		
    	if (mEASPHandler != null)
    		mEASPHandler.onDestroy();
    	
		super.onDestroy();
		
        //no more need for LicenseServerActivity
		LicenseServerActivity.getInstance().destroyLicenseServerActvity();
	}  
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
    	if (mEASPHandler != null)
    		mEASPHandler.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

    	if (mEASPHandler != null)
    		mEASPHandler.onConfigurationChanged(newConfig);

	}
	
	@Override	
	protected void onResume(){
		super.onResume();
		
		//request audio focus if music is active
		
		if (mAudioManager.isMusicActive())
			mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		
		// The instance field is only a guard for the static CarrierDRM.onResume call; onResult
		// clears it once DRM passes with status -1.
		if (carrierDrm!=null){
			CarrierDRM.onResume();
		}
		
		if (downloadActivity!=null) {
			downloadActivity.onResume();
		}
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (downloadActivity!=null) {
			downloadActivity.onWindowFocusChanged(hasFocus);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();				
		
		if (downloadActivity!=null) {
			downloadActivity.onPause();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// keys are consumed while the EASP handler is not created yet
		if( mEASPHandler == null || mEASPHandler.onKeyDown(keyCode, event) )
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if( mEASPHandler == null || mEASPHandler.onKeyUp(keyCode, event) )
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

//----------------------------------------------------------------------------------

	
    boolean IsSoundEnabled() { /* return true if you want sound to be played in the game*/
		return true;
    }
    

	private void initResourcePath() {
		// A file counts as present when open succeeds. If open throws, is stays null. The
		// properties file is checked first, so a package holding both files is treated as ADC.
		if (buildType == BUILD_TYPE_UNKNOWN) {
			InputStream is = null;

			//test if download properties file has been packed
			try {
				is = this.getAssets().open(DOWNLOAD_PROPERTIES);
				is.close();
			} catch (Exception e) { }
			if (is != null) {
				buildType = BUILD_TYPE_ADC;
			} else {
				
				//test if data.zip has been packed
				try {
					is = this.getAssets().open(INNER_DATA_ZIP);
					is.close();
				} catch (Exception e) { }
				if (is != null) {
					buildType = BUILD_TYPE_FULL;
				} else {
					buildType = BUILD_TYPE_NONE;
				}

			}
		}
	}
	
	private void loadContent() {
		// Example: a package with only data.zip gives BUILD_TYPE_FULL, which sets UNZIP and waits
		// for the first frame. BUILD_TYPE_NONE goes straight to onResult with status -1.
		switch (buildType) {
		case BUILD_TYPE_NONE:
			onResult(Environment.getExternalStorageDirectory().toString(), -1);
			break;
		case BUILD_TYPE_FULL:
		case BUILD_TYPE_ADC:
			if (buildType == BUILD_TYPE_ADC) {
				downloadActivity = new DownloadActivity(this);
			} else {
				UNZIP = true;
			}
			// Both packaged builds defer their work to onDrawFrame, so it starts on the renderer
			// thread with a GL context.
			mGLView.getRenderer().setDrawFrameListener(this);
			break;
			default:
				break;
		}
	}

	/**
	 * A null view is ignored, and mFrameLayout itself becomes the real content view. Any other
	 * view replaces every child except mGLView and is brought to the front. Passing mGLView
	 * therefore removes all overlays.
	 */
	public void setContentView(View v)
	{
		if( v != null )
		{
			if( v == mFrameLayout )
			{
				super.setContentView(v);
			}
			else
			{
				int numberOfChildren = mFrameLayout.getChildCount();
				// iterate backwards so removing a child does not shift the ones still to visit
				for( int i = numberOfChildren - 1; i >= 0; --i )
				{
					View t = mFrameLayout.getChildAt(i);
					if( t != mGLView )
					{
						mFrameLayout.removeView(t);				
					}
				}
				if( v != mGLView )
				{
					mFrameLayout.addView(v);
				}
				mFrameLayout.bringChildToFront(v);
			}
		}
	}
	

	public void onResult(final String resourcePath,
			final int licenseCheckPointsStatus) {

		Log.d(TAG, "onResult(" + resourcePath + ", " + licenseCheckPointsStatus + ", ...");

		Log.i(TAG, "Environment.MEDIA_MOUNTED = " + Environment.getExternalStorageState());

		SDCARD_DATA_FOLDER = resourcePath;
		
		// drm content
		carrierDrm = new CarrierDRM(this,this);
        
		// There are three outcomes. DRM done with status -1 continues startup. DRM done with any
		// other status closes the app. DRM not done does nothing more here and keeps carrierDrm,
		// so onResume keeps forwarding.
		if (carrierDrm.isDRMDone() && licenseCheckPointsStatus == -1)
		{
			
			carrierDrm = null;
			
			// The marker is only made for builds whose content lives in the data folder; an
			// existing file is left alone and creation errors are ignored.
			if (buildType != BUILD_TYPE_NONE) {
				File file = new File(MassEffectActivity.SDCARD_DATA_FOLDER + "/.nomedia");
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch(Exception e) {
					}
				}
			}
			
			if (downloadActivity != null) {
				downloadActivity.destroyDownloadActvity();
				downloadActivity = null;
			}

			Runnable r = new Runnable() {
				public void run() {
					//set main content view
					setContentView(mGLView);					
					mGLView.getRenderer().setDrawFrameListener(null);
					Util.setContentReady(true);
				}
			};
			            
			// The runnable runs on the thread that created the handler in onCreate, 20 ms later.
			// It swaps to the GL view, stops frame callbacks and only then marks content ready.
			handler.postDelayed(r, 20);
			
		} else if (carrierDrm.isDRMDone()) {
		
   			finish();
   			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public void onDrawFrame(GL10 gl) {
		
		// Only the first frame does this work; the GL handle is passed to the downloader, while
		// ContentUnzip gets the handler instead.
		if(firstTime) {
			if (downloadActivity!=null) {
				downloadActivity.init(this, this, this, gl);
			} else {
				new ContentUnzip(this, this, handler);
			}
			firstTime = false;
		}
	}
	
    static {
            // Loaded when the class is initialised, before onCreate runs for any instance.
            System.loadLibrary("MassEffect");
    }	
}

/*
 * Runs a native codec job from a started service. Each start intent loads libcodec.so from the
 * directory in FFSUMMONER_LIB_PATH. Command 0 launches summonerRun on a low-priority thread with
 * the intent's argument array, and any other command calls the native stop. A partial wake lock,
 * shared through the wl field, is acquired before the thread starts and released by the job once
 * the native run returns, after which the service stops itself.
 */
package com.garsalor.tc.armv8;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

public class FFsummoner extends Service {

	PowerManager.WakeLock wl;
	Context mContext;
	private runFFMPEG FFMPEGrun;
	
	static String libPath;
	
	@Override
	public void onCreate() {
		
		mContext = getApplicationContext();				
	}
	
	@Override
	public void onStart(Intent intent, int startId) { 
		
		try {						
		
			final int FFCommand = intent.getIntExtra("FFSUMMONER_COMMAND", 0);
			// The path is joined directly to the file name, so it must end with a separator:
			// /data/lib/ gives /data/lib/libcodec.so.
			libPath = intent.getStringExtra("FFSUMMONER_LIB_PATH");
			
			System.load(libPath + "libcodec.so");		
					
			// command 0 starts a run with the passed arguments, anything else stops it
			if(FFCommand == 0) {			
			
				// Kept in the field that job reads on its worker thread.
				argv = intent.getStringArrayExtra("FFSUMMONER_ARGV");
							
				
																					
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// Created once, then reused by later starts.
				if (wl == null) wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ffmpegExecute");
			
				wl.acquire();
								
				Thread thread = new Thread(job);
				
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();		
			}
			else {
				
				stop();						
			}		
    	}
		catch (Exception e) { e.printStackTrace(); }					
	}
	
	@Override
	public void onDestroy() {
		
		Log.e("oracle", "FF service destroyed!");
		
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) { return null; }					
	
    private static final synchronized native int mod1run(String argv);		
	private static final synchronized native int summonerRun(String[] argv);						
	
	public native int stop();
	
	private class runFFMPEG extends AsyncTask<Object, Integer, Object> {

    
		@Override
		protected void onPreExecute() {
			
			// keep the cpu running
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ffmpegExecute");						
			wl.acquire();
		}
    
		@Override
		protected Object doInBackground(Object... params) {
      
			
			summonerRun(argv);
			
			return null;
		}
    
		@Override
		protected void onPostExecute(Object result) {
						
			wl.release();

			stopService(null);
		}
    
		@Override
			protected void onProgressUpdate(Integer...progress) {}
	} 

	String[] argv = null;
	
    Runnable job = new Runnable() {
    	public void run() {
    		summonerRun(argv);
    		if (wl.isHeld()) wl.release();
    		// Stops the service only when no hold on the lock remains.
    		if (!wl.isHeld()) stopSelf();
    	}
    }; 
}

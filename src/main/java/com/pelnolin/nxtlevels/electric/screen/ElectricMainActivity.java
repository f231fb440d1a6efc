/*
 * Builds a full-screen RelativeLayout that holds the touch-driven drawing surface, with a banner
 * ad anchored bottom-center above it, and sets up an interstitial whose close opens the exit
 * dialog. The music stream volume is read once in onCreate, raised to its maximum on every
 * onResume, and put back to the saved level in onStop and onDestroy. onCreate must run before
 * onResume, because that is where audioManager gets set.
 */
package com.pelnolin.nxtlevels.electric.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelnolin.nxtlevels.electric.screen.constant.Constant;
import com.pelnolin.nxtlevels.electric.screen.handler.InterestitialHandler;
import com.pelnolin.nxtlevels.electric.screen.utility.Utility;

public class ElectricMainActivity extends Activity {

	/**
	 * Set only by getDefaultVolume; onResume and setDefaultVolume dereference it, so it must be
	 * assigned in onCreate first.
	 */
	private AudioManager audioManager;
	/**
	 * Music volume captured at creation, before any resume raises it; it is the level restored on
	 * stop and destroy.
	 */
	private int volume;

	MySufaceView mySurfaceView;

	DisplayMetrics metrics;
	int width, height;
	public AdView adView;
	public InterstitialAd mInterstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		// The ad unit id comes from Constant; size and unit id are set before loadAd is called
		// below.
		adView.setAdUnitId(Constant.BannerAdsIds);
		adView.setBackgroundColor(Color.TRANSPARENT);
		
		RelativeLayout relativeLayout=new RelativeLayout(this);
		RelativeLayout.LayoutParams layParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(layParams);
		
	    AdRequest adRequest = new AdRequest.Builder().build();
  
        adView.loadAd(adRequest);
		
		// Has to run before onResume, which reads audioManager to query the maximum volume.
		getDefaultVolume();
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		mySurfaceView = new MySufaceView(this);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// The surface is added first and the banner second, so the banner sits above it in
		// z-order, aligned bottom and centered by param.
		relativeLayout.addView(mySurfaceView);
		relativeLayout.addView(adView, param);
		setContentView(relativeLayout);
		
		mInterstitial = InterestitialHandler.getInstance().getInterstitial(ElectricMainActivity.this);
		
		// Installs this activity's listener on the returned interstitial, so closing the ad after
		// a back press opens this activity's exit dialog.
		mInterstitial.setAdListener(new AdListener()
		{ 
		@Override
		public void onAdClosed() {
		super.onAdClosed();
		// Any exception from showing the dialog is printed and swallowed, so the ad callback never
		// propagates it.
		try
		{
		new Utility(ElectricMainActivity.this).showExitDialog(ElectricMainActivity.this);
		}
		catch(Exception ex)
		{
		ex.printStackTrace();
		}
		}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume sets the music stream to its maximum, for example 15 when
		// getStreamMaxVolume reports 15, whatever the user had chosen.
		setDefaultVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop and onDestroy both restore the saved level; when both run, the second call just
		// sets the same value again.
		setDefaultVolume(volume);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setDefaultVolume(volume);
	}

/*back key shows the interstitial if it is loaded, otherwise the exit dialog*/
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Only BACK is consumed; any other key returns false without reaching super.onKeyDown.
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
        {
            if (mInterstitial.isLoaded()) 
            {
                mInterstitial.show();
            } 
            else 
            {
                new Utility(ElectricMainActivity.this).showExitDialog(ElectricMainActivity.this);
            }
            handled = true;
        }
        return handled;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_electric_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void getDefaultVolume() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private void setDefaultVolume(int volume) {
		// Flags 0 change the level without showing volume UI or playing a feedback sound.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
}

/*
 * Base activity with no UI that keeps the music service bound for its lifetime: it binds in
 * onCreate, publishes the connected service as MusicPlayer.mService, clears that on disconnect,
 * and unbinds in onDestroy.
 */
package com.evvenix.music.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.evvenix.music.IListenerService;
import com.evvenix.music.MusicPlayer;
import com.evvenix.ui.PlayerBaseActivity;

/**
 * 基础的播放器 播放功能无任何界面
 */
public class PlayerBindBaseActivity extends PlayerBaseActivity implements ServiceConnection {
	/**
	 * Token from bindToService; nulled after unbinding so onDestroy unbinds only once.
	 */
	private MusicPlayer.ServiceToken mToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
			super.onCreate(savedInstanceState);
		
			mToken = MusicPlayer.bindToService(this, this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// asInterface gives the local service object in-process, or a proxy otherwise.
		MusicPlayer.mService = IListenerService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		MusicPlayer.mService = null;
	}

	
	@Override
	public void onDestroy() {	
		super.onDestroy();
		
		if (mToken != null) {
			MusicPlayer.unbindFromService(mToken);
			mToken = null;
		}
	}

}

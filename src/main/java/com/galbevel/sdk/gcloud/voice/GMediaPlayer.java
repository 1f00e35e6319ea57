/*
 * Plays a local audio file through Android MediaPlayer and reports start, pause, resume, stop,
 * completion and errors to an IPlayerListener on the UI thread. initialize() must run first to
 * create the player and hook its error and completion listeners. play() then resets the player,
 * loads a file and starts it, and pause(), resume() and stop() move between states guarded by the
 * isPlay and isPause flags. destroy() stops and releases the player, after which play() returns 0
 * until initialize() runs again.
 */
package com.galbevel.sdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.listener.IPlayerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GMediaPlayer implements IPlayer {

	/**
	 * isPlay stays true while paused, and stop() treats either flag as active playback.
	 */
	private volatile boolean isPlay = false;
	private volatile boolean isPause = false;
	private MediaPlayer mediaPlayer = null;
	private Context context;
	
	IPlayerListener listener = null;

	public GMediaPlayer(Context context){
		this.context = context;
	}

	@Override
	public boolean initialize() {
		mediaPlayer = new MediaPlayer();

		if (mediaPlayer != null) {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} else {
			GCloudLog.e("mediaplayer new failed");
			return false;
		}

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						
						String error = "MediaPlayer Error code " + what + " and " + extra;
						GCloudLog.e(error);
						onPlayerError(error);
						isPlay = false;
						// reset() returns the player to idle so the next play() can set a new data
						// source.
						mp.reset();
						return false;
					}
				});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				GCloudLog.d("录音播放完成");
				onCompleted();
				isPlay = false;
			}
			
		});
		
		return true;
	}

	@Override
	public void destroy() {
		
		// Stops first so the listener hears onStop for active playback before the player is
		// released.
		stop();
		
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}

	/**
	 * Each helper posts to the UI thread through the context, which must be an Activity. The
	 * listener is captured first, so a later setListener() does not affect a queued call.
	 */
	private void onPlayerError(final String error){
		
		if (this.listener == null) {
			return;
		}
		
		final IPlayerListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onError(error);

			}
		});
		
	}

	private void onStart(){
		
		if (this.listener == null) {
			return;
		}
		
		final IPlayerListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onStart();

			}
		});
		
	}

	private void onPause(){

		if (this.listener == null) {
			return;
		}

		final IPlayerListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onPause();

			}
		});

	}

	private void onResume(){

		if (this.listener == null) {
			return;
		}

		final IPlayerListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onResume();

			}
		});

	}

	private void onStop(){
		
		if (this.listener == null) {
			return;
		}
		
		final IPlayerListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onStop();

			}
		});
		
	}

	private void onCompleted(){

		if (this.listener == null) {
			return;
		}

		final IPlayerListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onCompleted();

			}
		});

	}
	
	@Override
	public void setListener(IPlayerListener listener) {
		
		this.listener = listener;

	}

	/**
	 * Releases the player if destroy() was never called.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}

	@Override
	public int play(String file) {

		// Returns the length in milliseconds, or 0 when there is no player or loading fails. The
		// failure path also reports through onPlayerError.
		int duration = 0;
		if (this.mediaPlayer == null) {
			GCloudLog.e("mediaplayer is not create");
			return duration;
		}
		
		//reset首先
		GCloudLog.d("reset mediaplayer");
		// Resets first so a player that is playing, paused or in an error state can take a new
		// source.
		this.mediaPlayer.reset();
		this.isPause = false;
		this.isPlay = false;
		
		File mfile;
		FileInputStream fis = null;
		try {
			mfile = new File(file);
			fis = new FileInputStream(mfile);
			// MediaPlayer keeps its own reference to the descriptor once setDataSource returns, so
			// the finally block can close the stream while playback continues.
			this.mediaPlayer.setDataSource(fis.getFD());
			// prepare() is synchronous, so the duration is available right after it.
			this.mediaPlayer.prepare();
			
			GCloudLog.d("prepare mediaplayer ok");

			duration = this.mediaPlayer.getDuration();
			
			this.mediaPlayer.start();

			GCloudLog.d("start mediaplayer ok");
			this.isPlay = true;
			
			onStart();

		} catch (Exception e) {
			onPlayerError(e.toString());
		} finally {

			if (fis != null) {
				// 关闭文件输入流
				try {
					fis.close();
				} catch (IOException e) {
					GCloudLog.e("mediaPlayer 文件读取流关闭异常！");

				}
			}
		}
		
		return duration;
	}
	
	@Override
	public boolean pause() {

		// Works only from the playing state. isPlay is left true, so a second pause() calls
		// MediaPlayer.pause() and fires onPause again.
		if ((this.mediaPlayer != null) && this.isPlay) {
			this.isPause = true;
			this.mediaPlayer.pause();
			GCloudLog.d("pause mediaplayer");
			onPause();
			return true;
		}

		return false;
	}

	@Override
	public boolean resume() {

		// Works only after pause(); it restores isPlay and clears isPause.
		if ((this.mediaPlayer != null) && this.isPause) {
			this.mediaPlayer.start();
			GCloudLog.d("resume mediaplayer");
			this.isPlay = true;
			this.isPause = false;
			onResume();
			return true;
		}

		return false;
	}

	@Override
	public boolean stop() {

		if ((this.mediaPlayer != null) && (this.isPlay || this.isPause)) {
			this.isPlay = false;
			this.isPause = false;
			this.mediaPlayer.stop();
			GCloudLog.d("stop mediaplayer");
			// A stopped player must be prepared again before it can start, so resetting to idle
			// lets play() load the next file.
			this.mediaPlayer.reset();

			onStop();
			return true;
		}

		return false;
	}

	@Override
	public boolean reset() {

		if (this.mediaPlayer != null) {
			this.mediaPlayer.reset();
			this.isPause = false;
			this.isPlay = false;
			GCloudLog.d("reset mediaplayer success");
			return true;
		}

		return false;
	}

	@Override
	public void setVolume(float left, float right) {
		//设置播放音量
		if (this.mediaPlayer != null) {
			this.mediaPlayer.setVolume(left, right);
		}

	}

	@Override
	public int getPlayPosition() {
		
		if (this.mediaPlayer != null) {
			return this.mediaPlayer.getCurrentPosition();
		}
		
		GCloudLog.w("getCurrentPosition mediaPlayer is null");
		
		// -1 signals that no player exists.
		return -1;
	}

	@Override
	public boolean isPause() {

		return isPause;
	}

	@Override
	public boolean isPlaying() {
		// Asks MediaPlayer directly instead of isPlay, so after pause() this returns false while
		// isPlay is still true.
		if (this.mediaPlayer != null) {
			return this.mediaPlayer.isPlaying();
		}
		GCloudLog.w("isPlaying mediaPlayer is null");
		return false;
	}

}

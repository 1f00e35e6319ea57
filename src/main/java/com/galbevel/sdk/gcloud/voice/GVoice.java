/*
 * Wraps a platform player, a recorder, an optional speech-to-text converter and the system music
 * volume behind one voice facade on top of GCloud. initialize must succeed first: it builds the
 * audio directory, player and recorder, and hooks uploads so that files get renamed to their
 * uploaded names. Recordings live in GCLOUD_DIR. Conversion reads the .wav with the same base name
 * as the given file and runs the converter on the shared threadPool. Error callbacks are posted to
 * the UI thread. clearOldAudioFiles trims the directory in the background, guarded by a static
 * flag shared by all instances.
 */
package com.galbevel.sdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;

import com.galbevel.sdk.gcloud.GCloud;
import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.listener.IConverterListener;
import com.galbevel.sdk.gcloud.voice.listener.IPlayerListener;
import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;
import com.galbevel.sdk.utils.GFileUtils;
import com.galbevel.sdk.utils.GSortUtils;

import java.io.File;

public class GVoice extends GCloud {
	/**
	 * Caller's listener; it stays null unless setConverterListener is called after
	 * enableVoiceToWord, and every converter callback checks it before forwarding.
	 */
	IConverterListener converterListener = null;
	IPlayer player;
	IRecorder recorder;
	IConverter converter;
	AudioManager audioManager;
	boolean isVoice2WordOpen = false;
	/**
	 * Music stream volume saved before muting, so setRecordSolo(false) can restore it.
	 */
	int volume = 0;
	boolean isRecordSolo = false;
	/**
	 * Stays null when the Voice directory could not be created, which makes clearOldAudioFiles
	 * return without deleting anything.
	 */
	File voiceDirFile;

	/**
	 * Static, so only one cleanup task runs at a time across every GVoice instance; it is reset at
	 * the end of the task.
	 */
	static boolean isClearingOld = false;


	/**
	 * 语音模块的 Hook Callback
	 */
	IConverterListener hookedConverterListener = new IConverterListener() {
		public void onError(String file,String errMsg) {

			if (converterListener != null) {
				converterListener.onError(file, errMsg);
			}
		}

		public void onSuccess(String nFile,String result) {

			if (converterListener != null) {
				converterListener.onSuccess(nFile, result);
			}
		}
	};

    /**
     * func: 初始化语音模块SDK
     * @return 是否成功
     */
	@Override
	public boolean initialize(Context context, int gid, int zid, long uid, String appName, String appVer) {
		
		GCloudLog.d("------------开始初始化语音SDK------------");
		
		// The base class is set up first; player and recorder below are built from this.context
		// rather than from the parameter.
		if(!super.initialize(context, gid, zid, uid, appName, appVer)){
			return false;			
		}
		
	
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null) {
			GCloudLog.d("获取系统服务失败: audioManager is null");
			return false;
		}

		GCloudLog.d("初始化语音文件目录...");
		// On failure GCLOUD_DIR falls back to a fixed path under the data directory, but
		// voiceDirFile is left unset.
		GCLOUD_DIR = createDir("Voice");
		if(GCLOUD_DIR != null){
			voiceDirFile = new File(GCLOUD_DIR);
		}else {
			GCLOUD_DIR = Environment.getDataDirectory().getAbsolutePath() +"/GCloud/Voice/";
			GCloudLog.d("语音文件目录创建失败，使用默认目录:"+GCLOUD_DIR);
		}

		GCloudLog.d("初始化语音文件目录完成");

		GCloudLog.d("初始化播放器...");
		player = new GMediaPlayer(this.context);
		if (player.initialize()) {
			GCloudLog.d("初始化播放器完成");
		} else {
			GCloudLog.e("播放器初始化失败!");
		}

		GCloudLog.d("初始化录音设备...");
		recorder = new GAudioRecorder(this.context);

		// Set even when the microphone is not ready yet (RECORD_AUDIO not granted): startRecord
		// then resets the recorder and records here.
		recorder.setSavePath(GCLOUD_DIR);
		// Records from the microphone at 8000 Hz, mono, 16-bit PCM. A failure here or in the
		// player is only logged, and initialize still returns true.
		if (recorder.initialize(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)) {
			GCloudLog.d("初始化录音设备完成");
		} else {
			GCloudLog.e("录音设备初始化失败!");

		}

		// After an upload, the recording is renamed to the name taken from the URL and its .wav
		// twin is copied with it. For example, fileName ".../abc.amr" with a URL ending "xyz.amr"
		// gives GCLOUD_DIR+"xyz.amr" and a copy of GCLOUD_DIR+"abc.wav" at GCLOUD_DIR+"xyz.wav".
		registerHookedUploadListener(new GCloud.HookedUploadListener() {
			@Override
			public void onSuccess(final String fileName, final String url) {


				//重命名成功时
				//将原音频文件按上传后的名字重命名
				//将同名的wav文件复制到重命名成功后的目录下
				String originName = GFileUtils.getFileNameWithoutExtension(fileName);
				// The .wav is looked up in GCLOUD_DIR by base name alone, whatever directory
				// fileName held.
				String originWavName = GCLOUD_DIR+originName +".wav";
				String nfilename = GFileUtils.getFileNameWithoutExtension(url);
				GFileUtils.renameFile(fileName,GCLOUD_DIR+nfilename+".amr");
				GCloudLog.d("renameFile "+fileName+" to "+GCLOUD_DIR+nfilename+".amr");
				GFileUtils.copyFile(originWavName,GCLOUD_DIR+nfilename+".wav");
				GCloudLog.d("copyFile "+originWavName+" to "+GCLOUD_DIR+nfilename+".wav");
			}
		});

		// 记录当前音量
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		return true;
	}
 
	/**
	 * func: 销毁语音模块SDK相关信息
	 */
	@Override
	public void destroy() {

		// Base teardown runs before the devices are released; the nulled fields then make later
		// calls return their defaults (-1, false) or do nothing.
		super.destroy();
		// 释放录音设备
		if (recorder != null) {
			recorder.destroy();
			recorder = null;
		}

		if (player != null) {
			player.destroy();
			player = null;
		}
		// 语音识别设备
		if (converter != null) {
			converter.destroy();
			converter = null;
		}



		audioManager = null;
		voiceDirFile = null;
		converterListener = null;
		// Cleared so that convertVoiceToWords reports "not enabled" until enableVoiceToWord is
		// called again.
		isVoice2WordOpen = false;
	}

	/***
	 * func: 打开语音转文字
	 * @param value 语音转文字初始化参数
	 */
	public void enableVoiceToWord(String value){
		
		// Set before the converter is built, so it stays true even if converter.initialize fails.
		isVoice2WordOpen = true;
		GCloudLog.d("初始化语音转文字...");
		
		converter = new GIflytekConverter(context, value);
		if (converter.initialize()) {
			GCloudLog.d("初始化语音转文字完成");
		} else {
			GCloudLog.e("语音转文字初始化失败!");
		}
		
		return;
	}

	/***
	 * func: 设置录音的最长时间
	 * @param value 最大录音时间
	 */
	public void setRecordMaxTime(float value) {
		recorder.setMaxTime(value);
	}

	/***
	 * func: 设置录音的最小时长
	 * @param value 最小录音时间
	 */
	public void setRecordMinTime(float value) {
		recorder.setMinTime(value);
	}

	/***
	 * func: 设置播放音量
	 * @param value 播放音量
	 */
	public void setPlayVolume(float value){
		if(player != null)
			player.setVolume(value, value);
	}

	/***
	 * func: 设置是否停止游戏背景声音
	 * @param value true 停止, false 恢复
	 */
	public void setRecordSolo(boolean value) {
		
		if (audioManager == null) {
			return;
		}
		
		if (value) {
			// The guard keeps a second true call from overwriting the saved volume with 0.
			if (!isRecordSolo) {

				volume = audioManager	.getStreamVolume(AudioManager.STREAM_MUSIC);
				GCloudLog.d("setRecordSolo true volume is " + volume);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				
				isRecordSolo = true;
			}
		} else if(isRecordSolo){
			
			GCloudLog.d("setRecordSolo false volume is " + volume);
			// Restores the volume saved by the last muting call, or the one recorded in
			// initialize.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			isRecordSolo = false;
		}

	}

	/***
     * func: 设置录音模块回调监听
     * params: listener
     */
	public void setRecorderListener(IRecorderListener listener) {
		if (recorder != null)
			recorder.setListener(listener);
	}
	/***
	 * func: 设置播放模块回调监听
	 * params: listener
	 */
	public void setPlayerListener(IPlayerListener listener) {
		if (player != null) 
			player.setListener(listener);
	}

	/***
	 * func: 设置语音转文字回调监听
	 * params: listener
	 */
	public void setConverterListener(IConverterListener listener) {
		// The listener is dropped when called before enableVoiceToWord, because converter is still
		// null.
		if (converter != null) 
			this.converterListener = listener;
		
	}
	
	/**
	 * func: 设置语音语言
	 * @param lang 语言
	 */
	public void setVoiceLanguage(String lang){

		if(converter != null)
			converter.setVoiceLanguage(lang);
		
	}

	/**
	 * func: 获取当前播放的位置
	 * @return 当前播放位置，播放器未初始化时为-1
	 */
	public int getCurrentPlayPosition(){
		
		if (player != null) {
			return player.getPlayPosition();
		}
		
		return -1;
	}
	
	/**
	 * func: 是否暂停语音播放
	 * @return 是否暂停
	 */
	public boolean isVoicePause(){
		
		if (player != null) {
			return player.isPause();
		}
		
		return false;
	} 
	
	/**
	 * func: 是否正在语音播放
	 * @return 是否正在播放
	 */
	public boolean isVoicePlaying(){
		
		if (player != null) {
			return player.isPlaying();
		}

		return false;
	} 
	
	/**
	 * func: 恢复语音播放
	 */
	public void resumeVoice(){
		if (player != null) {
			player.resume();
		}
		
	}
	
	/**
	 * func: 暂停语音播放
	 */
	public void pauseVoice(){

		if (player != null) {
			player.pause();
		}
	}

	/**
	 * func: 停止语音播放
	 */
	public void stopVoice(){

		if (player != null) {
			player.stop();
		}
	}

	/**
	 * func: 是否正在语音设备录音
	 * @return 是否正在录音
	 */
	public boolean isRecording(){

		if (recorder != null) {
			return recorder.isRecording();
		}

		return false;
	}

	/***
	 * func: 开始语音设备录音
	 * @return 是否成功
	 */
	public boolean startRecord() {

		if (recorder == null) {
			GCloudLog.e("录音设备未初始化.");
			return false;
		}

		// An ongoing recording is finished first, so only one recording is active at a time.
		if (recorder.isRecording()) {
			recorder.stop();
			GCloudLog.d("已停止上次录音");
		}

		if (!recorder.start()) {
			GCloudLog.e("error occur, try to reset recorder");
			recorder.reset();	
			return false;
		}

		GCloudLog.d("录音开始");

		return true;
	}

	/***
	 * func: 停止语音设备录音
	 * @return 停止录音是否成功
	 */
	public boolean stopRecord() {
		
		if (recorder == null) {
			GCloudLog.e("录音设备还没有初始化.");
			return false;
		}
		
		return recorder.stop();
	}

	/***
	 * func: 取消语音录音
	 */
	public void cancelRecord() {

		if (recorder == null) {
			GCloudLog.e("录音设备还没有初始化.");
			return;
		}

		// A live recording is stopped first; cancel runs in both cases.
		if (!recorder.isRecording()) {
			GCloudLog.w("当前没有设备正在录音.");
		} else {
			recorder.stop();
		}

		recorder.cancel();
	}

	/***
	 * func: 播放指定路径的声音
	 * @param filename 声音路径
	 * @return 播放结果，文件不存在时为0
	 */
	public int playVoice(String filename) {
		
		// Only the file name of the argument is kept and resolved under GCLOUD_DIR, so "a/b/x.amr"
		// plays GCLOUD_DIR+"x.amr".
		String path = GCLOUD_DIR + GFileUtils.getFileName(filename);

		if (GFileUtils.isFileExist(path)) {
			GCloudLog.d("录音文件的位置为：" + path );
			GCloudLog.d("录音文件的大小为：" + GFileUtils.FormetFileSize(GFileUtils.getFileSize(path)) );

			return player.play(path);
		}
		
		// 0 means the file was not found; otherwise the player's own result is returned.
		return 0;
	}

	/***
	 * func: 语音转文字
	 * @param sfile
	 * @return 成功
	 */
	public boolean convertVoiceToWords(final String sfile) {
		// The error callbacks use runOnUiThread, which needs context to be an Activity; the cast
		// throws otherwise.
		if (!isVoice2WordOpen) {
			
			GCloudLog.d("没有开启语音转文字");
			
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					
					if (converterListener != null) {
						converterListener.onError(sfile, "没有开启语音转文字");
					}
				}
			});
			
			return false;
		}
		
		// The converter always reads the .wav twin: "abc.amr" becomes GCLOUD_DIR+"abc.wav".
		String file = GCLOUD_DIR + GFileUtils.getFileNameWithoutExtension(sfile) + ".wav";

		if (GFileUtils.isFileExist(file)) {
			GCloudLog.d("convertVoiceToWords start convert file="+file);
			// Replaced on each call so that callbacks report the caller's sfile rather than the
			// .wav path.
			hookedConverterListener = new IConverterListener() {
				
				public void onSuccess(String file,String result) {
					
					if (converterListener != null) {
						converterListener.onSuccess(sfile,result);
					}
				}
				
				public void onError(String file,final String errMsg) {
					
					if (converterListener != null) {
						converterListener.onError(sfile,errMsg);
					}
				}
			};
			
			// Input file and listener are set before the converter is queued, since its run
			// happens on a pool thread.
			converter.convert(file);
			converter.setListener(hookedConverterListener);
			threadPool.execute((Runnable) converter);
			
			return true;
		} else {
			
			GCloudLog.d("语音文件不存在");
			
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					
					if (converterListener != null) {
						converterListener.onError(sfile,"语音文件不存在");
					}					
				}
			});
		}
		
		return false;
	}

	/**
	 * func: 录音目录超过5M时，删除排序在前的音频文件，直到小于5M
	 */
	public void clearOldAudioFiles() {
		// Skips the request if the pool is missing or a cleanup is already running.
		if (threadPool == null || isClearingOld) return;
		isClearingOld = true;
		this.threadPool.execute(new Runnable() {
			@Override
			public void run() {

				if(voiceDirFile == null) {
					isClearingOld = false;
					return;
				}

				// Limit of 5 MiB, that is 5,242,880 bytes.
				long delSize = 1024 * 1024 * 5;
				long total = 0;

				try {
					File[] files = voiceDirFile.listFiles();

					if (files != null) {
						for (int i = 0; i < files.length; ++i) {
							total += files[i].length();
						}
						GCloudLog.d("clearOldAudioFiles录音目录的位置为：" + voiceDirFile.getAbsolutePath() );
						GCloudLog.d("录音目录的大小为：" + GFileUtils.FormetFileSize(total) +",文件数量："+files.length);

					}

					// When the listing fails, total stays 0 and nothing is deleted.
					if (total > delSize) {
						// 删除文件前先排序
						GSortUtils.bubbleSort(files);

						// Files are deleted in the order bubbleSort leaves them, until the size
						// drops below the limit. For example, with 6 MiB in total, deletion stops
						// as soon as the remaining size is under 5 MiB.
						for (int i = 0; i < files.length; ++i) {
							// The remaining size is lowered before the delete, whether or not the
							// delete succeeds.
							total -= files[i].length();

							files[i].delete();

							if (total < delSize)
								break;

							Thread.sleep(1);
						}
						GCloudLog.d("clearOldAudioFiles结束，剩余大小：" + total);
					}

				} catch (Exception e) {
					e.printStackTrace();
					GCloudLog.e("clearOldVoiceFiles Error");
				}

				// Reached after an exception as well, so the next request can run.
				isClearingOld = false;
			}
		});

	}
	
	/**
	 * 清理所有录音文件
	 */
	public void clearAllAudioFile() {

		// Removes every file through the base class, not only the recordings in the Voice
		// directory.
		deleteAllGCloudFile();

	}
}

/*
 * Records microphone audio into an AMR file with Android MediaRecorder and reports progress to an
 * IRecorderListener on the UI thread. setSavePath() and initialize() must precede start(): the
 * first fixes the file paths, and the second creates the recorder and the Timer. start()
 * configures and starts recording, then schedules two tasks. One counts elapsed time in 10 ms
 * ticks and enforces the maximum; the other samples volume every 150 ms; both act only while state
 * is RECORDING. stop() halts the tasks and the recorder, rejects recordings shorter than the
 * minimum, and otherwise renames the file in the background before reporting it.
 */
package com.galbevel.sdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;
import com.galbevel.sdk.utils.GFileUtils;

import java.util.Timer;
import java.util.TimerTask;

public class GMediaRecorder implements IRecorder {

	/** 录制类 */
	private MediaRecorder mRecorder = null;
	private Context context;

	/**
	 * Derived by setSavePath(). start() and cancel() only delete this path, because recording
	 * writes to COM_FILE.
	 */
	public String REC_FILE;
	/** 录制的wav文件名 */
	public static final String REC_NAME = "RecordVoice.wav";
	public static final String REC_EXT = ".wav";

	public String COM_FILE;
	/** 压缩后的amr文件名 */
	public static final String COM_NAME = "RecordVoice.amr";
	public static final String COM_EXT = ".amr";
	
	/**
	 * Period in milliseconds of the volume sampling task, and also its initial delay.
	 */
	public static final int VOLUME_INTERVAL = 150;
	
	/**
	 * Only INITIALIZING, RECORDING and STOPPED are assigned here. state is null until the first
	 * start() or reset(), and isRecording() reads null as not recording.
	 */
	public enum State{
		INITIALIZING, READY, RECORDING, ERROR, STOPPED
	}
	
	private IRecorderListener listener = null;
	
	/**
	 * In seconds; stop() discards recordings whose counted time is below this.
	 */
	private double minTime = 0.5;
	/**
	 * Elapsed seconds counted by the tick task, read by stop() and zeroed by clearTimerTask().
	 */
	private double time;
	private double maxTime= 60.0;
	/**
	 * Prefix for both working files and the final renamed file. It is concatenated without a
	 * separator, so "/a/b/" gives "/a/b/RecordVoice.amr".
	 */
	private String wavFilePath = null;
	
	private TimerTask timerTask;
	private TimerTask soundMeterTimerTask;
	private Timer timer;
	
	/**
	 * Source passed to setAudioSource() on every start(). The format and encoder arguments of
	 * initialize() are unused, because start() always sets 3GPP with AMR-NB.
	 */
	private int aSource;
	
	private State state;
	
	public GMediaRecorder(Context context){	
		this.context = context;
	}
	
	@Override
	public boolean initialize(int audioSource, int outputFormat, int audioEncoder, int maxCount) {
		
		this.aSource = audioSource;
		
		// The Timer's thread runs both tasks, so their callbacks and a time-up stop() run off the
		// caller's thread.
		this.mRecorder = new MediaRecorder();
		this.timer = new Timer();
		
		return true;
	}

	@Override
	public void destroy() {
		
		if (this.mRecorder != null) {
			//释放掉资源
			this.mRecorder.release();
			this.mRecorder = null;
		}
		
		//定时任务取消
		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
		
		if (this.soundMeterTimerTask != null) {
			this.soundMeterTimerTask.cancel();
			this.soundMeterTimerTask = null;
		}
		
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}
	
	/**
	 * Callback helpers post through the context, which must be an Activity. Each captures the
	 * listener first, so a later setListener() does not change a queued call.
	 */
	private void onStart(){
		
		if (this.listener == null) {
			return;
		}
		
		final IRecorderListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onStart();

			}
		});
		
	}
	
	private void onStop(final float rtime, final String fileName){
		
		if (this.listener == null) {
			return;
		}
		
		final IRecorderListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onStop(rtime, fileName);

			}
		});
		
	}
	
	private void onError(final String error){
		
		if (this.listener == null) {
			return;
		}
		
		final IRecorderListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onError(error);

			}
		});
		
	}
	
	private void onTimeRemain(final float time){
		
		if (this.listener == null) {
			return;
		}
		
		final IRecorderListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onTimeRemain(time);

			}
		});
		
	}
	
	private void onTimeUp(){
		
		if (this.listener == null) {
			return;
		}
		
		final IRecorderListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onTimeUp();

			}
		});
		
	}
	
	private void onVolume(final double volume){
		
		if (this.listener == null) {
			return;
		}
		
		final IRecorderListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onVolume(volume);

			}
		});
		
	}
	
	@Override
	public boolean start() {
	
		//删除之前的录音文件
		GFileUtils.deleteFile(REC_FILE);
		GFileUtils.deleteFile(COM_FILE);
		
		// Configuration follows MediaRecorder's required order: source, format, output file,
		// encoder, then prepare(). After a successful stop() the recorder is back in its initial
		// state, so this sequence runs again for the next recording.
		mRecorder.setAudioSource(this.aSource);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(COM_FILE);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        
        try {
        	mRecorder.prepare();
        } catch (Exception e) {
        	e.printStackTrace();
        	GCloudLog.e("prepare() failed");
        	return false;
        }
        
        mRecorder.start();
		
        onStart();
        
        this.timerTask = new TimerTask() {
			
        	boolean isTimeUp = false;
        	
        	double accTime = 0;
        	
			@Override
			public void run() {
				
				// state becomes RECORDING only after both tasks are scheduled, so the first
				// immediate tick may be skipped. Once time is up, later ticks do nothing.
				if (isTimeUp || !isRecording()) {
					return;
				}
				
				// 每10毫秒累加一次录音时长
				time += 0.01f;
				// Time comes from counting ticks, not from the clock, so a delayed tick stretches
				// real time without adding to it. With maxTime 60, about 6000 ticks reach the
				// limit; the task then reports the remaining time, fires onTimeUp and calls stop()
				// from the timer thread. Before that, each 0.1 s of accTime triggers onTimeRemain,
				// and subtracting 0.1 keeps the remainder.
				accTime += 0.01f;
				if (time >= maxTime) {
					isTimeUp = true;
					onTimeRemain((float)(maxTime-time));
					onTimeUp();
					stop();
				}else if(accTime >= 0.1f) {
					onTimeRemain((float)(maxTime-time));
					accTime -= 0.1f;
				}
			}
		};
		

		this.soundMeterTimerTask = new TimerTask() {

			@Override
			public void run() {
				
				if (!isRecording()) {
					return;
				}
				
				// getMaxAmplitude() returns the peak since its previous call, so each sample
				// covers roughly the last 150 ms.
				double volume = getAmplitude();
				onVolume(volume);
			}
		};
		
		// The tick task starts immediately and repeats every 10 ms; the volume task first runs
		// after 150 ms.
		timer.schedule(timerTask, 0, 10L);
		timer.schedule(soundMeterTimerTask, VOLUME_INTERVAL, VOLUME_INTERVAL);
		
		GCloudLog.d("start record success");
		this.state = State.RECORDING;
		
		return true;
	}

	@Override
	public boolean stop() {
		// Setting STOPPED first makes any task still running return at its isRecording() check.
		this.state = State.STOPPED;
		GCloudLog.d("set record state to stop thread id:"+Thread.currentThread().getId());
		
		// Captured before clearTimerTask() zeroes time.
		final float recordtime = (float)this.time;
		
		clearTimerTask();
		
		// stop() throws when no audio was recorded yet, which is a too-short recording too.
		boolean stopped = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			stopped = false;
		}
		
		// With minTime 0.5, a 0.3 s recording deletes the AMR file, reports onError and returns
		// false.
		if(!stopped || recordtime < minTime){
			GCloudLog.d("录音时间过短");
			if (!GFileUtils.deleteFile(COM_FILE)) {
				GCloudLog.e("删除amr录音文件失败");
			}
			onError("录音时间过短");
			return false;
		}
		
			// The rename runs off the calling thread. onStop() posts itself to the UI thread,
			// where the listener gets the final path wavFilePath + current millis + ".amr".
			new AsyncTask<Object, Object, Object>() {

				String fileName;
				@Override
				protected Object doInBackground(Object... params) {
					
					//amr录音文件重命名
		    		long nowMillis= System.currentTimeMillis();
		    		fileName = wavFilePath + nowMillis +COM_EXT;
		    		GFileUtils.renameFile(COM_FILE, fileName);
				
		    		//回调
		    		onStop(recordtime, fileName);
				return null;
				}
				
				@Override
				protected void onPreExecute() {

					super.onPreExecute();
				}
				
				@Override
				protected void onPostExecute(Object result) {

					super.onPostExecute(result);
				}
				
				@Override
				protected void onProgressUpdate(Object... values) {

					super.onProgressUpdate(values);
				}
				
				
			}.execute(null, null);

		return true;
	}
	
	private void clearTimerTask(){

		//暂停定时任务
		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}

		if (this.soundMeterTimerTask != null) {
			this.soundMeterTimerTask.cancel();
			this.soundMeterTimerTask = null;
		}

		// purge() drops the cancelled tasks from the Timer's queue; the Timer itself is kept for
		// the next start().
		this.timer.purge();

		this.time = 0;
	}
	
	@Override
	public boolean reset() {
		// Releases the old recorder and creates a fresh one. Setting state to INITIALIZING makes
		// the tasks treat it as not recording.
		if (this.mRecorder != null) {

			this.mRecorder.release();
		}
		
        this.mRecorder = new MediaRecorder();
        this.state = State.INITIALIZING;
        GCloudLog.d("AudioRecord reset success!");
        
		return true;
	}

	@Override
	public void cancel() {
		// Only deletes the working files; the recorder and tasks are left as they are.
		GFileUtils.deleteFile(REC_FILE);
		GFileUtils.deleteFile(COM_FILE);
	}

	@Override
	public double getAmplitude() {
		
		int maxAmplitude = mRecorder.getMaxAmplitude();
		GCloudLog.d("getMaxAmplitude is " +maxAmplitude);
		
		// Scales the 16-bit peak to roughly 0 to 1: a peak of 16384 gives 0.5.
		return maxAmplitude / 32768.0;
	}

	@Override
	public boolean isRecording() {
		return this.state == State.RECORDING;
	}

	@Override
	public void setSavePath(String path) {
		
		this.wavFilePath = path;
		
		// Both working paths come from this call, so it must come before start().
		REC_FILE = this.wavFilePath + REC_NAME;
		COM_FILE = this.wavFilePath + COM_NAME;
	}

	@Override
	public void setMaxTime(float seconds) {
		this.maxTime = seconds;
	}

	@Override
	public void setMinTime(float seconds) {
		this.minTime = seconds;
	}

	@Override
	public void setListener(IRecorderListener listener) {
		this.listener = listener;
	}

	
}

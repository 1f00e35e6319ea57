/*
 * Records 16-bit PCM from an AudioRecord into a WAV file while encoding the same samples into an
 * AMR file, and reports progress to an IRecorderListener on the UI thread. The required call order
 * is setSavePath and initialize, then start, then stop (or destroy); reset rebuilds the recorder
 * after an interruption. start() writes both file headers, then runs a worker thread that reads
 * samples, tracks the peak, writes WAV bytes and pulls AMR frames back from the growing WAV file,
 * plus a 10 ms timer task that counts time, reports remaining time and volume, and stops at
 * maxTime. stop() patches the WAV size fields, applies the minimum-length rule and renames both
 * files to a shared timestamp. The state field and mRecordingLock coordinate the worker thread
 * with stop().
 */
package com.galbevel.sdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.media.AmrInputStream;
import android.media.AudioFormat;
import android.media.AudioRecord;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;
import com.galbevel.sdk.utils.GFileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 该类用来控制设备录音的。
 * 1. 关于声音资源在初始化过程中要注意：仅支持16bit PCM单通道.
 * 2. 音频在开始录音后程序每隔100ms会回调IRecordListener接口的onVolume方法，以提醒用户音量状态的变化。
 * 3. 最短录音时长是在设置的{@link #setMinTime(float)}
 * 4. 在录音过程中程序每隔100ms会回调IRecordListener接口的onTimeRemain方法，以提醒用户剩余录音时间。
 * 5. 音频录音的最长时间在设置的{@link #setMaxTime(float)}中，当录制时间过长时程序会自动调用stop方法并将结果回调给指定的接口{@link IRecorderListener#onTimeUp}
 */
public class GAudioRecorder implements IRecorder {

    /**
     * 录音用的缓存
     */
    private short[] buffer;
    /**
     * 录音设备
     */
    private AudioRecord audioRecorder = null;
    /**
     * 录音在指定时间间隔内的最大值
     */
    private int cAmplitude = 0;
    /**
     * Directory prefix for the output files; it is joined to file names by plain concatenation.
     */
    private String wavFilePath = null;
    /**
     * 录音状态标志
     */
    public enum State {
        /**
         * initialize and reset set INITIALIZING, prepare sets READY, start sets RECORDING, stop
         * sets STOPPED; any failure sets ERROR, and only reset leaves ERROR, since prepare accepts
         * only INITIALIZING or STOPPED.
         */
        INITIALIZING, READY, RECORDING, ERROR, STOPPED
    }
    /**
     * 音频采样率 时间长度计算 的中间变量.
     */
    private int bytesPerMs;
    /**
     * 预计帧大小 Buffer大小
     */
    private int framesize, bufferSize;
    /**
     * 录音环境需要的最小的缓冲区大小
     */
    private int minbuffersize;
    /**
     * Channel count and sample bits derived in initialize; both feed the WAV header and the frame
     * size.
     */
    private short nChannels;
    private short bSamples;
    private int sRate;
    private int aChannelConfig;
    private int aFormat;
    private int aSource;
    /**
     * Written by the caller's thread and the timer thread and read by the worker loop, which exits
     * once it is no longer RECORDING.
     */
    private State state;
    private IRecorderListener listener = null;
    /**
     * Each callback casts this to Activity, so a non-Activity Context fails with
     * ClassCastException on the first callback.
     */
    private Context context;
    /**
     * 每帧时长(毫秒)与缓冲区包含的帧数
     */
    private final static int FRAME_TIMER_INTERVAL = 20;
    /**
     * Multiplies framesize to size the AudioRecord buffer; at 8000 Hz mono 16-bit, 320 bytes times
     * 4 gives 1280 bytes.
     */
    private final static int FRAME_COUNT = 4;
    /**
     * wav录音文件名
     */
    public final static String REC_NAME = "RecordVoice.wav";
    /**
     * 转换为amr的录音文件名
     */
    public final static String COM_NAME = "RecordVoice.amr";
    /**
     * wav录音文件扩展名
     */
    public final static String REC_EXT = ".wav";
    /**
     * 压缩后文件扩展名
     */
    public final static String COM_EXT = ".amr";
    /**
     * Fixed working paths built by setSavePath; a successful stop renames the files away from
     * them.
     */
    public String REC_FILE = null;
    public String COM_FILE = null;
    /**
     * 录音文件输出流
     */
    private RandomAccessFile wavWriter;
    /**
     * Receives the AMR header and then each AMR frame that writeFile pulls from amrStream.
     */
    private RandomAccessFile amrWriter;
    /**
     * wav录音数据长度
     */
    private int wavDataSize = 0;
    /**
     * amr转换数据长度
     */
    private int amrDataSize = 0;
    /**
     * 最短录音时间
     */
    private double minTime = 0.5;
    /**
     * 最长录音时间，单位s
     */
    private double maxTime = 60.0;

    /**
     * 计时器，每隔10毫秒执行一次
     */
    private Timer timer;
    /**
     * 记录当前的录音时间。
     */
    private double time;
    /**
     * 每隔10毫秒执行一次的task
     */
    private TimerTask timerTask;
    /**
     * 音量变化自定义回调时间间隔,单位毫秒
     */
    public final static int VOLUME_INTERVAL = 100;

    /**
     * A second reader over REC_FILE, positioned after the 44-byte header, that feeds PCM already
     * written by wavWriter into the AMR encoder.
     */
    private InputStream wavInStream;
    private AmrInputStream amrStream;

    /**
     * Only stores the context; initialize must run before any other method, since the recorder,
     * buffer and timer are created there.
     */
    public GAudioRecorder(Context context) {
        this.context = context;
    }

    /**
     * Held by the worker thread around each read and write, and by stop(), so stop closes files
     * only between two buffers.
     */
    private final Object mRecordingLock = new Object();

    /**
     * 将buff中的数据写入文件中
     *
     * @param buff
     */
    private void writeFile(byte[] buff) {
        try {
            // stop() and closeVoiceFile set wavWriter to null, so a write arriving after a close
            // is dropped.
            if (wavWriter == null) {
                return;
            }

            long t1 = System.currentTimeMillis();
            wavWriter.write(buff);
            // wavDataSize counts PCM bytes only; stop() uses it for the header sizes and for
            // wavtime.
            wavDataSize += buff.length;
            GCloudLog.d("wavDataSize is" + wavDataSize);
            GCloudLog.d("buff.length is" + buff.length);

            /**
             * 写入到amr录音文件中
             */
            if (amrWriter != null) {

                // The WAV bytes must be written before this loop, since amrStream reads them back
                // from the same file and would reach end of file otherwise.
                long newt1 = System.currentTimeMillis();
                //一次转换的buf大小
                byte[] buf = new byte[32];
                //wav buf转换到amr buf需要的次数
                int count = buff.length / framesize;

                // One AMR read per framesize bytes of PCM: with a 640-byte minimum buffer and
                // 320-byte frames, count is 2, so two reads of up to 32 bytes each.
                GCloudLog.d("count is" + count);
                int sz = 0;

                for (int i = 0; i < count; i++) {
                    sz = amrStream.read(buf);
                    if (sz > 0) {
                        amrWriter.write(buf, 0, sz);
                        amrDataSize += sz;
                        GCloudLog.d("amr read data length:" + sz + " thread id:" + Thread.currentThread().getId());
                    }
                }
                GCloudLog.d("amrDataSize is" + amrDataSize);

                GCloudLog.d("语音转换耗时：" + (System.currentTimeMillis() - newt1));

            }
            GCloudLog.d("writeFile耗时：" + (System.currentTimeMillis() - t1));


        } catch (IOException e) {
            // stop() takes mRecordingLock again here on the worker thread; Java monitors are
            // reentrant, so this does not deadlock.
            GCloudLog.e("IOException occured when writeFile, recording is aborted");
            this.onError("IOException occured when writeFile, recording is aborted");
            e.printStackTrace();
            /** 出现异常要将录音关闭 */
            this.stop();
        }
    }

    private void onStart() {
        // The listener is copied into a final local so the posted Runnable uses the listener that
        // was set at posting time; the other callback helpers follow the same pattern.
        final IRecorderListener flistener = this.listener;
        if (flistener == null) {
            return;

        } else {
            ((Activity) context).runOnUiThread(new Runnable() {

                public void run() {
                    flistener.onStart();
                }
            });
        }

    }

    private void onStop(final float recordTime, final String filePath) {
        final IRecorderListener flistener = this.listener;
        if (flistener == null) {
            return;

        } else {
            ((Activity) context).runOnUiThread(new Runnable() {

                public void run() {
                    flistener.onStop(recordTime, filePath);
                }
            });
        }
    }

    private void onError(final String message) {
        final IRecorderListener flistener = this.listener;
        if (flistener == null) {
            return;

        } else {
            ((Activity) context).runOnUiThread(new Runnable() {

                public void run() {
                    flistener.onError(message);
                }
            });
        }
    }

    private void onTimeRemain(final float timeRemain) {
        final IRecorderListener flistener = this.listener;
        if (flistener == null) {
            return;

        } else {
            ((Activity) context).runOnUiThread(new Runnable() {

                public void run() {
                    flistener.onTimeRemain(timeRemain);
                }
            });
        }
    }

    private void onTimeUp() {
        final IRecorderListener flistener = this.listener;
        if (flistener == null) {
            return;

        } else {
            ((Activity) context).runOnUiThread(new Runnable() {

                public void run() {
                    flistener.onTimeUp();
                }
            });
        }
    }

    private void onVolume(final double volume) {
        final IRecorderListener flistener = this.listener;
        if (flistener == null) {
            return;

        } else {
            ((Activity) context).runOnUiThread(new Runnable() {

                public void run() {
                    flistener.onVolume(volume);
                }
            });
        }
    }

    /**
     * 录音监听者
     */
    public void setListener(IRecorderListener listener) {
        // May be null; each callback helper checks it and then does nothing.
        this.listener = listener;
    }

    /**
     * 设置最长录音时间，单位秒(默认60秒)
     */
    public void setMaxTime(float max) {
        // Seconds; the timer task compares its accumulated time against this and stops the
        // recording when it is reached.
        this.maxTime = max;
    }

    /**
     * 设置最短录音时间,单位秒(默认0.5秒)
     */
    public void setMinTime(float min) {
        // Seconds; stop() compares the timer's elapsed time, not the WAV length, against this.
        this.minTime = min;
    }

    /**
     * 设置录音存放的路径
     */
    public void setSavePath(String path) {

        // The path is concatenated directly, so it needs a trailing separator: "/sdcard/rec/"
        // gives "/sdcard/rec/RecordVoice.wav". Call this before start(), because prepare opens
        // REC_FILE and COM_FILE.
        wavFilePath = path;
        REC_FILE = wavFilePath + REC_NAME;
        COM_FILE = wavFilePath + COM_NAME;
    }

    /**
     * 录音环境初始化
     *
     * @param audioSource   音频源
     * @param sampleRate    采样率
     * @param channelConfig 声道设置
     * @param audioFormat   采样精度
     * @return false 环境初始化失败
     */
    public boolean initialize(int audioSource, int sampleRate, int channelConfig, int audioFormat) {

        sRate = sampleRate;
        aSource = audioSource;
        aFormat = audioFormat;
        aChannelConfig = channelConfig;

        // Any format other than 16-bit PCM is treated as 8-bit, and any channel setting other than
        // mono as two channels.
        if (aFormat == AudioFormat.ENCODING_PCM_16BIT) {
            bSamples = 16;
        } else {
            bSamples = 8;
        }

        if (aChannelConfig == AudioFormat.CHANNEL_IN_MONO) {
            nChannels = 1;
        } else {
            nChannels = 2;
        }

        // Bytes per millisecond for one channel, in integer arithmetic: 8000 Hz 16-bit gives
        // 8000*16/8/1000 = 16.
        bytesPerMs = (sRate * bSamples) / 8 / 1000;
        GCloudLog.d("AudioRecord bytesPerMs is " + bytesPerMs);

        //预计帧的大小
        framesize = (sRate * bSamples * nChannels / 8) / 1000 * FRAME_TIMER_INTERVAL; //一次读取时间段的大小

        // framesize holds 20 ms of audio: 8000*16*1/8 = 16000, /1000 = 16, *20 = 320 bytes.
        // Integer division truncates first, so 44100 Hz gives 88*20 = 1760.
        bufferSize = framesize * FRAME_COUNT;//缓冲区大小

        /**
         * 查询此设备对象创建时要求的最小缓冲区大小
         */
        minbuffersize = AudioRecord.getMinBufferSize(sRate, aChannelConfig, aFormat);
        GCloudLog.d("AudioRecord minbuffersize/bufferSize:" + minbuffersize + "/" + bufferSize);
        // If four frames are below the platform minimum, the buffer becomes four times that
        // minimum instead.
        if (bufferSize < minbuffersize) {
            bufferSize = minbuffersize * FRAME_COUNT;
            GCloudLog.w("Increasing buffer size to " + (bufferSize));
        }

        // A do-while(false) block, so break can skip the fallback once a constructor succeeds.
        do {
            try {
                audioRecorder = new AudioRecord(aSource,// 音频录制的音源
                        sRate, //录制频率
                        aChannelConfig, //录制通道数
                        aFormat, //录制编码格式
                        bufferSize);//录制数据的缓冲区的总大小。
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fallback when the first constructor throws: retry with twice the minimum size, and
            // fail initialization if that also throws.
            bufferSize = minbuffersize * 2;
            try {
                audioRecorder = new AudioRecord(aSource, sRate, aChannelConfig, aFormat, bufferSize);
                break;
            } catch (Exception e) {
                state = State.ERROR;
                GCloudLog.e("AudioRecord construct Error");
                e.printStackTrace();
                return false;
            }
        } while (false);

        // A constructed AudioRecord can still be unusable, so its state is checked before the
        // instance is accepted.
        if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {// 确认初始化完成
            state = State.ERROR;
            GCloudLog.e("AudioRecord initializing Error");
            return false;
        }

        cAmplitude = 0;
        state = State.INITIALIZING;

        // minbuffersize is in bytes and the buffer holds shorts, so the buffer is half as many
        // elements; the worker thread treats a shorter read as the end of recording.
        buffer = new short[minbuffersize / 2];
        // Timer for the per-recording task; destroy cancels it, and reset replaces it.
        timer = new Timer();
        return true;
    }

    /**
     * 返回当前录音的音量，如果没有录音则返回0
     *
     * @return 录音音量
     */
    public double getAmplitude() {
        if (state == State.RECORDING) {
            // Returns the peak collected since the previous call and resets it, so the 100 ms
            // timer calls each see one interval's peak.
            int temp = cAmplitude;
            cAmplitude = 0;
            // Divides by 32768, the magnitude of the 16-bit sample range: a peak of 16384 gives
            // 0.5. Only positive samples are collected, and results below 0.001 are reported as 0.
            double re = temp / (double) 0x8000;
            if (re < 0.001) {
                return 0;
            } else {
                return re;
            }
        } else {
            return 0;
        }
    }

    /**
     * 录音准备工作，当完成initialize后调用本函数(完成录音文件的创建，数据开头的空数据的写入)
     */
    private void prepare() {
        try {
            // prepare runs only from INITIALIZING or STOPPED; from any other state start() fails
            // with ERROR.
            if (state != State.INITIALIZING && state != State.STOPPED) {
                GCloudLog.e("prepare() method called on illegal state, state is " + state);
                state = State.ERROR;
            } else if (audioRecorder.getState() == AudioRecord.STATE_INITIALIZED) {

                if (amrWriter != null) {
                    amrWriter.close();
                }
                // "rw" keeps existing content, hence setLength(0) before the header is written.
                amrWriter = new RandomAccessFile(COM_FILE, "rw");
                GCloudLog.d("record create amrWriter file success");
                amrWriter.setLength(0);
                // amr文件头 "#!AMR\n"
                amrWriter.write('#');
                // The six bytes written by these calls form the "#!AMR\n" header.
                amrWriter.write('!');
                amrWriter.write('A');
                amrWriter.write('M');
                amrWriter.write('R');
                amrWriter.write(0x0A);

                if (wavWriter != null) {
                    wavWriter.close();
                }
                // 实例化输出文件
                wavWriter = new RandomAccessFile(REC_FILE, "rw");
                GCloudLog.d("record create file success");
                wavWriter.setLength(0); //可能在删除录音文件操作未能删除，顾此步如是。
                // RandomAccessFile writes big-endian, so multi-byte WAV fields are reversed to
                // little-endian, apart from the two size fields written as 0.
                wavWriter.writeBytes("RIFF"); //输出 RIFF 标头
                // Offset 4: RIFF size, rewritten by stop().
                wavWriter.writeInt(0); //输出 0 占位，待程序结束后重写
                wavWriter.writeBytes("WAVE");
                wavWriter.writeBytes("fmt ");
                // Header byte count: 12 (RIFF, size, WAVE) + 8 (fmt tag, size) + 16 (format block)
                // + 8 (data tag, size) = 44, the offset used for skip(44) and in stop().
                wavWriter.writeInt(Integer.reverseBytes(16)); //fmt块大小
                wavWriter.writeShort(Short.reverseBytes((short) 1)); //PCM格式，将short转为小端排序
                wavWriter.writeShort(Short.reverseBytes(nChannels));
                wavWriter.writeInt(Integer.reverseBytes(sRate));
                // Byte rate: 8000 Hz mono 16-bit gives 16000 bytes per second.
                wavWriter.writeInt(Integer.reverseBytes(sRate * nChannels * bSamples / 8));
                wavWriter.writeShort(Short.reverseBytes((short) (nChannels * bSamples / 8)));//块对齐
                wavWriter.writeShort(Short.reverseBytes(bSamples));

                wavWriter.writeBytes("data");
                // Offset 40: data size, rewritten by stop().
                wavWriter.writeInt(0);

                state = State.READY;

                /**
                 * 创建并读取wav输入流
                 */
                wavInStream = new FileInputStream(REC_FILE);
                // The reader is opened after the header is written, so skipping 44 bytes places it
                // at the first PCM byte that the worker thread will append.
                wavInStream.skip(44);//跳过头

                amrStream = new AmrInputStream(wavInStream);//将wav的输入流喂给AmrInputStream编码后，输出流可以读取到amr的数据。

            } else {
                GCloudLog.e("prepare() method called on uninitialized recorder,state is " + state);
                state = State.ERROR;
            }
        } catch (Exception e) {
            // Any failure leaves state ERROR and closes wavWriter; amrWriter and the streams are
            // closed later by closeVoiceFile.
            if (e.getMessage() != null) {
                GCloudLog.e(e.getMessage());
            } else {
                GCloudLog.e("Unknown error occured in prepare(),state is " + state);
            }
            try {
                if (wavWriter != null) {
                    wavWriter.close();
                    wavWriter = null;
                }
            } catch (Exception err) {
                GCloudLog.e("prepare wavWriter close exception");
            }
            state = State.ERROR;
        }
    }

    /**
     * 销毁录音实例
     */
    public void destroy() {
        // stop() patches the headers and reports onStop before the files and recorder are
        // released.
        if (state == State.RECORDING) {
            this.stop();//在录音的情况下
        }
        /**
         * 清除录音实例
         */
        this.closeVoiceFile();
        // After release, recording again needs initialize or reset, which build a new AudioRecord
        // and Timer.
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
        this.clearTimerTask();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * 取消本次录音(音频文件将会被删除)
     */
    public void cancel() {
        // Deletes only the fixed working files; after a successful stop the output already has
        // timestamped names and is not affected.
        GFileUtils.deleteFile(REC_FILE);
        GFileUtils.deleteFile(COM_FILE);
    }

    /*
     * 开始录音
     */
    public boolean start() {
        // A second start while recording is rejected without touching the files in use.
        if (state == State.RECORDING) {
            GCloudLog.w("recorder is recording");
            return false;
        }
        // The fixed-name files from a previous run are removed before prepare recreates them.
        GFileUtils.deleteFile(REC_FILE);
        GFileUtils.deleteFile(COM_FILE);

        this.prepare();

        // prepare leaves state READY only when both files and the AMR stream were set up.
        if (state == State.READY) {
            // The counters restart at zero here, and stop() compares them.
            wavDataSize = 0;
            amrDataSize = 0;
            try {
                audioRecorder.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
                GCloudLog.e("startRecording exception:" + e.toString());
                this.onError("startRecording exception, 请检查是否打开录音权限或者录音设备是否正常");
                closeVoiceFile();
                state = State.STOPPED;
                return false;
            }
            // startRecording can return without recording, for example without microphone
            // permission, so the recording state is checked as well.
            if (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                GCloudLog.e("开始录音失败, 请检查是否打开录音权限或者录音设备是否正常");
                this.onError("开始录音失败, 请检查是否打开录音权限或者录音设备是否正常");
                closeVoiceFile();
                state = State.STOPPED;
                return false;
            }

            // RECORDING must be set before the worker thread starts, because its loop runs only
            // while this holds.
            state = State.RECORDING;
            this.onStart();

            // Runs every 10 ms and adds 0.01 s to the shared time field; accTime triggers
            // time-remaining and volume reports every 0.1 s, so 10 ticks per report.
            timerTask = new TimerTask() {
                boolean isTimeUp = false;
                double accTime = 0;

                @Override
                public void run() {
                    // isTimeUp prevents a second onTimeUp or stop() from ticks already queued
                    // after the limit.
                    if (!isTimeUp && isRecording()) {
                        time += 0.01;
                        accTime += 0.01;
                        // With the default 60 s, roughly 6000 ticks pass before onTimeRemain gets
                        // a value near 0, followed by onTimeUp and stop().
                        if (time >= maxTime) {
                            isTimeUp = true;
                            onTimeRemain((float) (maxTime - time));
                            onTimeUp();
                            stop();
                        } else if (accTime >= VOLUME_INTERVAL * 0.001) {
                            // Subtracting the interval instead of zeroing keeps any overshoot for
                            // the next report.
                            onTimeRemain((float) (maxTime - time));
                            double amplitude = getAmplitude();
                            onVolume(amplitude);
                            accTime -= VOLUME_INTERVAL * 0.001;
                        }
                    }
                }
            };
            // A zero delay starts counting at once; fixed-rate scheduling catches up on delayed
            // ticks, so time follows wall clock.
            timer.scheduleAtFixedRate(timerTask, 0, 10);


            //音频录制进程
            Thread recorderThread = new Thread(new Runnable() {
                // Reads full buffers while state is RECORDING, updates the peak for 16-bit input,
                // converts to bytes and hands them to writeFile.
                public void run() {
                    cAmplitude = 0;
                    while (state == State.RECORDING) {
                        int bufReadResult = -1;
                        // Holding the lock for one read and write lets stop() wait for the current
                        // buffer before closing the files.
                        synchronized (mRecordingLock) {

                            try {

                                long t1 = System.currentTimeMillis();
                                bufReadResult = audioRecorder.read(buffer, 0, buffer.length);
                                GCloudLog.d("audioRecorder.read耗时：" + (System.currentTimeMillis() - t1));
                                // Error codes and empty reads skip the buffer; the loop condition
                                // is re-checked at once.
                                if (bufReadResult == AudioRecord.ERROR_INVALID_OPERATION
                                        || bufReadResult == AudioRecord.ERROR_BAD_VALUE
                                        || bufReadResult <= 0) {
                                    GCloudLog.d("AudioRecord.ERROR_INVALID_OPERATION or AudioRecord.ERROR_BAD_VALUE Get is " + bufReadResult);
                                    continue;
                                } else {
                                    GCloudLog.d("audioRecorder.read short length：" + bufReadResult);
                                    // A read shorter than the buffer ends this thread, for example
                                    // when stop() halts the AudioRecord during a blocking read.
                                    if (bufReadResult < minbuffersize / 2) {
                                        return;//读取不足一个缓冲区时结束录音线程
                                    }
                                    if (bSamples == 16) {
                                        for (int i = 0; i < buffer.length; i++) {
                                            if (buffer[i] > cAmplitude) {
                                                cAmplitude = buffer[i];
                                            }
                                        }
                                    }

                                    //short数组转byte数组
                                    byte[] writeBuffer = new byte[bufReadResult * 2];
                                    // Each short becomes two bytes, low byte first, matching
                                    // little-endian WAV PCM: 0x1234 becomes 0x34, 0x12.
                                    for (int i = 0; i < bufReadResult; i++) {
                                        short value = buffer[i];
                                        writeBuffer[2 * i] = (byte) (value & 0x00ff);
                                        writeBuffer[2 * i + 1] = (byte) ((value & 0xff00) >> 8);
                                    }

                                    /**
                                     * 写入到wav文件
                                     */
                                    writeFile(writeBuffer);
                                }

                            } catch (Exception e) {
                                GCloudLog.e("Read write failed");
                                e.printStackTrace();
                            }

                        }
                    }

                }
            });
            // Runs at the highest thread priority, apart from the timer and UI threads.
            recorderThread.setPriority(Thread.MAX_PRIORITY);
            recorderThread.start();
            GCloudLog.d("start record success");
            return true;
        } else {
            GCloudLog.e("start() called on illegal state, state is " + state);
            state = State.ERROR;
            return false;
        }
    }

    /**
     * 清除定时器
     */
    private void clearTimerTask() {
        // Cancelling the task stops further ticks; purge removes it from the timer queue so the
        // Timer can be reused.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.purge();//将已取消的任务从任务队列中删除。
        }
        // stop() reads time before calling this, because it resets the elapsed time to zero.
        time = 0;//清掉记录时间
    }

    /**
     * 关闭录音文件输出流
     */
    private void closeVoiceFile() {
        try {
            // Each resource is closed only if open and then set to null, so repeated calls from
            // stop, start and destroy are harmless.
            if (wavWriter != null) {
                wavWriter.close();
                wavWriter = null;
                GCloudLog.d("record close file success");
            }
            if (amrWriter != null) {
                amrWriter.close();
                amrWriter = null;
            }
            if (amrStream != null) {
                try {
                    amrStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                amrStream = null;
            }

            if (wavInStream != null) {
                try {
                    wavInStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wavInStream = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
            GCloudLog.e("closeVoiceFile wavWriter关闭异常！");
            wavWriter = null;
            this.onError("I/O exception when close wavWriter");
        }
    }

    /**
     * 停止录音
     */
    public boolean stop() {
        // When the AudioRecord is not recording, only the files are closed and the result is
        // false, with no callback.
        if (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            GCloudLog.d("recorder not recording");
            closeVoiceFile();
            return false;
        }
        // Setting STOPPED first ends the worker loop and turns off the timer task's isRecording
        // check.
        state = State.STOPPED;
        GCloudLog.d("set record state to stop thread id:" + Thread.currentThread().getId());

        // Elapsed timer time is captured before clearTimerTask resets it; it drives only the
        // minimum-length check.
        final float recordTime = (float) time;
        this.clearTimerTask();

        synchronized (mRecordingLock) {
            // Length from the PCM written, in seconds: 160000 bytes / 16 bytes per ms = 10000 ms,
            // giving 10 s; this is what onStop reports.
            float wavtime = (float) wavDataSize / bytesPerMs / 1000F;
            GCloudLog.d("record time/wav time:" + recordTime + "/" + wavtime);
            try {
                // Called while holding the lock, so the worker thread is between buffers.
                audioRecorder.stop();
                GCloudLog.d("stop record success");
            } catch (Exception e) {
                GCloudLog.e("Exception occur when stop recorder, 请检查是否开启录音权限或者录音设备是否正常");
                this.onError("Exception occur when stop recorder, 请检查是否开启录音权限或者录音设备是否正常");
                state = State.ERROR;
                closeVoiceFile();
                return false;
            }

            try {
                if (wavWriter != null) {

                    wavWriter.seek(4); // 写入RIFF块大小
                    // RIFF size is the file length minus 8: 160000 data bytes give 160036.
                    wavWriter.writeInt(Integer.reverseBytes(wavDataSize + 44 - 8));
                    // Offset 40 is the data size field behind the "data" tag.
                    wavWriter.seek(44 - 4); // data size  写入pcm的大小
                    wavWriter.writeInt(Integer.reverseBytes(wavDataSize));
                }
            } catch (IOException e) {
                GCloudLog.e("I/O exception occured while closing output file");
                state = State.ERROR;
                this.onError("I/O exception when stop record");
                return false;
            } finally {
                // The files are closed on every path, so the rename or deletion below works on
                // complete files.
                closeVoiceFile();
            }

            // Too short: the WAV file is deleted, onError is reported and no onStop follows; the
            // AMR file keeps its fixed name until the next start() deletes it.
            if (recordTime < minTime) {
                GCloudLog.d("录音时间过短");
                boolean result = GFileUtils.deleteFile(REC_FILE);
                if (!result) {
                    GCloudLog.e("删除wav录音文件失败");
                }
                this.onError("录音时间过短");

                return false;
            }

            GCloudLog.d("Record WAV PCM data length:" + wavDataSize);
            GCloudLog.d("Record AMR data length:" + amrDataSize);

            // At 8000 Hz each 320-byte PCM frame gives a 32-byte AMR read, a 10:1 ratio; any other
            // total means the live encoding fell short, so the AMR file is rebuilt from the WAV
            // file.
            if (wavDataSize != amrDataSize * 10) {
                GCloudLog.d("wavDataSize is not equal amrDataSize * 10");
                handlerAmrReadFailed(wavtime);
            } else {

                // Both files get the same millisecond prefix, so each AMR file can be matched to
                // its WAV file.
                long currentTime = System.currentTimeMillis();//重新命名
                final String noneCompressFilePath = wavFilePath + currentTime + REC_EXT;//录音的wav文件名
                final String compressFilePath = wavFilePath + currentTime + COM_EXT;//经amrstream转换的录音文件

                //rename
                GFileUtils.renameFile(COM_FILE, compressFilePath);
                // The path given to onStop is the AMR file; the WAV file stays next to it under
                // the same prefix.
                GFileUtils.renameFile(REC_FILE, noneCompressFilePath);

                //回调
                this.onStop(wavtime, compressFilePath);

            }
            return true;
        }
    }

    /**
     * Renames both files first, so that the next start() cannot delete them, then converts the
     * finished wav into the amr file with GFileUtils on a new thread and reports onStop from there.
     */
    private void handlerAmrReadFailed(final float wavtime) {
        // The timestamped names are made on the calling thread, before stop() returns.
        long currentTime = System.currentTimeMillis();//重新命名
        final String noneCompressFilePath = wavFilePath + currentTime + REC_EXT;//录音的wav文件名
        final String compressFilePath = wavFilePath + currentTime + COM_EXT;//转换后的amr录音文件
        //rename
        GFileUtils.renameFile(COM_FILE, compressFilePath);
        GFileUtils.renameFile(REC_FILE, noneCompressFilePath);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The conversion runs off the calling thread, so onStop arrives only after the AMR
                // file is rebuilt.
                GFileUtils.systemWavToAmr(noneCompressFilePath, compressFilePath);
                GCloudLog.d("Record WAV PCM data length: file --" + GFileUtils.getFileSize(noneCompressFilePath));
                GCloudLog.d("Record AMR data length:file --" + GFileUtils.getFileSize(compressFilePath));

                //回调
                GAudioRecorder.this.onStop(wavtime, compressFilePath);
            }
        }.start();
    }

    /**
     * 进行录音环境的reset工作(当录音中断后，可调此方法)
     *
     * @return false
     */
    public boolean reset() {

        // Releases the old recorder and closes the files, then rebuilds the recorder, buffer and
        // timer from the parameters saved by initialize, returning to INITIALIZING.
        try {
            cAmplitude = 0;
            if (audioRecorder != null) {
                audioRecorder.release();
            }
            this.closeVoiceFile();
            // Reuses bufferSize as left by initialize, including any enlargement.
            audioRecorder = new AudioRecord(aSource, sRate, aChannelConfig, aFormat, bufferSize);
            buffer = new short[minbuffersize / 2];
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            state = State.INITIALIZING;
            GCloudLog.d("AudioRecord reset success!");
        } catch (Exception e) {
            e.printStackTrace();
            GCloudLog.e("reset failed: can't create AudioRecord, state is " + state);
            state = State.ERROR;
        }
        // The result is false on both paths, so it carries no success information.
        return false;
    }

    /**
     * 返回当前录音机是否处于录音状态
     *
     * @return boolean 如果返回true录音机处于录音状态
     */
    public boolean isRecording() {
        // Also the timer task's guard: ticks stop once state leaves RECORDING.
        return (state == State.RECORDING);
    }
}

/*
 * Turns a recorded audio file into text with the iFlytek speech recognizer. The constructor
 * registers the app id with SpeechUtility, initialize() builds one SpeechRecognizer with fixed
 * parameters, and setFile() or convert() stores the path. run() reads the file, feeds it to the
 * recognizer and reports the text or an error to IConverterListener on the UI thread. A static
 * flag shared by all instances lets only one conversion run at a time; run() sets it, and the last
 * result or any failure clears it.
 */
package com.galbevel.sdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.listener.IConverterListener;
import com.galbevel.sdk.utils.GJsonParser;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class GIflytekConverter implements IConverter, Runnable {
	
	private Context context;
	/**
	 * Static, so it blocks concurrent conversions across every instance. run() tests and sets it
	 * under the class lock, while the recognizer callbacks and error paths clear it without the
	 * lock.
	 */
	private static volatile boolean isConverting = false;

	private SpeechRecognizer speechRecognizer = null;
	private String fileName;
	
	private IConverterListener listener = null;
	private SpeechUtility speechUtility = null;
	
	public GIflytekConverter(Context context, String appid){
		this.context = context;
		
		// The utility is created here, before initialize() builds the recognizer, so the app id is
		// registered by the time the recognizer exists.
		speechUtility = SpeechUtility.createUtility(this.context, "appid="+appid);
		Setting.setShowLog(false);
	}
	
	public void setFile(String fileName){
		this.fileName = fileName;
	}

	@Override
	public void setListener(IConverterListener listener) {
		this.listener = listener;
	}

	/**
	 * Posts the error to the listener on the UI thread, so the context must be an Activity or the
	 * cast throws. The listener is copied into a final local, so a later setListener() does not
	 * change a callback that is already queued.
	 */
	private void onConvertError(final String url,final String error){

		if (this.listener == null) {
			return;
		}

		final IConverterListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onError(url, error);

			}
		});

	}

	/**
	 * Same delivery path as onConvertError, for the finished text.
	 */
	private void onConvertSuccess(final String url,final String words){

		if (this.listener == null) {
			return;
		}

		final IConverterListener flistener = this.listener;
		((Activity)this.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				flistener.onSuccess(url, words);

			}
		});

	}

	@Override
	public boolean initialize() {

		// The recognizer is built and configured only once. Later calls only clear the busy flag,
		// so a language set through setVoiceLanguage() survives another initialize().
		if (speechRecognizer == null) {
			
			speechRecognizer = SpeechRecognizer.createRecognizer(context, mInitListener);
		
			//设置超时
			speechRecognizer.setParameter("timeout", String.valueOf(10000));
			
			//设置语音识别领域
			speechRecognizer.setParameter("domain", "iat");
			
			//设置口音
			speechRecognizer.setParameter("accent", "mandarin");
			
			//设置语言
			speechRecognizer.setParameter("language", "zh_cn");
			
			//设置AudioSource -1表示不采集MIC设备
			speechRecognizer.setParameter("audio_source", "-1");
			speechRecognizer.setParameter("asr_ptt", "1");
			
			//设置采样率
			speechRecognizer.setParameter("sample_rate", "8000");
			
			//设置反馈结果格式
			speechRecognizer.setParameter("result_type", "json");

		}

		// Clearing the shared flag lets the next run() start even if an earlier conversion never
		// reached a final callback.
		isConverting = false;
		return true;
	}

	@Override
	public void destroy() {
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
		}

		if (speechUtility != null) {
			speechUtility.destroy();
		}
	}

	@Override
	public boolean convert(String fileName) {

		// Only stores the path for run(). No recognition starts here and the result is always
		// false.
		this.fileName = fileName;

		return false;
	}

	@Override
	public void setVoiceLanguage(String language) {
		// Without a recognizer the language is not kept, so this call has effect only after
		// initialize().
		if (speechRecognizer != null) {
			speechRecognizer.setParameter("language", language);
			GCloudLog.d("speechRecognizer setVoiceLanguage to " + language);
		}else{
			GCloudLog.w("speechRecognizer is not initilized!");
		}
	}

	@Override
	public void run() {

		// Check-and-set under the class lock, so two threads calling run() at once cannot both
		// pass. The thread that loses gets an error callback and returns without touching the
		// flag.
		synchronized (GIflytekConverter.class) {
			if (isConverting) {
				onConvertError(fileName, "请等待前一个语音转换结束！！");
				return;
			}

			isConverting = true;
		}
		
		RecognizerListener recognizerListener = new RecognizerListener(){

			// Each onResult delivers one segment, and segments are concatenated here until isLast.
			// For example, segments giving "ab" and then "c" yield "abc".
			String convertResult = "";

			@Override
			public void onVolumeChanged(int volume, byte[] data) {
			}

			@Override
			public void onResult(RecognizerResult result, boolean isLast) {
				convertResult += getRecognizerStr(result);
				
				if(isLast){
					final String word = convertResult;
					GCloudLog.d("convert result :"+ convertResult);
					isConverting = false;
					onConvertSuccess(fileName, word);
				}
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}

			@Override
			public void onError(SpeechError error) {
				GCloudLog.d("convert error :"+ error.getPlainDescription(true));
				onConvertError(fileName, error.getPlainDescription(true));
				isConverting = false;
			}

			@Override
			public void onEndOfSpeech() {
				GCloudLog.d("convert onEndOfSpeech");
			}

			@Override
			public void onBeginOfSpeech() {
			}
		};
		
		try{
			// The whole file, minus its header, is loaded into memory and written in one
			// writeAudio call. This needs the recognizer from initialize(); a null recognizer
			// throws and lands in the catch below.
			byte[] data = readFile(fileName);

			GCloudLog.d("writeAudio fileName :"+ fileName);
			GCloudLog.d("writeAudio data length :"+ data.length);
			
			// The order is startListening, writeAudio, then stopListening, and stopping marks the
			// end of input. The text arrives later through recognizerListener, not in this method.
			speechRecognizer.startListening(recognizerListener);
			int errCode = speechRecognizer.writeAudio(data, 0, data.length);
			if(errCode != 0)
			{
				speechRecognizer.stopListening();
				GCloudLog.d("writeAudio error :"+ errCode);
				onConvertError(fileName, "writeAudio error :"+ errCode);
				isConverting = false;
				return;
			}
			else
			{
				speechRecognizer.stopListening();
				GCloudLog.d("convert voice to word end");
			}

		}catch(Exception e){
			e.printStackTrace();
			GCloudLog.d("Converter发送语音"+fileName+"失败:"+e.toString());
			onConvertError(fileName, "Converter发送语音异常:"+e.toString());
			isConverting = false;
		}

	}

	//根据文件读取数据
	public byte[] readFile(String fileName) throws IOException {
		// Relies on available() reporting the full file length. A file shorter than 44 bytes gives
		// a negative array size, which throws into run()'s catch.
		InputStream instream = new FileInputStream(new File(fileName));
		byte fileBuff[];
		try {
			fileBuff = new byte[instream.available()-44];//丢掉 头部44字节
			instream.skip(44);
			instream.read(fileBuff);
		} finally {
			if (instream != null) {
				instream.close();
			}
		}

		return fileBuff;
	}

	// 对数据进行拆包
	public  ArrayList<byte[]> splitBuffer( byte[] buffer ,int length, int spsize )
	{
		// Cuts the first length bytes into chunks of spsize, with a shorter last chunk: length 10
		// and spsize 4 give chunks of 4, 4 and 2. A non-positive size, a null buffer or a buffer
		// shorter than length gives an empty list.
		ArrayList<byte[]> array = new ArrayList<byte[]>();
		if( spsize <= 0 || length <= 0 || buffer == null || buffer.length < length )
			return array;
		int size = 0;
		while( size < length )
		{
			int left  = length - size;
			if( spsize < left )
			{
				byte[] sdata = new byte[spsize];
				System.arraycopy( buffer, size, sdata, 0, spsize );
				array.add( sdata );
				size += spsize;
			}
			else
			{
				byte[] sdata = new byte[left];
				System.arraycopy( buffer, size, sdata, 0, left );
				array.add( sdata );
				size += left;
			}
		}
		return array;
	}

	/**
	 * Only logs the init code; initialize() goes on setting parameters without waiting for it.
	 */
	private InitListener mInitListener = new InitListener(){

		@Override
		public void onInit(int code) {
			GCloudLog.d("SpeechRecognizer init() code = " + code);
		}
	};
	
	/**
	 * Extracts the text with GJsonParser and reads the sn field. If the JSON cannot be parsed, sn
	 * stays null, which LinkedHashMap accepts as a key. The map holds one entry, so the result
	 * equals the parsed text.
	 */
	public String getRecognizerStr(RecognizerResult results){
        String text = GJsonParser.parseIatResult(results.getResultString());
        
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> mIatResults = new LinkedHashMap<String, String>();
        // 将识别结果转化为string格式
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer.toString();
    }

}

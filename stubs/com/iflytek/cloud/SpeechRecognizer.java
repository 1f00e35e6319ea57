/*
 * Stand-in for the iFlytek speech recognizer (only the members this project calls). No network
 * and no language model: it listens to the 16-bit mono PCM written to it and answers, in the
 * dictation JSON form, with what it measures of that audio (its length and its voiced parts, found
 * by their energy); silence is the SDK's "no speech" error (10118). Results arrive on the main
 * looper.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechRecognizer {

	private final Map<String, String> parameters = new HashMap<String, String>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;
	private ByteArrayOutputStream audio;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
		final SpeechRecognizer recognizer = new SpeechRecognizer();
		final int code = SpeechUtility.getUtility() == null ? 21001 : 0;
		recognizer.main.post(new Runnable() {
			public void run() {
				if (initListener != null) {
					initListener.onInit(code);
				}
			}
		});
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public int startListening(RecognizerListener listener) {
		this.listener = listener;
		audio = new ByteArrayOutputStream();
		return 0;
	}

	public int writeAudio(byte[] data, int offset, int length) {
		if (audio == null) {
			return 21004;
		}
		audio.write(data, offset, length);
		return 0;
	}

	public void stopListening() {
		if (audio == null) {
			return;
		}
		final RecognizerListener target = listener;
		final byte[] pcm = audio.toByteArray();
		audio = null;
		final int rate = Integer.parseInt(parameters.containsKey("sample_rate") ? parameters.get("sample_rate") : "16000");
		main.post(new Runnable() {
			public void run() {
				target.onEndOfSpeech();
				String text = describe(pcm, rate);
				if (text == null) {
					target.onError(new SpeechError(10118, "no speech"));
				} else {
					target.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\""
							+ text + "\"}]}]}"), true);
				}
			}
		});
	}

	/** The audio's length and voiced parts (20 ms frames above a fixed energy), or null when silent. */
	static String describe(byte[] pcm, int rate) {
		int frame = rate / 50;
		int parts = 0;
		int voicedFrames = 0;
		boolean inPart = false;
		for (int start = 0; start + frame * 2 <= pcm.length; start += frame * 2) {
			long energy = 0;
			for (int i = start; i < start + frame * 2; i += 2) {
				int sample = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
				energy += (long) sample * sample;
			}
			boolean voiced = energy / frame > 500L * 500L;
			if (voiced) {
				voicedFrames++;
				if (!inPart) {
					parts++;
				}
			}
			inPart = voiced;
		}
		if (parts == 0) {
			return null;
		}
		return String.format(Locale.US, "%.1fs voice, %d part%s, %.1fs spoken", pcm.length / 2.0 / rate, parts,
				parts == 1 ? "" : "s", voicedFrames / 50.0);
	}

	public boolean destroy() {
		audio = null;
		listener = null;
		return true;
	}
}

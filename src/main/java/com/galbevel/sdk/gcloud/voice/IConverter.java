package com.galbevel.sdk.gcloud.voice;

import com.galbevel.sdk.gcloud.voice.listener.IConverterListener;

public interface IConverter {

	boolean initialize();

	void destroy();

	/** Takes the .wav file to convert; the conversion runs when the converter is run. */
	boolean convert(String wavPath);

	void setVoiceLanguage(String language);

	void setListener(IConverterListener listener);
}

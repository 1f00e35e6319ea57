/*
 * Stand-in for the AdWords conversion reporter (only the members this project calls). No
 * network: it logs the conversion under the tag "AdWords".
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
		Log.i("AdWords", "conversion " + conversionId + " label=" + label + " value=" + value + " repeatable=" + isRepeatable);
	}
}

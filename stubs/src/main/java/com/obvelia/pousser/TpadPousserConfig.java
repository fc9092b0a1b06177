package com.obvelia.pousser;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the TPAD push SDK, which is not rebuilt here: it logs what it was given.
 */
public class TpadPousserConfig {
	private static final TpadPousserConfig instance = new TpadPousserConfig();

	public static TpadPousserConfig getInstance() {
		return instance;
	}

	public void StartPousser(Activity activity, String fm, String appName, String clientType,
			String type, String channel) {
		Log.i("TpadPousserConfig", "StartPousser " + fm + " " + appName + " " + clientType + " "
				+ type + " " + channel);
	}
}

/* Stand-in for the Baidu ad SDK's AdViewListener, which can't be had here: the calls AdView makes. */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
	void onAdReady(AdView adView);

	void onAdFailed(String reason);

	void onAdClick(JSONObject info);

	void onAdClose(JSONObject info);

	void onAdShow(JSONObject info);

	void onAdSwitch();
}

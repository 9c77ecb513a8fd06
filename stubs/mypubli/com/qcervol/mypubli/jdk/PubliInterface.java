// Stand-in for the ad service, written for this project: it keeps the settings and answers init and exit; it shows no ads.
package com.qcervol.mypubli.jdk;

public interface PubliInterface {
	void onHandle(AppParams sender, String action, String value);
	boolean upgradeAvailable();
	boolean needUpgrade();
	boolean newPackage(String packageName);
	boolean promoteApp(String packageName);
	void onPopupError(int code);
	void onRewardedVideo(int code);
	void onRewardedStatus(int status);
}

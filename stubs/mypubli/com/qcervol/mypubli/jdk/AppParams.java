// Stand-in for the ad service, written for this project: it keeps the settings and answers init and exit; it shows no ads.
package com.qcervol.mypubli.jdk;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class AppParams {
	private final PubliInterface listener;
	private final Map<String, String> params = new HashMap<String, String>();
	private LinearLayout surfaceTop = null;
	private LinearLayout surfaceBottom = null;

	// The activity is the listener
	public AppParams(Activity activity, String packageName){
		this.listener = (PubliInterface) activity;
		params.put("package", packageName);
	}
	public void setAdmobId(String appId, String bannerId, String popupId, String rewardedId){
		params.put("admobAppId", appId);
		params.put("admobBannerId", bannerId);
		params.put("admobPopupId", popupId);
		params.put("admobRewardedId", rewardedId);
	}
	public void setStartAppId(String id){
		params.put("startAppId", id);
	}
	public void setDefaultBanner(int banner){
		params.put("banner", String.valueOf(banner));
	}
	public void setDefaultInterstitial(int interstitial){
		params.put("interstitial", String.valueOf(interstitial));
	}
	public void setDefaultPopup(int popup, int counter, int delay){
		params.put("popup", String.valueOf(popup));
		params.put("popupCounter", String.valueOf(counter));
		params.put("popupDelay", String.valueOf(delay));
	}
	public void setDefaultRewarded(int rewarded){
		params.put("rewarded", String.valueOf(rewarded));
	}
	public void setDefaultPosition(int position){
		params.put("position", String.valueOf(position));
	}
	public void setSurface(LinearLayout top, LinearLayout bottom){
		surfaceTop = top;
		surfaceBottom = bottom;
	}
	public void setAppLanguage(String language){
		params.put("language", language);
	}
	public void setDeveloper(String developer){
		params.put("developer", developer);
	}
	public void setSelfPromotion(String selfPromotion){
		params.put("selfPromotion", selfPromotion);
	}
	public void setCookiesMessage(int cookiesMessage){
		params.put("cookiesMessage", String.valueOf(cookiesMessage));
	}
	public boolean isSelfPromotion(){
		String value = params.get("selfPromotion");
		return value != null && !value.isEmpty();
	}
	// The live settings
	public Map<String, String> getParams(){
		return params;
	}
	// The service is ready: the app sets its ads up
	public void init(){
		listener.onHandle(this, "INIT_PUBLICITAT", null);
	}
	// The closing interstitial is over at once
	public void exit(){
		listener.onHandle(this, "INTERTITIAL_COMPLITED", null);
	}
	public void initPublicitat(){}
	public void showPopup(){}
	public void showVariables(){}
	public void destroy(){}
}

/*
 * Adapts Facebook social features to InterfaceSocial and reads the app-link parameters the app was
 * opened with. Construction stores the Activity and instance statically and initializes the SDK
 * through FacebookWrapper. Only when init succeeds does it look for a link: first a direct one on
 * the launching Intent, otherwise a deferred one fetched asynchronously. The query string of a
 * found URL is parsed into a decoded key/value map and reported as JSON with code 20 through
 * SocialWrapper.onSocialResult, the same channel that carries init results. Friend and profile
 * requests are handed to FacebookWrapper, and the leaderboard and achievement methods do nothing.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import bolts.AppLinks;

import com.facebook.applinks.AppLinkData;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class SocialGarnetixFacebook implements InterfaceSocial {

    /**
     * Static and replaced by each constructor; deepLinkData reads it and returns early while it is
     * null.
     */
    private static Activity mActivity = null;
    private static InterfaceSocial mSocialInterface = null;

    private static boolean mDebug = false;

    // ===========================================================
    // Constructors
    // ===========================================================
    public SocialGarnetixFacebook(Context context) {
        mActivity = (Activity) context;
        mSocialInterface = this;

        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        ILoginCallback callback = new ILoginCallback() {

            @Override
            public void onSuccessed(int ret, String msg) {
                // Success passes the SDK's code through, while failure is always reported as 1.
                actionResult(ret, msg);
            }

            @Override
            public void onFailed(int ret, String msg) {
                actionResult(1, msg);
            }
        };

        // The deep-link lookup runs only after a successful init; on failure, the code-1 report is
        // the only result.
        if (!FacebookWrapper.initSDK(mActivity, cpInfo, callback)) {
            actionResult(1, "initSDK false");
            return;
        } else {
    		deepLinkData();
		}
    }
    public static void deepLinkData(){
    	Log.i("applinkTestData ", "start");
		// With no Activity or Intent there is nothing to inspect, so no result is reported at all.
		if(mActivity == null || mActivity.getIntent()== null)
			return;
		// A direct link on the launching Intent takes precedence; the deferred fetch is tried only
		// when none is present.
		Uri targetUrl =
			    AppLinks.getTargetUrlFromInboundIntent(mActivity, mActivity.getIntent());
		if (targetUrl != null) {
			Log.i("applinkDataTest2 ", targetUrl.toString());
			getAppLinkData(targetUrl);
		}else{
			try{
			// The handler runs asynchronously, so any code-20 report arrives after the constructor
			// has returned; exceptions thrown while starting the fetch are only logged.
			AppLinkData.fetchDeferredAppLinkData(mActivity,
			    new AppLinkData.CompletionHandler() {
			    @Override
			    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
			    	// A null result means there is no deferred link, which is logged and produces
			    	// no report.
			    	if(appLinkData!=null){
			    		Log.i("applinkDataTest ", appLinkData.getTargetUri()+"");
			    		getAppLinkData(appLinkData.getTargetUri());
			    	}else{
			    		Log.i("applinkDataTest ", "appLinkData is null");
			    	}
			    }
			});
			}catch(Exception x){
				Log.i("applinkTest",x.getMessage());
			}
		}
    }
    
    public static void getAppLinkData(Uri targetUrl){
    	String qs = targetUrl.buildUpon().fragment(null).build().toString();
    	
    	if(qs!=null &&qs.indexOf("?")>=0){
			if(qs.contains("?")){
				// Everything after the first '?' is the query, so "?a=1&b=x%20y&c" splits into the
				// pairs "a=1", "b=x%20y" and "c".
				String query = qs.substring(qs.indexOf("?")+1);
				String[] params = query.split("&");
				Map<String, String> requestParams = new HashMap<String ,String>();
			for(String param : params){
				// Splitting at the first '=' keeps any later '=' in the value, so "k=a=b" yields
				// key "k" and value "a=b".
				int eqPos = param.indexOf("=");
				// skip parameters without a value
				if (eqPos < 0) {
					continue;
				}
				String key = param.substring(0,eqPos);
				String value = param.substring(eqPos+1);
				// Key and value are decoded before insertion, so a repeated key keeps its last
				// value; the example above gives {a:"1", b:"x y"}.
				requestParams.put(Uri.decode(key), Uri.decode(value));
			}
				
			// Code 20 marks deep-link data; a URL with no '?' reports nothing.
			actionResult(20, new JSONObject(requestParams).toString());
			return;
			}
		}
    }
  
    @Override
    public Vector<Map<String, String>> getFriends( Map<String, String> paramsMap) {
    	return null;
    }
    /**
     * 邀请好友
     */
	@Override
	public String inviteFriend(Map<String, String> paramsMap){
		// Returns null whatever FacebookWrapper does; this method itself produces no result value.
		FacebookWrapper.inviteFriends(paramsMap);
		return null;
	}
	
	/**
	 * 获取自己信息。
	 */
	public void fbGetMyInfo(String param){
		FacebookWrapper.getMyinfo(param);
	}
	
	/**
	 * 获取好友信息。
	 */
	public void fbGetFriendsInfo(String param){
		FacebookWrapper.getFriendsInfo(param);
	}
	
	/**
	 * 获取好友数量
	 */
	public void fbGetFriendsNumber(String param){
		FacebookWrapper.fbGetFriendsNumber(param);
	}
    public static void actionResult(int ret, String msg) {
        System.out.println("actionResult code=" + ret + " msg=" + msg);
        SocialWrapper.onSocialResult(mSocialInterface, ret, msg);
    }

    // ===========================================================
    // Implementation
    // ===========================================================
    
    public boolean isSupportFunction(String functionName) {
        // Matches public method names only, inherited ones included, so "fbGetMyInfo" and the
        // empty "signIn" both return true.
        Method[] methods = SocialGarnetixFacebook.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        mDebug = isDebug;
        FacebookWrapper.setDebugMode(mDebug);
    }

    public String getPluginId() {
        return GarnetixWrapper.getPluginId();
    }

    @Override
    public String getPluginVersion() {
        return GarnetixWrapper.getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return GarnetixWrapper.getSDKVersion();
    }

    public void signIn() {
        
    }

    public void signOut() {
        
    }

    public void submitScore(String leaderboard, long score) {
        
    }

    public void showLeaderboard(String leaderboard) {
        
    }

    public void unlockAchievement(Hashtable<String, String> info) {
        
    }

    public void showAchievements() {
        
    }

}

/*
 * Wraps the Facebook SDK for the game through static state, and initSDK must run first. It creates
 * the callback manager, registers a login callback and routes activity results to that manager
 * through PluginWrapper. Requests for profile info, a friend list or a friend count first record
 * an action type. If the current token has the needed permission, they query the Graph API
 * directly; otherwise they start a login whose success callback dispatches on that action type.
 * Results return asynchronously as JSON strings through SocialGarnetixFacebook.actionResult, and
 * friend lists are gathered page by page into one shared list before they are delivered.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {
	private static final String LOG_TAG = "FacebookWrapper";

	/**
	 * Created in initSDK and shared by the login, share and game-request dialogs. Dialog results
	 * reach it only through the activity callback set in setActivityCallback, so share and
	 * inviteFriends rely on initSDK having run.
	 */
	private static CallbackManager callbackManager;
	private static boolean mDebug = false;
	private static boolean mIsInited = false;
	private static Activity mActivity;
	/**
	 * Graph fields for friend queries. getFriendsInfo overwrites it with the caller's "fields"
	 * value, and optString gives "" when that value is absent. fbGetFriendsNumber reuses whatever
	 * value was set last.
	 */
	private static String fbParms_getfriend = "picture,name,installed";
	/**
	 * Stays null until getMyinfo sets it from the caller's "fields" value.
	 */
	private static String fbParms_getmyinfo = null;
	/**
	 * Replacement picture URL for GIF avatars in friend lists. It is set by getFriendsInfo and
	 * getMyinfo, and becomes an empty string when the caller gives no "defaultIcon".
	 */
	private static String fbParms_defaultpic;
	/**
	 * Accumulates friend entries across paged responses. It is reset at the start of each
	 * doGetfriendsInfo, so overlapping friend requests share one list and reset it.
	 */
	private static ArrayList<JSONObject> sendtogamelist;

	public final static int FB_ACTION_TYPE_LOGIN = 1;// 登录
	public final static int FB_ACTION_TYPE_BIND_USER = 2;// 绑定
	public final static int FB_ACTION_TYPE_LOGIN_AND_POST_FEED = 3;// 发送
	public final static int FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND = 4;// 获取好友及头像
	public final static int FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO = 5;// 获取帐号信息
	public final static int FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW = 6;// 显示社交界面
	public final static int FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND_NUMBER = 7;// 获取好友个数
	public static int _callbackHandler;
	/**
	 * Set by each public request before a possible login, so the login success callback knows
	 * which query to run. A later request overwrites a pending one.
	 */
	public static int actiontype;

	/**
	 * Repeat calls return true at once, so the activity and callbacks from the first call are
	 * kept. The hashtable is not read. loginCallback gets code 0 synchronously, before mIsInited
	 * becomes true.
	 */
	public static boolean initSDK(Activity activity, Hashtable<String, String> hashtable, final ILoginCallback loginCallback) {
		 if (mIsInited) {
	            return true;
	        }
	        mActivity = activity;
	        FacebookSdk.sdkInitialize(mActivity);
	        callbackManager = CallbackManager.Factory.create();
	        LoginManager.getInstance().registerCallback(callbackManager,
	                new FacebookCallback<LoginResult>() {
	                    @Override
	                    public void onSuccess(LoginResult loginResult) {
	                    	// Only the three query action types do anything after login.
	                    	// GET_FRIEND passes -1 (full paged list) and GET_FRIEND_NUMBER passes
	                    	// 0 (count only). Login cancel and error are ignored, so a request
	                    	// that waited on login then produces no result.
	                    	switch (actiontype) {
	                    	case FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO:
	                    		doGetMyinfo(loginResult.getAccessToken());
	                    		break;
	                    	case FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND:
	                    		doGetfriendsInfo(loginResult.getAccessToken(),-1);
	                    		break;
	                         case FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND_NUMBER:
	                        	 doGetfriendsInfo(loginResult.getAccessToken(),0);
	                         default:
	                        	 break;
	                    	}
	                    }

	                    @Override
	                    public void onCancel() {
	                       
	                    }

	                    @Override
	                    public void onError(FacebookException error) {
	                        
	                    }
	                });

	        
	        setActivityCallback();
	        loginCallback.onSuccessed(0, "init success");
	        mIsInited = true;
	        
	        return mIsInited;
	}

	/**
	 * Any Graph error, or a missing name, id or picture.data.url, yields "{}". Otherwise the
	 * result is a new object holding only name, id and picture.
	 */
	protected static void doGetMyinfo(final AccessToken accessToken) {
		GraphRequest request = GraphRequest.newMeRequest(accessToken,new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				if (response.getError() != null) {
					returnMyInfoDataToGame("{}");
				} else {
					try {
						String picurl = object.getJSONObject("picture").getJSONObject("data").getString("url");
						if (picurl != null) {
							picurl = picurl.replace("https://", "http://");
						}
						JSONObject json = new JSONObject();
						json.put("name", object.getString("name"));
						json.put("id", object.getString("id"));
						json.put("picture", picurl);
						returnMyInfoDataToGame(json.toString());
					} catch (Exception e) {
						returnMyInfoDataToGame("{}");
					}
				}
			}
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", fbParms_getmyinfo);
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Returns false when there is no active network, or when the lookup throws, after logging the
	 * error.
	 */
	public static boolean networkReachable(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			if (networkInfo == null)
				return false;
			return networkInfo.isAvailable();
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Expects "data" in the table to be a JSON string holding "link" and "callbackHandler". A null
	 * table returns without any callback. Success reports code 23 with the handler echoed; for
	 * example, handler 5 gives {"success":1,"callbackHandler":5}. Cancel reports failure 2 and an
	 * error reports failure 1.
	 */
	public static void share(final Activity activity, Hashtable<String, String> hashtable, final ILoginCallback loginCallback) {
		if (hashtable == null) {
			return;
		}
		String data = hashtable.get("data");
		JSONObject json = null;
		try {
			json = new JSONObject(data);
		} catch (Exception e) {
		}
		// optInt yields 0 when "callbackHandler" is absent, and that 0 is then echoed on success.
		final int callbackHandler = json.optInt("callbackHandler");
		ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(json.optString("link"))).build();
		ShareDialog dialog = new ShareDialog(activity);
		dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				loginCallback.onSuccessed(23, "{\"success\":1,\"callbackHandler\":" + callbackHandler + "}");
			}

			@Override
			public void onCancel() {
				loginCallback.onFailed(2, "SHARE CANCEL");
			}

			@Override
			public void onError(FacebookException error) {
				loginCallback.onFailed(1, error.getMessage());
				Log.e(LOG_TAG, error.getMessage());
			}

		});
		dialog.show(content, ShareDialog.Mode.WEB);
	}

	/**
	 * If param is malformed, the exception is only printed and no result reaches the game.
	 */
	public static void getFriendsInfo(String param) {
		try {
			JSONObject json = new JSONObject(param);
			fbParms_getfriend = json.optString("fields");
			if(json.has("defaultIcon")){
				fbParms_defaultpic =json.optString("defaultIcon");
			}else{
				fbParms_defaultpic = "";
			}
			if (fbParms_defaultpic == null) {
				fbParms_defaultpic ="";
			}
			actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND;
			AccessToken currentToken = AccessToken.getCurrentAccessToken();
			// The current token is reused only when it has not expired and carries user_friends.
			// Otherwise login asks for user_friends and public_profile, and the initSDK callback
			// resumes the work based on actiontype.
			if (currentToken != null && !currentToken.isExpired()
					&& currentToken.getPermissions().contains("user_friends")) {
				doGetfriendsInfo(currentToken, -1);
			} else {
				LoginManager.getInstance().logInWithReadPermissions(mActivity,Arrays.asList("user_friends", "public_profile"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A limit of -1 omits the limit parameter and pages through all friends. A limit of 0 sends
	 * "limit"="0" and reports only the summary total, as a one-element list such as
	 * [{"summary":42}]. A Graph error reports the freshly reset list, which is "[]".
	 */
	private static void doGetfriendsInfo(AccessToken token, final int limit) {
		sendtogamelist = new ArrayList<JSONObject>();
		GraphRequest request = GraphRequest.newMyFriendsRequest(token,new GraphRequest.GraphJSONArrayCallback() {
			@Override
			public void onCompleted(JSONArray array, GraphResponse response) {
				if (response.getError() != null) {
					returnFriendDataToGame(sendtogamelist.toString());
				}else{
					if(limit == 0) {
						System.out.println(response.getJSONObject().toString());
						JSONObject json = new JSONObject();
						try {
							json.put("summary", response.getJSONObject().getJSONObject("summary").getInt("total_count"));
							sendtogamelist.add(json);
							returnFriendDataToGame(sendtogamelist.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if (array.length() == 0) {
						returnFriendDataToGame(sendtogamelist.toString());
					} else {
						// A non-empty page goes through parserFriend, which appends its entries
						// and then follows the paging link.
						parserFriend(response.getJSONObject());
					}
				}
			}
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", fbParms_getfriend);
		if(limit != -1) {
			parameters.putString("limit",""+limit);
		}
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Runs on the SDK callback thread for the first page and on a worker thread for later pages.
	 * If "data" or "paging" is missing, the exception is printed and nothing is delivered.
	 */
	private static void parserFriend(JSONObject json) {
		if (json == null) {
			return;
		}
		try {
			parserUser(json.getJSONArray("data"));
			parserNextUser(json.getJSONObject("paging"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A "next" URL is fetched on a new thread, and each fetched page repeats this step. When
	 * "next" is absent, this is the last page, and the accumulated list is delivered once. An
	 * empty "next" returns without delivering.
	 */
	private static void parserNextUser(JSONObject json) {
		try {
			if (json.has("next")) {
				final String httpUrl = json.getString("next");
				if (httpUrl.equals("")) {
					return;
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							httpRequest(httpUrl);

						}
					}).start();
				}
			} else {
				returnFriendDataToGame(sendtogamelist.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Performs a blocking GET. BasicResponseHandler throws on a non-2xx status, and any exception
	 * is printed, which ends the paging with nothing delivered. The parsed page is passed to
	 * parserFriend, so each page triggers the fetch of the next one.
	 */
	private static void httpRequest(String httpUrl) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(httpUrl);
			ResponseHandler<String> resHandler = new BasicResponseHandler();
			String jsonStr = client.execute(getMethod, resHandler);
			client.getConnectionManager().shutdown();
			JSONObject json = new JSONObject(jsonStr);
			parserFriend(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns each friend into {name,id,picture}. Each entry has its own try block, so an entry
	 * missing a field is skipped without stopping the rest.
	 */
	private static void parserUser(JSONArray array) {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject result = array.getJSONObject(i);
				String picUrl = result.getJSONObject("picture").getJSONObject("data").getString("url");
				if (picUrl != null && !picUrl.equals("")) {
					picUrl = picUrl.replace("https://", "http://");
					if (picUrl.endsWith(".gif") || picUrl.endsWith(".GIF")|| picUrl.indexOf(".gif?") > 0 || picUrl.indexOf(".GIF?") > 0) {
						picUrl = fbParms_defaultpic;
					}
				}
				JSONObject json = new JSONObject();
				json.putOpt("name", result.getString("name"));
				json.putOpt("id", result.getString("id"));
				json.putOpt("picture", picUrl);
				addfriendsInfo(json);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static void addfriendsInfo(JSONObject json) {
		if (sendtogamelist == null) {
			sendtogamelist = new ArrayList<JSONObject>();
		}
		sendtogamelist.add(json);
	}

	/**
	 * The current token is reused only if it carries the "email" permission. Otherwise login
	 * requests public_profile alone, and the initSDK callback then runs doGetMyinfo.
	 */
	public static void getMyinfo(String param) {
		try {
			JSONObject json = new JSONObject(param);
			fbParms_getmyinfo = json.optString("fields");
			if(json.has("defaultIcon")){
				fbParms_defaultpic = json.optString("defaultIcon");
			}else{
				fbParms_defaultpic = "";
			}
			if (fbParms_defaultpic == null) {
				fbParms_defaultpic = "";
			}
			actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO;
			AccessToken currentToken = AccessToken.getCurrentAccessToken();
			if (currentToken != null && !currentToken.isExpired()
					&& currentToken.getPermissions().contains("email")) {
				doGetMyinfo(currentToken);
			} else {
				LoginManager.getInstance().logInWithReadPermissions(mActivity,
						Arrays.asList("public_profile"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * param is not read. The query uses fbParms_getfriend as it was last set, which starts as
	 * "picture,name,installed".
	 */
	public static void fbGetFriendsNumber(String param) {
		try {
			actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND_NUMBER;
			AccessToken currentToken = AccessToken.getCurrentAccessToken();
			if (currentToken != null && !currentToken.isExpired()
					&& currentToken.getPermissions().contains("user_friends")) {
				doGetfriendsInfo(currentToken, 0);
			} else {
				LoginManager.getInstance().logInWithReadPermissions(mActivity,
						Arrays.asList("user_friends", "public_profile"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void returnMyInfoDataToGame(String data) {
		Log.d(LOG_TAG, data);
		SocialGarnetixFacebook.actionResult(29, data);
	}

	/**
	 * "data" must be a JSON string. An absent or empty "message" falls back to "PLAY WITH ME", and
	 * the dialog offers only friends who are not app users. Success always sends code 0 with an
	 * empty uid array as result 24. Cancel and error send nothing.
	 */
	public static void inviteFriends(Map<String, String> params) {
		Log.d(LOG_TAG, params.toString());
		String data = params.get("data");
		try {
			JSONObject result = new JSONObject(data);
			GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
			requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
				@Override
				public void onSuccess(GameRequestDialog.Result result) {
					 JSONObject json = new JSONObject();
	                    try {
	                        json.putOpt("code", 0);
	                        JSONObject dataJson = new JSONObject();
	                        dataJson.putOpt("result", "0");
	                        JSONArray uidArray = new JSONArray();
	                        dataJson.putOpt("uid",uidArray);
	                        json.putOpt("data", dataJson);
	                        SocialGarnetixFacebook.actionResult(24,json.toString());
	                    } catch (JSONException e) {
	                    }
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onError(FacebookException error) {

				}
			});
			String message = result.optString("message");
			if ("".equals(message)) {
				message = "PLAY WITH ME";
			}
			Log.d(LOG_TAG, message);
			requestDialog.show(new GameRequestContent.Builder()
			.setMessage(message)
			.setFilters(GameRequestContent.Filters.APP_NON_USERS)
			.build());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void inviteFriends(Activity activity,Hashtable<String, String> params, ILoginCallback callback) {
	}
	
	public static boolean isInited() {
		return mIsInited;
	}
	
	/**
	 * Sends the list's string form, such as "[{...},{...}]", as result 26.
	 */
	private static void returnFriendDataToGame(String data) {
		SocialGarnetixFacebook.actionResult(26, data);
	}

	/**
	 * Only onActivityResult does work: it forwards results to callbackManager so the login, share
	 * and request dialogs receive their outcomes. The other hooks only log or do nothing.
	 */
	private static void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}

			@Override
			public void onDestroy() {

			}

			@Override
			public void onRestart() {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onStop() {

			}

			@Override
			public void onPause() {
				Log.d(LOG_TAG, "onPause() invoked!");
				
			}

			@Override
			public void onResume() {
				Log.d(LOG_TAG, "onResume() invoked!");
				
			}

			@Override
			public void onNewIntent(Intent intent) {

			}

			@Override
			public void onSaveInstanceState(Bundle outState) {

			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {

			}

			@Override
			public void onCreate(Bundle saveInstanceState) {

			}

			@Override
			public void onBackPressed() {

			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {

			}
		});
	}
	public static void setDebugMode(boolean debug) {
		mDebug = debug;
	}
}

/*
 * Wraps the app's server endpoints: each public method builds a parameter set and hands it, with
 * an HTTP method and the caller's listener, to the inherited request method using paths under
 * baseUrlSng. Message fetching keeps per-user state: the newest system-message id is stored in
 * FileStorage and sent as max_id on the next fetch. SaveDataListener wraps the caller's listener
 * to record that id before forwarding the response. The max-id methods need Session to be
 * initialized first. Most other methods catch every exception and only print it, so the listener
 * gets no callback when setup fails.
 */
package com.sina.mgp.sdk.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sina.mgp.framework.storage.file.FileStorage;
import com.sina.mgp.framework.utils.Log;
import com.sina.mgp.sdk.statistics.NetWorkHelper;
import com.sina.mgp.framework.utils.SystemApiUtil;
import com.sina.mgp.framework.utils.SystemDevice;
import com.sina.mgp.framework.utils.UIUtil;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.statistics.StatClickUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemAPI extends BaseApi {

	/**
	 * Reads the stored id under the key user id + "maxMsgId", or "AnonymousmaxMsgId" when there is
	 * no token. Returns 0 when nothing has been saved yet, so a first fetch sends max_id=0.
	 */
	private long getMaxId() {
        // Fails before Session.getInstance().getContext() is reached, because FileStorage needs a
        // Context.
        if (Session.getInstance() ==  null) {
			throw new RuntimeException("plase write \" Session.init(Context context) \"");
		} else {
			String uid = "Anonymous";
			if (oAuth2accessToken != null) {
				uid = oAuth2accessToken.getUserId();
			}

			return FileStorage.getLong(Session.getInstance().getContext(), uid + "maxMsgId", 0);
		}
	}
	
	/**
	 * Builds its key exactly as getMaxId does, so a saved id is read back for the same user; ids
	 * saved while anonymous stay under the anonymous key after login.
	 */
	private void saveMaxId(long newMaxId) {
        if (Session.getInstance() ==  null) {
			throw new RuntimeException("plase write \" Session.init(Context context) \"");
		} else {
			String uid = "Anonymous";
			if (oAuth2accessToken != null) {
				uid = oAuth2accessToken.getUserId();
			}
			FileStorage.putLong(Session.getInstance().getContext(), uid + "maxMsgId", newMaxId);
		}
	}
	/**
	 * Sits between request and the caller's listener so that the newest message id is stored
	 * before the caller sees the response.
	 */
	class SaveDataListener implements WeiboListener {
		private WeiboListener listener;

		public SaveDataListener(WeiboListener listener) {
			this.listener = listener;
		}
		@Override
		public void onComplete(String response) {
			// With a null wrapped listener the response is not parsed at all, so no id is saved.
			if (listener != null) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					JSONArray msgList = jsonObj.getJSONArray("messages");
					for (int i = 0; i < msgList.length(); i++) {
						JSONObject jsonItem = msgList.getJSONObject(i);
						int type = jsonItem.optInt("type");
						// Only the first type-2 message with a non-zero id is stored, because the
						// loop breaks there. With ids 50 and 70 in that order, 50 is saved.
						if (type == 2) {
							long maxId = jsonItem.optLong("id");
							Log.d("maxId:" + maxId);
							if (maxId != 0) {
								saveMaxId(maxId);
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// This runs after saving, so a fetch started from inside the callback already
				// sends the new max_id.
				listener.onComplete(response);
			}
		}
		
		@Override
		public void onError(String response) {
			if(listener != null)
				listener.onError(response);
		}
		@Override
		public void onStart() {
			if (listener != null) {
				listener.onStart();
			}
		}
	}
	public SystemAPI() {

	}

	/**
	 * Sends the token and app key as a POST with a fixed cmd and bizid. The endpoint is shared
	 * with checkVersion, and the cmd value tells the two requests apart.
	 */
	public void activate(String access_token, String appKey, WeiboListener listener) {

		WeiboParameters params = new WeiboParameters();
		params.add("cmd", "sngactivate");
		params.add("access_token", access_token);
		params.add("appkey", appKey);
		params.add("bizid", "28");
		request(baseUrlSng + "appsvc/appsvc.php", params, "POST", listener);
	}
	
	/**
	 * Passing -1 for all three drops type, page and count from the query, so no message type
	 * filter is sent.
	 */
	public void getAllMsg(final WeiboListener listener) {
		getSystemMsg(-1, -1, -1, listener);
	}
	
	/**
	 * Restricts the fetch to message type 1, with no paging parameters.
	 */
	public void getSystemMsg(final WeiboListener listener) {
		getSystemMsg(1, -1, -1, listener);
	}
	
	/**
	 * Each non-positive argument leaves its parameter out. For example, (1, 0, 20) sends type=1
	 * and count=20 but no page.
	 */
	public void getSystemMsg(int msgType, int page, int perpage, final WeiboListener oListener) {

		WeiboParameters weiboParameters = new WeiboParameters();
		if (msgType > 0) {
			weiboParameters.add("type", msgType);
		}
		if (page > 0) {
			weiboParameters.add("page", page);
		}

		if (perpage > 0) {
			weiboParameters.add("count", perpage);

		}
		weiboParameters.add("exhibition", 1);
		weiboParameters.add("native", 1);
		weiboParameters.add("phoneid", SystemDevice.getInstance().DEVICE_HASH);
		weiboParameters.add("max_id", getMaxId());

		// The wrap is always applied, even when oListener is null; only the saving step is skipped
		// in that case.
		request(baseUrlSng + "mgp/notification/show", weiboParameters, "GET", new SaveDataListener(oListener));
	}

	/**
	 * Reports the app's package and version code, the network type and the channel. A failed
	 * package lookup, or any other exception, is printed and no request is sent.
	 */
	public void signIn(Context context, WeiboListener listener) {
		try{
			// 获取版本号
			PackageInfo pi = context.getPackageManager()
					.getPackageInfo(
							context.getPackageName(),
							0);
			
			// 拼接参数
			WeiboParameters weiboParameters = new WeiboParameters();
			weiboParameters.add("phoneid", SystemDevice.getInstance().DEVICE_HASH);
			int version = pi.versionCode;
			weiboParameters.add("package", pi.packageName);
			weiboParameters.add("app_version", version);
			// Index 0 holds "2" for Wi-Fi, "1" for mobile and "Unknown" otherwise, and only that
			// element is sent.
			String[] networkinfo = NetWorkHelper.getNetType(context);
			if (networkinfo != null && networkinfo.length > 0) {
				weiboParameters.add("net_info", networkinfo[0]);
			} else {
				weiboParameters.add("net_info", "Unknown");
			}
			
			// Falls back to an empty channel id when loadChannel throws, so sign-in still goes
			// out.
			String channelid = "";
			try {
				channelid = StatClickUtils.loadChannel(context);
			} catch (Exception e){
				e.printStackTrace();
			}
			weiboParameters.add("channelid", channelid);
			
			request(baseUrlSng
					+ "mgp/app/signin.json", weiboParameters, "POST", listener);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void startGame(WeiboListener listener) {
		// Calls the two-argument form with need_power 0.
		startGame(listener, 0);
	}
	
	public void startGame(WeiboListener listener, int need_power) {
		try{
			WeiboParameters weiboParameters = new WeiboParameters();
			weiboParameters.add("phoneid", SystemDevice.getInstance().DEVICE_HASH);
			weiboParameters.add("need_power", need_power);
			request(baseUrlSng
					+ "mgp/app/start.json", weiboParameters, "POST", listener);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports the version code, version name and package name as a GET on the shared appsvc
	 * endpoint, selected by cmd "appversioninfo".
	 */
	public void checkVersion(Context context, WeiboListener listener) {
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			WeiboParameters weiboParameters = new WeiboParameters();
			weiboParameters.add("cmd", "appversioninfo");
			
			weiboParameters.add("versionCode", packInfo.versionCode);
			weiboParameters.add("versionName", packInfo.versionName);
			weiboParameters.add("packageName", context.getPackageName());
			String channelid = "";
			try {
				channelid = StatClickUtils.loadChannel(context);

			} catch (Exception e) {
				e.printStackTrace();
			}
			weiboParameters.add("channelid", channelid);
			
			request(baseUrlSng + "appsvc/appsvc.php",
					weiboParameters, "GET", listener);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	 
	/**
	 * 意见反馈
	 * @param content
	 * @param mobleNum(非必填)
	 * @param listener
	 */
	public void suggest(String content, String mobleNum, WeiboListener listener){
		// Reads the package and version from the Session context instead of a passed Context. If
		// Session is not initialized, the resulting exception is caught here and nothing is sent.
		try {
			WeiboParameters weiboParameters = new WeiboParameters();
			weiboParameters.add("phoneid", SystemDevice.getInstance().DEVICE_HASH);
			weiboParameters.add("content", content);
			weiboParameters.add("game_package", Session.getInstance().getContext()
					.getPackageName());
			weiboParameters.add("game_version", SystemApiUtil.queryVersionName(Session.getInstance().getContext()
					.getPackageManager(), Session.getInstance().getContext()
					.getPackageName()));
			weiboParameters.add("ua", SystemDevice.getInstance().UA);
			weiboParameters
					.add("screen_width", UIUtil.getInstance().getmScreenWidth());
			weiboParameters.add("screen_height", UIUtil.getInstance()
					.getmScreenHeight());

			// A null or empty mobile number leaves the "moble" parameter out entirely.
			if (!TextUtils.isEmpty(mobleNum))
				 weiboParameters.add("moble", mobleNum);

			request(baseUrlSng
					+ "mgp/suggest/send.json", weiboParameters, "POST", listener);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}

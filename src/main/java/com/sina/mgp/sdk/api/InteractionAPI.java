/*
 * Builds friend invite and show-off requests for the game service, and launches and reads back the
 * invite screen. getMessageData packs a message into URL-encoded JSON that the invite and show-off
 * calls send as their "data" parameter. The array overloads join ids with commas and hand the
 * result to the single-string invite. invateUI starts InviteFriendUI for a result under
 * requestCode_invite; the host activity must pass that result to handleSngCallBack, which turns it
 * into an InviteCallBack call. showOffByFeed posts through StatusAPI instead of the service's own
 * endpoints.
 */
package com.sina.mgp.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.mgp.sdk.api.callback.InviteCallBack;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.ui.InviteFriendUI;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 类名：InteractionAPI<br>
 * 1.邀请<br>
 * 2.秀一下<br>
 * 3.处理回调<br>
 * 4.处理消息<br>
 * 
 */
public class InteractionAPI extends BaseApi {

	/**
	 * Returns the JSON text URL-encoded as UTF-8, or an empty string if building or encoding
	 * throws. For content "hi", url "" and imgUrl "", the object holds only text "hi" and url "",
	 * with no invite_logo key.
	 */
	public static String getMessageData(String content, String url, String imgUrl) {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("text", content);
			jsonObject.put("url", url);
			// A null or empty image address leaves invite_logo out entirely rather than sending an
			// empty value.
			if (!TextUtils.isEmpty(imgUrl)) {
				jsonObject.put("invite_logo", imgUrl);
			}
			result = URLEncoder.encode(jsonObject.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 邀请的请求码
	 */
	public static final int requestCode_invite = 10634;

	/**
	 * 提供点击返回键退出页面后，执行回调时的一些信息
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param callBack
	 */
	public void handleSngCallBack(int requestCode, int resultCode, Intent data, InviteCallBack callBack) {
		// Only requestCode_invite is handled; any other code leaves callBack untouched, so a host
		// can forward every activity result here.
		switch (requestCode) {
		case requestCode_invite: {
			// Any result other than RESULT_OK, such as a cancelled screen, goes to onFail. On
			// RESULT_OK, data must be non-null because its extras are read directly.
			if (resultCode == Activity.RESULT_OK) {
				String[] success_ids_string = data.getStringArrayExtra("SNG_KEY_SUCCESS_IDS");
				// A missing extra becomes an empty array, so onSucess never receives null arrays.
				final String[] success_ids = success_ids_string == null ? new String[0] : success_ids_string;
				String[] fail_ids_string = data.getStringArrayExtra("SNG_KEY_FAIL_IDS");
				final String[] fail_ids = fail_ids_string == null ? new String[0] : fail_ids_string;
				callBack.onSucess(success_ids, fail_ids);
			} else {
				callBack.onFail();
			}
			break;
		}
		}
	}

	/**
	 * 邀请一个好友
	 * 
	 * @param id
	 *            一个好友id
	 * @param message
	 *            邀请内容
	 * @param listener
	 */
	public void invate(String id, String message, WeiboListener listener) {
		invate(id, message, "", listener);
	}

	/**
	 * 邀请一个好友
	 * 
	 * @param id
	 *            一个好友id，多个id用逗号分隔
	 * @param message
	 *            邀请内容
	 * @param imgurl
	 *            要分享的图片地址
	 * @param listener
	 */
	public void invate(String id, String message, String imgurl, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uids", id);
		// The shorter overload passes "" as imgurl, so its message carries no invite_logo.
		params.add("data", getMessageData(message, "", imgurl));
		request(baseUrlSng + "mgp/friend/invite.json", params, "POST", listener);
	}

	/**
	 * 邀请多个好友
	 * 
	 * @param uid
	 *            多个好友id
	 * @param message
	 *            邀请内容
	 * @param listener
	 */
	public void invate(String[] uid, String message, WeiboListener listener) {
		invate(uid, message, "", listener);
	}

	/**
	 * 邀请多个好友
	 * 
	 * @param uid
	 *            多个好友id
	 * @param message
	 *            邀请内容
	 * @param imgurl
	 *            要分享的图片的地址
	 * @param listener
	 */
	public void invate(String[] uid, String message, String imgurl, WeiboListener listener) {

		// A null or empty array returns without sending anything and without calling listener.
		if (uid == null || uid.length <= 0) {
			return;
		}

		String invateIds = "";
		// Joins ids with commas: {"1","2","3"} gives "1,2,3". Because the check is on the joined
		// text, a leading empty id is dropped: {"", "5"} gives "5".
		for (String id : uid) {
			if (TextUtils.isEmpty(invateIds)) {
				invateIds = id;
			} else {
				invateIds += "," + id;
			}
		}
		invate(invateIds, message, imgurl, listener);
	}

	/**
	 * 跳转到邀请页面
	 * 
	 * @param activity
	 * @param message
	 * @param imgurl
	 */
	public void invateUI(Activity activity, String message, String imgurl) {
		Intent intent = new Intent();
		intent.putExtra("SNG_KEY_INVITECONTENT", message);
		intent.putExtra("SNG_KEY_INVITE_IMAGE_URL", imgurl);
		intent.setClass(activity, InviteFriendUI.class);
		// The result comes back through the activity's onActivityResult with requestCode_invite,
		// which is the code handleSngCallBack matches.
		activity.startActivityForResult(intent, requestCode_invite);
	}

	/**
	 * 跳转到邀请页面，附带邀请链接
	 * 
	 * @param activity
	 * @param message
	 * @param inviteUrl
	 * @param imgurl
	 */
	private void invateUI(Activity activity, String message, String inviteUrl, String imgurl) {
		Intent intent = new Intent();
		intent.putExtra("SNG_KEY_INVITECONTENT", message);
		// Unlike the public overload, this one also passes an invite link to the screen.
		intent.putExtra("SNG_KEY_INVITEURL", inviteUrl);
		intent.putExtra("SNG_KEY_INVITE_IMAGE_URL", imgurl);
		intent.setClass(activity, InviteFriendUI.class);
		activity.startActivityForResult(intent, requestCode_invite);
	}

	/**
	 * 秀一下<br>
	 * 每次消息的配图只能有一张<br>
	 * 通过使用微博的Feed功能<br>
	 * 秀一下里面要加@信息，传入多个用户昵称<br>
	 * 1.text中新拼接上@信息<br>
	 * 2.默认隐私设置为0<br>
	 * 
	 * @param uName
	 * @param message
	 * @param imgPath
	 * @param listener
	 */
	public void showOffByFeed(String[] uName, String message, String imgPath, WeiboListener listener) {
		// 把昵称拼接到一起
		String showoffIds = "";
		// Each nickname is appended with a leading " @": {"a","b"} gives " @a @b", added after
		// message. A null or empty array adds nothing.
		if (uName != null && uName.length > 0) {
			for (String name : uName) {
				showoffIds += " @" + name;
			}
		}

		StatusAPI statusAPI = new StatusAPI();
		// An empty imgPath sends a text-only update; otherwise the image at imgPath is uploaded
		// with the same text.
		if (TextUtils.isEmpty(imgPath)) {
			statusAPI.update(message + showoffIds, "0", "0", listener);
		} else {
			statusAPI.upload(message + showoffIds, imgPath, "0", "0", listener);
		}
	}

	/**
	 * 秀一下<br>
	 * <br>
	 * 每次可以用消息的方式给多人秀<br>
	 * url不填，可附带图片地址<br>
	 * 
	 * @param uids
	 * @param message
	 * @param imgurl
	 * @param listener
	 */
	public void showOffByMessage(String[] uids, String message, String imgurl, WeiboListener listener) {
		// Same early return as the array invite: nothing is sent and listener is not called.
		if (uids == null || uids.length <= 0) {
			return;
		}

		String showoffids = "";
		for (String uid : uids) {
			if (TextUtils.isEmpty(showoffids)) {
				showoffids = uid;
			} else {
				showoffids += "," + uid;
			}
		}

		WeiboParameters params = new WeiboParameters();
		params.add("uids", showoffids);
		params.add("data", getMessageData(message, "", imgurl));
		request(baseUrlSng + "mgp/friend/showoff.json", params, "POST", listener);
	}

}

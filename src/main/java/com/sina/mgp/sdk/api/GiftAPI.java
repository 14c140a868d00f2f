package com.sina.mgp.sdk.api;

import android.text.TextUtils;

import com.sina.mgp.sdk.api.callback.WeiboListener;

public class GiftAPI extends BaseApi {

  /**
   * 查询所有赠送礼物(查询API)<br>
   * 返回赠送的所有礼物
   * 
   * @param count
   *          单页返回的记录条数（未随请求发送）
   * @param page
   *          返回结果的页码（未随请求发送）
   * @param listener
   */
  public void getAllGift(int count, int page, WeiboListener listener) {
    // Queries status 0 with gift_key 0.
    show(0, 0, count, page, listener);
  }

  /**
   * 查询未领取的礼物(查询API)<br>
   * 返回未领取的所有礼物
   * 
   * @param count
   *          单页返回的记录条数（未随请求发送）
   * @param page
   *          返回结果的页码（未随请求发送）
   * @param listener
   */
  public void getAllUnreceivedGift(int count, int page, WeiboListener listener) {
    // Same query as getAllGift, but with status 1.
    show(1, 0, count, page, listener);
  }

  /**
   * 赠送礼物(赠送API)<br>
   * 赠送的礼物必须是在礼物后台定义属性为赠送礼物的礼物
   * 
   * @param uid
   *          受赠人uid
   * @param gift_key
   *          礼物key
   * @param description
   *          赠送描述
   * @param count
   *          赠送礼物的数量
   * @param listener
   */
  public void give(long uid, int gift_key, String description, int count, WeiboListener listener) {
    WeiboParameters params = new WeiboParameters();
    params.add("targer_user", uid);
    params.add("gift_key", gift_key);
    params.add("description", description);
    params.add("count", count);

    String url = baseUrlSng + "mgp/gift/give.json";
    requestWithUser(url, params, "POST", listener);
  }

  /**
   * 赠送体力(赠送API)
   * 
   * @param uid
   *          受赠人uid
   * @param description
   *          赠送描述
   * @param listener
   * 
   */
  public void givePower(long uid, String description, WeiboListener listener){
    // Uses a fixed gift key and a count of one; only uid and description vary.
    this.give(uid, 10001, description, 1, listener);
  }
  
  /**
   * 赠送礼物(赠送API)，并附带通知<br>
   * 赠送的礼物必须是在礼物后台定义属性为赠送礼物的礼物
   * 
   * @param uid
   *          受赠人uid
   * @param gift_key
   *          礼物key
   * @param description
   *          赠送描述
   * @param count
   *          赠送礼物的数量
   * @param text
   *          关于礼物内容描述的文字
   * @param imgurl
   *          关于礼物内容的图片链接地址
   * @param listener
   */
  public void giveWithNotify(long uid, int gift_key, String description, int count, String text, String imgurl, WeiboListener listener) {
    WeiboParameters params = new WeiboParameters();
    params.add("targer_user", uid);
    params.add("gift_key", gift_key);
    params.add("description", description);
    params.add("count", count);
    // Sends the same fields as give, plus the notification flag. notify_data is the URL-encoded
    // JSON from getMessageData with an empty url, or an empty string if building it failed.
    params.add("notification", 1);
    params.add("notify_data", InteractionAPI.getMessageData(text, "", imgurl));

    String url = baseUrlSng + "mgp/gift/give.json";
    requestWithUser(url, params, "POST", listener);
  }

  /**
   * 赠送记录通知(通知API)<br>
   * 根据礼物id发送通知
   * 
   * @param gift_id
   *          礼物id
   * @param listener
   * 
   */
  public void notify(int gift_id, WeiboListener listener) {
    WeiboParameters params = new WeiboParameters();
    params.add("gift_id", gift_id);
    String url = baseUrlSng + "mgp/gift/notify.json";
    requestWithUser(url, params, "POST", listener);
  }

  /**
   * 领取礼物(领取API)<br>
   * 可以根据礼物id领取礼物
   * 
   * @param gift_id
   *          礼物id
   * @param listener
   * 
   */
  public void receive(int gift_id, WeiboListener listener) {
    // A single id still goes to the batch endpoint, as a one-element list.
    int[] ids = new int[] { gift_id };
    receive(ids, listener);
  }

  /**
   * 通过礼物ids批量领取任务<br>
   * 可以一次领多个礼物，礼物id用逗号分隔
   * 
   * @param gift_ids
   *          礼物ids
   * @param listener
   * 
   */
  public void receive(String gift_ids, WeiboListener listener) {
    WeiboParameters params = new WeiboParameters();
    params.add("gift_ids", gift_ids);
    String url = baseUrlSng + "mgp/gift/receive_batch.json";
    requestWithUser(url, params, "POST", listener);
  }

  /**
   * 通过礼物ids批量领取任务<br>
   * 可以一次领多个礼物
   * 
   * @param gift_ids
   *          礼物ids
   * @param listener
   * 
   */
  public void receive(int[] gift_ids, WeiboListener listener) {
    WeiboParameters params = new WeiboParameters();

    // Joins the ids with commas, so {3, 7, 12} is sent as "3,7,12". An empty array sends an empty
    // gift_ids value, and the request is still made.
    String ids = "";
    for (int i : gift_ids) {
      if (TextUtils.isEmpty(ids)) {
        ids = String.valueOf(i);
      } else {
        ids += "," + i;
      }
    }
    params.add("gift_ids", ids);
    String url = baseUrlSng + "mgp/gift/receive_batch.json";
    requestWithUser(url, params, "POST", listener);
  }

  /**
   * 查询礼物(查询API)<br>
   * 返回符合查询条件的所有礼物
   * 
   * @param gift_status
   *          礼物状态，0：赠送礼物|1：未领取的礼物
   * @param gift_key
   *          礼物key
   * @param count
   *          单页返回的记录条数（未随请求发送）
   * @param page
   *          返回结果的页码（未随请求发送）
   * @param listener
   */
  public void show(int gift_status, int gift_key, int count, int page, WeiboListener listener) {
    WeiboParameters params = new WeiboParameters();
      // Status and gift_key are always sent, even when gift_key is 0.
      params.add("status", gift_status);
      params.add("gift_key",gift_key);

    String url = baseUrlSng + "mgp/gift/show.json";
    requestWithUser(url, params, "GET", listener);
  }

}

package com.sina.mgp.sdk.api;

import com.sina.mgp.framework.security.SignatureUtil;
import com.sina.mgp.framework.utils.SystemApiUtil;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.bean.Score;
import com.sina.mgp.sdk.statistics.StatClickUtils;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankAPI extends BaseApi {

	public String c;
	public String ch;

	/**
	 * c is computed from the app's own package on first use and then cached. A null result is
	 * looked up again on the next call. Because the field is public, assigning it directly changes
	 * the signature update sends.
	 */
	public String getC() {
		if (c == null) {
			c = SystemApiUtil.getSign(Session.getInstance().getContext(), Session.getInstance().getContext().getPackageName());
		}
		return c;
	}

	/**
	 * The channel is cached the same way as c, and it is both sent as ch and part of the signed
	 * string.
	 */
	public String getCh() {
		if (ch == null) {
			ch = StatClickUtils.loadChannel(Session.getInstance().getContext());
		}
		return ch;
	}

	public static final int SCOPE_FRIEND = 0;
	public static final int SCOPE_ALL = 1;
	public static final int SCOPE_ATTENTION = 2;

	/**
	 * Because period is sent only when positive, this value omits the parameter.
	 */
	public static final int PERIOD_NEWEST = 0;

	public static final int RANKKEY_TOTAL = 0;
	public static final int RANKKEY_DEFAULT = 1;

	/**
	 * activity is sent with uploads only when this is positive.
	 */
	private int activityType = 0;
	/**
	 * When true, query, show and showMyRank add receive_gift_status=1; neither update method does.
	 */
	private boolean receive_gift = false;

	public boolean isReceive_gift() {
		return receive_gift;
	}

	public void setReceive_gift(boolean receive_gift) {
		this.receive_gift = receive_gift;
	}

	/**
	 * 请求方式为GET，获取排行数据<br>
	 * Api说明：<br>
	 * 获取排行榜数据<br>
	 * 备注说明：<br>
	 * 关于rank_key：<br>
	 * 总排行请传0,默认排行请传1<br>
	 * 关于rank_group:<br>
	 * 历史排行榜或开发者有多个排行榜才需要用到rank_group<br>
	 * 并且这个只要存在，排行榜key值就要传，不然会取不到<br>
	 * <br>
	 * 
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param rank_group
	 *            排行榜分组
	 * @param scopeType
	 *            排行榜范围,好友-全部排行-关注（SCOPE_FRIEND SCOPE_ALL SCOPE_ATTENTION）
	 * @param period
	 *            期数
	 * @param score
	 *            分数，非0时随请求发送
	 * @param listener
	 * 
	 * 
	 */
	public void query(int rank_key, int rank_group, int scopeType, int period, int score, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("rank_key", rank_key);
		params.add("rank_group", rank_group);
		params.add("scope", scopeType);
		// Period is sent only when positive, so 0 or a negative value leaves it out and the newest
		// period is used.
		if (period > 0) {
			params.add("period", period);
		}
		// A score of 0 is never sent and is treated the same as no score.
		if (score != 0) {
			params.add("score", score);
		}
		if (isReceive_gift()) {
			params.add("receive_gift_status", 1);
		}
		String url = baseUrlSng + "mgp/rank/order.json";
		request(url, params, "GET", listener);
	}

	/**
	 * 查询排行分数<br>
	 * (查询返回的可能是历史数据必看：score_uptime)<br>
	 * 获取好友榜数据
	 * 
	 */
	public void queryInFriend(int rank_key, int score, WeiboListener listener) {
		// Leaving out the group means rank_group 0.
		queryInFriend(rank_key, 0, score, listener);
	}

	/**
	 * 查询排行分数<br>
	 * (查询返回的可能是历史数据必看：score_uptime)<br>
	 * 获取好友榜数据
	 * 
	 */
	public void queryInFriend(int rank_key, int rank_group, int score, WeiboListener listener) {
		// Always requests the newest period.
		query(rank_key, rank_group, SCOPE_FRIEND, PERIOD_NEWEST, score, listener);
	}

	/**
	 * 查询排行分数<br>
	 * (查询返回的可能是历史数据必看：score_uptime)<br>
	 * 获取所有玩家数据
	 * 
	 */
	public void queryInAll(int rank_key, int score, WeiboListener listener) {
		queryInAll(rank_key, 0, score, listener);
	}

	/**
	 * 查询排行分数<br>
	 * (查询返回的可能是历史数据必看：score_uptime)<br>
	 * 获取所有玩家数据
	 * 
	 */
	public void queryInAll(int rank_key, int rank_group, int score, WeiboListener listener) {
		query(rank_key, rank_group, SCOPE_ALL, PERIOD_NEWEST, score, listener);
	}

	/**
	 * 查询排行分数<br>
	 * (查询返回的可能是历史数据必看：score_uptime)<br>
	 * 获取关注数据
	 * 
	 */
	public void queryInAttention(int rank_key, int score, WeiboListener listener) {
		queryInAttention(rank_key, 0, score, listener);
	}

	/**
	 * 查询排行分数<br>
	 * (查询返回的可能是历史数据必看：score_uptime)<br>
	 * 获取关注数据
	 * 
	 */
	public void queryInAttention(int rank_key, int rank_group, int score, WeiboListener listener) {
		query(rank_key, rank_group, SCOPE_ATTENTION, PERIOD_NEWEST, score, listener);
	}

	/**
	 * 查询总排名<br>
	 * (查询返回的可能是历史数据必看：score_uptime)<br>
	 * 获取好友总排名
	 * 
	 */
	public void queryTotalrankInFriend(int rank_group, int score, WeiboListener listener) {
		// Uses the total board key, 0.
		query(RANKKEY_TOTAL, rank_group, SCOPE_FRIEND, PERIOD_NEWEST, score, listener);
	}

	/**
	 * 查询总排名<br>
	 * (查询返回的可能是历史数据必看：score_uptime)<br>
	 * 获取所有排名数据
	 * 
	 */
	public void queryTotalrankInAll(int rank_group, int score, WeiboListener listener) {
		query(RANKKEY_TOTAL, rank_group, SCOPE_ALL, PERIOD_NEWEST, score, listener);
	}

	/**
	 * 查询总排名<br>
	 * (查询返回的可能是历史数据必看：score_uptime)<br>
	 * 获取关注总排名
	 * 
	 */
	public void queryTotalrankInAttention(int rank_group, int score, WeiboListener listener) {
		query(RANKKEY_TOTAL, rank_group, SCOPE_ATTENTION, PERIOD_NEWEST, score, listener);
	}

	/**
	 * 请求方式为GET，period为0时获取最新排行榜数据<br>
	 * Api说明：<br>
	 * 获取排行榜全部数据（不常用）<br>
	 * 备注说明：<br>
	 * 关于rank_key：<br>
	 * 总排行请传0,默认排行请传1<br>
	 * 关于rank_group:<br>
	 * 历史排行榜或开发者有多个排行榜才需要用到rank_group<br>
	 * 并且这个只要存在，排行榜key值就要传，不然会取不到<br>
	 * <br>
	 * 
	 * @param rank_key
	 *            历史排行榜或开发者多排行榜需要用到，这张多排行榜key值
	 * @param rank_group
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param scopeType
	 *            排行榜范围,好友-全部排行-关注（SCOPE_FRIEND SCOPE_ALL SCOPE_ATTENTION）
	 * @param period
	 *            查询第几期数据0默认最新
	 * @param count
	 *            排行榜列表数
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 * 
	 */
	public void show(int rank_key, int rank_group, int scopeType, int period, int count, int page, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("rank_key", rank_key);
		params.add("rank_group", rank_group);
		params.add("scope", scopeType);
		if (period > 0) {
			params.add("period", period);
		}
		if (isReceive_gift()) {
			params.add("receive_gift_status", 1);
		}
		// Unlike query, show always sends count and page; period still follows the positive-only
		// rule.
		params.add("count", count);
		params.add("page", page);

		String url = baseUrlSng + "mgp/rank/show.json";
		request(url, params, "GET", listener);
	}

	/**
	 * 获取好友总榜单，当前期数<br>
	 * 
	 * @param rank_group
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param count
	 *            排行榜列表数
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showTotalRankInFriend(int rank_group, int count, int page, WeiboListener listener) {
		show(RANKKEY_TOTAL, rank_group, SCOPE_FRIEND, PERIOD_NEWEST, count, page, listener);
	}

	/**
	 * 获取好友榜单，当前期数<br>
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param count
	 *            排行榜列表数
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showRankInFriend(int rank_key, int count, int page, WeiboListener listener) {
		showRankInFriend(rank_key, 0, count, page, listener);
	}

	/**
	 * 获取好友榜单，当前期数<br>
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param rank_group
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param count
	 *            排行榜列表数
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showRankInFriend(int rank_key, int rank_group, int count, int page, WeiboListener listener) {
		show(rank_key, rank_group, SCOPE_FRIEND, PERIOD_NEWEST, count, page, listener);
	}

	/**
	 * 获取好友历史总榜排名<br>
	 * 
	 * @param rank_group
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param period
	 *            期数
	 * @param count
	 *            每页返回的最大条数
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showTotalRankInFriendForHistory(int rank_group, int period, int count, int page, WeiboListener listener) {
		show(RANKKEY_TOTAL, rank_group, SCOPE_FRIEND, period, count, page, listener);
	}

	/**
	 * 获取好友历史榜单排名<br>
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param period
	 *            期数
	 * @param count
	 *            每页返回的最大条数
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showRankInFriendForHistory(int rank_key, int period, int count, int page, WeiboListener listener) {
		// History shortcuts without a group pass rank_group 0 together with the given period.
		show(rank_key, 0, SCOPE_FRIEND, period, count, page, listener);
	}

	/**
	 * 获取所有用户总排名<br>
	 * 
	 * @param rank_group
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param count
	 *            每页返回的最大条数
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showTotalRankInAll(int rank_group, int count, int page, WeiboListener listener) {
		show(RANKKEY_TOTAL, rank_group, SCOPE_ALL, PERIOD_NEWEST, count, page, listener);
	}

	/**
	 * 获取所有用户总历史排名<br>
	 * 
	 * @param rank_group
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param period
	 *            期数
	 * @param count
	 *            每页返回的最大条数
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showTotalRankInAllForHistory(int rank_group, int period, int count, int page, WeiboListener listener) {
		show(RANKKEY_TOTAL, rank_group, SCOPE_ALL, period, count, page, listener);
	}

	/**
	 * 获取所有用户榜单排名<br>
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param count
	 *            每页返回最大记录条数
	 * @param page
	 *            查询第几页
	 * @param listener
	 */
	public void showRankInAll(int rank_key, int count, int page, WeiboListener listener) {
		showRankInAll(rank_key, 0, count, page, listener);
	}

	/**
	 * 获取所有用户榜单排名<br>
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param rank_group
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param count
	 *            每页返回的最大条数
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showRankInAll(int rank_key, int rank_group, int count, int page, WeiboListener listener) {
		show(rank_key, rank_group, SCOPE_ALL, PERIOD_NEWEST, count, page, listener);
	}

	/**
	 * 获取所有的历史榜单排名<br>
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param period
	 *            期数
	 * @param count
	 *            每页返回的最大条数
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showRankInAllForHistory(int rank_key, int period, int count, int page, WeiboListener listener) {
		show(rank_key, 0, SCOPE_ALL, period, count, page, listener);
	}

	/**
	 * 获取关注用户的总榜排名<br>
	 * 
	 * @param rankGroup
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param count
	 *            每页返回的最大条数
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showTotalRankInAttention(int rankGroup, int count, int page, WeiboListener listener) {
		show(RANKKEY_TOTAL, rankGroup, SCOPE_ATTENTION, PERIOD_NEWEST, count, page, listener);
	}

	/**
	 * 获取关注用户总榜历史排名<br>
	 * 
	 * @param rankGroup
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param period
	 *            期数
	 * @param count
	 *            每页返回的最大条目
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showTotalRankInAttentionForHistory(int rankGroup, int period, int count, int page, WeiboListener listener) {
		show(RANKKEY_TOTAL, rankGroup, SCOPE_ATTENTION, period, count, page, listener);
	}

	/**
	 * 获取关注用户的榜单排名<br>
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param count
	 *            每页返回的最大条目
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showRankInAttention(int rank_key, int count, int page, WeiboListener listener) {
		showRankInAttention(rank_key, 0, count, page, listener);
	}

	/**
	 * 获取关注用户的榜单排名<br>
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param rank_group
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param count
	 *            每页返回的最大条目
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showRankInAttention(int rank_key, int rank_group, int count, int page, WeiboListener listener) {
		show(rank_key, rank_group, SCOPE_ATTENTION, PERIOD_NEWEST, count, page, listener);
	}

	/**
	 * 获取关注用户历史榜排名<br>
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param period
	 *            期数
	 * @param count
	 *            每页返回的最大条目
	 * @param page
	 *            查询第几页
	 * @param listener
	 * 
	 */
	public void showRankInAttentionForHistory(int rank_key, int period, int count, int page, WeiboListener listener) {
		show(rank_key, 0, SCOPE_ATTENTION, period, count, page, listener);
	}

	/**
	 * 查询自己的排行榜<br>
	 * 备注说明：<br>
	 * 关于rank_group:<br>
	 * 历史排行榜或开发者有多个排行榜才需要用到rank_group<br>
	 * 并且这个只要存在，排行榜key值就要传，不然会取不到<br>
	 * <br>
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param rank_group
	 *            历史排行榜或多排行榜需要用到，多排行榜分组
	 * @param scopeType
	 *            排行榜范围,好友-全部排行-关注（SCOPE_FRIEND SCOPE_ALL SCOPE_ATTENTION）
	 * @param period
	 *            期数
	 * @param listener
	 */
	public void showMyRank(int rank_key, int rank_group, int scopeType, int period, WeiboListener listener) {
		// my_rank takes no paging fields.
		WeiboParameters params = new WeiboParameters();
		params.add("rank_key", rank_key);
		params.add("rank_group", rank_group);
		params.add("scope", scopeType);
		if (period > 0) {
			params.add("period", period);
		}
		if (isReceive_gift()) {
			params.add("receive_gift_status", 1);
		}
		String url = baseUrlSng + "mgp/rank/my_rank.json";
		request(url, params, "GET", listener);
	}

	/**
	 * 查询自己的好友榜排名<br>
	 * count与page不随请求发送
	 */
	public void showMyRankInFriend(int rank_key, int rank_group, int count, int page, WeiboListener listener) {
		// Always requests the newest period.
		showMyRank(rank_key, rank_group, SCOPE_FRIEND, PERIOD_NEWEST, listener);
	}

	/**
	 * 查询自己的好友榜单排名<br>
	 * count与page不随请求发送
	 */
	public void showMyRankInFriend(int rank_key, int count, int page, WeiboListener listener) {
		showMyRank(rank_key, 0, SCOPE_FRIEND, PERIOD_NEWEST, listener);
	}

	/**
	 * 查询自己的全部榜排行<br>
	 * count与page不随请求发送
	 */
	public void showMyRankInAll(int rank_key, int rank_group, int count, int page, WeiboListener listener) {
		showMyRank(rank_key, rank_group, SCOPE_ALL, PERIOD_NEWEST, listener);
	}

	/**
	 * 查询自己的全部榜排名<br>
	 * count与page不随请求发送
	 */
	public void showMyRankInAll(int rank_key, int count, int page, WeiboListener listener) {
		showMyRank(rank_key, 0, SCOPE_ALL, PERIOD_NEWEST, listener);
	}

	/**
	 * 查询自己的关注榜排名<br>
	 * count与page不随请求发送
	 */
	public void showMyRankInAttention(int rank_key, int rank_group, int count, int page, WeiboListener listener) {
		showMyRank(rank_key, rank_group, SCOPE_ATTENTION, PERIOD_NEWEST, listener);
	}

	/**
	 * 查询自己的关注榜排名<br>
	 * count与page不随请求发送
	 */
	public void showMyRankInAttention(int rank_key, int count, int page, WeiboListener listener) {
		showMyRank(rank_key, 0, SCOPE_ATTENTION, PERIOD_NEWEST, listener);
	}

	/**
	 * 查询自己的历史好友总榜排名<br>
	 * 
	 * @param rankGroup
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param period
	 *            期数
	 * @param listener
	 */
	public void showMyTotalRankInFriendForHistory(int rankGroup, int period, int count, int page, WeiboListener listener) {
		// The period is passed through, so 0 still means the newest period.
		showMyRank(RANKKEY_TOTAL, rankGroup, SCOPE_FRIEND, period, listener);
	}

	/**
	 * 查询自己的历史全部总榜排名<br>
	 * 
	 * @param rankGroup
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param period
	 *            期数
	 * @param listener
	 */
	public void showMyTotalRankInAllForHistory(int rankGroup, int period, int count, int page, WeiboListener listener) {
		showMyRank(RANKKEY_TOTAL, rankGroup, SCOPE_ALL, period, listener);
	}

	/**
	 * 查询自己的历史关注总榜排名<br>
	 * 
	 * @param rankGroup
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param period
	 *            期数
	 * @param listener
	 */
	public void showMyTotalRankInAttentionForHistory(int rankGroup, int period, int count, int page, WeiboListener listener) {
		showMyRank(RANKKEY_TOTAL, rankGroup, SCOPE_ATTENTION, period, listener);
	}

	/**
	 * 上传榜单记录<br>
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param rank_group
	 *            历史排行榜或开发者多排行榜需要用到，多排行榜分组
	 * @param score
	 *            相应排榜的用户作为榜单数值
	 * @param appId
	 *            游戏appID
	 * @param listener
	 */
	public void update(int rank_key, int rank_group, int score, String appId, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("rank_key", rank_key);
		params.add("rank_group", rank_group);
		// game_id carries the caller's appId as given.
		params.add("game_id", appId);
		params.add("score", score);
		if (activityType > 0) {
			params.add("activity", activityType);
		}
		String url = baseUrlSng + "mgp/rank/update.json";

		params.add("ch", getCh());
		// The signed string is channel, score and c joined with no separators. For ch "abc", score
		// 120 and c "xyz", "abc120xyz" is signed. The ch and score sent in params must be the same
		// values used here, or the signature will not match them.
		String toSign = getCh() + score + getC();
		params.add("c", SignatureUtil.sign(toSign));

		request(url, params, "POST", listener);
	}

	/**
	 * 上传默认排行榜分数<br>
	 * 
	 * @param historyScore
	 *            排行榜数值
	 * @param appId
	 *            游戏appID
	 * @param listener
	 */
	public void update(int historyScore, String appId, WeiboListener listener) {
		// Uses the default board key with historyScore as the score; rank_group becomes 1 through
		// the three-argument update.
		update(RANKKEY_DEFAULT, historyScore, appId, listener);
	}

	/**
	 * 上传排行榜<br>
	 * 
	 * @param rank_key
	 *            排行榜key
	 * @param score
	 *            排榜的用户作为榜单数值
	 * @param appId
	 *            游戏appID
	 * @param listener
	 */
	public void update(int rank_key, int score, String appId, WeiboListener listener) {
		// rank_group is fixed at 1 here, while the query and show shortcuts without a group pass
		// 0.
		update(rank_key, 1, score, appId, listener);
	}

	/**
	 * 批量上传积分
	 * 
	 * @param listScore
	 *            用户游戏积分的集合信息
	 * @param appId
	 *            游戏appid
	 * @param listener
	 */
	public void update(List<Score> listScore, String appId, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("game_id", appId);
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject jsonObject;
			// An empty list still sends a request, with data encoding "[]".
			for (Score sc : listScore) {
				jsonObject = new JSONObject();
				jsonObject.put("rank_key", sc.getRankKey());
				jsonObject.put("rank_group", sc.getRankGroup());
				jsonObject.put("score", sc.getScore());
				jsonArray.put(jsonObject);
			}
			// data is the URL-encoded JSON array of rank_key, rank_group and score objects, in
			// list order.
			params.add("data", URLEncoder.encode(jsonArray.toString(), "utf-8"));

			if (activityType > 0) {
				params.add("activity", activityType);
			}
			params.add("ch", getCh());
			// The batch signature leaves out the scores and covers only the channel followed by c.
			String toSign = getCh() + getC();
			params.add("c", SignatureUtil.sign(toSign));

			String url = baseUrlSng + "mgp/rank/update_multi.json";
			request(url, params, "POST", listener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

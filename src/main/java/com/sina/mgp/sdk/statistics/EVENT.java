package com.sina.mgp.sdk.statistics;

/**
 * Page和每个Page下的Event定义类
 * 
 */
public class EVENT {

	// 进入邀请好友页面
	public static final String EVENT_PAGE_1 = "InviteFriendUI";

	// 共用的页面进出code
	/**
	 * 进入页面
	 */
	public static final String EVENT_PAGE_CODE_INTO = "1";
	/**
	 * 离开页面
	 */
	public static final String EVENT_PAGE_CODE_OUT = "2";
}

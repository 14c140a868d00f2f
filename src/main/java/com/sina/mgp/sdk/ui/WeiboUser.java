/*
 * Holds one entry of the invite list and computes its name's pinyin once, at construction, for
 * sorting, sections and search; only inviteFlag can change afterwards.
 */
package com.sina.mgp.sdk.ui;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * A friend in the invite list. User id "-1" marks a section header, whose name is its letter.
 */
public class WeiboUser {
	private final String userId;
	private final String userName;
	private final String userNamePinyin;
	private final String avarar;
	private boolean inviteFlag;

	public WeiboUser(String userId, String userName, String avarar) {
		this.userId = userId;
		this.userName = userName;
		this.avarar = avarar;
		// Pinyin conversion runs on every construction, headers included; a null name fails here.
		this.userNamePinyin = toPinyin(userName);
	}

	/**
	 * Each Chinese character as its toneless pinyin, every other character as it is, all in
	 * lower case: "李a" gives "lia".
	 */
	static String toPinyin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyin = null;
			try {
				// Characters with several readings give several strings; only the first is used.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The format is fixed above, so this combination error is not expected; it is
				// rethrown unchecked rather than returned as partial text.
				throw new IllegalStateException(e);
			}
			// Characters without a Chinese reading give null and are kept as they are.
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return sb.toString().toLowerCase();
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNamePinyin() {
		return userNamePinyin;
	}

	public String getAvarar() {
		return avarar;
	}

	public boolean isInviteFlag() {
		return inviteFlag;
	}

	public void setInviteFlag(boolean inviteFlag) {
		this.inviteFlag = inviteFlag;
	}
}

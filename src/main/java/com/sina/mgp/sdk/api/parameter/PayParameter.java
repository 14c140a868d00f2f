/*
 * Holds the pay request's fields as plain strings for reflection-based sending, and computes the
 * signature over them.
 */
package com.sina.mgp.sdk.api.parameter;

import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;
import com.sina.mgp.framework.security.SignatureUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * The fields of a pay request, each sent under its own name.
 */
public class PayParameter {
	private String source;
	private String uid;
	private String method;
	private String amount;
	private String desc;
	private String pt;
	private String signature;

	public void setSource(String source) {
		this.source = source;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPt(String pt) {
		this.pt = pt;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * The digest of every set field but signature, as key=value pairs sorted by key and joined by
	 * '&', followed by the app secret.
	 */
	public static String getDefaultSignature(Class<?> clazz, Object parameter, String appSecret) throws IllegalAccessException {
		// getFields skips null fields, and the TreeMap sorts the rest by name; for PayParameter
		// that is amount, desc, method, pt, source, uid.
		Map<String, String> sorted = new TreeMap<String, String>(HttpParameterApi.getFields(clazz, parameter));
		// signature itself is left out, so setting it first does not change the result.
		sorted.remove("signature");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		// The secret follows the last pair with no separator: amount=6 and uid=9 hash
		// amount=6&uid=9 followed by the secret.
		return SignatureUtil.sign(sb.append(appSecret).toString());
	}
}

/*
 * Adapts a field-per-parameter object to BaseApi: excute copies the set fields into
 * WeiboParameters, sends them with or without the user, and turns BaseApi's raw-string callbacks
 * into parsed results for an HttpAsyncListener. A fresh BaseApi is made per call, so it reads the
 * signed-in account at that moment.
 */
package com.sina.mgp.framework.network.request.annotation;

import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.sdk.api.BaseApi;
import com.sina.mgp.sdk.api.WeiboParameters;
import com.sina.mgp.sdk.api.callback.WeiboListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the fields of a parameter object to url and parses the JSON answer.
 */
public abstract class HttpParameterApi<P, R> {

	private final P parameter;
	private final String url;
	private final String method;
	private final boolean withUser;

	/**
	 * With withUser, the request carries the signed-in user as BaseApi.requestWithUser does.
	 */
	public HttpParameterApi(P parameter, String url, String method, boolean withUser) {
		this.parameter = parameter;
		this.url = url;
		this.method = method;
		this.withUser = withUser;
	}

	/**
	 * Runs on the thread BaseApi delivers onComplete on; a JSONException thrown here becomes
	 * onFailure.
	 */
	protected abstract R parseJson(JSONObject json) throws JSONException;

	/**
	 * The object's non-static fields of clazz that are set, by name, in declaration order.
	 */
	public static Map<String, String> getFields(Class<?> clazz, Object object) throws IllegalAccessException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// Only clazz's own fields are read, not its superclasses'; e.g. age = 3 and name = null
		// give {age=3}.
		for (Field field : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			Object value = field.get(object);
			if (value != null) {
				fields.put(field.getName(), String.valueOf(value));
			}
		}
		return fields;
	}

	public void excute(final HttpAsyncListener<R> listener) {
		WeiboParameters params = new WeiboParameters();
		try {
			// Uses the parameter's runtime class, so fields declared only in a superclass of it
			// are not sent.
			for (Map.Entry<String, String> entry : getFields(parameter.getClass(), parameter).entrySet()) {
				params.add(entry.getKey(), entry.getValue());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		WeiboListener weiboListener = new WeiboListener() {
			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onComplete(String response) {
				R result;
				try {
					result = parseJson(new JSONObject(response));
				} catch (JSONException e) {
					// The raw response goes out as the failure message, so the caller can see what
					// failed to parse.
					listener.onFailure(e, response);
					return;
				}
				listener.onSuccess(result);
			}

			@Override
			public void onError(String response) {
				// An IOException wraps the error text so onFailure always gets a Throwable.
				listener.onFailure(new IOException(response), response);
			}
		};
		BaseApi api = new BaseApi();
		if (withUser) {
			api.requestWithUser(url, params, method, weiboListener);
		} else {
			api.request(url, params, method, weiboListener);
		}
	}
}

/*
 * Builds its parameter object from the subclass's type argument; the caller fills it, then excute
 * hands it to a subclass-made parser.
 */
package com.sina.mgp.framework.network.request.annotation;

import com.sina.mgp.framework.network.other.HttpAsyncListener;

import java.lang.reflect.ParameterizedType;

/**
 * A request whose parameters are the fields of an object of type P; the parser that
 * createParser gives sends them and turns the answer into an R.
 */
public abstract class AnnotationRequest<P, R> {

	protected final String url;

	/**
	 * A new P, ready to fill before excute is called.
	 */
	protected P parameter;

	@SuppressWarnings("unchecked")
	public AnnotationRequest(String url) {
		this.url = url;
		// Works only when the concrete class extends AnnotationRequest directly with a concrete P,
		// e.g. extends AnnotationRequest<Foo, Bar>; otherwise a cast here throws
		// ClassCastException.
		Class<P> type = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		try {
			// P needs an accessible no-argument constructor, or construction fails with
			// IllegalStateException.
			parameter = type.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public abstract HttpParameterApi<P, R> createParser(P parameter);

	/**
	 * Sends the parameter off the main thread; the listener hears of it on the main thread.
	 */
	public void excute(HttpAsyncListener<R> listener) {
		// A new parser is made on each call, from the parameter as it stands then.
		createParser(parameter).excute(listener);
	}
}

/*
 * Looks views up for AnnotationViewParser, by numeric id or by id name.
 */
package com.sina.mgp.framework.annotation;

import android.view.View;

/**
 * A holder whose fields marked with {@link ViewInject} are set to its views.
 */
public interface ViewInjectable {
	View findView(int id);

	View findView(String id);
}

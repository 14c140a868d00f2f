/*
 * Fills annotated view fields by reflection, asking the holder itself for each view.
 */
package com.sina.mgp.framework.annotation.parser;

import com.sina.mgp.framework.annotation.ViewInject;
import com.sina.mgp.framework.annotation.ViewInjectable;

import java.lang.reflect.Field;

public class AnnotationViewParser {

	/**
	 * Sets each field marked with ViewInject, in the holder's class and its superclasses, to the
	 * view the holder finds for it.
	 */
	public void parse(ViewInjectable holder) {
		// Walks up to Object, so annotated private fields in superclasses are filled too; the
		// subclass's own fields come first.
		for (Class<?> c = holder.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					// A null view is stored as null; a view the field's type cannot hold makes
					// Field.set throw IllegalArgumentException, which is not caught.
					field.set(holder, inject.id() != 0 ? holder.findView(inject.id()) : holder.findView(inject.name()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}

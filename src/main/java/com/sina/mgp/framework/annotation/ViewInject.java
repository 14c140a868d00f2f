/*
 * Runtime retention lets AnnotationViewParser read the annotation by reflection.
 */
package com.sina.mgp.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field: found by its id or, when no id is given, by its id name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/**
	 * 0 means no id, and name is used instead.
	 */
	int id() default 0;

	String name() default "";
}

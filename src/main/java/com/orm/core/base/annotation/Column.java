/*
 * Runtime field annotation read by DatabaseHelper. DatabaseHelperTest shows that length 20 on a
 * String gives TEXT(20) and that type "VARCHAR" overrides the inferred type.
 */
package com.orm.core.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A mapped field. An empty type is inferred from the field's Java type; a length of 0 adds no
 * size.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();

	String type() default "";

	int length() default 0;
}

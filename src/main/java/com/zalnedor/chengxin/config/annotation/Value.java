/*
 * Marks a field with a name that can be read at runtime through reflection; the name defaults to
 * an empty string.
 */
package com.zalnedor.chengxin.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Value {
    String name() default "";
}

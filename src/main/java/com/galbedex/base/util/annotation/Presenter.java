/*
 * Type-level annotation kept at runtime that holds one class in value, read reflectively by
 * AnnotationProcessor.
 */
package com.galbedex.base.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Presenter {
    Class value();
}

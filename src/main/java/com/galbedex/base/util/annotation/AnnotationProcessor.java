/*
 * Reads the class named by a runtime Presenter annotation on a given class, returning null when
 * the annotation is absent.
 */
package com.galbedex.base.util.annotation;

/**
 * 注解处理类
 */
public class AnnotationProcessor {
    /**
     * 获取presenter注解
     *
     * @param clazz 要检查的类
     * @return 注解中声明的presenter类，没有该注解时返回null
     */
    public static Class<?> getPresenterAnnation(Class<?> clazz) {
        return clazz.isAnnotationPresent(Presenter.class) ? clazz.getAnnotation(Presenter.class).value() : null;
    }
}

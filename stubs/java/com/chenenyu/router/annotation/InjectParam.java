// Stand-in for com.chenenyu.router.annotation.InjectParam (Router 1.2.x, not on Maven Central): marks a
// field filled from the intent extra named key (the in-tree ParamInjector classes do the filling).
package com.chenenyu.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface InjectParam {
    String key() default "";
}

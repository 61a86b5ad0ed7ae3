// Stand-in for com.chenenyu.router.ParamInjector (Router 1.2.x, not on Maven Central): the interface of
// the X$$Router$$ParamInjector classes that copy intent extras into a target's @InjectParam fields.
package com.chenenyu.router;

public interface ParamInjector {
    void inject(Object obj);
}

// Stand-in for io.rx_cache2.Migration (RxCache 2, not on Maven Central): one schema version and the
// classes whose cached data it drops.
package io.rx_cache2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Migration {
    int version();

    Class[] evictClasses();
}

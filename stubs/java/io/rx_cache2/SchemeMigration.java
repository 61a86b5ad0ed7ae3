// Stand-in for io.rx_cache2.SchemeMigration (RxCache 2, not on Maven Central): the migrations of a
// providers interface. Data cached here carry no older scheme, so there is nothing to migrate.
package io.rx_cache2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SchemeMigration {
    Migration[] value();
}

// Stand-in for io.rx_cache2.DynamicKey (RxCache 2, not on Maven Central): the key one cached entry of a
// provider is kept under.
package io.rx_cache2;

public class DynamicKey {
    private final Object dynamicKey;

    public DynamicKey(Object dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Object getDynamicKey() {
        return dynamicKey;
    }
}

// Stand-in for io.rx_cache2.DynamicKeyGroup (RxCache 2, not on Maven Central): a key and a group (for
// example a user and a page) that one cached entry of a provider is kept under.
package io.rx_cache2;

public class DynamicKeyGroup {
    private final Object dynamicKey;
    private final Object group;

    public DynamicKeyGroup(Object dynamicKey, Object group) {
        this.dynamicKey = dynamicKey;
        this.group = group;
    }

    public Object getDynamicKey() {
        return dynamicKey;
    }

    public Object getGroup() {
        return group;
    }
}

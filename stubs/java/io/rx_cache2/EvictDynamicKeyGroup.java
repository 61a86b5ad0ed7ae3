// Stand-in for io.rx_cache2.EvictDynamicKeyGroup (RxCache 2, not on Maven Central): true drops what is
// kept under the call's key and group and loads it again.
package io.rx_cache2;

public class EvictDynamicKeyGroup {
    private final boolean evict;

    public EvictDynamicKeyGroup(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}

// Stand-in for io.rx_cache2.EvictDynamicKey (RxCache 2, not on Maven Central): true drops what is kept
// under the call's DynamicKey and loads it again.
package io.rx_cache2;

public class EvictDynamicKey {
    private final boolean evict;

    public EvictDynamicKey(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}

// Stand-in for the Rong Cloud IMKit's event bus (io.rong.eventbus.EventBus): carries message changes to the kit's
// conversation screen. This kit draws no such screen, so a posted event has no subscriber.
package io.rong.eventbus;

public class EventBus {
    public void post(Object event) {
    }
}

// Stand-in for the Rong Cloud IM SDK 2.x (io.rong.imlib.model.ReadReceiptInfo).
package io.rong.imlib.model;

public class ReadReceiptInfo {
    private boolean isReadReceiptMessage;
    private boolean hasRespond;

    public void setIsReadReceiptMessage(boolean isReadReceiptMessage) {
        this.isReadReceiptMessage = isReadReceiptMessage;
    }

    public void setHasRespond(boolean hasRespond) {
        this.hasRespond = hasRespond;
    }
}

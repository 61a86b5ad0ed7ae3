/*
 * Defines what a reply widget must offer: hold the reply target's data and display the input.
 */
package com.galbedex.base.views.widget.reply;

import com.galbedex.sm.db.entity.ReplyTempBean;

public interface ReplyController {

    void setReplyData(ReplyTempBean replyData);

    ReplyTempBean getReplyData();

    void show();

}

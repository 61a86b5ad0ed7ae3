package com.galbedex.sm.live.model;

import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.sm.db.entity.Smliveroomjson;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data source for creating live rooms; results are delivered through the UI callback, not
 * returned.
 */
public interface LiveRoomRepository {

    /**
     * 创建直播
     *
     * @param uid            用户id
     * @param title          标题
     * @param time           举行时间
     * @param kind           类别
     * @param price          价格
     * @param pw             暗号
     * @param phototPath     封面地址
     */
    void createLive(@Nullable Integer uid,
                    @NotNull String title,
                    String time,
                    int kind,
                    @NotNull String price,
                    @NotNull String pw,
                    String phototPath,
                    @NotNull ResultUICallback<Smliveroomjson> resultCallback);
}

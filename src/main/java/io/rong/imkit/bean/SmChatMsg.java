package io.rong.imkit.bean;

import java.util.Date;

/**
 * 服务器保存的一条聊天记录（masterques/chathistroy）
 * kind: 0 文字 1 图片 2 语音 3 打赏 4 提示 5 视频
 */
public class SmChatMsg {
    private int id;
    /** 发送者id */
    private int uid;
    /** 接收者id */
    private int muid;
    private int kind;
    private String content;
    /** 小图（地址或base64），视频时为视频地址 */
    private String simg;
    /** 大图，视频时为封面 */
    private String img;
    /** 语音（地址或base64） */
    private String voicedata;
    /** 语音或视频长度 */
    private Integer voicelength;
    private Date createtime;
    private String username;
    private String headurl;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getMuid() {
        return muid;
    }

    public int getKind() {
        return kind;
    }

    public String getContent() {
        return content;
    }

    public String getSimg() {
        return simg;
    }

    public String getImg() {
        return img;
    }

    public String getVoicedata() {
        return voicedata;
    }

    public Integer getVoicelength() {
        return voicelength;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadurl() {
        return headurl;
    }
}

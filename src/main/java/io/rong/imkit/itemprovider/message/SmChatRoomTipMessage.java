/*
 * Represents a chat-room tip that pairs text content with a presenter id, plus extra, type and
 * animUrl values. It travels as UTF-8 JSON through encode and the byte[] constructor, and as a
 * Parcel through writeToParcel and the Parcel constructor. obtain is a thin factory over the
 * two-argument constructor, so extra, type and animUrl stay null or 0 until their setters are
 * called. The annotation tags the type and combines ISCOUNTED and ISPERSISTED with bitwise OR.
 * Writer and reader must agree on parcel field order and on JSON key names.
 */
package io.rong.imkit.itemprovider.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.orhanobut.logger.Logger;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:chatroomtip", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SmChatRoomTipMessage extends MessageContent {
    private int presenterId;
    //消息体
    private String content;
    private String extra;
    private int type;

    private String animUrl;
    public SmChatRoomTipMessage(String content, int uid) {
        this.content = content;
        this.presenterId = uid;
    }

    public static SmChatRoomTipMessage obtain(String content, int uid) {
        SmChatRoomTipMessage customMessage = new SmChatRoomTipMessage(content, uid);
        return customMessage;
    }

    public SmChatRoomTipMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // Each key is applied only when present, so a payload like {"content":"hi"} yields
            // presenterId 0, type 0, and null extra and animUrl. optInt also returns 0 when a
            // value can't be read as a number. A malformed payload is logged and leaves every
            // field at its default.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
            if (jsonObj.has("presenterId")) {
                setPresenterId(jsonObj.optInt("presenterId"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("type")) {
                setType(jsonObj.optInt("type"));
            }
            if (jsonObj.has("animUrl")) {
                setAnimUrl(jsonObj.optString("animUrl"));
            }

        } catch (JSONException e) {
            Logger.t("rongIM").d(e.getMessage());
        }
    }

    public SmChatRoomTipMessage(Parcel in) {

        // Five reads follow the exact order of writeToParcel: content, presenterId, extra, type,
        // animUrl. The ints use the int reader so the slots stay aligned.
        setContent(ParcelUtils.readFromParcel(in));
        setPresenterId(ParcelUtils.readIntFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setType(ParcelUtils.readIntFromParcel(in));
        setAnimUrl(ParcelUtils.readFromParcel(in));
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPresenterId() {
        return presenterId;
    }

    public void setPresenterId(int presenterId) {
        this.presenterId = presenterId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        // A JSONException here is only logged, and whatever was filled is still serialized below.
        // Null strings are omitted by put, while presenterId and type are always written, as 0
        // when unset.
        try {
            jsonObj.put("content", content);
            jsonObj.put("presenterId", presenterId);
            jsonObj.put("extra", extra);
            jsonObj.put("type", type);
            jsonObj.put("animUrl", animUrl);
        } catch (JSONException e) {
            Logger.t("rongIM").d(e.getMessage());
        }
        byte[] data = null;
        try {
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            data = new byte[0];
        }
        return data;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SmChatRoomTipMessage> CREATOR = new Parcelable.Creator<SmChatRoomTipMessage>() {

        @Override
        public SmChatRoomTipMessage createFromParcel(Parcel source) {
            return new SmChatRoomTipMessage(source);
        }

        @Override
        public SmChatRoomTipMessage[] newArray(int size) {
            return new SmChatRoomTipMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getContent());
        ParcelUtils.writeToParcel(dest, getPresenterId());
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getType());
        ParcelUtils.writeToParcel(dest, getAnimUrl());
    }

    public void setAnimUrl(String animUrl) {
        this.animUrl = animUrl;
    }
    public String getAnimUrl(){
        return animUrl;
    }
}

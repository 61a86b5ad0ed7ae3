/*
 * Holds two texts for a reward notice, contentToMe and contentToOther. They are set only through
 * the two-string constructor or the two decoders, since there are no setters. encode and the
 * byte[] constructor convert them to and from UTF-8 JSON, and writeToParcel with the Parcel
 * constructor carries them as two consecutive string slots. The annotation tags the type "reward"
 * and combines ISCOUNTED and ISPERSISTED with OR.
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

@MessageTag(value = "reward",flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SmRewardMessage extends MessageContent {
    private String contentToMe;
    private String contentToOther;

    public SmRewardMessage(String contentToMe, String contentToOther){
        this.contentToMe = contentToMe;
        this.contentToOther = contentToOther;
    }

    /**
     * Reads contentToMe and then contentToOther, the order in which writeToParcel writes them.
     */
    public SmRewardMessage(Parcel in) {
        contentToMe = ParcelUtils.readFromParcel(in);
        contentToOther = ParcelUtils.readFromParcel(in);
    }

    public SmRewardMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Both keys are optional: a payload holding only contentToMe leaves contentToOther
            // null. A malformed payload is logged and leaves both null.
            if (jsonObj.has("contentToMe"))
                contentToMe = jsonObj.optString("contentToMe");
            if (jsonObj.has("contentToOther"))
                contentToOther = jsonObj.optString("contentToOther");
        } catch (JSONException e) {
            Logger.t("JSONException").d(e.getMessage());
        }
    }

    public String getContentToOther(){
        return contentToOther;
    }

    public String getContentToMe(){
        return contentToMe;
    }

    @Override
    public byte[] encode() {
        // put drops null texts. A JSONException is logged, but the object built so far is still
        // serialized; only an encoding failure yields an empty array.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("contentToMe", contentToMe);
            jsonObj.put("contentToOther", contentToOther);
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

    public static final Parcelable.Creator<SmRewardMessage> CREATOR = new Parcelable.Creator<SmRewardMessage>() {
        @Override
        public SmRewardMessage createFromParcel(Parcel source) {
            return new SmRewardMessage(source);
        }

        @Override
        public SmRewardMessage[] newArray(int size) {
            return new SmRewardMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, contentToMe);
        ParcelUtils.writeToParcel(dest, contentToOther);
    }
}

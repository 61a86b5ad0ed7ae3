/*
 * A tip notice with two texts, contentToMe and contentToOther, plus an extra string and an int
 * type. It is built locally through one of two constructors, and the shorter one leaves type at 0.
 * It moves as UTF-8 JSON through encode and the byte[] constructor, or as a Parcel through
 * writeToParcel and the Parcel constructor. Both pairs must agree on key names and on the order
 * contentToMe, contentToOther, extra, type. The annotation tags it "tips" with ISCOUNTED and
 * ISPERSISTED combined by OR.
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

@MessageTag(value = "tips",flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SmTipsMessage extends MessageContent {
    private String contentToMe;
    private String contentToOther;
    private String extra;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared after its accessors. It stays 0 unless the three-argument constructor, the JSON key
     * or setType supplies a value.
     */
    private int type;
    public SmTipsMessage(String contentToMe,String contentToOther){
        this.contentToMe = contentToMe;
        this.contentToOther = contentToOther;
    }

    public SmTipsMessage(String contentToMe,String contentToOther,int type){
        this.contentToMe = contentToMe;
        this.contentToOther = contentToOther;
        this.type = type;
    }

    public SmTipsMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // Each of the four keys is applied only if present; for example,
            // {"contentToMe":"a","type":2} gives type 2 with contentToOther and extra null. A
            // parse failure is logged and leaves every field at its default.
            JSONObject jsonObj = new JSONObject(jsonStr);
            if(jsonObj.has("contentToMe"))
                contentToMe = jsonObj.optString("contentToMe");
            if(jsonObj.has("contentToOther"))
                contentToOther = jsonObj.optString("contentToOther");
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if(jsonObj.has("type")){
                setType(jsonObj.optInt("type"));
            }
        } catch (JSONException e) {
            Logger.t("rongIM").d(e.getMessage());
        }
    }

    public SmTipsMessage(Parcel in) {
        // The strings are read in writeToParcel order before the int type, which needs the int
        // reader to keep the slots aligned.
        contentToMe = ParcelUtils.readFromParcel(in);
        contentToOther = ParcelUtils.readFromParcel(in);
        setExtra(ParcelUtils.readFromParcel(in));
        setType(ParcelUtils.readIntFromParcel(in));
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getContentToOther(){
        return contentToOther;
    }

    public String getContentToMe(){
        return contentToMe;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        // type is always written, as 0 when unset, while put drops null strings. After a logged
        // JSONException the partial object is still encoded.
        try {
            jsonObj.put("contentToMe", contentToMe);
            jsonObj.put("contentToOther", contentToOther);
            jsonObj.put("extra", extra);
            jsonObj.put("type", type);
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

    public static final Parcelable.Creator<SmTipsMessage> CREATOR = new Parcelable.Creator<SmTipsMessage>() {
        @Override
        public SmTipsMessage createFromParcel(Parcel source) {
            return new SmTipsMessage(source);
        }

        @Override
        public SmTipsMessage[] newArray(int size) {
            return new SmTipsMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, contentToMe);
        ParcelUtils.writeToParcel(dest, contentToOther);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, type);
    }
}

/*
 * Carries a chat-room info payload of two strings, content and tip, as a message body that moves
 * two ways. encode and the byte[] constructor convert it to and from UTF-8 JSON, and writeToParcel
 * and the Parcel constructor pass it between Android components. obtain and the no-argument
 * constructor build an instance locally before it is encoded or parceled. Each transfer path must
 * read the fields under the same keys and in the same order they were written.
 */
package io.rong.imkit.itemprovider.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("app:chatInfo")
public class SmChatRoomInfoMessage extends MessageContent {

    private String content;
    private String tip;
    @Override
    public byte[] encode() {

        // JSONObject.put drops a null field instead of writing it, so decoding leaves that field
        // null. The return sits inside the try, so a JSONException yields an empty array rather
        // than a partial object.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("content", content);
            jsonObj.put("tip", tip);
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new byte[0];
    }

    public SmChatRoomInfoMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");

            JSONObject jsonObj = new JSONObject(jsonStr);

            // A key missing from the payload leaves its field null. A parse failure is printed,
            // leaves both fields null, and still constructs the object.
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
            if (jsonObj.has("tip")) {
                setTip(jsonObj.optString("tip"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SmChatRoomInfoMessage() {

    }

    public SmChatRoomInfoMessage(Parcel in) {

        // Read order must mirror writeToParcel: content first, then tip.
        setContent(ParcelUtils.readFromParcel(in));
        setTip(ParcelUtils.readFromParcel(in));
    }

    public static final Parcelable.Creator<SmChatRoomInfoMessage> CREATOR = new Parcelable.Creator<SmChatRoomInfoMessage>() {

        @Override
        public SmChatRoomInfoMessage createFromParcel(Parcel source) {
            return new SmChatRoomInfoMessage(source);
        }

        @Override
        public SmChatRoomInfoMessage[] newArray(int size) {
            return new SmChatRoomInfoMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, getContent());
        ParcelUtils.writeToParcel(dest, getTip());
    }


    public static SmChatRoomInfoMessage obtain(String content, String tip) {

        SmChatRoomInfoMessage model = new SmChatRoomInfoMessage();

        model.setContent(content);
        model.setTip(tip);

        return model;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}

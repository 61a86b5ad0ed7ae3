/*
 * Carries a single username for a chat-room exit event. encode and the byte[] constructor convert
 * it to and from UTF-8 JSON, and writeToParcel and the Parcel constructor move it through a
 * Parcel. obtain builds an instance from a username and returns it typed as the MessageContent
 * base.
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

@MessageTag("app:exitchatroom")
public class SmExitChatRoomMessage extends MessageContent {

    private String username;
    @Override
    public byte[] encode() {

        // A null username is omitted by put, and either caught exception ends in an empty array
        // rather than partial JSON.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("username", username);
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new byte[0];
    }

    public SmExitChatRoomMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");

            JSONObject jsonObj = new JSONObject(jsonStr);

            // An absent key or an unparseable payload leaves username null; the exception is
            // printed, not rethrown.
            if (jsonObj.has("username")) {
                setUsername(jsonObj.optString("username"));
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

    public SmExitChatRoomMessage() {

    }

    public SmExitChatRoomMessage(Parcel in) {

        // This is the only parcel slot, matching the single write in writeToParcel.
        setUsername(ParcelUtils.readFromParcel(in));
    }

    public static final Parcelable.Creator<SmExitChatRoomMessage> CREATOR = new Parcelable.Creator<SmExitChatRoomMessage>() {

        @Override
        public SmExitChatRoomMessage createFromParcel(Parcel source) {
            return new SmExitChatRoomMessage(source);
        }

        @Override
        public SmExitChatRoomMessage[] newArray(int size) {
            return new SmExitChatRoomMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getUsername());
    }


    /**
     * Returns the base type, so a caller that needs getUsername must cast back to
     * SmExitChatRoomMessage.
     */
    public static MessageContent obtain(String username) {

        SmExitChatRoomMessage model = new SmExitChatRoomMessage();

        model.setUsername(username);

        return model;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

/*
 * Carries a single username for a chat-room join event, with the same round trips as the exit
 * message. encode and the byte[] constructor use the key username in UTF-8 JSON, and writeToParcel
 * and the Parcel constructor use one string slot. obtain fills a no-argument instance and returns
 * it typed as MessageContent.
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

@MessageTag("app:joinchatroom")
public class SmJoinChatRoomMessage extends MessageContent {

    private String username;
    @Override
    public byte[] encode() {

        // If username is null the key is left out; on a JSONException or an encoding failure the
        // method falls through to an empty array.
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

    public SmJoinChatRoomMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");

            JSONObject jsonObj = new JSONObject(jsonStr);

            // Decoding is tolerant: a missing key or malformed bytes leave username null instead
            // of failing construction.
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

    public SmJoinChatRoomMessage() {

    }

    public SmJoinChatRoomMessage(Parcel in) {

        // Reads back the one string written by writeToParcel.
        setUsername(ParcelUtils.readFromParcel(in));
    }

    public static final Parcelable.Creator<SmJoinChatRoomMessage> CREATOR = new Parcelable.Creator<SmJoinChatRoomMessage>() {

        @Override
        public SmJoinChatRoomMessage createFromParcel(Parcel source) {
            return new SmJoinChatRoomMessage(source);
        }

        @Override
        public SmJoinChatRoomMessage[] newArray(int size) {
            return new SmJoinChatRoomMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getUsername());
    }


    /**
     * Declared to return MessageContent, so a caller that wants getUsername has to cast.
     */
    public static MessageContent obtain(String username) {

        SmJoinChatRoomMessage model = new SmJoinChatRoomMessage();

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

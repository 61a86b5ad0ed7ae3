// Stand-in for the Rong Cloud IM SDK 2.x (io.rong.message.ImageMessage, "RC:ImgMsg").
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;

    public static ImageMessage obtain() {
        return new ImageMessage();
    }

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.has("imageUri")) setMediaUrl(Uri.parse(json.optString("imageUri")));
            if (json.has("thumbUri")) thumUri = Uri.parse(json.optString("thumbUri"));
            if (json.has("extra")) setExtra(json.optString("extra"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    public void setRemoteUri(Uri remoteUri) {
        setMediaUrl(remoteUri);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (getMediaUrl() != null) json.put("imageUri", getMediaUrl().toString());
            if (thumUri != null) json.put("thumbUri", thumUri.toString());
            json.putOpt("extra", getExtra());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        ParcelUtils.writeToParcel(dest, thumUri);
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            ImageMessage m = new ImageMessage();
            m.setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
            m.thumUri = ParcelUtils.readFromParcel(in, Uri.class);
            m.setExtra(ParcelUtils.readFromParcel(in));
            return m;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}

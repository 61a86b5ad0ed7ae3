/*
 * Video message content built on the media-message base class. The local file path and the
 * uploaded media URL live in the base, and this type adds a thumbnail Uri, a duration and a
 * boolean flag. obtain builds one from a local video and reads its duration from the file
 * metadata. encode and the byte[] constructor exchange the fields as JSON, and writeToParcel and
 * the Parcel constructor copy them in a fixed order. The annotation names SmVideoMessageHandler as
 * the handler class, next to the ISCOUNTED and ISPERSISTED flags.
 */
package io.rong.imkit.itemprovider.message;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;
import io.rong.message.MediaMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "SmVideoMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED,messageHandler = SmVideoMessageHandler.class)
public class SmVideoMessage extends MediaMessageContent {
    private Uri mThumbUri;

    /**
     * Becomes true only through the setter or when decoded JSON has an exp key, whatever its
     * value. encode writes exp only when the flag is true, so the flag survives a JSON round trip.
     */
    private boolean mUpLoadExp = false;

    public Uri getThumbUri() {
        return mThumbUri;
    }

    public void setThumbUri(Uri mThumbUri) {
        this.mThumbUri = mThumbUri;
    }


    /**
     * An unset duration stays 0, and encode still writes it because it skips only negative values.
     */
    private long videoDuration;

    public boolean isUpLoadExp() {
        return mUpLoadExp;
    }

    public void setUpLoadExp(boolean mUpLoadExp) {
        this.mUpLoadExp = mUpLoadExp;
    }

    /**
     * The remote and local Uri accessors are aliases over the base media URL and local path.
     */
    public Uri getRemoteUri() {
        return this.getMediaUrl();
    }

    public void setRemoteUri(Uri remoteUri) {
        this.setMediaUrl(remoteUri);
    }

    public Uri getLocalUri() {
        return this.getLocalPath();
    }

    public void setLocalUri(Uri localUri) {
        this.setLocalPath(localUri);
    }


    private SmVideoMessage(Uri videoUri, Uri remoteUri, Uri thumbUri) {
        mThumbUri = thumbUri;
        setRemoteUri(remoteUri);
        setLocalPath(videoUri);
    }

    public static SmVideoMessage obtain(Uri videoUri, Uri remoteUri, Uri thumbUri) {
        SmVideoMessage content = new SmVideoMessage(videoUri, remoteUri, thumbUri);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // getPath drops the scheme, so videoUri must refer to a readable file path. Any
            // exception from setDataSource still reaches the caller, after the finally block
            // releases the retriever.
            retriever.setDataSource(videoUri.getPath());
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes back as a millisecond string and is used only when it is all
            // digits. "15320" becomes 15320, while null, empty or "15.3" leave the duration at 0.
            if (!TextUtils.isEmpty(d) && TextUtils.isDigitsOnly(d)) {
                content.setVideoDuration(Long.valueOf(d));
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e("SmVideoMessage", "release failed", e);
            }
        }
        return content;
    }

    public SmVideoMessage(byte[] data) {
        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("videoUri")) {
                String remoteUri = jsonObj.optString("videoUri");
                if (!TextUtils.isEmpty(remoteUri)) {
                    setRemoteUri(Uri.parse(jsonObj.optString("videoUri")));
                }
                if (getRemoteUri() != null && getRemoteUri().getScheme() != null && getRemoteUri().getScheme().equals("file")) {
                    setLocalUri(getRemoteUri());
                }
            }
            if (jsonObj.has("thumbUri")) {
                String thumbUri = jsonObj.optString("thumbUri");
                if (!TextUtils.isEmpty(thumbUri)) {
                    setThumbUri(Uri.parse(jsonObj.optString("thumbUri")));
                }
            }
            if (jsonObj.has("videoDuration")) {
                setVideoDuration(jsonObj.optLong("videoDuration"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("exp")) {
                setUpLoadExp(true);
            }
            // user is read last, so if it isn't a JSON object, the logged JSONException still
            // leaves the earlier fields set.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: extra, local path, media URL, thumb, user info,
     * duration, upload-exp flag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        ParcelUtils.writeToParcel(dest, mThumbUri);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, videoDuration);
        // Written as an int because the Parcel constructor compares it with 1.
        dest.writeInt(mUpLoadExp ? 1 : 0);
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            // The uploaded media URL comes first, with the local path as fallback. Content encoded
            // before upload therefore carries a local Uri, which the decoder maps back to a local
            // path when its scheme is file.
            if (getMediaUrl() != null) {
                jsonObj.put("videoUri", getMediaUrl().toString());
            } else if (getLocalUri() != null) {
                jsonObj.put("videoUri", getLocalUri().toString());
            }
            if (mUpLoadExp) {
                jsonObj.put("exp", true);
            }


            if (getThumbUri() != null) {
                jsonObj.put("thumbUri", getThumbUri().toString());
            }

            if (videoDuration >= 0) {
                jsonObj.put("videoDuration", videoDuration);
            }

            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }

            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        return jsonObj.toString().getBytes();
    }

    public SmVideoMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setMediaUrl(ParcelUtils.readFromParcel(in, Uri.class));
        mThumbUri = ParcelUtils.readFromParcel(in, Uri.class);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        videoDuration = ParcelUtils.readLongFromParcel(in);
        mUpLoadExp = in.readInt() == 1;
    }


    public static final Parcelable.Creator<SmVideoMessage> CREATOR = new Parcelable.Creator<SmVideoMessage>() {
        @Override
        public SmVideoMessage createFromParcel(Parcel source) {
            return new SmVideoMessage(source);
        }

        @Override
        public SmVideoMessage[] newArray(int size) {
            return new SmVideoMessage[size];
        }
    };

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

}

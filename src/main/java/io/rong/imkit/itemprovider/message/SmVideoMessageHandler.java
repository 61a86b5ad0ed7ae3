/*
 * Keeps a video message's files under a per-user folder of the app's private files directory, so a
 * message points at local copies instead of at its source paths. encodeMessage copies or shrinks
 * the thumbnail into "/video/thumbnail/" and copies the video into "/video/local/", then rewrites
 * the content's URIs to those copies. decodeMessage later rebuilds the same paths from the message
 * id (or sent time) and reattaches any file that is present on disk. Both methods depend on
 * obtainVideoUri and the naming rules matching exactly, because the encoded path is never stored
 * apart from the URIs.
 */
package io.rong.imkit.itemprovider.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import io.rong.common.FileUtils;
import io.rong.common.RLog;
import io.rong.imlib.NativeClient;
import io.rong.imlib.model.Message;
import io.rong.message.MessageHandler;
import io.rong.message.utils.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class SmVideoMessageHandler extends MessageHandler<SmVideoMessage>
{
    private final static String VIDEO_THUMBNAIL_PATH = "/video/thumbnail/";
    private final static String VIDEO_LOCAL_PATH = "/video/local/";
    /**
     * Thumbnails whose width and height are both within this many pixels are copied unchanged;
     * larger ones are scaled and re-encoded.
     */
    private static int THUMB_COMPRESSED_SIZE = 240;
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;
    /**
     * JPEG quality (0 to 100) used when a scaled thumbnail is re-encoded.
     */
    private static int THUMB_COMPRESSED_QUALITY = 30;
    public SmVideoMessageHandler(Context context)
    {
        super(context);
    }

    @Override
    public void decodeMessage(Message message, SmVideoMessage content)
    {
        // The base is the current user's folder, so another user's cached files are never found
        // here.
        Uri uri = this.obtainVideoUri(getContext());
        String fileName = message.getMessageId() + ".mp4";
        if(message.getMessageId() == 0){
            //没有消息 id 时用发送时间作文件名
            fileName = message.getSentTime() + ".mp4";
        }
        String thumpPath = uri.toString() + VIDEO_THUMBNAIL_PATH;
        String filePath = uri.toString() + VIDEO_LOCAL_PATH;

        File file = new File(filePath + fileName);
        if(file.exists()){
            // A missing file leaves the content's URI unchanged rather than clearing it.
            content.setLocalUri(Uri.fromFile(file));
        }
        // The thumbnail name uses the message id only, with no sent-time fallback, matching the
        // name encodeMessage writes.
        File thumbFile = new File(thumpPath + message.getMessageId() + ".jpg");
        if(thumbFile.exists()){
            content.setThumbUri(Uri.fromFile(thumbFile));
        }

    }

    @Override
    public void encodeMessage(Message message)
    {
        SmVideoMessage content = (SmVideoMessage)message.getContent();
        Uri _uri = obtainVideoUri(getContext());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile below fills only outWidth and outHeight and
        // loads no pixels.
        options.inJustDecodeBounds = true;

        //处理缩略图
        if (content.getThumbUri() != null && content.getThumbUri().getScheme() != null&&content.getThumbUri().getScheme().equals("file"))
        {
            String fileName = message.getMessageId() + ".jpg";
                File thumbFile = new File(_uri.toString() + VIDEO_THUMBNAIL_PATH+fileName);
                // An existing copy is reused, so encoding the same message again does not copy or
                // compress the thumbnail twice.
                if(thumbFile.exists()){
                    content.setThumbUri(Uri.parse("file://" + _uri.toString() + VIDEO_THUMBNAIL_PATH + fileName));
                }else {
                    try{
                        //这里获得的是文件 的地址，
                        String substring = content.getThumbUri().toString().substring(5);
                        RLog.d("SmVideoMessageHandler", "beforeEncodeMessage Thumbnail not save yet! " + substring);
                        BitmapFactory.decodeFile(substring,options);
                        // For example a 200x180 thumbnail is copied byte for byte, while a
                        // 1080x1920 one goes to the scaling branch.
                        if(options.outWidth <= THUMB_COMPRESSED_SIZE && options.outHeight <= THUMB_COMPRESSED_SIZE){
                            File file = new File(substring);
                            byte[] bytes = FileUtils.file2byte(file);
                            // The bytes are read only to check that the file can be read; the copy
                            // itself is made from the File.
                            if(bytes != null){
                                String path = _uri.toString() + VIDEO_THUMBNAIL_PATH;
                                File file1 = FileUtils.copyFile(file,path,fileName);
                                if (file1 != null) {
                                    // The URI is rewritten only when the copy succeeds, so a
                                    // failed copy keeps pointing at the source file.
                                    content.setThumbUri(Uri.parse("file://" + path + fileName));
                                }
                            }
                        }else {
                            // Scales the image by the 240 and 100 pixel limits and compresses it
                            // as JPEG at quality 30 before writing it under the same name.
                            Bitmap bitmap = BitmapUtil.getThumbBitmap(getContext(), content.getThumbUri(), THUMB_COMPRESSED_SIZE, THUMB_COMPRESSED_MIN_SIZE);
                            if(bitmap != null){
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, bos);
                                byte[] byteArray = bos.toByteArray();
                                bos.close();
                                FileUtils.byte2File(byteArray,_uri.toString() + VIDEO_THUMBNAIL_PATH,fileName);
                                content.setThumbUri(Uri.parse("file://" + _uri.toString() + VIDEO_THUMBNAIL_PATH + fileName));
                                // The bitmap is recycled only after its bytes are on disk, since
                                // the compressed array no longer needs it.
                                if (!bitmap.isRecycled())
                                {
                                    bitmap.recycle();
                                }
                            }
                        }
                    }catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        RLog.e("SmVideoMessageHandler", "beforeEncodeMessage Not Base64 Content!");
                    }catch (IOException ioe){
                        ioe.printStackTrace();
                        RLog.e("SmVideoMessageHandler", "beforeEncodeMessage IOException");
                    }
                }
        }
        // As in decodeMessage, the video name falls back to the sent time when the message id is 0.
        String fileName = message.getMessageId() + ".mp4";
        if(message.getMessageId() == 0){
            fileName = message.getSentTime() + ".mp4";
        }
        //处理视频。
        if (content.getLocalUri() != null && content.getLocalUri().getScheme() != null&&content.getLocalUri().getScheme().equals("file"))
        {

                // As with the thumbnail, an existing copy is reused instead of copied again.
                File localFile = new File(_uri.toString() + VIDEO_LOCAL_PATH + fileName);
                if(localFile.exists()){
                    content.setLocalUri(Uri.parse("file://" + _uri.toString() + VIDEO_LOCAL_PATH + fileName));
                }else {
                    // Strips the "file:" prefix the same way as for the thumbnail.
                    String substring = content.getLocalUri().toString().substring(5);
                    File file1 = new File(substring);
                    File file = FileUtils.copyFile(file1, _uri.toString() + VIDEO_LOCAL_PATH, fileName);
                    if (file != null)
                    {
                        content.setLocalUri(Uri.parse("file://" + _uri.toString() + VIDEO_LOCAL_PATH + fileName));
                    }
                }
        }
    }

    /**
     * Builds "<filesDir>/<current user id>", for example "/data/user/0/app/files/1234", as the
     * root for both cache folders.
     */
    private static Uri obtainVideoUri(Context context) {
        String fileDir = context.getFilesDir().getAbsolutePath();
        String userID = NativeClient.getInstance().getCurrentUserId();
        Uri uri = Uri.parse(fileDir + File.separator + userID);
        return uri;
    }
}

/*
 * Builds an upload URL from the file type, streams the file as the single "file" part of a
 * multipart/form-data POST over HttpURLConnection, and returns the server's reply text. run()
 * calls fileUpload(), then reports the FAIL sentinel through onFailed and any other result through
 * onSuccess, both on the running thread. A .jpg is decoded and re-encoded as JPEG before sending,
 * while a .amr is read straight from disk. Any other type fails because no URL is built for it.
 */
package com.galbedex.base.model.net.task;

import android.graphics.Bitmap;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.util.Formater;
import com.galbedex.base.views.utils.ImageUtil;
import com.galbedex.sm.net.base.GZIPUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.UUID;

/**
 * Runnable that uploads one file by multipart POST and reports the outcome to the listener on the
 * thread that runs it. Only the ".jpg" and ".amr" types are handled.
 */
public class FileUpdateTask implements Runnable {
    private OnUpdateCompleteListener listener;
    private String fileType;
    private String filePath;
    /**
     * Returned by fileUpload for any exception. run() reports a result equal to it through
     * onFailed, with this word as the only message and none of the original exception.
     */
    protected static String FAIL = "fail";
    public static String IMG = ".jpg";
    public static String AMR = ".amr";

    public FileUpdateTask(String fileType, String filePath, OnUpdateCompleteListener listener) {
        this.listener = listener;
        this.fileType = fileType;
        this.filePath = filePath;
    }

    public void run() {
        // With a null fileType nothing is sent and neither listener callback runs.
        if (fileType != null) {
            String result = fileUpload();
            if (FAIL.equals(result)) {
                if (listener != null) {
                    listener.onFailed(new Throwable(result));
                }
            } else {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        }
    }

    /**
     * Returns the reply text, or FAIL when anything throws. That includes a reply status of 400 or
     * above, for which HttpURLConnection.getInputStream throws.
     */
    private String fileUpload() {
        DataOutputStream out = null;
        InputStream fis = null;
        Bitmap b = null;
        HttpURLConnection conn = null;
        InputStream cin = null;
        try {
            String httpUrl = null;
            if (IMG.equals(fileType)) {
                // The image name is "cli_a_", then the formatted number, a random 0–999 and
                // ".jpg"; with a draw of 42 the name ends in "42.jpg".
                httpUrl = NetConfig.GET_URL_NEW
                        + "and_clt_upload.html?doAction=androidUploadFile"
                        + "&uploadCategory=smfiles" + "&fileName=cli_a_"
                        + Formater.formatAsNumbShort()
                        + new Random().nextInt(1000) + fileType;

                // The bitmap is compressed at quality 100 into memory and sent from that byte
                // array, so the uploaded bytes are a fresh JPEG rather than the file as stored. A
                // null bitmap here throws and yields FAIL.
                b = ImageUtil.getimageIo(filePath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                fis = new ByteArrayInputStream(baos.toByteArray());
            } else if (AMR.equals(fileType)) {
                // Audio names carry no "cli_a_" prefix and no random part.
                httpUrl = NetConfig.GET_URL_NEW
                        + "and_clt_upload.html?doAction=androidUploadFile"
                        + "&uploadCategory=artwork" + "&fileName="
                        + Formater.formatAsNumbShort() + fileType;

                File file = new File(filePath);
                fis = new FileInputStream(file);
            }
            // For a type other than IMG or AMR, httpUrl is still null, so this call throws and
            // fileUpload returns FAIL.
            httpUrl = addAndroidCheck(httpUrl);

            // The same random boundary must appear in the Content-Type header and in both body
            // delimiters, or the server cannot split the parts.
            String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
            String CONTENT_TYPE = "multipart/form-data"; // 内容类型
            URL url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);// 允许输入流
            conn.setDoOutput(true);// 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE
                    + ";boundary=" + BOUNDARY);
            out = new DataOutputStream(conn.getOutputStream());
            // the file goes as the "file" part, between its headers and the closing boundary
            out.write(("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\""
                    + filePath.substring(filePath.lastIndexOf("/") + 1) + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));

            // 传输内容
            int bytes = 0; // 每次读到的图片字节大小
            byte[] bufferOut = new byte[1024]; // 设置存放图片真实数据的容器
            while ((bytes = fis.read(bufferOut)) != -1) { // 将图片字节读到bufferOut这个容器中
                out.write(bufferOut, 0, bytes); // 将读到的图片数据写到输出流中
            }
            // This closing delimiter ends with "--" and marks the end of the multipart body;
            // without it the part is incomplete.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();

            // 读取上传后服务器返回的内容
            cin = conn.getInputStream();
            String result = "";
            // Only a URL carrying is_zip=1 gets a gunzipped reply, decoded with the platform
            // default charset. Otherwise lines are read and joined with their line breaks dropped.
            if (httpUrl.contains("is_zip=1")) {// 解压缩
                byte[] byteArr = GZIPUtil.unzip(cin);
                result = new String(byteArr);
            } else {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(cin));
                StringBuffer sBuffer = new StringBuffer();
                String inputLine = null;
                while ((inputLine = reader.readLine()) != null) {
                    sBuffer.append(inputLine);
                }
                reader.close();
                result = sBuffer.toString();
                cin.close();
            }
            return result;
        } catch (Exception e) {
            return FAIL;
        } finally {
            // Closing is best-effort: an exception from one close skips the later ones, but
            // disconnect still runs because it sits outside this try.
            try {
                if (out != null)
                    out.close();
                if (fis != null)
                    fis.close();
                if (b != null && !b.isRecycled())
                    b.recycle();
                if (cin != null)
                    cin.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Appends clientType and versionCode unless "clientType=" already occurs after the first
     * character, joining with "&" when a "?" appears past index 0. For example, "h/u.html?a=1"
     * becomes "h/u.html?a=1&clientType=1&versionCode=1". A null URL throws.
     */
    protected String addAndroidCheck(String httpUrl) {
        if (httpUrl.indexOf("clientType=") <= 0) {
            if (httpUrl.indexOf("?") > 0) {
                httpUrl += "&clientType=1&versionCode=1";
            } else {
                httpUrl += "?clientType=1&versionCode=1";
            }
        }
        return httpUrl;
    }

    public interface OnUpdateCompleteListener {
        void onSuccess(String msg);

        void onFailed(Throwable e);
    }
}

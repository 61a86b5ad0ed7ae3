package com.galbedex.net.loader;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.model.net.callback.SimpleSubscriber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Pictures as files, Base64 text and views: scaling down before upload, saving a downloaded
 * picture, capturing a view, and the blurred copy of a text that hides a question's content.
 */
public class BitmapUtil {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int BLUR_SCALE = 8;

    /**
     * The picture at path scaled to fit maxWidth x maxHeight, written as a JPEG beside it; path
     * itself when it already fits or can't be read.
     */
    public static String bitmapScaled(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || (bounds.outWidth <= maxWidth && bounds.outHeight <= maxHeight)) {
            return path;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= maxWidth || bounds.outHeight / (opts.inSampleSize * 2) >= maxHeight) {
            opts.inSampleSize *= 2;
        }
        Bitmap sampled = BitmapFactory.decodeFile(path, opts);
        if (sampled == null) {
            return path;
        }
        float ratio = Math.min((float) maxWidth / sampled.getWidth(), (float) maxHeight / sampled.getHeight());
        Bitmap scaled = ratio < 1f
                ? Bitmap.createScaledBitmap(sampled, Math.round(sampled.getWidth() * ratio), Math.round(sampled.getHeight() * ratio), true)
                : sampled;
        File out = new File(new File(path).getParentFile(), "scaled_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, os);
            return out.getPath();
        } catch (IOException e) {
            return path;
        }
    }

    public static String doFile2Base64(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return Base64.encodeToString(readAll(in), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /** The picture at path, scaled to fit maxSize, as Base64 JPEG text. */
    public static String encodeImage2Base64(String path, int maxSize) {
        return doFile2Base64(bitmapScaled(path, maxSize, maxSize));
    }

    public static void base64toFile(String path, String base64) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(Base64.decode(base64, Base64.DEFAULT));
        }
    }

    /** Downloads url into savePath; the saved path, or null on failure. Blocks: call it off the main thread. */
    public static String saveBitmapLocal(String url, String savePath) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            File file = new File(savePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                os.write(readAll(in));
            } finally {
                conn.disconnect();
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Downloads url into the app's picture cache in the background; subscriber gets the path. */
    public static void saveBitmapLocal(final String url, final SimpleSubscriber subscriber) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                File dir = new File(com.galbedex.net.NetLib.getContext().getCacheDir(), "pictures");
                final String path = saveBitmapLocal(url, new File(dir, Integer.toHexString(url.hashCode()) + ".jpg").getPath());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path != null) {
                            subscriber.onNext(path);
                        } else {
                            subscriber.onError(new IOException("download failed: " + url));
                        }
                    }
                });
            }
        });
    }

    /** The view drawn into a bitmap; whole: a scroll view's whole content, not just what shows. */
    public static Bitmap getBitmapByView(View view, boolean whole) {
        int width = view.getWidth();
        int height = view.getHeight();
        View target = view;
        if (whole && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            target = ((ViewGroup) view).getChildAt(0);
            height = target.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        target.draw(canvas);
        return bitmap;
    }

    /**
     * Shows text in textView, draws it, and puts a blurred copy into blurView (in the background);
     * the Future lets a recycled row cancel it.
     */
    public static Future converViewToBlurBitmap(final TextView textView, final ImageView blurView, String text) {
        textView.setText(text);
        final Bitmap drawn = getBitmapByView(textView, false);
        return EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                int w = Math.max(1, drawn.getWidth() / BLUR_SCALE);
                int h = Math.max(1, drawn.getHeight() / BLUR_SCALE);
                Bitmap small = Bitmap.createScaledBitmap(drawn, w, h, true);
                final Bitmap blurred = Bitmap.createScaledBitmap(small, drawn.getWidth(), drawn.getHeight(), true);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        blurView.setImageBitmap(blurred);
                    }
                });
            }
        });
    }

    /** The file path behind a content or file uri. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return uri.getPath();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}

package com.galbedex.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.galbedex.base.config.ActivityRouterConfig;
import com.galbedex.base.views.ActivityRouter;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Getting pictures: from the gallery or the camera through TakePhoto (optionally cropped), and
 * showing them on the image page (ActivityRouterConfig.ACTIVITY_IMAGE_PAGE), which takes the
 * extras EXTRA_IMAGES (String[]) and EXTRA_POSITION (int); with EXTRA_SELECT it lets the user
 * drop pictures and answers 101 with the kept ones in the bundle "bundle2" under "list".
 */
public class GetPhotoUtil {

    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_SELECT = "select";
    public static final int REQUEST_IMAGE_PAGE = 0x5401;

    public interface OnImageResultCallBack {
        void onResult(ArrayList<String> paths);
    }

    private static Uri newImageUri(Activity activity) {
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "photo");
        dir.mkdirs();
        return Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
    }

    private static CropOptions squareCrop() {
        return new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();
    }

    public static void pickImage(Activity activity, TakePhoto takePhoto, int limit) {
        takePhoto.onPickMultiple(limit);
    }

    public static void takePhoto(Activity activity, TakePhoto takePhoto) {
        takePhoto.onPickFromCapture(newImageUri(activity));
    }

    public static void pickImageAndCrop(Activity activity, TakePhoto takePhoto) {
        pickImageAndCrop(activity, takePhoto, squareCrop());
    }

    public static void pickImageAndCrop(Activity activity, TakePhoto takePhoto, CropOptions cropOptions) {
        takePhoto.onPickFromGalleryWithCrop(newImageUri(activity), cropOptions);
    }

    public static void takePhotoAndCrop(Activity activity, TakePhoto takePhoto) {
        takePhotoAndCrop(activity, takePhoto, squareCrop());
    }

    public static void takePhotoAndCrop(Activity activity, TakePhoto takePhoto, CropOptions cropOptions) {
        takePhoto.onPickFromCaptureWithCrop(newImageUri(activity), cropOptions);
    }

    /** Local paths of the pictures TakePhoto gave (compressed where it compressed them). */
    public static List<String> dealWithTResult(TResult result) {
        List<String> paths = new ArrayList<>();
        if (result == null || result.getImages() == null) {
            return paths;
        }
        for (TImage image : result.getImages()) {
            String path = !TextUtils.isEmpty(image.getCompressPath()) ? image.getCompressPath() : image.getOriginalPath();
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static Intent imagePage(Activity activity, String[] images, int position) {
        Intent intent = ActivityRouter.getStartActivityIntent(activity, ActivityRouterConfig.ACTIVITY_IMAGE_PAGE);
        intent.putExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    public static void openImagesShower(Activity activity, int position, String[] images) {
        activity.startActivity(imagePage(activity, images, position));
    }

    public static void openImagesShower(Activity activity, String[] images, int position) {
        openImagesShower(activity, position, images);
    }

    public static void openImagesShower(Fragment fragment, String[] images, int position) {
        fragment.startActivity(imagePage(fragment.getActivity(), images, position));
    }

    public static void openImageSelectPage(Activity activity, ArrayList<String> images, int position) {
        Intent intent = imagePage(activity, images.toArray(new String[0]), position);
        intent.putExtra(EXTRA_SELECT, true);
        activity.startActivityForResult(intent, REQUEST_IMAGE_PAGE);
    }

    public static void openImageSelectPage(Fragment fragment, ArrayList<String> images, int position) {
        Intent intent = imagePage(fragment.getActivity(), images.toArray(new String[0]), position);
        intent.putExtra(EXTRA_SELECT, true);
        fragment.startActivityForResult(intent, REQUEST_IMAGE_PAGE);
    }

    /** Hands the pictures kept on the select page to callBack. */
    public static void onImagePageActivityResult(int requestCode, int resultCode, Intent data, OnImageResultCallBack callBack) {
        if (requestCode == REQUEST_IMAGE_PAGE && resultCode == 101 && data != null && data.getBundleExtra("bundle2") != null) {
            ArrayList<String> images = data.getBundleExtra("bundle2").getStringArrayList("list");
            callBack.onResult(images != null ? images : new ArrayList<String>());
        }
    }
}

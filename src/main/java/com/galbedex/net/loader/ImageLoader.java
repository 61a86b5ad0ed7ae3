/*
 * Wraps Glide request chains that load images from URL strings, Uris, resource ids, files and
 * in-memory bytes into ImageViews or caller-supplied ImageViewTargets, with circle, rounded-corner
 * and blur transformations and fixed placeholder and error drawables. Each request is bound
 * through Glide.with to the Activity, Fragment or Context passed in, and pause and resume forward
 * to that same request manager. Many URL loaders first store the requested URL as the view's tag
 * under R.id.imageloader_url. The inner targets TagImageViewTarget and TagImageBitmapViewTarget
 * compare that tag with their own URL when a result arrives, so a list row re-tagged for another
 * URL is cleared rather than shown a stale image. Most methods return without loading when the
 * owner or view is null.
 */
package com.galbedex.net.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.net.NetLib;
import com.galbedex.net.R;
import com.galbedex.net.loader.glide.GlideCircleTransform;
import com.galbedex.net.loader.glide.GlideRoundTransform;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Desc: 图片加载器
 */
public class ImageLoader {

    /**
     * The one shared instance, created on the first getInstance call.
     */
    private static ImageLoader imageLoader = null;

    /**
     * Private so callers can only obtain the object through getInstance.
     */
    private ImageLoader() {

    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static ImageLoader getInstance() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }

    /**
     * 加载圆形头像
     */
    public void loadCircle(Activity activity, String url, final ImageView imageView) {
        // A null owner or view ends the call before the tag is written, so the view keeps whatever
        // it showed before.
        if (activity == null || imageView == null)
            return;
        // The tag must be written before the request starts, because TagImageViewTarget reads it
        // when the drawable arrives and compares it with the url it was constructed with.
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // The same default head drawable serves as placeholder and error image, dontAnimate turns
        // off the crossfade, and the result goes to a TagImageViewTarget carrying this url.
        Glide.with(activity).load(url)
                .placeholder(R.drawable.icon_head_circle_default)
                .error(R.drawable.icon_head_circle_default)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(activity)})
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));

    }

    /**
     * 加载圆形头像
     */
    public void loadCircle(Activity activity, String url, final ImageView imageView, int defaultPic) {
        if (activity == null || imageView == null)
            return;
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // Same chain as the three-argument overload, except that defaultPic is used for both the
        // placeholder and the error image.
        Glide.with(activity).load(url)
                .placeholder(defaultPic)
                .error(defaultPic)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(activity)})
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));

    }

    /**
     * 加载圆形头像
     */
    public void loadCircle(Fragment activity, String url, final ImageView imageView, int defaultPic) {
        if (activity == null || imageView == null)
            return;
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // Glide.with(activity) ties the request to the fragment's lifecycle, while the transform
        // needs a Context, taken from activity.getContext().
        Glide.with(activity).load(url)
                .placeholder(defaultPic)
                .error(defaultPic)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(activity.getContext())})
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));

    }

    /**
     * 加载圆形头像
     */
    public void loadCircle(Activity activity, int resId, ImageView imageView) {
        if (activity == null || imageView == null)
            return;
        // A resource id is loaded straight into the view: no tag is written and the plain target
        // does no URL check on delivery.
        Glide.with(activity).load(resId)
                .placeholder(R.drawable.icon_head_circle_default)
                .error(R.drawable.icon_head_circle_default)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(activity)})
                .dontAnimate()
                .into(imageView);

    }

    /**
     * 加载圆形头像
     *
     * @param strokeColor 边框的颜色,0表示不显示边框
     * @param strokeDp    边框的宽度（dp）,strokeColor为0时strokeDp也无效
     */
    public void loadCircleHead(Activity activity, String url, final ImageView imageView, int strokeColor, int strokeDp) {
        if (activity == null || imageView == null)
            return;
        // Zero means no stroke, so only a non-zero strokeColor is passed through
        // ScreenUtils.getColorFromRes; zero reaches the transform unchanged.
        if (strokeColor != 0) {
            strokeColor = ScreenUtils.getColorFromRes(activity,strokeColor);
        }
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // strokeDp is converted by ScreenUtils.dp2px before it reaches GlideCircleTransform
        // together with the resolved color.
        Glide.with(activity).load(url)
                .placeholder(R.drawable.icon_head_circle_default)
                .error(R.drawable.icon_head_circle_default)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(activity, strokeColor,
                        ScreenUtils.dp2px(activity, strokeDp))})
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));
    }

    /**
     * 加载圆形头像
     *
     * @param strokeColor 边框的颜色,0表示不显示边框
     * @param strokeDp    边框的宽度（dp）,strokeColor为0时strokeDp也无效
     */
    public void loadCircleHead(Fragment fragment, String url, final ImageView imageView,
                               int strokeColor, int strokeDp) {
        if (fragment == null || imageView == null)
            return;
        if (strokeColor != 0) {
            // The Fragment overload resolves the color and the dp size through
            // fragment.getContext() instead of an Activity.
            strokeColor = ScreenUtils.getColorFromRes(fragment.getContext(), strokeColor);
        }
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        Glide.with(fragment).load(url)
                .placeholder(R.drawable.icon_head_circle_default)
                .error(R.drawable.icon_head_circle_default)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(fragment.getContext(), strokeColor,
                        ScreenUtils.dp2px(fragment.getContext(), strokeDp))})
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));
    }

    /**
     * 加载圆形头像
     *
     * @param drawableId  :图片资源id
     * @param strokeColor :边框的颜色,0表示不显示边框
     * @param strokeDp    :边框的宽度（dp）,strokeColor为0时strokeDp也无效
     */
    public void loadCircleHead(Activity activity, int drawableId, final ImageView imageView, int strokeColor, int strokeDp) {
        if (activity == null || imageView == null)
            return;
        if (strokeColor != 0) {
            strokeColor = ScreenUtils.getColorFromRes(activity, strokeColor);
        }
        // Resource-id variant with a stroke: the view is not tagged, and the plain ImageView
        // target is used.
        Glide.with(activity).load(drawableId)
                .placeholder(R.drawable.icon_head_circle_default)
                .error(R.drawable.icon_head_circle_default)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(activity, strokeColor,
                        ScreenUtils.dp2px(activity, strokeDp))})
                .dontAnimate()
                .into(imageView);
    }



    /**
     * 通用图片加载
     *
     * @param activity      如果传入的activity 相对应加载管理在这个activity
     * @param url
     * @param placeholderId :占位图id,如果url没有缓存,还没下载完成时显示
     * @param imageView
     */
    public void load(Activity activity, String url,
                     int placeholderId, ImageView imageView) {
        // The activity parameter decides whose lifecycle manages the request.
        if (activity == null || imageView == null)
            return;
        // With a zero placeholderId a bitmap request into the view starts here. The method does
        // not return afterward, so the tagged request below is also started for the same view.
        if (placeholderId == 0) {
            Glide.with(activity).load(url).asBitmap().into(imageView);
        }
        // The tag is written only after the zero-placeholder request has been started, and before
        // the tagged request.
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // placeholderId doubles as the error image, so a failed load looks the same as one that is
        // still pending.
        Glide.with(activity).load(url)
                .placeholder(placeholderId)
                .error(placeholderId)
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));
    }


    public void load(Activity activity, Uri url,
                     ImageView imageView, int placeholderId) {
        if (activity == null || imageView == null)
            return;
        // The tag stored is url.getPath(), a String. The target is a plain
        // GlideDrawableImageViewTarget, which never compares it.
        imageView.setTag(R.id.imageloader_url, url.getPath());//防止列表项复用时的加载混乱
        Glide.with(activity).load(url)
                .placeholder(placeholderId)
                .error(placeholderId)
                .dontAnimate()
                .into(new GlideDrawableImageViewTarget(imageView));
    }


    public void load(Fragment activity, Uri url,
                     ImageView imageView, int placeholderId) {
        if (activity == null || imageView == null)
            return;
        // Fragment counterpart of the Uri overload above, with the same untagged delivery.
        imageView.setTag(R.id.imageloader_url, url.getPath());//防止列表项复用时的加载混乱
        Glide.with(activity).load(url)
                .placeholder(placeholderId)
                .error(placeholderId)
                .dontAnimate()
                .into(new GlideDrawableImageViewTarget(imageView));
    }


    /**
     * 通用图片加载 context:applicationContext or application
     *
     * @param context       如果传入的activity 相对应加载管理在这个activity
     * @param url
     * @param placeholderId :占位图id,如果url没有缓存,还没下载完成时显示
     * @param imageView
     */
    public void load(Context context, String url,
                     int placeholderId, ImageView imageView) {
        // Meant for an application Context. Glide then uses an application-level request manager,
        // so the request is not paused or cleared with any one screen.
        if (context == null || imageView == null)
            return;
        if (placeholderId == 0) {
            // Same zero-placeholder behaviour as the Activity overload: this request is followed
            // by the tagged one below.
            Glide.with(context).load(url).asBitmap().into(imageView);
        }
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        Glide.with(context).load(url)
                .placeholder(placeholderId)
                .error(placeholderId)
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));
    }


    public void loadBlur(Activity activity, Bitmap bitmap, final ImageView imageView) {
        if (activity == null || imageView == null)
            return;
        // The bitmap is encoded as JPEG at quality 100 into memory, so Glide can take the bytes as
        // its model and run the blur transformation on them.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // The tag here is a byte array, not a String. The plain .into(imageView) target never reads
        // it, but a Tag*Target would cast it to CharSequence and fail.
        imageView.setTag(R.id.imageloader_url, imageBytes);
        // BlurTransformation gets the argument 2 here. The Fragment overload passes 10, so the
        // same bitmap blurs differently depending on the owner type.
        Glide.with(activity).load(imageBytes)
                .dontAnimate()
                .transform(new BitmapTransformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(activity, 2)})
                .dontAnimate()
                .into(imageView);

    }

    public void loadBlur(Fragment activity, Bitmap bitmap, final ImageView imageView) {
        if (activity == null || imageView == null)
            return;
        // Same JPEG encoding as the Activity overload; the blur context comes from
        // activity.getContext().
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Same byte-array tag as the Activity overload. The plain target below never reads it.
        imageView.setTag(R.id.imageloader_url, imageBytes);
        Glide.with(activity).load(imageBytes)
                .dontAnimate()
                .transform(new BitmapTransformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(activity.getContext(), 10)})
                .dontAnimate()
                .into(imageView);

    }

    /**
     * 加载默认图片
     *
     * @param url
     * @param imageView
     */
    public void load(Fragment activity, String url, final ImageView imageView) {
        // No placeholder or error drawable is set, so nothing is shown in the view while loading
        // or after a failure.
        if (activity == null || imageView == null)
            return;
        // Written before the request so that TagImageViewTarget sees this url when it delivers.
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // Plain drawable request with the tag check on delivery and no transformation.
        Glide.with(activity).load(url)
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));

    }


    /**
     * asBitmap makes Glide deliver a Bitmap, so the matching Bitmap target
     * TagImageBitmapViewTarget must be used; the GlideDrawable target would not accept this type.
     */
    public void loadBitmap(Fragment activity, String url, final ImageView imageView) {
        if (activity == null || imageView == null)
            return;
        // Read later by TagImageBitmapViewTarget when the Bitmap arrives.
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // The vertical default drawable covers both the loading and the failed states.
        Glide.with(activity).load(url)
                .asBitmap()
                .error(R.drawable.icon_default_vertical)
                .placeholder(R.drawable.icon_default_vertical)
                .dontAnimate()
                .into(new TagImageBitmapViewTarget(imageView, url));

    }

    /**
     * 加载小图片
     *
     * @param activity
     * @param placeholderId :图片资源id
     * @param imageView
     */
    public void load(Fragment activity, int placeholderId, ImageView imageView) {
        // Despite its name, placeholderId is the image that is loaded; icon_default_vertical is
        // the placeholder and error image.
        if (activity == null || imageView == null)
            return;

        // No tag is written, and the plain view target is used, so delivery is unconditional.
        Glide.with(activity).load(placeholderId)
                .placeholder(R.drawable.icon_default_vertical)
                .error(R.drawable.icon_default_vertical)
                .dontAnimate()
                .into(imageView);

    }

    /**
     * 加载默认图片
     *
     * @param activity
     * @param url
     * @param imageView
     */
    public void load(Activity activity, String url, final ImageView imageView) {
        // Activity counterpart of the Fragment default loader: no placeholder, no error image, tag
        // check on delivery.
        if (activity == null || imageView == null)
            return;
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        Glide.with(activity).load(url)
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));
    }

    /**
     * Activity counterpart of loadBitmap, without placeholder or error drawables.
     */
    public void loadBitmap(Activity activity, String url, final ImageView imageView) {
        if (activity == null || imageView == null)
            return;
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // asBitmap pairs with TagImageBitmapViewTarget for the same reason as in the Fragment
        // overload.
        Glide.with(activity).load(url)
                .asBitmap()
                .dontAnimate()
                .into(new TagImageBitmapViewTarget(imageView, url));
    }

    /**
     * 通用图片加载
     *
     * @param activity
     * @param url
     * @param placeholderId :占位图id,如果url没有缓存,还没下载完成时显示
     * @param imageView
     */
    public void load(Activity activity, String url, final ImageView imageView,
                     int placeholderId) {
        // Same as load(Activity, String, int, ImageView) without the zero-placeholder branch;
        // placeholderId is always applied.
        if (activity == null || imageView == null)
            return;
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // placeholderId serves as the error image too.
        Glide.with(activity).load(url)
                .placeholder(placeholderId)
                .error(placeholderId)
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));
    }

    /**
     * 通用图片加载
     *
     * @param activity
     * @param url
     * @param placeholderId :占位图id,如果url没有缓存,还没下载完成时显示
     * @param imageView
     */
    public void load(Fragment activity, String url, final ImageView imageView,
                     int placeholderId) {
        // Fragment version of the placeholder loader, with the same tag-then-request order.
        if (activity == null || imageView == null)
            return;
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        Glide.with(activity).load(url)
                .placeholder(placeholderId)
                .error(placeholderId)
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));
    }


    /**
     * 加载gif图片
     *
     * @param activity
     * @param url
     * @param imageView
     * @param placeholderId :占位图id,如果url没有缓存,还没下载完成时显示
     * @param listener
     */
    public void loadGif(Fragment activity, String url, final ImageView imageView,
                        int placeholderId, @Nullable RequestListener<String, GifDrawable> listener) {
        // Null owner or view returns before any tag or request.
        if (activity == null || imageView == null)
            return;
        // This tag is set, but the plain .into(imageView) target below never checks it.
        imageView.setTag(R.id.imageloader_url, url);
        if (listener == null) {
            // Without a listener the chain skips .listener(listener); otherwise both branches are the
            // same. They use SOURCE disk caching so the original GIF bytes are kept.
            Glide.with(activity).load(url)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .dontAnimate()
                    .into(imageView);
        } else {
            // The listener receives the failure and ready callbacks. Its boolean return decides
            // whether Glide still applies the error drawable or the GIF to the view.
            Glide.with(activity).load(url)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .listener(listener)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * Loads a GIF into any ImageViewTarget the caller builds, with the vertical default as
     * placeholder and error image.
     */
    public void loadGif(Fragment activity, String url, final ImageViewTarget target) {
        // Only the fragment is checked; the target is passed to Glide as given.
        if (activity == null)
            return;
        // SOURCE disk caching keeps the original GIF bytes, as in the other GIF loaders.
        Glide.with(activity).load(url)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.icon_default_vertical)
                .error(R.drawable.icon_default_vertical)
                .dontAnimate()
                .into(target);
    }


    /**
     * Activity counterpart of the Fragment GIF loader with an optional listener.
     */
    public void loadGif(Activity activity, String url, final ImageView imageView,
                        int placeholderId, @Nullable RequestListener<String, GifDrawable> listener) {
        // Null owner or view returns before anything is tagged or requested.
        if (activity == null || imageView == null)
            return;
        // The tag is written, but both branches below deliver to the plain view target, which does
        // not read it.
        imageView.setTag(R.id.imageloader_url, url);
        // The branches differ only in whether .listener(listener) is part of the chain.
        if (listener == null) {
            Glide.with(activity).load(url)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .dontAnimate()
                    .into(imageView);
        } else {
            // Listener branch: callbacks reach the caller before Glide updates the view.
            Glide.with(activity).load(url)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .listener(listener)
                    .dontAnimate()
                    .into(imageView);
        }
    }


    /**
     * Loads into a caller-built target, first giving the target a drawable of its own.
     */
    public void load(Activity activity, String url, final ImageViewTarget target) {

        // Only the activity is checked; a null target is not guarded here.
        if (activity == null)
            return;

        // icon_default is set on the target before the request. Once loading starts, the request's
        // own placeholder, icon_default_vertical, is handed to the target.
        target.setDrawable(ScreenUtils.getDrawable(activity, R.drawable.icon_default));
        Glide.with(activity).load(url)
                .placeholder(R.drawable.icon_default_vertical)
                .error(R.drawable.icon_default_vertical)
                .dontAnimate()
                .into(target);

    }


    /**
     * Context version of the target loader, without the preset drawable.
     */
    public void load(Context context, String url, final ImageViewTarget target) {

        if (context == null)
            return;
        // Same placeholder and error drawable as the Activity target loader.
        Glide.with(context).load(url)
                .placeholder(R.drawable.icon_default_vertical)
                .error(R.drawable.icon_default_vertical)
                .dontAnimate()
                .into(target);

    }

    /**
     * @param activity
     * @param url
     * @param target
     * @param placeholderId
     */
    public void load(Activity activity, String url, int placeholderId, ImageViewTarget target) {
        // Only the activity is checked before the request starts.
        if (activity == null)
            return;
        // The caller picks the drawable used while loading and on failure.
        Glide.with(activity).load(url)
                .placeholder(placeholderId)
                .error(placeholderId)
                .dontAnimate()
                .into(target);

    }

    /**
     * Fragment version of the target loader; the preset drawable is read from the fragment's host
     * activity.
     */
    public void load(Fragment activity, String url, final ImageViewTarget target) {

        // Only the fragment is checked. activity.getActivity() below is used without its own
        // check.
        if (activity == null)
            return;

        // getDrawable(int, Theme) exists from API 21 (LOLLIPOP); older versions fall back to the
        // one-argument form. A null theme is passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            target.setDrawable(activity.getActivity().getResources().getDrawable(R.drawable.icon_default, null));
        } else {
            target.setDrawable(activity.getActivity().getResources().getDrawable(R.drawable.icon_default));
        }

        Glide.with(activity).load(url)
                .placeholder(R.drawable.icon_default_vertical)
                .error(R.drawable.icon_default_vertical)
                .dontAnimate()
                .into(target);

    }

    /**
     * Like the overload above, with a caller-built thumbnail request attached.
     */
    public void load(Fragment activity, String url, DrawableRequestBuilder<String> thumbnailRequest, final ImageViewTarget target) {

        if (activity == null)
            return;

        // Same API-level split for reading the preset drawable as in the overload above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            target.setDrawable(activity.getActivity().getResources().getDrawable(R.drawable.icon_default, null));
        } else {
            target.setDrawable(activity.getActivity().getResources().getDrawable(R.drawable.icon_default));
        }

        // thumbnail runs thumbnailRequest alongside the main load. Its result is shown until the
        // full image arrives, unless the full image finishes first.
        Glide.with(activity).load(url)
                .thumbnail(thumbnailRequest)
                .placeholder(R.drawable.icon_default_vertical)
                .error(R.drawable.icon_default_vertical)
                .dontAnimate()
                .into(target);

    }


    /**
     * Takes no owner: the request uses the context from NetLib.getContext(), and neither url nor
     * target is checked before Glide is called.
     */
    public void load(String url, final ImageViewTarget target) {

        // No placeholder, error drawable or transformation is set.
        Glide.with(NetLib.getContext())
                .load(url)
                .dontAnimate()
                .into(target);

    }

    /**
     * Blurs a URL image: asBitmap decodes to a Bitmap so the BitmapTransformation can run.
     */
    public void loadBlur(Activity activity, String url, final ImageView imageView) {
        if (activity == null || imageView == null)
            return;

        // The tag is written, but the plain view target below does not compare it.
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱

        // BlurTransformation receives 14 and 3 here. The Fragment overload passes 14 and 5.
        Glide.with(activity).load(url)
                .asBitmap()
                .transform(new BitmapTransformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(activity, 14, 3)})
                .error(R.drawable.icon_default_vertical)
                .placeholder(R.drawable.icon_default_vertical)
                .dontAnimate()
                .into(imageView);

    }

    /**
     * Fragment counterpart of the URL blur loader.
     */
    public void loadBlur(Fragment activity, String url, final ImageView imageView) {
        if (activity == null || imageView == null)
            return;

        // As in the Activity overload, the plain target below does not compare this tag.
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱

        // The blur context comes from activity.getContext().
        Glide.with(activity).load(url)
                .asBitmap()
                .transform(new BitmapTransformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(activity.getContext(), 14, 5)})
                .error(R.drawable.icon_default_vertical)
                .placeholder(R.drawable.icon_default_vertical)
                .dontAnimate()
                .into(imageView);

    }


    /**
     * Same as the Fragment URL blur loader, but blurValue replaces the fixed first blur argument.
     */
    public void loadBlur(Fragment activity, String url, final
    ImageView imageView, int blurValue) {
        // Null owner or view returns before anything is tagged or requested.
        if (activity == null || imageView == null)
            return;

        // Stored, but the plain view target below does not compare it.
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // blurValue goes in the first argument position and 5 in the second.
        Glide.with(activity).load(url)
                .asBitmap()
                .transform(new BitmapTransformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(activity.getContext(), blurValue, 5)})
                .error(R.drawable.icon_default_vertical)
                .placeholder(R.drawable.icon_default_vertical)
                .dontAnimate()
                .into(imageView);

    }

    /**
     * Convenience overload that uses icon_default_vertical as the default picture.
     */
    public void loadRound(Activity activity, String url, ImageView imageView, float cornerRadius) {
        loadRound(activity, url, imageView, cornerRadius, R.drawable.icon_default_vertical);
    }

    /**
     * defPic must be a drawable resource id; it is used for both placeholder and error.
     */
    public void loadRound(Activity activity, String url, ImageView imageView, float cornerRadius, @DrawableRes int defPic) {
        if (activity == null || imageView == null)
            return;
        // Read by the TagImageViewTarget passed to into below.
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // centerCrop and a GlideRoundTransform built with cornerRadius are both set on the chain
        // before the placeholder and error image.
        Glide.with(activity).load(url)
                .centerCrop()
                .transform(new BitmapTransformation[]{new GlideRoundTransform(activity, cornerRadius)})
                .placeholder(defPic)
                .error(defPic)
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));
    }

    /**
     * Loads a resource id with centerCrop straight into the view, with no tag and no placeholder.
     */
    public void load(Activity activity, int placeholderId, ImageView imageView) {
        if (activity == null || imageView == null)
            return;
        Glide.with(activity).load(placeholderId)
                .centerCrop()
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Pauses that activity's Glide requests until resume is called with the same activity.
     */
    public void pause(Activity activity) {
        Glide.with(activity).pauseRequests();
    }

    /**
     * Fragment form of pause; pair it with the Fragment resume.
     */
    public void pause(Fragment activity) {
        Glide.with(activity).pauseRequests();
    }

    /**
     * Restarts requests paused by pause(Activity).
     */
    public void resume(Activity activity) {
        Glide.with(activity).resumeRequests();
    }

    /**
     * Restarts requests paused by pause(Fragment).
     */
    public void resume(Fragment activity) {
        Glide.with(activity).resumeRequests();
    }

    /**
     * Center-cropped load with the vertical default and the tag check on delivery.
     */
    public void loadRank(Activity activity, String url, ImageView imageView) {
        if (activity == null || imageView == null)
            return;
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        Glide.with(activity).load(url)
                .centerCrop()
                .placeholder(R.drawable.icon_default_vertical)
                .error(R.drawable.icon_default_vertical)
                .dontAnimate()
                .into(new TagImageViewTarget(imageView, url));
    }

    /**
     * Loads a local file as a Bitmap; url must be non-null because contains is called on it.
     */
    public void loadBuck(Activity activity, String url, final ImageView imageView) {
        if (activity == null || imageView == null)
            return;

        if (url.contains("file:/")){
            url = url.replace("file:/","");
        }

        // The tag holds the stripped path, not the url as passed in, and the plain target below
        // does not read it.
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // The model is a File, so the listener is typed RequestListener<File, Bitmap>.
        Glide.with(activity).load(new File(url))
                .asBitmap()
                .dontAnimate()
                .listener(new RequestListener<File, Bitmap>() {
                    // Prints the failure and returns false, so Glide still shows the error
                    // drawable.
                    @Override
                    public boolean onException(Exception e, File model,
                                               Target<Bitmap> target, boolean isFirstResource) {
                        e.printStackTrace();
                        return false;
                    }

                    // Returning false lets Glide set the decoded bitmap on the view as usual.
                    @Override
                    public boolean onResourceReady(Bitmap resource,
                                                   File model, Target<Bitmap> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .error(R.drawable.icon_default)
                .placeholder(R.drawable.icon_default)
                .into(imageView);
    }

    /**
     * GIF counterpart of loadBuck, using the same "file:/" stripping and a File model.
     */
    public void loadBuckGif(Activity activity, String url, final ImageView imageView) {
        if (activity == null || imageView == null)
            return;

        if (url.contains("file:/")){
            url = url.replace("file:/","");
        }

        // The tag holds the stripped path; the plain target below does not read it.
        imageView.setTag(R.id.imageloader_url, url);//防止列表项复用时的加载混乱
        // asGif requests a GifDrawable decode of the file, with vertical defaults for the loading
        // and failed states.
        Glide.with(activity).load(new File(url))
                .asGif()
                .dontAnimate()
                .listener(new RequestListener<File, GifDrawable>() {
                    // Prints the failure and returns false so the error drawable is applied.
                    @Override
                    public boolean onException(Exception e, File model,
                                               Target<GifDrawable> target, boolean isFirstResource) {
                        e.printStackTrace();
                        return false;
                    }

                    // Returning false keeps Glide's normal delivery of the GIF to the view.
                    @Override
                    public boolean onResourceReady(GifDrawable resource,
                                                   File model, Target<GifDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .placeholder(R.drawable.icon_default_vertical)
                .error(R.drawable.icon_default_vertical)
                .into(imageView);
    }

    /**
     * Drawable target that delivers only if the view's tag still equals the url this target was
     * built for.
     */
    private class TagImageViewTarget extends GlideDrawableImageViewTarget {

        /**
         * Kept alongside the base class's view so the tag can be read on delivery.
         */
        private ImageView imageView;
        /**
         * The url this request was started for, compared with the view's tag on delivery.
         */
        private String url;

        /**
         * Callers write the same url to the view's tag before building this target.
         */
        TagImageViewTarget(ImageView view, String url) {
            super(view);
            this.imageView = view;
            this.url = url;
        }

        /**
         * Overridden so the tag check runs before the drawable is applied.
         */
        @Override
        public void onResourceReady(GlideDrawable resource,
                                    GlideAnimation<? super GlideDrawable> transition) {
            // TextUtils.equals treats two nulls as equal. Example: a row tagged "a" is reused and
            // retagged "b"; when the "a" result arrives, "b" differs from "a", so the else branch
            // runs.
            if (TextUtils.equals(url, (CharSequence) imageView.getTag(R.id.imageloader_url))) {
                super.onResourceReady(resource, transition);
            } else {
                // On a mismatch the view is emptied instead of keeping an old image; the newer
                // request fills it when its own result arrives.
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Bitmap variant of TagImageViewTarget, used by the loadBitmap paths that request .asBitmap() bitmap
     * output.
     */
    private class TagImageBitmapViewTarget extends BitmapImageViewTarget {

        /**
         * Used with the base class's view to read the tag on delivery.
         */
        private ImageView imageView;
        /**
         * The url this Bitmap request was started for.
         */
        private String url;

        /**
         * Built by the loadBitmap methods after they tag the view with url.
         */
        public TagImageBitmapViewTarget(ImageView view, String url) {
            super(view);
            this.imageView = view;
            this.url = url;
        }

        /**
         * Same tag comparison as TagImageViewTarget, for Bitmap results.
         */
        @Override
        public void onResourceReady(Bitmap resource,
                                    GlideAnimation<? super Bitmap> transition) {
            // A null url matches a null tag; any other difference skips the bitmap.
            if (TextUtils.equals(url, (CharSequence) imageView.getTag(R.id.imageloader_url))) {
                super.onResourceReady(resource, transition);
            } else {
                // A mismatched result blanks the view rather than showing another row's bitmap.
                imageView.setImageDrawable(null);
            }
        }
    }
}

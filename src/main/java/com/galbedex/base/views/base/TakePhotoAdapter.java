/*
 * Shows a grid of square image tiles for local file paths or network URLs, optionally followed by
 * an add tile that offers picking gallery images or taking a photo through TakePhoto. getItemCount
 * and getItemViewType together place the add tile in the last position only while justShow is off
 * and fewer than limt images are held. The host is either a fragment or an activity, and each
 * action checks mFragment first to decide which one to pass on. Callers set the images, limit and
 * mode before the list binds.
 */
package com.galbedex.base.views.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jph.takephoto.app.TakePhoto;
import com.galbedex.base.R;
import com.galbedex.base.util.GetPhotoUtil;
import com.galbedex.base.util.HttpStringUtil;
import com.galbedex.base.views.widget.SquareImageView;
import com.galbedex.base.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.net.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoAdapter extends RecyclerView.Adapter<SparseArrayViewHolder> {
    private TakePhoto takePhoto;
    private AppCompatActivity mActivity;
    private Fragment mFragment;
    private Context mContext;
    private boolean justShow;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_ADD = 2;
    private List<String> images;
    /**
     * Maximum number of images; once images reaches this size the add tile is dropped, and picking
     * only asks for the remaining room.
     */
    private int limt = 3;
    /**
     * Views are stored by position; positions at or past this array's length are bound but not stored.
     */
    private View[] imageViews = new View[5];
    /**
     * When true, each entry is loaded as a network address; otherwise it is read as a local file
     * path.
     */
    private boolean isFromNet;

    public TakePhotoAdapter(Fragment fragment, TakePhoto takePhoto) {
        this.takePhoto = takePhoto;
        mFragment = fragment;
        // The context comes from the fragment, so the fragment must already be attached when the
        // adapter is built.
        mContext = fragment.getContext();
    }

    public TakePhotoAdapter(AppCompatActivity activity, TakePhoto takePhoto) {
        this.takePhoto = takePhoto;
        mActivity = activity;
        mContext = activity;
    }

    @Override
    public SparseArrayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new SquareImageView(mContext);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        int padding = ScreenUtils.dp2px(mContext, 2);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(layoutParams);
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Id 0 is the key onBindViewHolder passes to holder.getView to find this image.
        view.setId(0);
        return new SparseArrayViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SparseArrayViewHolder holder, final int position) {
        ImageView image = (ImageView) holder.getView(0);
        if (getItemViewType(position) == TYPE_ADD) {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageResource(R.drawable.add_img_press);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // Item 0 picks local images and item 1 takes a photo; nothing happens if no
                    // TakePhoto instance was given.
                    builder.setTitle("图片选择").setItems(new String[]{"选择本地图片", "拍照"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int position1) {
                            if (takePhoto != null) {
                                switch (position1) {
                                    case 0:
                                        int limit;
                                        // The pick count is the room left, e.g. limt 3 with one
                                        // image already held allows picking 2.
                                        if (images == null) {
                                            limit = TakePhotoAdapter.this.limt;
                                        } else {
                                            limit = TakePhotoAdapter.this.limt - images.size();
                                        }
                                        if (mFragment == null) {
                                            GetPhotoUtil.pickImage(mActivity, takePhoto, limit);
                                        } else {
                                            GetPhotoUtil.pickImage(mFragment.getActivity(), takePhoto, limit);
                                        }
                                        break;
                                    case 1:
                                        if (mFragment == null) {
                                            GetPhotoUtil.takePhoto(mActivity, takePhoto);
                                        } else {
                                            GetPhotoUtil.takePhoto(mFragment.getActivity(), takePhoto);
                                        }
                                        break;
                                }
                            }
                        }
                    }).show();
                }
            });
        } else {
            // Positions beyond the view cache are still bound but are not stored in the cache.
            if (position < imageViews.length)
                imageViews[position] = image;
            if (image != null) {
                // Normal tiles index images directly by position, which works because the add tile
                // is always the last position.
                String url = images.get(position);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The placeholder is set first so a recycled view does not keep its previous
                // picture while loading or when the url is empty.
                image.setImageResource(R.drawable.icon_default_vertical);
                if (!TextUtils.isEmpty(url)) {
                    if (isFromNet) {
                        // Entries without an http prefix are relative paths and are expanded
                        // through HttpStringUtil first.
                        if (!url.contains("http")) {
                            url = HttpStringUtil.getImageRealUrl(url);
                        }
                        if (null != mFragment) {
                            ImageLoader.getInstance().load(mFragment, url, image);
                        } else if (null != mActivity) {
                            ImageLoader.getInstance().load(mActivity, url, image);
                        }
                    } else {
                        Uri uri = Uri.fromFile(new File(url));
                        if (null != mFragment) {
                            ImageLoader.getInstance().load(mFragment, uri, image, R.drawable.icon_default_vertical);
                        } else if (null != mActivity) {
                            ImageLoader.getInstance().load(mActivity, uri, image, R.drawable.icon_default_vertical);
                        }
                    }
                }

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (justShow) {
                            // The viewer takes an array, so the list is copied in order and opened
                            // at the tapped position.
                            String[] imageArr = new String[images.size()];
                            for (int i = 0; i < images.size(); i++) {
                                imageArr[i] = images.get(i);
                            }
                            if (mFragment != null) {
                                GetPhotoUtil.openImagesShower(mFragment, imageArr, position);
                            } else if (mActivity != null) {
                                GetPhotoUtil.openImagesShower(mActivity, position, imageArr);
                            }
                        } else {
                            if (mFragment != null) {
                                // The list is cast here, so images must be an ArrayList when not
                                // in justShow mode.
                                GetPhotoUtil.openImageSelectPage(mFragment, (ArrayList<String>) images, position);
                            } else if (mActivity != null) {
                                GetPhotoUtil.openImageSelectPage(mActivity, (ArrayList<String>) images, position);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (justShow) {
            // Display-only mode has no add tile and reads images directly, so images must be set
            // first.
            return images.size();
        }
        // With limt 3: no images gives 1 (add tile only), 2 images give 3 with the last as add
        // tile, 3 images give 3 with no add tile.
        return images == null ? 1 : (images.size() == limt ? images.size() : images.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (justShow) {
            return TYPE_NORMAL;
        } else {
            // A null list shows only the add tile; otherwise the add tile is the final position
            // while below the limit.
            if (images == null || (position == getItemCount() - 1 && images.size() < limt)) {
                return TYPE_ADD;
            } else {
                return TYPE_NORMAL;
            }
        }
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setLimit(int limt) {
        this.limt = limt;
        // The view cache is replaced with one sized to the new limit, dropping any views stored
        // before.
        imageViews = new View[limt];
    }

    public void setJustShow(boolean justShow) {
        this.justShow = justShow;
    }

    public void setFromNet(boolean isFromNet) {
        this.isFromNet = isFromNet;
        // Network images are always shown in display-only mode, so this also turns off the add
        // tile and selection page.
        justShow = true;
    }
}

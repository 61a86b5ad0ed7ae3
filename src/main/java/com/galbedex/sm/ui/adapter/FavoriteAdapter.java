/*
 * Binds favorited questions into rows showing the poster's name, date and photo, plus text in one
 * of two layouts chosen by `listMode`. In mode 1 the description is prefixed with the names of
 * joined users shown in red. Otherwise a title made of "[type]" and the question title is shown,
 * with the description after it. Edit mode adds a delete checkbox per row, and its state lives in
 * `checkedPositions`, keyed by position. `FavoriteViewHolder` looks up each row's views once, and
 * `FavoriteCheckListener` keeps the map in step with the boxes.
 */
package com.galbedex.sm.ui.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.base.config.NetConfig;
import com.galbedex.base.util.Formater;
import com.galbedex.base.util.SMTextUtils;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;

import java.util.Date;
import java.util.Map;

public class FavoriteAdapter extends BaseRVAdapter<SmAskQuestionJson> {
    /**
     * A key present means that row's delete box is ticked. The value repeats the position.
     */
    private Map<Integer, Integer> checkedPositions = new ArrayMap<>();
    private boolean editMode;
    private int listMode;

    private Fragment fragment;

    public FavoriteAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public Map<Integer, Integer> getCheckedPositions() {
        return checkedPositions;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_favorite_list, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int realPosition) {
        FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
        SmAskQuestionJson item = getData().get(position);
        if (item != null) {
            String username = item.getUserName();
            username = TextUtils.isEmpty(username) ? "未闻名" : username;
            viewHolder.nameText.setText(username);
            // The favorite date is treated as epoch milliseconds.
            viewHolder.dateText.setText("" + Formater.formatAsDate(new Date(item.getMyFavoritesDate())));
            String photoUrl = item.getPhotoUrl();
            if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http://") && !photoUrl.startsWith("https://")) {
                photoUrl = NetConfig.GET_URL_BASC_MEDIA + photoUrl;
            }
            ImageLoader.getInstance().load(fragment, photoUrl, viewHolder.photoImage);
            if (1 == listMode) {
                String des = item.getQueDes();
                if (TextUtils.isEmpty(des)) {
                    // The two full-width spaces act as a paragraph indent. Both branches keep that
                    // indent in front of the text.
                    des = "　　" + "诚心求解";
                }

                if (item.getJoinUsers() != null &&  item.getJoinUsers().length() > 0) {
                    String content = "";
                    // Entries are separated by '#', and only the part before the first '=' is
                    // kept. The limit -1 makes `split` return two empty strings for a bare "=", so
                    // `keys[0]` always exists. Example: "Tom=1#Ann=2" builds "Tom Ann ".
                    String[] users = item.getJoinUsers().split("#");
                    for (int i = 0; i < users.length; i++) {
                        String[] keys = users[i].split("=", -1);
                        content += keys[0] + " ";
                    }
                    // The red span starts after the two-character indent and covers the trimmed
                    // names. For "Tom Ann " that is length 7, so it covers [2, 9). The trailing
                    // space stays uncoloured.
                    int length = content.trim().length();
                    Spannable span = new SpannableStringBuilder(StringUtil.ToDBC("　　" + content + des.trim()));

                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#D53D50")), "　　".length(), "　　".length() + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.desText.setText(span);
                } else {
                    viewHolder.desText.setText("　　" + des.trim());
                }
            } else {//我的收藏
                String typeStr = item.getTypeName();
                String title = item.getAskTitle();
                String titleStr = "";
                // An empty type or title is left out. Both empty gives an empty title rather than
                // stray brackets.
                if (!TextUtils.isEmpty(typeStr)) {
                    titleStr += "[" + typeStr + "]";
                }
                if (!TextUtils.isEmpty(title)) {
                    titleStr += title;
                }

                titleStr = SMTextUtils.ToDBC(titleStr);
                viewHolder.titleText.setText(titleStr);

                //设置咨询描述
                String queDes = item.getQueDes();
                if (TextUtils.isEmpty(queDes)) {
                    String replyDes = "　　" + "内容请点击查看详情";
                    viewHolder.desText.setText(replyDes);
                } else {
                    queDes = "　　" + queDes;
                    queDes = StringUtil.replaceAllHtml(queDes);
                    viewHolder.desText.setText(queDes);
                }
            }
            if (editMode) {
                // The listener is cleared before `setChecked` so that the recycled view's previous
                // listener, bound to another position, does not edit the map.
                viewHolder.deleteCheck.setOnCheckedChangeListener(null);
                viewHolder.deleteCheck.setChecked(checkedPositions.containsKey(position));
                viewHolder.deleteCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteCheck.setChecked(false);
                viewHolder.deleteCheck.setVisibility(View.GONE);
            }

            // The listener is set on each bind with the current position, and only after the box
            // state is set. This way the bind itself never changes `checkedPositions`.
            viewHolder.deleteCheck.setOnCheckedChangeListener(new FavoriteCheckListener(position));
        }
    }

    /**
     * Finds each row's views once, when the holder is created, so binding only sets values.
     */
    private class FavoriteViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView dateText;
        ImageView photoImage;
        TextView titleText;
        TextView desText;
        CheckBox deleteCheck;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            dateText = (TextView) itemView.findViewById(R.id.tv_favorite_date);
            photoImage = (ImageView) itemView.findViewById(R.id.sriv_photo);
            titleText = (TextView) itemView.findViewById(R.id.tv_favorite_title);
            desText = (TextView) itemView.findViewById(R.id.tv_favorite_des);
            deleteCheck = (CheckBox) itemView.findViewById(R.id.cb_delete);
        }
    }

    /**
     * Adds a position to the map on tick and removes it on untick. The key check makes repeated
     * unticks harmless.
     */
    private class FavoriteCheckListener implements CompoundButton.OnCheckedChangeListener {
        private int position;

        FavoriteCheckListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                checkedPositions.put(position, position);
            } else {
                if (checkedPositions.containsKey(position)) {
                    checkedPositions.remove(position);
                }
            }
        }
    }

}

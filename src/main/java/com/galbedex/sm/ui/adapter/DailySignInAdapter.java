/*
 * Lays out a strip of sign-in days, one cell per SignCycleJson entry, each cell a seventh of the
 * screen width unless setItemWidth overrides it. setSignInInfo stores the data and derives
 * todayIndex, which bindItemHolder uses to pick the cell that shows the user's avatar.
 * setSignInInfo does not notify the RecyclerView, so the caller must refresh the list afterwards.
 * When the yesterday count is positive, the first cell is current and all cells are enabled;
 * otherwise each cell's enabled and checked state follows its issign flag.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.base.config.NetConfig;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SignCycleJson;
import com.galbedex.sm.db.entity.SignInJson;
import com.galbedex.sm.db.entity.UserSystem;

import java.util.List;

public class DailySignInAdapter extends RecyclerView.Adapter {
    private UserSystem user;
    private LayoutInflater inflater;
    private int itemWidth;
    private SignInJson signInInfo;
    private Activity activity;
    /**
     * Cell treated as today. It stays 0 until setSignInInfo finds an unsigned entry, and keeps its
     * earlier value if new data is null or has no unsigned entry.
     */
    private int todayIndex;

    public DailySignInAdapter(Activity context, UserSystem user) {
        this.user = user;
        inflater = LayoutInflater.from(context);
        // Integer division: a 1080 px screen gives 154 px cells, 2 px short of the full width.
        itemWidth = ScreenUtils.getWidth(context) / 7;
        this.activity = context;
    }

    public void setSignInInfo(SignInJson signInInfo) {
        this.signInInfo = signInInfo;
        if (signInInfo != null) {
            List<SignCycleJson> signCycles = signInInfo.getSignCycles();
            if (signCycles != null) {
                // The first entry with issign 0 is the first unsigned day, and today is taken as
                // the entry before it, clamped to 0. Flags 1,1,0,0 give 2 - 1 = 1, while an
                // unsigned first entry gives -1, raised to 0.
                for (int i = 0; i < signCycles.size(); i++) {
                    if (signCycles.get(i).getIssign() == 0) {
                        todayIndex = i - 1;
                        if (todayIndex <= 0) {
                            todayIndex = 0;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only affects holders created afterwards, because createItemHolder applies the width when it
     * inflates.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getTodayIndex() {
        return todayIndex;
    }

    public DailySignInViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_daily_sign_in, parent, false);
        // Fixed width with wrap-content height, so seven cells span the screen width.
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DailySignInViewHolder(view);
    }

    public void bindItemHolder(DailySignInViewHolder holder, int position) {
        if (signInInfo != null) {
            List<SignCycleJson> signCycles = signInInfo.getSignCycles();
            if (signCycles != null) {
                // get(position) relies on position being within the list, which getItemCount
                // bounds by returning this same list's size.
                SignCycleJson cycle = signCycles.get(position);
                if (cycle != null) {
                    boolean selected = false;
                    // The first and last cells get the left and right selector backgrounds; every
                    // other cell gets the center one.
                    if (position == 0) {
                        holder.dayCheck.setBackgroundResource(R.drawable.daily_sign_in_day_bg_left_selector);
                    } else if (position == signCycles.size() - 1) {
                        holder.dayCheck.setBackgroundResource(R.drawable.daily_sign_in_day_bg_right_selector);
                    } else {
                        holder.dayCheck.setBackgroundResource(R.drawable.daily_sign_in_day_bg_center_selector);
                    }
                    // A positive yesterday count makes cell 0 current regardless of todayIndex,
                    // and draws every cell enabled at 13sp.
                    if (signInInfo.getYesterdaySignInCount() > 0) {
                        if (position == 0) {
                            selected = true;
                            holder.headLayout.setVisibility(View.VISIBLE);
                            loadHead(holder);
                        } else {
                            holder.headLayout.setVisibility(View.INVISIBLE);
                        }
                        holder.dayCheck.setEnabled(true);
                        holder.circleCheck.setEnabled(true);
                        holder.dayText.setEnabled(true);
                        holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    } else {
                        // Otherwise todayIndex is the current cell. Unsigned cells stay enabled,
                        // and signed cells are disabled; among signed cells only the current one
                        // is checked and drawn at 15sp.
                        if (position == todayIndex) {
                            selected = true;
                            holder.headLayout.setVisibility(View.VISIBLE);
                            loadHead(holder);
                        } else {
                            holder.headLayout.setVisibility(View.INVISIBLE);
                        }
                        if (cycle.getIssign() == 0) {
                            holder.dayCheck.setEnabled(true);
                            holder.circleCheck.setEnabled(true);
                            holder.dayText.setEnabled(true);
                            holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        } else {
                            holder.dayCheck.setEnabled(false);
                            holder.circleCheck.setEnabled(false);
                            if (position == todayIndex) {
                                holder.dayCheck.setChecked(true);
                                holder.circleCheck.setChecked(true);
                                holder.dayText.setEnabled(false);
                                holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            } else {
                                holder.dayCheck.setChecked(false);
                                holder.circleCheck.setChecked(false);
                                holder.dayText.setEnabled(false);
                                holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            }
                        }
                    }
                    // The gold line shows only on non-current cells with a non-zero reward; a
                    // reward of 5 reads "5金币".
                    if (cycle.getGold() != 0 && !selected) {
                        holder.goldLayout.setVisibility(View.VISIBLE);
                        holder.goldText.setText(cycle.getGold() + "金币");
                    } else {
                        holder.goldLayout.setVisibility(View.INVISIBLE);
                    }
                    // A datecount of 3 is labelled "3天".
                    holder.dayText.setText(cycle.getDatecount() + "天");
                }
            }
        }
    }

    private void loadHead(DailySignInViewHolder holder) {
        String headUrl = user.getUserHeadUrl();
        // Relative paths are prefixed with the media base; paths starting with "http:" or "https:"
        // count as absolute.
        if (!TextUtils.isEmpty(headUrl) && !headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
            headUrl = NetConfig.GET_URL_BASC_MEDIA + headUrl;
        }
        // A null or empty URL loads the bundled default circle head instead.
        if (headUrl != null && headUrl.length() > 0) {
            ImageLoader.getInstance().loadCircleHead(activity, headUrl, holder.headImage, 0, 0);
        } else {
            ImageLoader.getInstance().loadCircleHead(activity, R.drawable.icon_head_circle_default, holder.headImage, 0, 0);
        }
    }

    /**
     * Zero items while no info or no cycle list is set, so binding never runs without data.
     */
    @Override
    public int getItemCount() {
        if (signInInfo != null) {
            List<SignCycleJson> signCycles = signInInfo.getSignCycles();
            if (signCycles != null) {
                return signCycles.size();
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((DailySignInViewHolder) holder, position);
    }

    /**
     * Looks up the cell's child views once per holder, so binding reuses them.
     */
    public class DailySignInViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout goldLayout;
        private TextView goldText;
        private LinearLayout headLayout;
        private ImageView headImage;
        private CheckBox dayCheck;
        private CheckBox circleCheck;
        private TextView dayText;

        public DailySignInViewHolder(View itemView) {
            super(itemView);
            goldLayout = (LinearLayout) itemView.findViewById(R.id.ll_gold);
            goldText = (TextView) itemView.findViewById(R.id.tv_gold);
            headLayout = (LinearLayout) itemView.findViewById(R.id.ll_head);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head);
            dayCheck = (CheckBox) itemView.findViewById(R.id.cb_day);
            circleCheck = (CheckBox) itemView.findViewById(R.id.cb_circle);
            dayText = (TextView) itemView.findViewById(R.id.tv_day);
        }
    }
}

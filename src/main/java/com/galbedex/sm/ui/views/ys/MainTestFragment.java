package com.galbedex.sm.ui.views.ys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.sm.db.entity.SmMasterType;
import com.galbedex.ysb.views.MainActivity;

import java.util.List;

/**
 * One page of the home page's test grid (sm8 variant): the master types the main activity keeps
 * for that page, five a row.
 */
public class MainTestFragment extends Fragment {

    public static MainTestFragment getInstance(int position) {
        MainTestFragment fragment = new MainTestFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 5));
        List<SmMasterType> types = null;
        if (getActivity() instanceof MainActivity) {
            types = ((MainActivity) getActivity()).getTestMasterTypeList(getArguments().getInt("position"));
        }
        final List<SmMasterType> data = types;
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView tv = new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 16, 0, 16);
                return new RecyclerView.ViewHolder(tv) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(data.get(position).getTitle());
            }

            @Override
            public int getItemCount() {
                return data == null ? 0 : data.size();
            }
        });
        return grid;
    }
}

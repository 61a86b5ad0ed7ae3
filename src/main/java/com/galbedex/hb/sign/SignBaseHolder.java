/*
 * Base view holder for sign-in rows that either wraps a given view or inflates a layout against
 * the parent without attaching it, since RecyclerView attaches item views itself.
 */
package com.galbedex.hb.sign;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SignBaseHolder extends RecyclerView.ViewHolder{
    public SignBaseHolder(View itemView) {
        super(itemView);
    }

    public SignBaseHolder(ViewGroup parent, int layoutID) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, false));
    }

    /**
     * The cast is unchecked: the call site's type decides T, and a wrong type throws
     * ClassCastException there.
     */
    protected <T extends View> T findView(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }
}

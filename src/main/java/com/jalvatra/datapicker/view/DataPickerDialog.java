/*
 * Shows a bottom-anchored dialog with up to three linked wheels, where each wheel's list depends
 * on what the wheels before it picked. A Builder fills a BuilderParams object that the dialog
 * keeps and reads directly, and that same object also holds the three selected positions. A pick
 * on wheel one records position1 and rebuilds wheel two from the row it selects, and wheel two
 * does the same for wheel three. Confirm joins the picked strings and hands them, with the
 * positions, to the listener, then closes the dialog.
 */
package com.jalvatra.datapicker.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvatra.datapicker.R;

public class DataPickerDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Stays false while initView builds the wheels in order, so selection callbacks fired then
     * only store a position and don't rebuild the next wheel.
     */
    private boolean isPreDone;
    private WheelView wheel1;
    private WheelView wheel2;
    private WheelView wheel3;
    private Data1Adapter wheelAdapter1;
    private Data2Adapter wheelAdapter2;
    private Data3Adapter wheelAdapter3;
    /**
     * Shared with the Builder that made this dialog and read live by the adapters; position1 and
     * position2 choose which row wheels two and three show.
     */
    BuilderParams params;

    private DataPickerDialog(Context context, BuilderParams params) {
        super(context);
        this.mContext = context;
        this.params = params;
        initView();
    }

    private void initView() {
        setContentView(R.layout.fhs_data_picker);
        findViewById(R.id.data_confirm_txt).setOnClickListener(this);
        findViewById(R.id.data_confirm_cancel).setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.data_picker_title);
        if (titleView != null && params.title != null) {
            titleView.setText(params.title);
        }

        wheel1 = (WheelView) findViewById(R.id.data_view_1);
        wheel2 = (WheelView) findViewById(R.id.data_view_2);
        wheel3 = (WheelView) findViewById(R.id.data_view_3);

        // Without first-level data no wheel is shown; the checks below then hide the second and
        // third wheels when their levels are null.
        if (params.mData1 != null) {
            wheel1.setVisibility(View.VISIBLE);
            setupWheel(0);
        } else {
            wheel1.setVisibility(View.GONE);
            wheel2.setVisibility(View.GONE);
            wheel3.setVisibility(View.GONE);
        }

        if (params.mData2 != null) {
            wheel2.setVisibility(View.VISIBLE);
            setupWheel(1);
        } else {
            wheel2.setVisibility(View.GONE);
            wheel3.setVisibility(View.GONE);
        }

        if (params.mData3 != null) {
            wheel3.setVisibility(View.VISIBLE);
            setupWheel(2);
        } else {
            wheel3.setVisibility(View.GONE);
        }

        // Only from here on does a pick on one wheel rebuild the next.
        isPreDone = true;
    }

    @Override
    public void show() {
        // Window settings are applied just before showing: cancelability from the builder, full
        // width, pinned to the bottom, a transparent background and the slide animation style.
        if (getWindow() != null) {
            setCancelable(params.cancelFromOutside);
            getWindow().setWindowAnimations(R.style.Animation_Popwindow_anim_bottom);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(wl);
        }
        super.show();
    }

    /**
     * Rebuilds wheel i (0, 1 or 2): it creates the adapter once, attaches the listener, sets
     * cycling, and re-attaches the adapter so it rereads the row chosen by the positions above. It
     * then resets that wheel's position to 0. Calling it for wheel two after wheel one moves is
     * what swaps wheel two to the new row.
     */
    private void setupWheel(int i) {
        if (i == 0) {
            if (params.mData1 != null) {
                if (wheelAdapter1 == null) {
                    wheelAdapter1 = new Data1Adapter(params.mData1);
                }
                wheel1.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                    @Override
                    public void onSelected(int index) {
                        // A cyclic wheel can report indices past the end, and the modulo folds
                        // them back; for example, 5 items and index 7 give position 2.
                        params.position1 = index % params.mData1.length;
                        if (isPreDone) {
                            setupWheel(1);
                        }
                    }
                });
                wheel1.setWheelCycle(params.isCircle);
                wheel1.setAdapter(wheelAdapter1);
                // Reset so the stored position matches the item the wheel is moved to next.
                params.position1 = 0;
                wheel1.setCurrentItem(params.position1);
            }
        } else if (i == 1) {
            if (params.mData2 != null) {
                if (wheelAdapter2 == null) {
                    wheelAdapter2 = new Data2Adapter(params.mData2);
                }
                wheel2.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                    @Override
                    public void onSelected(int index) {
                        // Folded by the length of the row in use, the one the first wheel picked.
                        params.position2 = index % params.mData2[params.position1].length;
                        if (isPreDone) {
                            setupWheel(2);
                        }
                    }
                });
                wheel2.setWheelCycle(params.isCircle);
                wheel2.setAdapter(wheelAdapter2);
                // Reset so a stale position2 from the old row can't point past the end of a new,
                // possibly shorter row.
                params.position2 = 0;
                wheel2.setCurrentItem(params.position2);
            }
        } else if (i == 2) {
            if (params.mData3 != null) {
                if (wheelAdapter3 == null) {
                    wheelAdapter3 = new Data3Adapter(params.mData3);
                }
                wheel3.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                    @Override
                    public void onSelected(int index) {
                        // Also folded by the length of the row in use.
                        params.position3 = index % params.mData3[params.position1][params.position2].length;
                    }
                });
                wheel3.setWheelCycle(params.isCircle);
                wheel3.setAdapter(wheelAdapter3);
                params.position3 = 0;
                wheel3.setCurrentItem(params.position3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.data_confirm_txt) {
            if (params.listener != null) {
                // Joins the picked entries with single spaces, e.g. "A" and "B" give "A B"; the
                // positions of absent levels stay 0.
                StringBuilder sb = new StringBuilder();
                if (params.mData1 != null) {
                    sb.append(params.mData1[params.position1]);
                }
                if (params.mData2 != null) {
                    sb.append(" ").append(params.mData2[params.position1][params.position2]);
                }
                if (params.mData3 != null) {
                    sb.append(" ").append(params.mData3[params.position1][params.position2][params.position3]);
                }
                params.listener.onSelected(sb.toString(), params.position1, params.position2, params.position3);
            }
            // The dialog closes on confirm whether or not a listener is set; cancel closes it
            // without calling the listener.
            dismiss();
        } else if (i == R.id.data_confirm_cancel) {
            dismiss();
        }
    }


    /**
     * Serves the flat first-level list; positions wrap by modulo so a cyclic wheel can ask for any
     * index, e.g. 3 items and position 4 give item 1.
     */
    private class Data1Adapter implements WheelView.WheelAdapter {
        private String[] data;

        public Data1Adapter(String[] data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data != null ? data.length : 0;
        }

        @Override
        public String getItemText(int position) {
            return data != null ? data[position % data.length] : null;
        }

        @Override
        public String getOutputText(int position) {
            return getItemText(position);
        }

        @Override
        public TextPaint getSelectedTextPaint() {
            return null;
        }

        @Override
        public TextPaint getItemTextPaint() {
            return null;
        }
    }

    /**
     * Reads the row at params.position1 on every call rather than copying it, so re-attaching this
     * same adapter after wheel one moves shows the new row; a null row counts as zero items.
     */
    private class Data2Adapter implements WheelView.WheelAdapter {
        private String[][] data;

        public Data2Adapter(String[][] data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data != null && data[params.position1] != null ? data[params.position1].length : 0;
        }

        @Override
        public String getItemText(int position) {
            return data != null ? data[params.position1][position % data[params.position1].length] : null;
        }

        @Override
        public String getOutputText(int position) {
            return getItemText(position);
        }

        @Override
        public TextPaint getSelectedTextPaint() {
            return null;
        }

        @Override
        public TextPaint getItemTextPaint() {
            return null;
        }
    }

    /**
     * Works like the second-level adapter, one level deeper: the list shown is
     * mData3[position1][position2], reread on each call.
     */
    private class Data3Adapter implements WheelView.WheelAdapter {
        private String[][][] data;

        public Data3Adapter(String[][][] data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data != null && data[params.position1] != null && data[params.position1][params.position2] != null ? data[params.position1][params.position2].length : 0;
        }

        @Override
        public String getItemText(int position) {
            return data != null ? data[params.position1][params.position2][position % data[params.position1][params.position2].length] : null;
        }

        @Override
        public String getOutputText(int position) {
            return getItemText(position);
        }

        @Override
        public TextPaint getSelectedTextPaint() {
            return null;
        }

        @Override
        public TextPaint getItemTextPaint() {
            return null;
        }
    }

    /**
     * Receives the space-joined text and the three positions in wheel order.
     */
    public interface OnDataSelectListener {
        void onSelected(String result, int... position);
    }

    /**
     * Each setter writes into one BuilderParams instance that create hands to the dialog without
     * copying, so dialogs made by the same builder share it, selected positions included.
     */
    public static class Builder {
        private Context mContext;
        BuilderParams params;

        public Builder(Context context) {
            mContext = context;
            params = new BuilderParams();
        }

        /**
         * data2[i] lists the choices under data1[i], and data3[i][j] lists those under
         * data2[i][j]; a null data3 hides the third wheel.
         */
        public Builder setData(String[] data1, String[][] data2, String[][][] data3) {
            params.mData1 = data1;
            params.mData2 = data2;
            params.mData3 = data3;
            return this;
        }

        public Builder setOnCitySelectListener(OnDataSelectListener listener) {
            params.listener = listener;
            return this;
        }

        public Builder canCancelOutside(boolean flag) {
            params.cancelFromOutside = flag;
            return this;
        }

        public Builder isCircle(boolean flag) {
            params.isCircle = flag;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }


        public DataPickerDialog create() {
            final DataPickerDialog dialog = new DataPickerDialog(mContext, params);
            return dialog;
        }
    }

    /**
     * Defaults are dismissable from outside, no cycling and no title; positions start at 0.
     */
    public static class BuilderParams {
        String[] mData1;
        String[][] mData2;
        String[][][] mData3;
        OnDataSelectListener listener;
        boolean cancelFromOutside = true;
        boolean isCircle = false;
        CharSequence title;

        int position1;
        int position2;
        int position3;

        public BuilderParams() {
        }
    }
}

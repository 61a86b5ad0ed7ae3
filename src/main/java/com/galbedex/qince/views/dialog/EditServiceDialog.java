/*
 * Shows a dialog for editing one service's price and description, pre-filled from the SmMasterType
 * given through setSmMasterType. Two text-change listeners keep the price field free of blanks and
 * leading zeros and keep the counter label in step with the description, while an input filter
 * caps the description length. On submit the price is validated and compared with the current one,
 * so an unchanged price is sent as null, and the description must be longer than five characters.
 * On success the same SmMasterType object is updated in place and handed to the listener.
 */
package com.galbedex.qince.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.galbedex.base.R;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.comment.view.SmToast;
import com.galbedex.sm.db.entity.ReturnJson;
import com.galbedex.sm.db.entity.SmMasterType;

import io.reactivex.functions.Consumer;

public class EditServiceDialog extends Dialog implements View.OnClickListener {
    private TextView titileTv, countTv, cancelTv, submitTv;
    private EditText moneyTv, contentEt;
    /**
     * Upper bound on the description length, used by the input filter and shown as the denominator
     * of the counter label.
     */
    private int MAX_TEXT_COUT = 50;
    private SmMasterType type;
    private int uid;
    private Context mContext;
    private EditServiceDialog.OnSubmitSuccessListener listener;

    public EditServiceDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        init();
    }

    private void init() {
        setContentView(com.galbedex.qince.R.layout.dialog_edit_my_service);
        titileTv = (TextView) findViewById(com.galbedex.qince.R.id.dialog_edit_service_title);
        moneyTv = (EditText) findViewById(com.galbedex.qince.R.id.dialog_edit_service_money);
        countTv = (TextView) findViewById(com.galbedex.qince.R.id.dialog_edit_service_count);
        cancelTv = (TextView) findViewById(com.galbedex.qince.R.id.dialog_edit_service_cancel);
        cancelTv.setOnClickListener(this);
        submitTv = (TextView) findViewById(com.galbedex.qince.R.id.dialog_edit_service_submit);
        submitTv.setOnClickListener(this);
        contentEt = (EditText) findViewById(com.galbedex.qince.R.id.dialog_edit_service_edit);
        // cuts input so the description stays within MAX_TEXT_COUT characters
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Logger.d("source:" + source + ",start:" + start + ";end:" + end + ",dest:" + dest + ",dstart:" + dstart + ";dend:" + dend);
                // Room left before the cap, e.g. with 48 characters present and a 5-character
                // paste (start 0, end 5), residue is 2, so end becomes 2 and only the first 2
                // pasted characters are kept.
                int residue = MAX_TEXT_COUT - dest.length();
                if (end > residue) {
                    end = residue;
                }

                CharSequence text;
                // When no room is left the filter returns an empty string, which blocks the
                // insertion entirely.
                if (end == 0) {
                    text = "";
                } else {
                    countTv.setText(residue + dest.length() + "/" + MAX_TEXT_COUT);
                    text = source.subSequence(start, end);
                }
                return text;
            }
        };
        RxTextView.afterTextChangeEvents(moneyTv).subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
            @Override
            public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                if (event != null) {
                    String s = event.editable().toString();
                    // An emptied price field is refilled with "0", so it never stays blank;
                    // submitting "0" then hits the greater-than-zero check.
                    if (TextUtils.isEmpty(s)) {
                        moneyTv.setText("0");
                        moneyTv.setSelection(moneyTv.length());
                    } else if (s.startsWith("0") && s.length() > 1 && TextUtils.isDigitsOnly(s)) {
                        // Leading zeros are dropped, so "007" becomes "7", as text, so digit strings
                        // too long for an int reach the submit check. The setText here fires this
                        // listener again, and that second pass finds nothing to change.
                        moneyTv.setText(s.replaceFirst("^0+(?!$)", ""));
                        // The lookahead keeps one zero when the text is all zeros, so "000"
                        // becomes "0" rather than empty; the cursor is then moved to the end.
                        moneyTv.setSelection(moneyTv.length());
                    }
                }
            }
        });
        // The length filter is attached only to the description field; the price field is policed
        // by its listener above and by the submit checks.
        contentEt.setFilters(new InputFilter[]{inputFilter});
        RxTextView.afterTextChangeEvents(contentEt).subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
            @Override
            public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                if (event != null) {
                    Editable editable = event.editable();
                    if (editable == null) {
                        countTv.setText("0" + "/" + MAX_TEXT_COUT);
                    } else {
                        // After each change the counter shows the current length, e.g. "12/50".
                        countTv.setText(editable.toString().length() + "/" + MAX_TEXT_COUT);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.galbedex.qince.R.id.dialog_edit_service_cancel) {
            dismiss();
        } else if (i == com.galbedex.qince.R.id.dialog_edit_service_submit) {
            // The text must be non-empty digits that parse to an int above zero; parsePrice gives
            // null for text too large for an int, e.g. "99999999999", which lands in the final
            // else branch.
            String money = moneyTv.getText().toString();
            Integer price = parsePrice(money);
            if (!TextUtils.isEmpty(money) && TextUtils.isDigitsOnly(money) && price != null && price > 0) {
                // A price equal to the current one becomes null, e.g. current price 30 and field
                // text "30"; type must have been set, since it is read here without a null check.
                money = TextUtils.equals(money, type.getPrice() + "") ? null : money;
                String content = contentEt.getText().toString();
                // The description must exceed five characters, so a five-character text is
                // rejected and the dialog stays open.
                if (TextUtils.isEmpty(content) || content.length() <= 5) {
                    SmToast.showToast(mContext, "请填写5字以上的描述");
                    return;
                }
                content = StringUtil.converStringWithEmojiToMsg(content);

                // Only when both values are null is the request skipped and the dialog simply
                // closed.
                if (content == null && money == null) {
                    dismiss();
                } else {
                    // Copied into effectively final locals so the anonymous callback can read
                    // them.
                    String finalMoney = money;
                    String finalContent = content;
                    HttpManager.getPostModelImpl().editMyService(uid, type.getStid(), money, content, new ResultUICallback<ReturnJson>(mContext, true) {
                        @Override
                        public void onNext(ReturnJson returnJson) {
                            super.onNext(returnJson);
                            SmToast.showToast(EditServiceDialog.this.mContext, returnJson.getContent());
                            // a null price means it was left unchanged
                            if (finalMoney != null) {
                                // finalMoney was already parsed as a positive int above, so this
                                // conversion succeeds; the label becomes, e.g., "30金币/次" for 30.
                                EditServiceDialog.this.type.setPrice(Integer.valueOf(finalMoney));
                                EditServiceDialog.this.type.setPristr(Integer.valueOf(finalMoney) + "金币/次");
                            }
                            // The description is overwritten with the converted text that was
                            // sent, and the dialog closes only after success.
                            EditServiceDialog.this.type.setContent(finalContent);
                            EditServiceDialog.this.dismiss();
                            if (EditServiceDialog.this.listener != null) {
                                EditServiceDialog.this.listener.onSubmit(EditServiceDialog.this.type);
                            }
                        }
                    });
                }
            } else if (price != null && price <= 0) {
                SmToast.showToast(mContext, "价格需大于0金币");
            } else {
                SmToast.showToast(mContext, "请设置正确价格");
            }
        }
    }

    /**
     * Wraps Integer.valueOf so non-numeric or overflowing text yields null instead of throwing.
     */
    private static Integer parsePrice(String money) {
        try {
            return Integer.valueOf(money);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public EditServiceDialog setSmMasterType(SmMasterType type) {
        this.type = type;
        return this;
    }

    public EditServiceDialog setUserId(int id) {
        this.uid = id;
        return this;
    }

    public EditServiceDialog setOnSubmitSuccessListener(EditServiceDialog.OnSubmitSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        // Without a type the dialog is never shown, since the form has nothing to pre-fill.
        if (type != null) {
            titileTv.setText(type.getTitle());
            // Setting the text fires the price listener; a stored price of 0 simply stays "0".
            moneyTv.setText(type.getPrice() + "");
            moneyTv.setSelection(moneyTv.length());
            // An empty or null description counts as 0 for the counter.
            int count = 0;
            if (!TextUtils.isEmpty(type.getContent())) {
                count = type.getContent().length();
            }
            contentEt.setText(type.getContent());
            countTv.setText(count + "/" + MAX_TEXT_COUT);

            super.show();
        }
    }

    public interface OnSubmitSuccessListener {
        void onSubmit(SmMasterType type);
    }

}

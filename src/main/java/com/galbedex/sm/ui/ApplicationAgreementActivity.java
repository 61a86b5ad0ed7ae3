/*
 * Shows an agreement text screen whose title and body depend on an optional int extra.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbedex.sm.R;

/**
 *  申请协议界面
 */
public class ApplicationAgreementActivity extends BaseActivity {
    public static final String AGREEMENT_TYPE_EXTRA_NAME = "agreement_type";
    private TextView agreementTv;
    private int agreementType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_agreement_layout);
        Intent intent = getIntent();
        // Any intent carrying the extra gets the activity-rules title; only the value 1 also
        // replaces the body with the activity_notice string, and otherwise the layout's own text
        // stays.
        if (intent != null && intent.hasExtra(AGREEMENT_TYPE_EXTRA_NAME)) {
            agreementType = intent.getIntExtra(AGREEMENT_TYPE_EXTRA_NAME, 0);
            ((TextView) findViewById(R.id.titlename_text)).setText("活动规则");
        } else {
            ((TextView) findViewById(R.id.titlename_text)).setText("申请协议");
        }
        agreementTv = (TextView) findViewById(R.id.agreement);
        if (agreementType == 1) {
            agreementTv.setText(getResources().getString(R.string.activity_notice));
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

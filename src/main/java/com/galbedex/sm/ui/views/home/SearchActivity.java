package com.galbedex.sm.ui.views.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.base.views.base.BaseActivity;
import com.galbedex.sm.R;

/**
 * Search host (route ACTIVITY_SEARCH). The "type" extra picks the category searched first:
 * 0 all, 1 users, 2 masters, 3 articles, 4 tests, 5 questions. The typed term goes to the
 * category's fragment as its "key" argument; onResearch switches the category for the same term.
 */
public class SearchActivity extends BaseActivity {
    private EditText searchEt;
    private int kind = 0;
    private String term;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViewsAndEvents() {
        String type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            try {
                kind = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                kind = 0;
            }
        }
        searchEt = (EditText) findViewById(R.id.search_et);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void search() {
        String s = searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        term = s;
        showResult();
    }

    /**
     * Searches the current term again in the given category (a row or "see more" of the
     * all-category results).
     */
    public void onResearch(int kind) {
        this.kind = kind;
        if (!TextUtils.isEmpty(term))
            showResult();
    }

    private void showResult() {
        Fragment fragment;
        switch (kind) {
            case 1:
                fragment = new SearchUserFragment();
                break;
            case 2:
                fragment = new SearchMasterFragment();
                break;
            case 3:
                fragment = new SearchInfoFragment();
                break;
            case 4:
                fragment = new SearchTestFragment();
                break;
            case 5:
                fragment = new SearchAskFragment();
                break;
            default:
                fragment = new SearchAllFragment();
                break;
        }
        Bundle args = new Bundle();
        args.putString("key", term);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_container, fragment)
                .commitAllowingStateLoss();
    }
}

/*
 * Runs news searches from a text box or button and hands each keyword to SearchFragment, which is
 * hosted in root_fragment. Both the keyboard's search action and the button call search(), so the
 * two paths behave the same. Activity results are forwarded to the fragment.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.SearchFragment;

/**
 * 资讯搜索：a search box above SearchFragment. Each search starts again from the first page.
 */
public class SearchActivity extends BaseActivity {

    private SearchFragment mSearchFragment;
    private EditText mSearchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_sns_search);
        setTitle("搜索");

        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Other editor actions fall through to the
                // default handling.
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
        initFragment(getIntent().getExtras());
    }

    private void search() {
        // Leading and trailing spaces are dropped. A keyword of only spaces is treated as empty
        // and ignored.
        String keyword = mSearchEdit.getText().toString().trim();
        // Searching waits until the fragment is attached.
        if (TextUtils.isEmpty(keyword) || mSearchFragment == null || !mSearchFragment.isAdded()) {
            return;
        }
        // The steps run in order: hide the keyboard, show loading, reset paging, then search.
        // Resetting the last id first makes the new results start at the first page instead of
        // continuing the previous search.
        SmileyPickerUtility.hideSoftInput(this);
        mSearchFragment.showLoadingView();
        mSearchFragment.resetLastId();
        mSearchFragment.searchNews(keyword);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSearchFragment != null && mSearchFragment.isAdded()) {
            // Forwards results with only the low 16 bits of the request code, and only while the
            // fragment is added.
            mSearchFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    protected void initFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mSearchFragment = new SearchFragment();
        mSearchFragment.setArguments(bundle);
        ft.replace(R.id.root_fragment, mSearchFragment);
        ft.commit();
    }
}

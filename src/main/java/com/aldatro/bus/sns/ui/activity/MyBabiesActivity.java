/*
 * Lists the user's babies, loads them through UserCenterDao each time the screen resumes, and
 * receives the results as its request listener. Each successful load replaces mBabyList and
 * refreshes BabyAdapter. The hint view shows a loading, empty or error message, and a tap on it
 * loads again. Tapping a row saves that baby as the current one and opens its edit page. Each row
 * is marked when its executor id matches the saved current baby. onDestroy hands TAG back to the
 * DAO.
 */
package com.aldatro.bus.sns.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.dao.UserCenterDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的宝宝：the user's babies (user.getExecutors). Tapping one makes it the current baby and opens
 * its profile editor (external page 24, which edits the current baby).
 */
public class MyBabiesActivity extends BaseActivity implements IRequestStatusListener {

    /**
     * Passed with each request and again to the DAO's onDestroy, so both calls use the same tag.
     */
    private static final String TAG = MyBabiesActivity.class.getSimpleName();

    private UserCenterDao mUserCenterDao;
    /**
     * Read by the adapter and by the row click handler. Its contents are replaced only in
     * onSuccess.
     */
    private final List<BusUserUgcBean.UserUgcDataBean> mBabyList = new ArrayList<>();
    private BabyAdapter mAdapter;
    private TextView mHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_my_babies);
        setTitle("我的宝宝");

        mHintView = (TextView) findViewById(R.id.babies_hint);
        mHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads on tap; most useful after the retry text is shown.
                loadBabies();
            }
        });
        ListView listView = (ListView) findViewById(R.id.babies_list);
        mAdapter = new BabyAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mBabyList directly, which holds because the ListView
                // has no header rows.
                AppEngine.getInstance().getUserInfoHelper().saveCurrentBaby(mBabyList.get(position));
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(MyBabiesActivity.this,
                        TopicHelper.EXTERNAL_PAGE_BABY_INFO_EDIT, null);
            }
        });

        // Created after the views and before onResume, so the first loadBabies call finds the DAO
        // and hint view ready.
        mUserCenterDao = new UserCenterDao();
        mUserCenterDao.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so edits made on the profile page show here.
        loadBabies();
    }

    @Override
    public void onDestroy() {
        if (mUserCenterDao != null) {
            mUserCenterDao.onDestroy(TAG);
        }
        super.onDestroy();
    }

    private void loadBabies() {
        // Sends an empty parameter map with request code 100, tagged with TAG.
        mUserCenterDao.getUserUgc(new HashMap<String, String>(), 100, TAG, false);
    }

    @Override
    public void onStart(int requestCode) {
        // The loading text shows only while nothing is listed. A reload on resume keeps the old
        // rows visible without a hint.
        if (mBabyList.isEmpty()) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText("加载中…");
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        // Results arriving while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }
        // Clearing first makes each success a full replacement. A bean of another type or with
        // null data leaves an empty list, which then shows the empty hint.
        mBabyList.clear();
        if (baseBean instanceof BusUserUgcBean && ((BusUserUgcBean) baseBean).getData() != null) {
            mBabyList.addAll(((BusUserUgcBean) baseBean).getData());
        }
        mAdapter.notifyDataSetChanged();
        mHintView.setVisibility(mBabyList.isEmpty() ? View.VISIBLE : View.GONE);
        // The text is set even when the hint is hidden, so the view holds the empty message for
        // its next show.
        mHintView.setText("还没有宝宝信息");
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (isFinishing()) {
            return;
        }
        // A failed reload keeps rows already listed. The retry text appears only when there is
        // nothing to show.
        if (mBabyList.isEmpty()) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText("网络不给力，点这里重试");
        }
    }

    private class BabyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBabyList.size();
        }

        @Override
        public Object getItem(int position) {
            return mBabyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused. Every field below is set on each call so no value is left
            // over from an earlier baby.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_my_baby, parent, false);
            }
            BusUserUgcBean.UserUgcDataBean baby = mBabyList.get(position);
            ImageView avatarView = (ImageView) view.findViewById(R.id.baby_avatar);
            ((TextView) view.findViewById(R.id.baby_name)).setText(baby.getNickname());
            BusUserUgcBean.UserUgcDataBean current = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
            // The current baby is read again for each row. TextUtils.equals treats two null
            // executor ids as a match.
            boolean isCurrent = current != null && TextUtils.equals(current.getExecutorId(), baby.getExecutorId());
            view.findViewById(R.id.baby_current).setVisibility(isCurrent ? View.VISIBLE : View.GONE);
            // A null or empty avatar URL falls back to the launcher icon.
            if (!TextUtils.isEmpty(baby.getAvatar())) {
                Glide.with(MyBabiesActivity.this).load(baby.getAvatar()).into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.ic_launcher);
            }
            return view;
        }
    }
}

/*
 * Builds a completion poster for one task and can save a picture of it to the phone's album.
 * newInstance stores a TaskDetailDataBean in the arguments. onCreateView inflates the layout and
 * keeps its root. onActivityCreated then reads the bean back and fills two matching sets of views
 * with the same content: the visible poster and the share card. getShareBitmap draws the share
 * card into a bitmap, and saveShotImage writes that bitmap to a cache file and copies it into the
 * album on a background thread.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ImageUtil;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.DateUtils;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.sns.R;

import java.io.File;
import java.util.List;

public class OneTimePosterFragment extends BaseFragment {
    /**
     * Set only by initData from the arguments; while it is null, initUI and initUIShare leave
     * every view untouched.
     */
    TaskDetailDataBean mData;
    private View mRootView;
    /**
     * Joined to GlobalDefine.CACHE_DIR, so every save targets the same cache path.
     */
    private String FILE_NAME = "tmp.png";

    public OneTimePosterFragment() {
        // Required empty public constructor
    }


    /**
     * The root is kept in mRootView because initUI, initUIShare and getShareBitmap all find their
     * views through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_one_time_poster, container, false);
        return mRootView;
    }


    public static OneTimePosterFragment newInstance(TaskDetailDataBean dataBean) {
        Bundle args = new Bundle();
        OneTimePosterFragment fragment = new OneTimePosterFragment();
        // "task_detail" is the key initData reads back, so both places must use the same string.
        args.putSerializable("task_detail", dataBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first, because both UI passes read mData and would see null otherwise.
        initData();
        initUI();
        initUIShare();
    }

    private void initUI() {
        if (mData != null) {
            TextView title = (TextView) mRootView.findViewById(R.id.share_title);
            TextView desc = (TextView) mRootView.findViewById(R.id.share_desc);
            TextView countView = (TextView) mRootView.findViewById(R.id.count);
            BusUserUgcBean.UserUgcDataBean currentBaby = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
            // Only the course name is coloured, because the span starts at the prefix length: with
            // a three-character nickname the prefix is 2+3+3 = 8 characters, so the span runs from
            // index 8 to the end of fullText.
            String prefix = "我陪" + currentBaby.getNickname() + "完成了";
            String fullText = prefix + mData.getCourse().getName();
            SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
            // 课程名称部分使用高亮颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.t_7));
            builder.setSpan(colorSpan, prefix.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(builder);
            List<TaskDetailDataBean.OritentationList> list = mData.getCourse().getOrientation_list();
            // Joins at most three direction names with "·" between them: two names A, B give
            // "A·B"; four names give "A·B·C", because j<2 blocks a separator after the third name;
            // one name gets no separator; a null list leaves the text empty.
            int i = 0, j = 0;
            StringBuilder sb = new StringBuilder();
            if (list != null) {
                for (; i < list.size() && j < 3; i++, j++) {
                    sb.append(list.get(i).getName());
                    if (j < 2 && list.size() > 1) {
                        if (j < list.size() - 1) {
                            sb.append("·");
                        }
                    }
                }
            }
            // Only sex "1" switches the pronoun to "他"; any other value, including null, keeps
            // "她".
            String sex = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getSex();
            String pro = "她";
            if ("1".equals(sex)) {
                pro = "他";
            }
            desc.setText(pro + "在" + sb.toString() + "方向上又提高了");

            TextView timeView = (TextView) mRootView.findViewById(R.id.share_time);
            // The date shown is the moment of rendering, not a value from the task data.
            long time = System.currentTimeMillis();
            timeView.setText(DateUtils.getStandardDate2(time));
            countView.setText(String.valueOf(mData.getCount()));
            // The typeface is loaded from assets on each call and is applied only to the count.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/time.ttf");//设置一个自定义的字体库
            countView.setTypeface(typeface);
        }

    }

    /**
     * Repeats initUI step for step but fills the *_share views inside the card that getShareBitmap
     * captures, so changes to the poster text must be made in both methods.
     */
    private void initUIShare() {
        if (mData != null) {
            TextView title = (TextView) mRootView.findViewById(R.id.share_title_share);
            TextView desc = (TextView) mRootView.findViewById(R.id.share_desc_share);
            TextView countView = (TextView) mRootView.findViewById(R.id.count_share);
            BusUserUgcBean.UserUgcDataBean currentBaby = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
            String prefix = "我陪" + currentBaby.getNickname() + "完成了";
            String fullText = prefix + mData.getCourse().getName();
            SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
            // 课程名称部分使用高亮颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.t_7));
            builder.setSpan(colorSpan, prefix.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(builder);
            List<TaskDetailDataBean.OritentationList> list = mData.getCourse().getOrientation_list();
            int i = 0, j = 0;
            StringBuilder sb = new StringBuilder();
            if (list != null) {
                for (; i < list.size() && j < 3; i++, j++) {
                    sb.append(list.get(i).getName());
                    if (j < 2 && list.size() > 1) {
                        if (j < list.size() - 1) {
                            sb.append("·");
                        }
                    }
                }
            }
            String sex = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getSex();
            String pro = "她";
            if ("1".equals(sex)) {
                pro = "他";
            }
            desc.setText(pro + "在" + sb.toString() + "方向上又提高了");

            TextView timeView = (TextView) mRootView.findViewById(R.id.share_time_share);
            long time = System.currentTimeMillis();
            timeView.setText(DateUtils.getStandardDate2(time));
            countView.setText(String.valueOf(mData.getCount()));
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/time.ttf");//设置一个自定义的字体库
            countView.setTypeface(typeface);
        }

    }

    private void initData() {
        mData = (TaskDetailDataBean) getArguments().getSerializable("task_detail");
    }

    /**
     * Returns null before the view exists. On an OutOfMemoryError it requests garbage collection
     * and retries once; a second error is not caught and propagates to the caller.
     */
    public Bitmap getShareBitmap() {
        Bitmap bitmap = null;
        if (mRootView != null) {
            CardView view = (CardView) mRootView.findViewById(R.id.card_view_share);
            try {
                bitmap = AndroidApiUtils.getBitmapByView(view, true);
            } catch (OutOfMemoryError error) {
                Runtime.getRuntime().gc();
                bitmap = AndroidApiUtils.getBitmapByView(view, true);
            }
        }
        return bitmap;
    }


    /**
     * The bitmap is drawn and written to the cache file on the calling thread. Only the copy into
     * the album runs in the background, and the toast is shown after the task completes.
     */
    public void saveShotImage() {
        String filePath = GlobalDefine.CACHE_DIR + FILE_NAME;
        final File saveFile = ImageUtil.bitmapToFile(getShareBitmap(), filePath, 100);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Any exception from the copy is turned into false, which selects the
                // download_failed toast.
                try {
                    FileUtils.copyFileToAlbumsRepeat(getContext(), saveFile, false);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                super.onPostExecute(saved);
                ToastUtil.showToast(getContext(), saved ? "已保存至手机相册" : getString(R.string.download_failed));
            }
        }.execute();
    }

}

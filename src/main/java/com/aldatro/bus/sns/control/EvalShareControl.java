/*
 * Builds an off-screen share card for six-field evaluation results. The layout is inflated once in
 * the constructor, and setters fill in the baby name, age range, topic, result, per-field names
 * and statuses, and the CobWebView. The six field views and the six status views sit in two lists
 * in the same order, so index i pairs a name with its status. getShareEvalView hands out the view
 * itself. getSharePicture renders the card to a bitmap the first time it is asked, so the setters
 * should run before that first call.
 */
package com.aldatro.bus.sns.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.utils.AndroidApiUtils;
import com.aldatro.bus.base.bean.EvalFieldBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.view.CobWebView;

import java.util.ArrayList;
import java.util.List;

public class EvalShareControl {

    /**
     * Field count; both view lists must hold at least this many entries, because setAllFieldInfo
     * reads indexes 0 to 5.
     */
    private final int mEvalFields = 6;
    private Activity mActivity;
    private View mAllFieldView;
    private TextView mTopTv;
    private TextView mTopLeftTv;
    private TextView mBotLeftTv;
    private TextView mBotTv;
    private TextView mBotRightTv;
    private TextView mTopRightTv;
    private TextView mTopStatusTv;
    private TextView mTopLeftStatusTv;
    private TextView mBotLeftStatusTv;
    private TextView mBotStatusTv;
    private TextView mBotRightStatusTv;
    private TextView mTopRightStatusTv;
    private CobWebView mCobWebView;
    private TextView mBabyNameTv;
    private TextView mMonthReportTv;
    private TextView mTopicTv;
    private TextView mEvalResultTv;
    private TextView mDescTv;
    private List<EvalFieldBean> mEvalFieldInfoList;
    /**
     * Cached render of mAllFieldView, built on the first getSharePicture call and reused
     * afterwards.
     */
    private Bitmap mShareBitmap;
    private List<TextView> mEvalFieldList;
    private List<TextView> mEvalFieldStatusList;

    /**
     * Status codes from EvalFieldBean.getStatus. Only 1 and 2 get their own label and color; every
     * other code, listed or not, shows the not-evaluated text in color t_2.
     */
    private final int STATUS_FIELD_EMPTY = -2;
    private final int STATUS_FIELD_UNSTART = -1;
    private final int STATUS_FIELD_LAST_FAILED = 0;
    private final int STATUS_FIELD_PERFECT = 1;
    private final int STATUS_FIELD_BAD = 2;
    private final int STATUS_FIELD_CONTINUE = 3;
    private final int STATUS_FIELD_DOING = 4;
    private final int STATUS_FIELD_LAST_PASS = 5;

    public EvalShareControl(Activity activity) {
        mActivity = activity;
        mEvalFieldList = new ArrayList<>(mEvalFields);
        mEvalFieldStatusList = new ArrayList<>(mEvalFields);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the card is not on screen unless a caller adds the view
        // returned by getShareEvalView.
        mAllFieldView = LayoutInflater.from(mActivity).inflate(R.layout.eval_fields_share_pic, null, false);
        mTopTv = (TextView) mAllFieldView.findViewById(R.id.ability_general_action);
        mTopRightTv = (TextView) mAllFieldView.findViewById(R.id.ability_active);
        mBotRightTv = (TextView) mAllFieldView.findViewById(R.id.ability_communication);
        mBotTv = (TextView) mAllFieldView.findViewById(R.id.ability_language);
        mBotLeftTv = (TextView) mAllFieldView.findViewById(R.id.ability_cognition);
        mTopLeftTv = (TextView) mAllFieldView.findViewById(R.id.ability_motion);
        mTopStatusTv = (TextView) mAllFieldView.findViewById(R.id.general_action_status);
        mTopLeftStatusTv = (TextView) mAllFieldView.findViewById(R.id.motion_status);
        mBotLeftStatusTv = (TextView) mAllFieldView.findViewById(R.id.cognition_status);
        mBotStatusTv = (TextView) mAllFieldView.findViewById(R.id.language_status);
        mBotRightStatusTv = (TextView) mAllFieldView.findViewById(R.id.communication_status);
        mTopRightStatusTv = (TextView) mAllFieldView.findViewById(R.id.active_status);
        mCobWebView = (CobWebView) mAllFieldView.findViewById(R.id.ability_cobweb_view);

        mBabyNameTv = (TextView) mAllFieldView.findViewById(R.id.share_baby_name);
        mMonthReportTv = (TextView) mAllFieldView.findViewById(R.id.share_month_report);
        mTopicTv = (TextView) mAllFieldView.findViewById(R.id.share_eval_topic);
        mEvalResultTv = (TextView) mAllFieldView.findViewById(R.id.share_eval_result);
        mDescTv = (TextView) mAllFieldView.findViewById(R.id.share_eval_desc);

        // Starting at the top and going counterclockwise, this order is the order in which
        // setAllFieldInfo assigns list entries; the status list below must use the same order.
        mEvalFieldList.clear();
        mEvalFieldList.add(mTopTv);
        mEvalFieldList.add(mTopLeftTv);
        mEvalFieldList.add(mBotLeftTv);
        mEvalFieldList.add(mBotTv);
        mEvalFieldList.add(mBotRightTv);
        mEvalFieldList.add(mTopRightTv);

        mEvalFieldStatusList.clear();
        mEvalFieldStatusList.add(mTopStatusTv);
        mEvalFieldStatusList.add(mTopLeftStatusTv);
        mEvalFieldStatusList.add(mBotLeftStatusTv);
        mEvalFieldStatusList.add(mBotStatusTv);
        mEvalFieldStatusList.add(mBotRightStatusTv);
        mEvalFieldStatusList.add(mTopRightStatusTv);

        setDescSpan();
    }

    private void setDescSpan() {
        String desc = mActivity.getResources().getString(R.string.snsbus_eval_share_msg);
        SpannableString descSpan = new SpannableString(desc);
        int spanColor = ThemeUtil.getTextColor(mActivity, R.attr.t_7);
        // The string resource must be at least 107 characters long, because setSpan rejects a
        // range past the end of the text.
        descSpan.setSpan(new ForegroundColorSpan(spanColor), 36, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descSpan.setSpan(new ForegroundColorSpan(spanColor), 100, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDescTv.setText(descSpan);
    }

    /**
     * 显示六大领域报告
     */
    public void setAllFieldInfo(List<EvalFieldBean> evalList) {
        // A null or empty list returns before any view changes, so earlier names and statuses
        // remain.
        if (evalList == null || evalList.size() == 0) {
            return;
        }
        for (int i = 0; i < mEvalFields; i++) {
            TextView fieldTv = mEvalFieldList.get(i);
            TextView statusTv = mEvalFieldStatusList.get(i);
            // Example: a list of four fills slots 0 to 3 and puts placeholder text in slots 4 and
            // 5; entries past the sixth are never read.
            if (i > evalList.size() - 1) {
                fieldTv.setText("暂无数据");
                statusTv.setText("暂无状态");
                continue;
            }
            EvalFieldBean evalField = evalList.get(i);
            if (evalField == null) {
                fieldTv.setText("暂无数据");
                statusTv.setText("暂无状态");
                continue;
            }
            fieldTv.setText(evalField.getName());
            int fieldStatus = evalField.getStatus();
            switch (fieldStatus) {
                case STATUS_FIELD_EMPTY:
                case STATUS_FIELD_UNSTART:
                case STATUS_FIELD_LAST_FAILED:
                case STATUS_FIELD_CONTINUE:
                case STATUS_FIELD_DOING:
                case STATUS_FIELD_LAST_PASS:
                    statusTv.setText("未测评");
                    ThemeUtil.setTextColor(R.attr.t_2, statusTv);
                    break;
                case STATUS_FIELD_PERFECT:
                    statusTv.setText("优秀");
                    ThemeUtil.setTextColor(R.attr.t_7, statusTv);
                    break;
                case STATUS_FIELD_BAD:
                    statusTv.setText("待提高");
                    ThemeUtil.setTextColor(R.attr.t_1, statusTv);
                    break;
                default:
                    statusTv.setText("未测评");
                    ThemeUtil.setTextColor(R.attr.t_2, statusTv);
                    break;
            }
        }
    }

    /**
     * 六大领域可视化
     */
    public void setCobWebViewLayer(int[] layers) {
        // The array goes straight to the CobWebView; this method does not check its length or
        // values.
        mCobWebView.setAreaData(layers);
    }

    public void setBabyName(String babyName) {
        mBabyNameTv.setText(babyName);
    }

    /**
     * Example: 12 gives "12月龄生长发育测评报告".
     */
    public void setEvalRange(int evalRange) {
        StringBuilder rangeBuilder = new StringBuilder();
        rangeBuilder.append(evalRange);
        rangeBuilder.append("月龄生长发育测评报告");
        mMonthReportTv.setText(rangeBuilder.toString());
    }

    public void setEvalTopic(String topic) {
        mTopicTv.setText(topic);
    }

    public void setShareEvalResult(String evalResult) {
        mEvalResultTv.setText(evalResult);
    }

    public View getShareEvalView() {
        return mAllFieldView;
    }

    /**
     * 生成图片分享
     */
    public void createShareBitmap() {
        // Renders the card's current state; calling this again after the setters replaces the
        // cached bitmap.
        if (mAllFieldView != null) {
            ArrayList<View> views = new ArrayList<>();
            views.add(mAllFieldView);
            mShareBitmap = AndroidApiUtils.getBitmapByViews(views, null
                    , mActivity.getResources().getColor(R.color.bg_white_ffffff));
        }
    }

    public Bitmap getSharePicture() {
        // Setter calls made after the first render do not update the bitmap here;
        // createShareBitmap must run again to redraw it.
        if (mShareBitmap == null) {
            createShareBitmap();
        }
        return mShareBitmap;
    }
}

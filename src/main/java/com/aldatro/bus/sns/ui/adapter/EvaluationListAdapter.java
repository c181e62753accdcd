/*
 * Lists evaluation reports, each row showing its completion date, title and completed/total count.
 * The row's layout carries the report's range as its tag, and one shared click listener reads it
 * back to open AbilityTestActivity with a "baby_range" extra. When an EvalReportListControl with a
 * current header evaluation is set, setData drops the first report; otherwise it keeps the
 * caller's list directly. The context used to start the activity is taken from the parent in
 * onCreateViewHolder.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.DateUtils;
import com.aldatro.bus.base.bean.EvalAllResultBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.EvalReportListControl;
import com.aldatro.bus.sns.ui.activity.evaluation.AbilityTestActivity;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListAdapter extends RecyclerView.Adapter<EvaluationListAdapter.EvaluationListHolder> {
    private Context mContext;
    private List<EvalAllResultBean.EvalReport> mListData;
    private EvalReportListControl mControl;
    private View.OnClickListener mClickListener;

    public EvaluationListAdapter() {
        // The listener is made before any holder exists, since each holder attaches it in its
        // constructor.
        createListener();
        mListData = new ArrayList<>();
    }

    @Override
    public EvaluationListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the click listener, which casts it to Activity.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_evaluation_list, parent, false);
        return new EvaluationListHolder(view);
    }

    public void setData(List<EvalAllResultBean.EvalReport> datas) {
        // The control must be set before setData for the first report to be dropped; e.g. with
        // three reports, the rows show the second and third.
        if (mControl != null && mControl.getHeaderCurEval() != null) {
            // With a header and one report or none, the current list is kept unchanged.
            if (datas != null && datas.size() > 1) {
                if (mListData == null) {
                    mListData = new ArrayList<>();
                }
                mListData.clear();
                // Copies into the adapter's own list, while the else branch shares the caller's
                // list by reference.
                mListData.addAll(datas.subList(1, datas.size()));
            }
        } else {
            mListData = datas;
        }
    }

    public void setEvalReportListControl(EvalReportListControl control) {
        mControl = control;
    }

    @Override
    public void onBindViewHolder(EvaluationListHolder holder, int position) {
        EvalAllResultBean.EvalReport reportInfo = mListData.get(position);
        if (reportInfo != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.mDateTv.setText(DateUtils.translateDate(reportInfo.getLastCompleteTime()));
            holder.mTitleTv.setText(reportInfo.getTitle());
            holder.mRateTv.setText(reportInfo.getCompleteNum() + "/" + reportInfo.getTotalNum());
            // The range reaches the click listener through this view tag.
            holder.mReportLayout.setTag(reportInfo.getRange());
        }
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    class EvaluationListHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mReportLayout;
        private TextView mTitleTv;
        private TextView mDateTv;
        private TextView mRateTv;

        public EvaluationListHolder(View itemView) {
            super(itemView);
            mReportLayout = (RelativeLayout) itemView.findViewById(R.id.eval_report_layout);
            mTitleTv = (TextView) itemView.findViewById(R.id.eval_report_title);
            mDateTv = (TextView) itemView.findViewById(R.id.eval_report_date);
            mRateTv = (TextView) itemView.findViewById(R.id.eval_report_progress);
            mReportLayout.setOnClickListener(mClickListener);
        }

    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.eval_report_layout) {
                    int range = -1;
                    // A missing or non-Integer tag throws on unboxing or cast; the catch leaves
                    // range at -1 and the activity still opens.
                    try {
                        range = (Integer) v.getTag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bundle fieldBundle = new Bundle();
                    fieldBundle.putInt("baby_range", range);
                    ActivityUtils.next((Activity) mContext, AbilityTestActivity.class, fieldBundle);
                }
            }
        };
    }

}

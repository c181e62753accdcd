/*
 * Pages through EvaluationTopicDetailBean items in a ViewPager, one scrollable card per topic with
 * its title, props, method text with the first image, and pass criteria. In preview mode the
 * result area is hidden and titles are numbered through the listener's getActualPosition.
 * Otherwise the card shows the last result and the local selection, and its left (ACTION_ENABLE)
 * and right (ACTION_DISABLE) buttons pass the choice to TopicDetailListener.doAction. When
 * doAction returns true, the card shows a progress bar. Because getItemPosition returns
 * POSITION_NONE, every setDataList, addData or removeLastData rebuilds all live pages from the
 * current beans.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.custom.widget.roundedimageview.RoundedImageView;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.bean.EvaluationTopicDetailBean;
import com.aldatro.bus.base.tools.EvaluationTools;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.savedata.SaveDataHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EvaluationTopicDetailAdapter extends PagerAdapter {

    /**
     * These action codes are passed to doAction and compared with the bean's getLocalSelectAction.
     */
    public static final int ACTION_DISABLE = 0;
    public static final int ACTION_ENABLE = 1;

    private Context mContext;
    private boolean isPreviewMode;
    /**
     * instantiateItem takes a view from here when the list is not empty, using the ViewHolder
     * stored as its tag; otherwise it inflates a new page.
     */
    private LinkedList<View> mViewCache = null;
    private LayoutInflater mLayoutInflater = null;
    private List<EvaluationTopicDetailBean> mDataList;
    private TopicDetailListener mListener;
    /**
     * Pixel width the method image is scaled to, set once in the constructor.
     */
    private int imageWidth = 0;

    public EvaluationTopicDetailAdapter(Context context, boolean isPreviewMode) {
        this.mContext = context;
        this.isPreviewMode = isPreviewMode;
        mLayoutInflater = LayoutInflater.from(context);
        mViewCache = new LinkedList<View>();
        // The context is cast to Activity, so it must be one. The width is the screen width minus
        // 21dp on each side: on a 1080px screen where dip2px(21) gives 63, the width is 1080 - 126
        // = 954.
        imageWidth = UiUtils.getScreenWidth((Activity) context) - UiUtils.dip2px(context, 21) * 2;
    }

    public void setDetailListener(TopicDetailListener listener) {
        this.mListener = listener;
    }

    public void setDataList(List<EvaluationTopicDetailBean> datas) {
        this.mDataList = datas;
        notifyDataSetChanged();
    }

    /**
     * A null bean is ignored. The list is created if missing, and otherwise the list last passed
     * to setDataList is changed in place.
     */
    public void addData(EvaluationTopicDetailBean data) {
        if (data != null) {
            if (mDataList == null) {
                mDataList = new ArrayList<EvaluationTopicDetailBean>();
            }
            mDataList.add(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing on a null or empty list.
     */
    public void removeLastData() {
        if (mDataList != null && mDataList.size() > 0) {
            mDataList.remove(mDataList.size() - 1);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, so changed beans and cleared progress states are shown.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder viewHolder;
        View contentView;
        // A newly inflated page wires its holder once. Card background, result-area visibility and
        // button styles are applied only here, because isPreviewMode does not change after
        // construction.
        if (mViewCache.size() == 0) {
            viewHolder = new ViewHolder();
            contentView = mLayoutInflater.inflate(R.layout.item_evaluation_topic_detail, container, false);
            viewHolder.scrollView = (ScrollView) contentView.findViewById(R.id.scrollview);
            viewHolder.titleView = (TextView) contentView.findViewById(R.id.title);
            viewHolder.propsLayout = contentView.findViewById(R.id.props_layout);
            viewHolder.propsView = (TextView) contentView.findViewById(R.id.props_content);
            viewHolder.methodLayout = contentView.findViewById(R.id.method_layout);
            viewHolder.methodView = (TextView) contentView.findViewById(R.id.method_content);
            viewHolder.methodImage = (RoundedImageView) contentView.findViewById(R.id.method_imageview);
            viewHolder.criteriaLayout = contentView.findViewById(R.id.criteria_layout);
            viewHolder.criteriaView = (TextView) contentView.findViewById(R.id.criteria_content);
            viewHolder.dividerView = contentView.findViewById(R.id.divider);
            viewHolder.resultLayout = contentView.findViewById(R.id.result_layout);
            viewHolder.lastResultLayout = contentView.findViewById(R.id.last_result_layout);
            viewHolder.lastResultView = (TextView) contentView.findViewById(R.id.last_result);
            viewHolder.leftButton = (TextView) contentView.findViewById(R.id.left_button);
            viewHolder.leftProgress = (ProgressBar) contentView.findViewById(R.id.left_progress);
            viewHolder.leftSelectView = contentView.findViewById(R.id.left_select_view);
            viewHolder.rightButton = (TextView) contentView.findViewById(R.id.right_button);
            viewHolder.rightProgress = (ProgressBar) contentView.findViewById(R.id.right_progress);
            viewHolder.rightSelectView = contentView.findViewById(R.id.right_select_view);
            BtnStyleUtils.setNormalBackground(mContext, viewHolder.scrollView, R.color.b_2, 10);
            if (isPreviewMode) {
                viewHolder.dividerView.setVisibility(View.GONE);
                viewHolder.resultLayout.setVisibility(View.GONE);
            } else {
                BtnStyleUtils.setBt1Style(mContext, viewHolder.leftButton, 5, 0);
                BtnStyleUtils.setBt10Style(mContext, viewHolder.rightButton, 5, 0);
            }
            contentView.setTag(viewHolder);
        } else {
            // A reused view keeps the styling from its inflation and gets its holder back from the
            // tag.
            contentView = mViewCache.removeFirst();
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // A final copy so the button listeners can reach this page's views.
        final ViewHolder tempViewHolder = viewHolder;
        final EvaluationTopicDetailBean detailBean = getItem(position);
        if (detailBean != null) {
            // Without a listener actualPos stays 0, so a preview title reads "0. ". When
            // getActualPosition returns 4, the title reads "5. ".
            int actualPos = 0;
            if (mListener != null) {
                actualPos = mListener.getActualPosition(position) + 1;
            }
            // Only preview mode adds the number. String concatenation turns a null title into the
            // text "null".
            viewHolder.titleView.setText((isPreviewMode ? actualPos + ". " : "") + detailBean.getTitle());
            viewHolder.propsView.setText(EvaluationTools.getPropsString(detailBean.getRequiredProps()));
            // A null method or pass criteria shows the placeholder 无.
            viewHolder.methodView.setText(detailBean.getMethods() != null ? detailBean.getMethods() : "无");
            viewHolder.criteriaView.setText(detailBean.getPassCriteria() != null ? detailBean.getPassCriteria() : "无");
            // Only the first image is shown, and the image view is hidden when there are no
            // images.
            if (detailBean.getImages() != null && detailBean.getImages().size() > 0) {
                EvaluationTopicDetailBean.ImagesBean imagesBean = detailBean.getImages().get(0);
                // The height keeps the image's aspect ratio at imageWidth: a 600x400 image with
                // imageWidth 954 gets 400 * 954 / 600 = 636. If either dimension is 0, the height
                // is left as it is, which avoids dividing by zero.
                if (imagesBean.getHeight() > 0 && imagesBean.getWidth() > 0) {
                    int height = imagesBean.getHeight() * imageWidth / imagesBean.getWidth();
                    ViewGroup.LayoutParams lp = viewHolder.methodImage.getLayoutParams();
                    // The existing LayoutParams object is changed in place rather than replaced.
                    lp.height = height;
                }
                ImageLoader.getInstance().displayImage(mContext, imagesBean.getUrl(), viewHolder.methodImage, GlobalDefine.emptyOption, BusGlobalDefine.getImageLoadingListenerForEmtpy());
                viewHolder.methodImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.methodImage.setVisibility(View.GONE);
            }
            // Every result indicator is reset first, because a reused page may still show another
            // topic's state.
            if (!isPreviewMode) {
                viewHolder.lastResultLayout.setVisibility(View.GONE);
                viewHolder.leftProgress.setVisibility(View.GONE);
                viewHolder.leftSelectView.setVisibility(View.GONE);
                viewHolder.rightProgress.setVisibility(View.GONE);
                viewHolder.rightSelectView.setVisibility(View.GONE);
                // A last result of 1 shows the pass text and 0 shows the fail text. Any other
                // value sets the not-evaluated text but leaves its layout hidden.
                if (detailBean.getLastTimeResult() == 1) {
                    viewHolder.lastResultView.setText("通过");
                    viewHolder.lastResultLayout.setVisibility(View.VISIBLE);
                } else if (detailBean.getLastTimeResult() == 0) {
                    viewHolder.lastResultView.setText("不通过");
                    viewHolder.lastResultLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lastResultView.setText("未测评");
                }
                // An ENABLE selection marks the left button and DISABLE marks the right. Any other
                // value marks neither.
                if (detailBean.getLocalSelectAction() == ACTION_ENABLE) {
                    viewHolder.leftSelectView.setVisibility(View.VISIBLE);
                } else if (detailBean.getLocalSelectAction() == ACTION_DISABLE) {
                    viewHolder.rightSelectView.setVisibility(View.VISIBLE);
                }
                // The network is checked before doAction. The marker is swapped for a progress bar
                // only when doAction returns true, and that state stays until instantiateItem
                // rebuilds the page.
                viewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtils.isConnect(mContext)) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.NETWORK_NOT_CONNECTED));
                        } else {
                            if (mListener != null && mListener.doAction(detailBean, ACTION_ENABLE)) {
                                tempViewHolder.leftSelectView.setVisibility(View.GONE);
                                tempViewHolder.leftProgress.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the preference flag is true, the dialog is shown and neither the
                        // network check nor doAction runs.
                        if (SaveDataHelper.getInstance().getEducationPreference().isFirstEvaluationActionDisable()) {
                            showActionDisableDialog();
                        } else if (!NetworkUtils.isConnect(mContext)) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.NETWORK_NOT_CONNECTED));
                        } else {
                            if (mListener != null && mListener.doAction(detailBean, ACTION_DISABLE)) {
                                tempViewHolder.rightSelectView.setVisibility(View.GONE);
                                tempViewHolder.rightProgress.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
        // The page fills the container in both directions.
        container.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Detaches the page view that instantiateItem returned as the page key.
        View contentView = (View) object;
        container.removeView(contentView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its view, so identity comparison is enough.
        return view == object;
    }

    /**
     * Stored as the page view's tag so a reused view can be rebound without looking up its
     * children again.
     */
    public final class ViewHolder {
        public ScrollView scrollView;
        public TextView titleView;
        public View propsLayout;
        public TextView propsView;
        public View methodLayout;
        public TextView methodView;
        public RoundedImageView methodImage;
        public View criteriaLayout;
        public TextView criteriaView;
        public View dividerView;
        public View resultLayout;
        public View lastResultLayout;
        public TextView lastResultView;
        public TextView leftButton;
        public ProgressBar leftProgress;
        public View leftSelectView;
        public TextView rightButton;
        public ProgressBar rightProgress;
        public View rightSelectView;
    }

    /**
     * doAction's return value decides whether the tapped button shows progress. getActualPosition
     * maps a pager index to a 0-based number, which the title shows plus one.
     */
    public interface TopicDetailListener {
        boolean doAction(EvaluationTopicDetailBean bean, int action);

        int getActualPosition(int position);
    }

    /**
     * The context is cast to FragmentActivity to show the dialog. Its only button dismisses it.
     */
    private void showActionDisableDialog() {
        final AnzoUiDialog3Fragment dialog = AnzoUiDialogManager.initDialog3();
        dialog.setContentMessage("当宝宝不能完成这个动作时，请重复尝试2~3遍，确定宝宝真的不能完成哦~");
        dialog.setButtonText("知道了");
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showStyleDialog((FragmentActivity) mContext);
    }

    public EvaluationTopicDetailBean getItem(int position) {
        // Returns null for a negative index or one at or beyond getCount.
        if (position >= 0 && position < getCount()) {
            return mDataList.get(position);
        } else {
            return null;
        }
    }
}

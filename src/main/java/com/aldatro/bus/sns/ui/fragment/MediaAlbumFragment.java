/*
 * Shows a media album's cover, name, creator and age-range line, recommendation reason and a row
 * of tag chips. Album data can arrive through setAlbumData before or after the views exist. Both
 * setAlbumData and onViewCreated call setMediaAlbumInfo, which does nothing until the views and
 * the album are both present, so whichever call comes last fills the screen. Tag chips are rebuilt
 * from scratch on every fill.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.UiUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.view.ExpandableTextView;

import java.util.List;

public class MediaAlbumFragment extends BaseFragment {
    private Activity mActivity;
    private MediaAlbumBean.MediaAlbumDetail mMediaInfo;

    private ImageView mCoverIv;
    private TextView mNameTv;
    private TextView mCreatorTv;
    private ExpandableTextView mReasonTv;
    private FlexboxLayout mTagsLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_album, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCoverIv = (ImageView) view.findViewById(R.id.media_album_cover);
        mNameTv = (TextView) view.findViewById(R.id.media_album_name);
        mCreatorTv = (TextView) view.findViewById(R.id.media_album_creator);
        mReasonTv = (ExpandableTextView) view.findViewById(R.id.media_album_reason);
        mTagsLayout = (FlexboxLayout) view.findViewById(R.id.media_type_tag_layout);

        setMediaAlbumInfo();
    }

    private void setMediaAlbumInfo() {
        // mCoverIv is null until onViewCreated runs, and mMediaInfo is null until setAlbumData is
        // called. In either case nothing is drawn now, and the later of the two calls draws
        // everything.
        if (mCoverIv == null || mMediaInfo == null){
            return;
        }

        ImageLoader.getInstance().displayImage(mActivity, mMediaInfo.getCover(), mCoverIv);
        BtnStyleUtils.setNormalBackground(mActivity, mCoverIv,
                R.color.b_1, 5);

        mNameTv.setText(mMediaInfo.getName());
        String creator = mMediaInfo.getCreator();
        String ageUnit = mMediaInfo.getSuitableAgeUnit();
        // An empty creator falls back to a fixed label and an empty age unit to a fixed unit, so
        // neither placeholder in the intro gets an empty or null string.
        if (TextUtils.isEmpty(creator)){
            creator = "用户";
        }

        // Names longer than five characters are cut to their first four. A six-character name
        // shows four characters, while a five-character name stays whole.
        if (creator.length() > 5){
            creator = creator.substring(0, 4);
        }

        if (TextUtils.isEmpty(ageUnit)){
            ageUnit = "月";
        }
        // The intro string resource is filled in this order: creator, start of the age range, end
        // of the age range, age unit.
        String intro = String.format(getResources().getString(R.string.snsbus_books_intro),
                creator, mMediaInfo.getSuitableAgeBegin(),
                mMediaInfo.getSuitableAgeEnd(), ageUnit);
        mCreatorTv.setText(intro);
        mReasonTv.setText(mMediaInfo.getRecommendReason());

        setBooksAlbumTag(mMediaInfo.getTags());
    }

    private void setBooksAlbumTag(List<MediaAlbumBean.MediaAlbumTag> tags) {
        if (tags == null || tags.size() == 0) {
            mTagsLayout.setVisibility(View.GONE);
            return;
        }

        mTagsLayout.setVisibility(View.VISIBLE);
        // Old chips are removed first, so repeated setAlbumData calls replace the tags instead of
        // stacking duplicates.
        mTagsLayout.removeAllViews();
        // 10dp serves both as each chip's side padding and as the gap before it; chips are 26dp
        // tall and as wide as their text.
        int rlMargin = UiUtils.dip2px(mActivity, 10);
        int tagHeight = UiUtils.dip2px(mActivity, 26);
        TextView tagTv;
        for (int i = 0; i < tags.size(); i++) {
            MediaAlbumBean.MediaAlbumTag albumTag = tags.get(i);
            // Null tags and tags with empty names are skipped and add no chip.
            if (albumTag == null) {
                continue;
            }

            String tagName = albumTag.getName();
            if (TextUtils.isEmpty(tagName)) {
                continue;
            }

            tagTv = new TextView(mActivity);
            tagTv.setPadding(rlMargin, 0, rlMargin, 0);
            tagTv.setGravity(Gravity.CENTER);
            tagTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tagTv.setMaxLines(1);
            tagTv.setBackgroundResource(R.drawable.bg_l7_c20px);
            tagTv.setText(tagName);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);
            // The margin depends on the list index, not on how many chips were added: index 0
            // never gets a left margin, and every later index gets 10dp.
            if (i > 0) {
                params.leftMargin = rlMargin;
            }
            tagTv.setLayoutParams(params);
            mTagsLayout.addView(tagTv);
        }
    }

    public void setAlbumData(MediaAlbumBean.MediaAlbumDetail dataBean) {
        this.mMediaInfo = dataBean;
        setMediaAlbumInfo();
    }
}

/*
 * Lists search results with the typed search words highlighted in titles, and opens the matching
 * detail or album screen on tap. setSearchKey splits the query into distinct, regex-escaped words
 * kept in mKeyArray, which matcherSearchContent reads each time a row binds. Each result is either
 * an album (albumType above 0) or a single media item. Albums are labelled by redirect type, plus
 * the contained media type and that item's name. Single items are labelled by media type, and
 * isWhole decides whether these type labels appear. Clicks follow the same split: albums route
 * through TagManager's redirect type, and single items open a detail page only for media type 1.
 */
package com.aldatro.bus.sns.ui.adapter.multimedia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.custom.widget.roundedimageview.RoundedImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.base.bean.SearchResultListBean;
import com.aldatro.bus.sns.BusGlobalDefine;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.tools.TagManager;
import com.aldatro.bus.sns.ui.activity.evaluation.BooksAlbumActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.PicBookDetailActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.SongAlbumActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.VideoAlbumActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FindSearchResultAdapter extends RecyclerView.Adapter<FindSearchResultAdapter.ResultViewHolder> {
    private Context mContext;
    private List<SearchResultListBean.DataBean> mDataList;
    /**
     * When true, rows also carry a type label (album kind or media kind). When false, only an
     * album's contained-media prefix is shown.
     */
    private boolean isWhole;
    /**
     * Resolved once in the constructor and reused for every highlight span.
     */
    private int mHighlightColor;
    private String[] mKeyArray;

    public FindSearchResultAdapter(Context context, boolean isWhole) {
        this.mContext = context;
        this.isWhole = isWhole;
        mHighlightColor = context.getResources().getColor(R.color.t_7);
    }

    public void setDataList(List<SearchResultListBean.DataBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends a page to the list given to setDataList and notifies only the new range; null is
     * ignored.
     */
    public void addDataList(List<SearchResultListBean.DataBean> dataList) {
        if (dataList != null) {
            int positionStart = mDataList.size();
            mDataList.addAll(dataList);
            notifyItemRangeInserted(positionStart, mDataList.size() - positionStart);
        }
    }

    /**
     * Builds the keyword array used for highlighting, and an empty or null key leaves the previous
     * array in place. The query is split on single spaces, and the empty pieces that repeated
     * spaces produce are skipped. Duplicates collapse in the set, so the array order follows the
     * HashSet rather than the query.
     */
    public void setSearchKey(String keyStr) {
        if (!TextUtils.isEmpty(keyStr)) {
            String regex1 = "*";
            String regex2 = "(";
            String regex3 = ")";
            Set<String> set = new HashSet<String>();

            String[] keyArray = keyStr.split(" ");
            for (String key : keyArray) {
                String keyTemp = "";
                if (!TextUtils.isEmpty(key)) {
                    // Escape characters that would otherwise break the highlight regex
                    if (key.contains(regex1) || key.contains(regex2) || key.contains(regex3)) {
                        char[] chars = key.toCharArray();
                        for (int i = 0; i < chars.length; i++) {

                            // Example: the key a(b) becomes a\(b\), so the regex matches the
                            // literal parentheses instead of opening a group. Other regex
                            // metacharacters such as + or ? are left unchanged.
                            if (chars[i] == '*' || chars[i] == '(' || chars[i] == ')') {
                                keyTemp += "\\" + String.valueOf(chars[i]);
                            } else {
                                keyTemp += String.valueOf(chars[i]);
                            }
                        }
                        key = keyTemp;
                    }
                    set.add(key.trim());
                }
            }
            mKeyArray = set.toArray(new String[set.size()]);
        }

    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_find_search_result, parent, false);
        return new ResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        final SearchResultListBean.DataBean dataBean = getItem(position);

        if (dataBean != null) {
            BtnStyleUtils.setNormalBackground(mContext, holder.coverView, R.color.b_1, 4);
            ImageLoader.getInstance().displayImage(mContext, dataBean.getCover(), holder.coverView, GlobalDefine.emptyOption,
                    BusGlobalDefine.getImageLoadingListenerForEmtpy());

            String name = "";
            String tagStr = "";
            String childNameStr = null;

            // Album rows: the title is the album name, and the optional type label comes from the
            // redirect type (1, 2 and 3 map to three album labels). If the album carries a media
            // item, its type prefix and name go on the second line.
            if (dataBean.getAlbumType() > 0) {
                name = dataBean.getAlbumName();
                if (isWhole) {
                    int redirectType = TagManager.getInstance().getMediaRedirectType(dataBean.getAlbumType());
                    if (redirectType == 1) {
                        tagStr = "书单";
                    } else if (redirectType == 2) {
                        tagStr = "动画";
                    } else if (redirectType == 3) {
                        tagStr = "歌单";
                    }
                }

                if (dataBean.getMediaType() > 0) {

                    if (!TextUtils.isEmpty(tagStr)) {
                        // Separator placed between the album-type label and the contained-media
                        // prefix, added only when a type label exists. Example: redirect type 1
                        // with media type 2 gives the type-1 label, then " | ", then the
                        // media-type-2 prefix.
                        tagStr += " | ";
                    }
                    if (dataBean.getMediaType() == 1) {
                        tagStr += "包含绘本:";
                    } else if (dataBean.getMediaType() == 2) {
                        tagStr += "包含动画:";
                    } else if (dataBean.getMediaType() == 3) {
                        tagStr += "包含单曲:";
                    }
                    childNameStr = dataBean.getName();
                }
            } else {
                // Non-album rows show their own name and have no second-line name. Their type
                // label appears only with isWhole and a media type of 1, 2 or 3.
                name = dataBean.getName();

                if (isWhole && dataBean.getMediaType() > 0) {
                    if (dataBean.getMediaType() == 1) {
                        tagStr += "绘本";
                    } else if (dataBean.getMediaType() == 2) {
                        tagStr += "动画";
                    } else if (dataBean.getMediaType() == 3) {
                        tagStr += "单曲";
                    }
                }
            }

            holder.nameView.setText(!TextUtils.isEmpty(name) ? matcherSearchContent(name, mKeyArray) : "");
            // The tag and child-name views are shown or hidden together, so if only one has
            // content the other is bound to empty text.
            if (!TextUtils.isEmpty(tagStr) || !TextUtils.isEmpty(childNameStr)) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.childNameView.setVisibility(View.VISIBLE);
                holder.tagView.setText(tagStr != null ? tagStr : "");
                holder.childNameView.setText(!TextUtils.isEmpty(childNameStr) ? matcherSearchContent(childNameStr, mKeyArray) : "");
            } else {
                holder.tagView.setVisibility(View.GONE);
                holder.childNameView.setVisibility(View.GONE);
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Albums open by album id under "content_id", in the activity picked by
                    // redirect type. Non-album items open the picture book detail page only for
                    // media type 1, using their own id; other media types do nothing.
                    if (dataBean.getAlbumType() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", dataBean.getAlbumId());
                        int redirectType = TagManager.getInstance().getMediaRedirectType(dataBean.getAlbumType());
                        if (redirectType == 1) {
                            ActivityUtils.next((Activity) mContext, BooksAlbumActivity.class, bundle);
                        } else if (redirectType == 2) {
                            ActivityUtils.next((Activity) mContext, VideoAlbumActivity.class,bundle);
                        } else if (redirectType == 3) {
                            ActivityUtils.next((Activity) mContext, SongAlbumActivity.class, bundle);
                        }
                    } else if (dataBean.getMediaType() > 0) {

                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", dataBean.getId());
                        int mediaType = dataBean.getMediaType();
                        if (mediaType == 1) {
                            ActivityUtils.next((Activity) mContext, PicBookDetailActivity.class, bundle);
                        }
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    private SearchResultListBean.DataBean getItem(int position) {
        if (mDataList != null && mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }

    /**
     * Returns the source as spannable text in which only the first case-insensitive match of each
     * keyword is coloured. Keywords are used as regular expressions prefixed with (?i), so
     * matching is by regex, not plain text. Example: the source "Big Cat" with the keyword "cat"
     * colours characters 4 to 7.
     */
    public SpannableStringBuilder matcherSearchContent(String source, String[] keywords) {
        String[] keyword = new String[keywords.length];
        System.arraycopy(keywords, 0, keyword, 0, keywords.length);
        SpannableStringBuilder spannable = new SpannableStringBuilder(source);

        for (int i = 0; i < keyword.length; i++) {
            String wordReg = "(?i)" + keyword[i];
            Pattern p;
            try {
                p = Pattern.compile(wordReg);
            } catch (PatternSyntaxException e) {
                // Skip keywords that are not a valid pattern
                continue;
            }
            Matcher m = p.matcher(source);
            if (m.find()) {
                CharacterStyle colorSpanBlue = new ForegroundColorSpan(mHighlightColor);

                // INCLUSIVE_EXCLUSIVE means text inserted at the start of the span takes the
                // colour, while text inserted at its end does not.
                spannable.setSpan(colorSpanBlue, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView coverView;
        private TextView nameView;
        private TextView tagView;
        private TextView childNameView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            coverView = (RoundedImageView) itemView.findViewById(R.id.cover);
            nameView = (TextView) itemView.findViewById(R.id.name);
            tagView = (TextView) itemView.findViewById(R.id.tag);
            childNameView = (TextView) itemView.findViewById(R.id.child_name);
        }
    }
}

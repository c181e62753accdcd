/*
 * Shows a dialog that lists strings, with a close button and an optional content line.
 * onCreateView inflates the layout and wires the ListView to an ItemDataAdapter that reads
 * mDataList. Tapping a row reports its position to the optional OnItemClickListener and then
 * dismisses. onViewCreated finds the close button and content view, sets the content text if it is
 * non-empty, and attaches the shared listener created in onCreate. setItemList only swaps the list
 * reference, so it should be called before the list is shown.
 */
package com.evvenix.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.support.lib.dialogs.R;

import java.util.ArrayList;
import java.util.List;

public class AnzoUiDialog8Fragment extends AnzoUiBaseDialogFragment {
    /* Views */
    private ImageView mCloseButton;

    private TextView mContentTv;

    private ListView mListView;

    /**
     * Starts empty so the adapter reports zero rows when no list was supplied. setItemList
     * replaces this reference rather than copying it.
     */
    private List<String> mDataList = new ArrayList<>();

    /* Listener */
    private View.OnClickListener mClickListener;

    /**
     * Handler for the close button. When set it replaces the default dismiss.
     */
    private View.OnClickListener mButtonClickListener;

    private OnItemClickListener mOnItemClickListener;

    public View.OnClickListener getButtonClickListener() {
        return mButtonClickListener;
    }

    public void setButtonClickListener(final View.OnClickListener mButtonClickListener) {
        this.mButtonClickListener = mButtonClickListener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View dialogView = inflater.inflate(R.layout.anzo_ui_dialog_8, container, false);
        mListView = (ListView) dialogView.findViewById(R.id.listview);
        // The adapter reads mDataList on each call, so it uses whichever list is stored when the
        // ListView queries it.
        mListView.setAdapter(new ItemDataAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
                // Runs after the callback on every row tap, so the dialog always closes once a
                // choice is made.
                dismiss();
            }
        });
        return dialogView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCloseButton = (ImageView) view.findViewById(R.id.close_button);
        mContentTv = (TextView) view.findViewById(R.id.dialog_content);
        initViewText();
        mCloseButton.setOnClickListener(mClickListener);
    }

    /**
     * 初始化View中显示的文本
     */
    private void initViewText() {
        // 设置文本，需要判空，否则不填则没有默认值
        if (!TextUtils.isEmpty(mContentMessage)) {
            mContentTv.setText(mContentMessage);
        }
    }

    public void setItemList(List<String> objectList) {
        // Keeps the caller's list by reference; it must not be null, since getCount calls size on
        // it.
        mDataList = objectList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 创建按钮监听器
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int vId = v.getId();
                if (vId == R.id.close_button) {
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            }
        };
    }

    /**
     * Adapter over mDataList with one row per string. The row position is used as its id.
     */
    class ItemDataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered. The ViewHolder stored as
            // the tag avoids repeating findViewById when a row is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_textview, null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Text is set on both paths so that a recycled row never keeps the string from the
            // position it showed before.
            viewHolder.tvName.setText(mDataList.get(position));
            return convertView;
        }

        protected class ViewHolder {
            public TextView tvName;
        }
    }

    /**
     * Receives the zero-based position of the tapped row, which matches the index in the list
     * given to setItemList.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}

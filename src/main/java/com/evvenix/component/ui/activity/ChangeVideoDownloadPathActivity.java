/*
 * Lets the user choose which storage root new video downloads go to. initView builds one row per
 * root from SdCardUtil, in list order, and highlights the root that prefixes the current download
 * directory. Tapping any other row opens a confirm dialog whose request code is that row's
 * position. onPositiveButtonClicked then uses that code to re-highlight the rows and store the new
 * path. Row position, mList position and request code must stay in step, and index records the
 * current row across these callbacks.
 */
package com.evvenix.component.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.Params;
import com.evvenix.component.utils.DownloadStoreManager;
import com.evvenix.download.R;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.SdCardUtil;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;

import java.util.ArrayList;

public class ChangeVideoDownloadPathActivity extends BaseActivity implements ISimpleDialogListener{

    private LinearLayout contentLayout;
    /**
     * Position of the current row, or -1 when no root matched; clicks on this position open no
     * dialog.
     */
    private int index=-1;
    private String mVideoSubDir;
    private ArrayList<String> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("离线视频路径");
        setContentView(R.layout.video_change_download_path);
        // Read later, at click time, by the help toast and the positive callback.
        mVideoSubDir = SdCardUtil.getVideoSubDir(this);
        initView();
    }

    /**
     * Shows the middle title, hides the plain title, and makes the back button close the activity.
     */
    private void setTitleView() {
        findViewById(R.id.middle_title).setVisibility(View.VISIBLE);
        findViewById(R.id.title).setVisibility(View.GONE);
        Button backBtn = (Button)findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        contentLayout = (LinearLayout)findViewById(R.id.content);
        final String currentPath = GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR;
        mList = SdCardUtil.getInternalAndExternalSDPath(this);
        // Clearing first keeps child positions equal to mList positions, which the positive
        // callback relies on.
        contentLayout.removeAllViews();
        // One LayoutParams with 10dp margins on every side is shared by all rows.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(UiUtils.dp2px(10.0f,this),UiUtils.dp2px(10.0f,this),UiUtils.dp2px(10.0f,this),UiUtils.dp2px(10.0f,this));
        for(int i=0;i<mList.size();i++){
            final String item = mList.get(i);

            View view = getLayoutInflater().inflate(R.layout.video_change_download_path_item,null);
            TextView storage_state = (TextView)view.findViewById(R.id.storage_state);
            TextView default_path = (TextView)view.findViewById(R.id.default_path);
            TextView name = (TextView)view.findViewById(R.id.name);
            View help = view.findViewById(R.id.help);
            view.setTag(i);
            // If the size lookup throws, the row keeps no size text but is still added and
            // clickable.
            try {
                storage_state.setText("总容量:" + SdCardUtil.getTotalSizeString(this, item) + ",可用" + SdCardUtil.getAvailableSizeString(this, item));
            }catch (Exception e){
                e.printStackTrace();
            }
            // A final copy of the loop index, captured by the click listener as its request code.
            final int finalI = i;
            name.setText("存储路径" + (i + 1));

            // Roots lying under the primary external storage path get the recommended label.
            if(item.startsWith(Environment.getExternalStorageDirectory().getPath())){
                default_path.setText("(推荐)");
            }

            // A row is marked current when its storage root is a prefix of the download directory.
            // If several roots match, the last one wins; if none match, index stays -1.
            if(currentPath!= null && currentPath.startsWith(item)) {
                index = i;
                if (ThemeUtil.isNight()) {
                    view.setBackgroundResource(R.drawable.video_change_path_checked_night);
                } else {
                    view.setBackgroundResource(R.drawable.video_change_path_checked);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current row does nothing; the row position travels as the
                    // request code to onPositiveButtonClicked.
                    if(index!=finalI) {
                        SimpleDialogFragment.createBuilder(ChangeVideoDownloadPathActivity.this, getSupportFragmentManager())
                                .setTitle(R.string.dialog_tip_title)
                                .setMessage("更换视频离线路径后,新的离线视频将会在该路径中存储,已离线的视频不会移动")
                                .setPositiveButtonText(R.string.positive_button).setRequestCode(finalI)
                                .setNegativeButtonText(R.string.negative_button)
                                .show();
                    }
                }
            });
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast shows the full folder as root plus sub-directory, the same string
                    // the positive callback stores.
                    ToastUtil.showToastLong(ChangeVideoDownloadPathActivity.this,"存储路径为："+item+mVideoSubDir);
                }
            });
            contentLayout.addView(view,lp);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        try{
            // An out-of-range request code throws here, and the catch below then leaves every
            // setting unchanged.
            final String path = mList.get(requestCode);
            // Child i is assumed to be the row for mList[i], so only the confirmed row is drawn as
            // checked.
            for(int i=0;i<contentLayout.getChildCount();i++){
                View view = contentLayout.getChildAt(i);
                if(ThemeUtil.isNight()){
                    if(i==requestCode){
                        view.setBackgroundResource(R.drawable.video_change_path_checked_night);
                    }else{
                        view.setBackgroundResource(R.drawable.video_change_path_unchecked_night);
                    }
                }else {
                    if (i == requestCode) {
                        view.setBackgroundResource(R.drawable.video_change_path_checked);
                    } else {
                        view.setBackgroundResource(R.drawable.video_change_path_unchecked);
                    }
                }
            }
            // Plain concatenation with no separator added, e.g. root "/mnt/a" and sub-dir "/v"
            // give "/mnt/a/v".
            String videoPath = path + mVideoSubDir;
            // Both globals are updated, and VIDEO_DOWNLOAD_INDEX_DIR is what initView compares
            // against, so a rebuild highlights the new root.
            GlobalDefine.VIDEO_DIR = videoPath;
            GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR = videoPath;
            // Stores the same path through DownloadStoreManager under the DOWNLOAD_PATH key,
            // beside the in-memory globals.
            DownloadStoreManager.getInstance(this).setExtraInfo(GlobalDefine.DOWNLOAD_PATH, videoPath);
            ToastUtil.showToast(this,"设置成功,新离线视频使用新路径");
            // Set last, so a failure in an earlier step keeps the old current row.
            index = requestCode;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the dialog leaves the selection and stored path unchanged.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }
}

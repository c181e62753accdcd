/*
 * Shows a download prompt for an advertised app as a dialog fragment. The caller fills in the
 * name, description, cover URL, icon URL and the listeners, then shows the dialog. When the view
 * is created, the fragment binds its views, picks a network notice and a day or night background,
 * and then writes the stored content into the views. A tap on download calls the download listener
 * and then dismisses, a tap on close only dismisses, and every dismissal is passed on to the
 * dismiss listener.
 */
package com.evvenix.advert.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.advert.R;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.ThemeUtil;
import com.evvenix.utils.NetworkUtils;
import com.bumptech.glide.Glide;

public class GdtDownloadDialog extends DialogFragment implements View.OnClickListener {


    private TextView nameTv;
    private TextView descTv;
    private TextView downloadTv;
    private TextView attentionTv;
    private ImageView topImage;
    private ImageView iconImage;
    private ImageView closeBtn;
    private RelativeLayout download_layout;

    /**
     * These values are only read by initContent, which runs from onViewCreated, so they must be
     * set before the dialog is shown to appear in the first layout.
     */
    private String name;
    private String desc;
    private String coverUrl;
    private String iconUrl;

    /**
     * The dialog built in onCreateDialog, kept so subclasses can reach it.
     */
    protected Dialog mDialog;
    protected DialogInterface.OnDismissListener mDismissListener;
    private View.OnClickListener mDownloadClickListener;

    public void setmDownloadClickListener(View.OnClickListener mDownloadClickListener) {
        this.mDownloadClickListener = mDownloadClickListener;
    }

    public void setmDismissListener(DialogInterface.OnDismissListener mDismissListener) {
        this.mDismissListener = mDismissListener;
    }

    /**
     * A null activity is ignored and nothing is shown.
     */
    public void showStyleDialog(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null) {
            FragmentManager dialogFm = fragmentActivity.getSupportFragmentManager();
            showCheckInDialog(dialogFm, "dialogFragment");
        }
    }

    public void showCheckInDialog(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing while allowing state loss lets the dialog be added even after the activity
        // has saved its state, but in that case the dialog is not restored if the activity is
        // recreated.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass call comes first so the fragment's own teardown runs before the external
        // listener sees the dismissal.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog gets its content, and the content
        // view is only attached later, after onCreateView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_download_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A fully transparent window background lets only the shape drawable set on
        // download_layout show, without the default dialog frame around it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        nameTv = view.findViewById(R.id.name);
        descTv = view.findViewById(R.id.desc);
        downloadTv = view.findViewById(R.id.download);
        attentionTv = view.findViewById(R.id.attention);
        topImage = view.findViewById(R.id.top_bg);
        iconImage = view.findViewById(R.id.icon);
        closeBtn = view.findViewById(R.id.close_btn);
        download_layout = view.findViewById(R.id.download_layout);

        closeBtn.setOnClickListener(this);
        downloadTv.setOnClickListener(this);

        // The notice is chosen once, when the view is created, and is not updated if the network
        // changes while the dialog is open.
        if (NetworkUtils.isWifi(GameApplicationContext.mContext)) {
            attentionTv.setText("您当前网络环境为wifi");
        } else {
            attentionTv.setText("您当前网络环境为移动流量");
        }

        if (ThemeUtil.isNight()) {
            download_layout.setBackgroundResource(R.drawable.gdt_dialog_shape_night);
        } else {
            download_layout.setBackgroundResource(R.drawable.gdt_dialog_shape);
        }

        initContent();
    }


    public void setNameTv(String content) {
        name = content;
    }

    public void setdescTv(String content) {
        desc = content;
    }

    public void setBg(String url) {
        coverUrl = url;
    }

    public void setIcon(String url) {
        iconUrl = url;
    }

    /**
     * An empty or null name is replaced by a fixed placeholder, and that placeholder is written
     * back into the field. An empty description hides its view. An empty cover URL hides the top
     * image.
     */
    public void initContent() {
        if (TextUtils.isEmpty(name)) {
            name = "未知应用";
        }
        nameTv.setText(name);

        if (TextUtils.isEmpty(desc)) {
            descTv.setVisibility(View.GONE);
        } else {
            descTv.setText(desc);
        }


        if (TextUtils.isEmpty(coverUrl)) {
            topImage.setVisibility(View.GONE);
        } else {
            // Visibility is set explicitly so the image shows again if this runs again after an
            // earlier call hid it.
            topImage.setVisibility(View.VISIBLE);
            // Glide is bound to the application-wide context, so the load request follows the
            // application's lifecycle rather than this fragment's.
            Glide.with(GameApplicationContext.mContext)
                    .load(coverUrl)
                    .into(topImage);

        }

        // With no icon URL, the icon view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(GameApplicationContext.mContext)
                    .load(iconUrl)
                    .into(iconImage);
        }


    }

    @Override
    public void onClick(View view) {
        if (view == closeBtn) {
            this.dismiss();
        } else if (view == downloadTv) {
            // The listener runs before dismiss, so it sees the dialog still attached. Both
            // branches end by dismissing.
            if (mDownloadClickListener != null) {
                mDownloadClickListener.onClick(view);
                this.dismiss();
            } else {
                this.dismiss();
            }

        }
    }
}

/*
 * Full-screen dialog that turns the given text into word tags fetched through DynamicDao, lets the
 * user toggle tags, and then copies or searches the joined selection. The search targets are three
 * built-in entries, then user-added entries, then a trailing footer entry, with one entry marked
 * as selected. User-added entries are saved to Reservoir in onPause and reloaded in onCreate.
 * onCreate builds the target list and registers the fetch listener, and onCreateView binds the
 * views before it starts the fetch, so the listener's callbacks can reach the loading and retry
 * layouts.
 */
package com.aldatro.bus.sns.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.aldatro.bus.base.UcmManagerProxy;
import com.aldatro.bus.base.dialog.BusBaseDialog;
import com.aldatro.bus.datacache.Reservoir;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.BigBangBean;
import com.aldatro.bus.sns.bean.BigBangWebBean;
import com.aldatro.bus.sns.bean.Bigbang;
import com.aldatro.bus.sns.dao.DynamicDao;
import com.aldatro.bus.sns.tools.BigBangWebHelper;
import com.aldatro.bus.sns.ui.adapter.BigBangWebViewBinder;
import com.aldatro.bus.sns.ui.view.popupwindow.BigBangPopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class BigBangDialog extends BusBaseDialog {

    private static final String KEY = "BigBangDialog.key";
    private static final String KEY_DATA = "BigBangDialog.keydata";
    private DynamicDao dynamicDao;
    private TagFlowLayout tagFlowLayout;
    /**
     * Cleaned input text from the arguments, sent with every fetch.
     */
    private String text;

    private LinearLayout settingLayout;
    private RecyclerView webRecyclerView;
    private ImageView copy;
    private ImageView search;
    private BigBangPopupWindow bigBangPopupWindow;
    private ImageView setting;
    private TextView textView;
    private RelativeLayout relativeLayout;
    private RelativeLayout retryLayout;
    private List<Bigbang> bigbangList;
    private TextView okSetting;
    /**
     * Names of the selected tags, each followed by a space, in list order. It is null until the
     * first tag click.
     */
    private String selectS;

    private MultiTypeAdapter adapter;
    /**
     * Built-in entries, created anew by initList each time the dialog is created and never saved.
     */
    private List<BigBangWebBean> defaltBigBangWebBeanList;
    private List<BigBangWebBean> bigBangWebBeanList;
    /**
     * Always the last element of bigBangWebBeanList; entries added by the user are inserted just
     * before it.
     */
    private BigBangWebBean footer;

    /**
     * Removes ASCII spaces, ideographic spaces, newlines and '#' anywhere in the text, after
     * trimming. For example " a b#\n" becomes "ab". A null argument throws.
     */
    public static BigBangDialog newInstance(String s) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY, s.trim().replace(" ", "").replace(
                "　", "").replace(
                "\n", "").replace(
                "#", ""));
        BigBangDialog bigBangDialog = new BigBangDialog();
        bigBangDialog.setArguments(bundle);
        return bigBangDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sets the window to match the parent in both directions so the layout fills the
            // screen.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        }
    }

    /**
     * Expects bigBangWebBeanList to already hold the loaded user entries. The built-in entries go
     * in front and the footer at the end, giving [built-in..., user..., footer]. If no loaded
     * entry came back selected, the first built-in entry is selected so a search has a target from
     * the start.
     */
    private void initList() {
        defaltBigBangWebBeanList = new ArrayList<>();
        defaltBigBangWebBeanList.add(new BigBangWebBean("http://www.fnnbt.com", "http://www.fnnbt.com/search/*#*#*#_1.html?c=!@!@!@", false, false, false));
        defaltBigBangWebBeanList.add(new BigBangWebBean("http://www.btsearchs.net", "http://www.btsearchs.net/search/*#*#*#-1-time.html", false, false, false));
        defaltBigBangWebBeanList.add(new BigBangWebBean("http://www.baidu.com", "https://www.baidu.com/s?wd=^&^&^&", false, false, false));

        if (!checkBigBangWebListIsSelect(bigBangWebBeanList)) {
            defaltBigBangWebBeanList.get(0).setSelect(true);
        }
        bigBangWebBeanList.addAll(0, defaltBigBangWebBeanList);
        footer = new BigBangWebBean("", "", false, true, false);
        bigBangWebBeanList.add(footer);
    }

    //获取webList中是否有选中
    private boolean checkBigBangWebListIsSelect(List<BigBangWebBean> bigBangWebBeans) {
        for (BigBangWebBean bigBangWebBean : bigBangWebBeans) {
            if (bigBangWebBean.isSelect()) return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves only the user entries. The copy drops the built-in instances and the footer, which
        // initList recreates anyway. The same instances are held in both lists, so removeAll
        // matches them. A write failure is only logged.
        List<BigBangWebBean> userWebBeanList = new ArrayList<>(bigBangWebBeanList);
        userWebBeanList.removeAll(defaltBigBangWebBeanList);
        userWebBeanList.remove(footer);
        try {
            Reservoir.put(KEY_DATA, userWebBeanList);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An entry counts as built-in if its shown text contains one of the three built-in site
     * fragments, or if isLast is true. Saved entries like these are skipped on load so initList
     * does not add them twice.
     */
    private boolean checkIsDefaultBean(BigBangWebBean b) {
        return b.getShowWebText().contains("fnnbt")
                || b.getShowWebText().contains("btsearchs")
                || b.getShowWebText().contains("baidu")
                || b.isLast();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments exist only when the dialog is made through newInstance.
        text = getArguments().getString(KEY);
        bigBangWebBeanList = new ArrayList<>();
        if (Reservoir.contains(KEY_DATA)) {
            try {
                // A null or unreadable saved list still reaches initList, so the built-in entries
                // and the footer are always present.
                List<BigBangWebBean> b = Reservoir.get(KEY_DATA, new TypeToken<List<BigBangWebBean>>() {
                }.getType());
                if (b != null) {
                    for (BigBangWebBean bean : b) {
                        if (!checkIsDefaultBean(bean)) {
                            bigBangWebBeanList.add(bean);
                        }
                    }
                }
                initList();
            } catch (IOException e) {
                initList();
            }
        } else {
            initList();
        }
        dynamicDao = new DynamicDao();
        // These callbacks use relativeLayout and retryLayout, which are only assigned in
        // onCreateView. The first request is made there after those assignments.
        dynamicDao.setStringGetListener(new DynamicDao.StringGetListener() {
            @Override
            public void onStringGet(String s) {
                // An empty response is handled like an error: the loading view is hidden and the
                // retry view shown.
                if (!TextUtils.isEmpty(s)) {
                    showList(s);
                } else {
                    relativeLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(VolleyError volleyError) {
                relativeLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showSettingLayout() {
        settingLayout.setVisibility(View.VISIBLE);
        setting.setImageResource(R.drawable.ksc_bigbang_set_ic_p);
    }

    private void hideSettingLayout() {
        settingLayout.setVisibility(View.GONE);
        setting.setImageResource(R.drawable.bigbang_set_ic_d);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The popup window is made here because it needs the context.
        final View view = inflater.inflate(R.layout.dialog_bigbang, container, false);
        bigBangPopupWindow = new BigBangPopupWindow(getContext());
        tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.big_bang_list);
        webRecyclerView = view.findViewById(R.id.webList);
        settingLayout = view.findViewById(R.id.bigbang_setting_layout);
        copy = view.findViewById(R.id.bigbang_copy_image);
        search = view.findViewById(R.id.bigbang_search_image);
        setting = view.findViewById(R.id.bigbang_setting_image);
        textView = view.findViewById(R.id.big_bang_text);
        relativeLayout = view.findViewById(R.id.loadView);
        retryLayout = view.findViewById(R.id.retryView);
        okSetting = view.findViewById(R.id.bigbang_ok_text);
        RelativeLayout dialogLayout = view.findViewById(R.id.bigbang_dialog_layout);
        okSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingLayout();
            }
        });
        // A tap on the outer layout closes the dialog. dismissAllowingStateLoss also works after
        // the state has been saved.
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingLayout();
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "bigbang_copy");
                copyText("复制成功");
            }
        });
        View retryImageView = retryLayout.findViewById(R.id.retryImage);
        TextView retrytext = retryImageView.findViewById(R.id.loading_retry);
        retrytext.setText("网络不给力，点击屏幕重新加载");

        // Shows the loading view again and repeats the request with the same text and the "tag"
        // key that onDestroy also passes to dynamicDao.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                if (dynamicDao != null) {
                    dynamicDao.getBigBang(text, "tag");
                }
            }
        });
        if (dynamicDao != null) {
            dynamicDao.getBigBang(text, "tag");
        }
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "bigbang_search");
                // Stays empty if no entry is selected.
                String url = "";
                // With a selection, spaces are removed and the template comes from the last
                // selected entry's getTrueWebTest.
                if (!TextUtils.isEmpty(selectS)) {
                    selectS = selectS.replace(" ", "");
                    for (BigBangWebBean b : bigBangWebBeanList) {
                        if (b.isSelect()) {
                            url = b.getTrueWebTest();
                        }
                    }
                    // If the template has neither placeholder, the selection is copied and a toast
                    // is shown. The unchanged template is still opened below.
                    if (!url.contains("*#*#*#") && !url.contains("^&^&^&")) {
                        copyText("复制成功，请在搜索框粘贴");
                    } else {
                        // The keyword placeholder is replaced by the selection as is. For example,
                        // with selectS "ab", a template ending in ^&^&^& ends in ab.
                        if (url.contains("^&^&^&")) {
                            url = url.replace("^&^&^&", selectS);
                        }
                        if (url.contains("*#*#*#")) {
                            // The timestamp placeholder is only filled in templates that also
                            // contain *#*#*#. That placeholder takes whatever
                            // BigBangWebHelper.getBtParams returns for the selection.
                            if (url.contains("!@!@!@")) {
                                url = url.replace("!@!@!@", System.currentTimeMillis() + "");
                            }
                            url = url.replace("*#*#*#", BigBangWebHelper.getBtParams(selectS));
                        }
                    }
                } else {
                    // With no tags selected, the selected entry's shown address is opened as it
                    // stands.
                    for (BigBangWebBean b : bigBangWebBeanList) {
                        if (b.isSelect()) {
                            url = b.getShowWebText();
                        }
                    }
                }
                // A config value of "0" hands the URL to a system chooser for an outside browser.
                // Any other value opens it in the app's external page through TopicHelper, which
                // needs the context to be an Activity.
                if ("0".equals(UcmManagerProxy.getInstance().getConfig("g_bus_bigbang"))) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    getContext().startActivity(Intent.createChooser(intent, "三方浏览器打开"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) getContext(), TopicHelper.EXTERNAL_PAGE_WEBPLAY, bundle);
                }
            }
        });

        adapter = new MultiTypeAdapter();
        BigBangWebViewBinder bigBangWebViewBinder = new BigBangWebViewBinder();
        bigBangWebViewBinder.setOnWebAddListener(new BigBangWebViewBinder.OnWebAddListener() {
            @Override
            public void onWebAdded(String web) {
                if (!web.startsWith("http://") && !web.startsWith("https://")) {
                    web = "http://" + web;
                }
                // The new entry becomes the only selected one. Inserting it at size minus one
                // places it just before the footer, so the footer stays last.
                for (BigBangWebBean b : bigBangWebBeanList) {
                    b.setSelect(false);
                }
                bigBangWebBeanList.add(bigBangWebBeanList.size() - 1, new BigBangWebBean(web, web, true, false, true));
                adapter.notifyDataSetChanged();
            }
        });
        bigBangWebViewBinder.setOnitemClickListener(new BigBangWebViewBinder.OnitemClickListener() {
            @Override
            public void onItemClick(BigBangWebBean bigBangWebBean) {
                // Keeps single selection by clearing every entry before marking the tapped one.
                for (BigBangWebBean b : bigBangWebBeanList) {
                    b.setSelect(false);
                }
                bigBangWebBean.setSelect(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(View v, BigBangWebBean bigBangWebBean) {
                // Only entries flagged as deletable open the popup, which gets the shared list and
                // the adapter.
                if (bigBangWebBean.isCanDelete()) {
                    bigBangPopupWindow.showTop(v, bigBangWebBean, bigBangWebBeanList, adapter);
                }
            }
        });
        adapter.register(BigBangWebBean.class, bigBangWebViewBinder);
        webRecyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        webRecyclerView.setAdapter(adapter);
        // The adapter holds this same list object, so the changes made by the listeners above
        // appear after notifyDataSetChanged.
        adapter.setItems(bigBangWebBeanList);
        adapter.notifyDataSetChanged();
        return view;
    }

    private void copyText(String text) {
        // Does nothing, with no toast, when no tag is selected. Spaces are removed before copying,
        // so "x z " is copied as "xz".
        if (!TextUtils.isEmpty(selectS)) {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", selectS.replace(" ", ""));
            cm.setPrimaryClip(mClipData);
            ToastUtil.showToast(getContext(), text);
        }
    }

    private void showList(String s) {
        BigBangBean bigBangBean;
        try {
            // Malformed JSON is caught and handled like a missing data array, which shows the
            // retry view.
            bigBangBean = new Gson().fromJson(s, BigBangBean.class);
        } catch (JsonParseException e) {
            bigBangBean = null;
        }
        if (bigBangBean != null && bigBangBean.getData() != null) {
            bigbangList = new ArrayList<>();
            String[] strings = bigBangBean.getData();

            // Null and empty strings are skipped, and every tag starts unselected.
            for (String ss : strings) {
                if (!TextUtils.isEmpty(ss)) {
                    Bigbang bigbang = new Bigbang(ss, false);
                    bigbangList.add(bigbang);
                }
            }

            tagFlowLayout.setAdapter(new TagAdapter(bigbangList) {
                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_big_bang, tagFlowLayout, false);
                    TextView textView = view.findViewById(R.id.text_big_bang);
                    Bigbang bigbang = (Bigbang) o;
                    textView.setText(bigbang.getName());
                    return view;
                }
            });

            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Toggles the tapped tag and copies its state to the selected flag of its
                    // view.
                    if (bigbangList != null && position < bigbangList.size()) {
                        final Bigbang bigbang = bigbangList.get(position);
                        bigbang.setSelect(!bigbang.isSelect());
                        TextView tv = view.findViewById(R.id.text_big_bang);
                        tv.setSelected(bigbang.isSelect());
                    }
                    // Rebuilds the selection from scratch in list order, with a space after each
                    // name. With tags [x, y, z], tapping z and then x gives "x z ". The joined
                    // text is also shown in textView.
                    String s = "";
                    for (Bigbang b : bigbangList
                    ) {
                        if (b.isSelect()) {
                            s += (b.getName() + " ");
                        }
                    }
                    selectS = s;
                    textView.setText(s);
                    return true;
                }
            });
            relativeLayout.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same "tag" key as the requests made in onCreateView and by the retry click.
        dynamicDao.onDestroy("tag");
    }
}

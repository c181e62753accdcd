/*
 * Keeps a cache of advert responses for each alias in SharedPreferences, stored as a JSON list of
 * entries that hold the response JSON and its sha1, capped at fifteen and ordered oldest first.
 * saveData queues dataOpration to insert or refresh an entry, and evicting the oldest entry also
 * deletes its downloaded pictures unless a remaining entry still mentions their URLs. getCacheData
 * walks the list newest first and returns the first advert that has not expired and whose pictures
 * are all on disk, using isOverdue, picIsRead and getPicList. AdvertFileUitl tracks the picture
 * files themselves.
 */
package com.evvenix.advert.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.advert.bean.AdvertCacheBean;
import com.evvenix.advert.bean.AdvertCacheListBean;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.AdvertListBean;
import com.evvenix.advert.bean.FeedsDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.MultiImageDetailBean;
import com.evvenix.base.AppEngine;
import com.evvenix.utils.LogTool;

import java.util.ArrayList;
import java.util.List;

public class AdvertCacheUitl {

    /**
     * Key, inside each alias's preferences file, of the serialized entry list.
     */
    private static final String DATA = "data";
    /**
     * Cap on entries per alias; once it is reached, the entry at index 0 is evicted.
     */
    private static final int MAX_CACHE = 15;
    /**
     * Resolved once when the class loads; a null here makes saveData and getCacheData return
     * early.
     */
    private static Context mContext = AppEngine.getInstance().getApp();


    public static void saveData(final String alias, final String json, final String sha1) {

        if (mContext == null || TextUtils.isEmpty(alias) || TextUtils.isEmpty(json)) {
            return;
        }

        // new Handler() binds to the calling thread's looper, so the caller's thread needs one;
        // the write runs later on that thread, and any exception is only logged.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                try {
                    dataOpration(alias, json, sha1);
                } catch (Exception e) {
                    LogTool.d("");
                }
            }
        });

    }

    /**
     * New and refreshed entries go to the end, so index 0 holds the oldest entry and
     * getCacheData's reverse walk sees the newest first.
     */
    public static void dataOpration(String alias, String json, String sha1) {

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(alias, Context.MODE_PRIVATE);

        List<AdvertCacheBean> mList;
        String mData = mSharedPreferences.getString(DATA, "");
        AdvertCacheListBean mListBean;

        // Stored data that fails to parse is dropped and replaced by an empty list instead of
        // aborting the save.
        if (!TextUtils.isEmpty(mData)) {
            try {
                mListBean = JSON.parseObject(mData, AdvertCacheListBean.class);
                mList = mListBean.getData();
            } catch (Exception e) {
                mListBean = new AdvertCacheListBean();
                mList = new ArrayList<>();
                mListBean.setData(mList);
            }
        } else {
            mListBean = new AdvertCacheListBean();
            mList = new ArrayList<>();
            mListBean.setData(mList);

        }


        AdvertCacheBean mSaveBean = new AdvertCacheBean();
        mSaveBean.setDataJson(json);
        mSaveBean.setSha1(sha1);

        if (mList.size() != 0) {


            AdvertCacheBean oldData = null;
            for (AdvertCacheBean bean : mList) {

                // Entries match only on a non-empty sha1, so saves without a sha1 are never
                // deduplicated.
                if (!TextUtils.isEmpty(sha1) && sha1.equals(bean.getSha1())) {

                    oldData = bean;

                    break;

                }

            }

            // Example: with 15 stored entries and a new sha1, the first entry is removed and the
            // new one appended, so the list stays at 15; a repeated sha1 instead moves that entry
            // to the end with the new JSON.
            if (oldData != null) {
                mList.remove(oldData);
                mList.add(mSaveBean);
            } else if (mList.size() < MAX_CACHE) {

                mList.add(mSaveBean);
            } else {

                AdvertCacheBean temp = mList.get(0);
                mList.remove(temp);

                mList.add(mSaveBean);
                // Called after the removal and the append, so the evicted entry's pictures are
                // kept if any remaining entry, including the new one, still references them.
                deletePicdata(temp, mList);

            }

        } else {
            mList.add(mSaveBean);
        }

        // OutOfMemoryError is caught because the whole list is serialized into one string; if
        // serializing fails, apply is never reached and the stored list is unchanged.
        if (mList != null && mList.size() > 0) {

            try {

                SharedPreferences.Editor editor = mSharedPreferences.edit();

                editor.putString(DATA, JSON.toJSONString(mListBean));
                editor.apply();
            } catch (Exception e) {
            } catch (OutOfMemoryError error) {
            }

        }
    }


    /**
     * Returns null when the context is missing, nothing is stored, or no entry qualifies; a parse
     * error on any entry also ends in null, even if an older entry could have qualified.
     */
    public static AdvertDetailBean getCacheData(String alias) {

        if (mContext == null) {

            return null;

        }

        try {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(alias, Context.MODE_PRIVATE);
            String mData = mSharedPreferences.getString(DATA, "");

            if (TextUtils.isEmpty(mData)) {

                return null;

            } else {

                AdvertCacheListBean mListBean = JSON.parseObject(mData, AdvertCacheListBean.class);

                List<AdvertCacheBean> mList = mListBean.getData();

                if (mList == null || mList.size() == 0) {
                    return null;
                }


                for (int i = mList.size() - 1; i >= 0; i--) {
                    AdvertCacheBean mCacheBean = mList.get(i);
                    String json = mCacheBean.getDataJson();
                    AdvertListBean advertListBean = JSON.parseObject(json, AdvertListBean.class);
                    // Only the first advert of each cached response is considered.
                    AdvertDetailBean mDetailBean = advertListBean.getData().get(0);

                    boolean timeOverdue = isOverdue(mDetailBean);

                    if (!timeOverdue) {

                        boolean isCachePic = picIsRead(mDetailBean);

                        if (isCachePic) {
                            return mDetailBean;
                        }

                    }
                }

            }
        } catch (Exception e) {

            LogTool.d("");

        }

        return null;
    }


    /**
     * Times are in seconds, and expiry is start plus valid period. Example: start 1000 and period
     * 600 give expiry 1600, so at 1601 the advert is overdue. A period of 0 never expires, and a
     * null bean counts as overdue.
     */
    public static boolean isOverdue(AdvertDetailBean mCacheBean) {


        if (mCacheBean != null) {

            long validTime = mCacheBean.getValid_period();
            boolean timeOverdue = false;
            if (0L == validTime) {

                return false;
            } else {
                long strtTime = mCacheBean.getAdvertStartTime();

                long nowTime = System.currentTimeMillis() / 1000;

                timeOverdue = nowTime > (strtTime + validTime);

            }
            return timeOverdue;
        }


        return true;
    }

    /**
     * True when every picture URL of the advert maps to a readable local file; an empty URL or a
     * missing file gives false, while any exception during the check gives true.
     */
    public static boolean picIsRead(AdvertDetailBean mCacheBean) {

        try {

            List<ImageDetailBean> pList = getPicList(mCacheBean);
            for (ImageDetailBean imageDetailBean : pList) {

                String url = imageDetailBean.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                String path = AdvertFileUitl.getAdvertPic(url);
                if (TextUtils.isEmpty(path)) {
                    return false;
                }
            }


            return true;
        } catch (Exception e) {

            return true;
        }

    }


    /**
     * Takes pictures from the first materials entry only: its image list for the image type, the
     * first multi-image group's list, or the first feeds item's list. Any other type yields an
     * empty list, and a null bean yields null.
     */
    public static List<ImageDetailBean> getPicList(AdvertDetailBean advertDetailBean) {

        List<ImageDetailBean> mUrllList = null;

        if (advertDetailBean != null) {
            MaterialsDetailBean mMDetailBean = advertDetailBean.getMaterials().get(0);
            String type = mMDetailBean.getType();
            mUrllList = new ArrayList<>();
            if (AdvertManager.MATERIALS_IMAGE.equals(type)) {

                mUrllList.addAll(mMDetailBean.getImg());

            } else if (AdvertManager.MATERIALS_MULTI_IMAGE.equals(type)) {

                MultiImageDetailBean multi_img = mMDetailBean.getMulti_img().get(0);
                mUrllList.addAll(multi_img.getImgs());

            } else if (AdvertManager.MATERIALS_FEEDS.equals(type)) {

                FeedsDetailBean feedsDetailBean = mMDetailBean.getFeeds().get(0);
                mUrllList.addAll(feedsDetailBean.getImgs());

            }

        }

        return mUrllList;
    }


    /**
     * Deletes each picture of the advert unless some entry in mList has raw JSON containing its
     * URL as a substring; mList is read when the posted task runs, not when it was queued.
     */
    public static void deletePicdata(final AdvertDetailBean advertDetailBean, final List<AdvertCacheBean> mList) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {

                try {

                    List<ImageDetailBean> pList = getPicList(advertDetailBean);
                    for (ImageDetailBean imageDetailBean : pList) {

                        String url = imageDetailBean.getUrl();
                        boolean inUse = false;

                        for (AdvertCacheBean advertCacheBean : mList) {

                            if (advertCacheBean != null) {

                                String json = advertCacheBean.getDataJson();

                                if (!TextUtils.isEmpty(json)) {

                                    if (json.contains(url)) {
                                        inUse = true;
                                    }
                                }

                            }
                        }
                        if (!inUse) {
                            AdvertFileUitl.clearAdvertPicData(url);
                        }


                    }
                } catch (Exception e) {

                }
            }
        });


    }


    /**
     * Parses the evicted entry's stored JSON, takes its first advert and hands it to the overload
     * above, which posts again; if parsing fails, nothing is deleted.
     */
    public static void deletePicdata(final AdvertCacheBean advertCacheBean, final List<AdvertCacheBean> mList) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                try {
                    String json = advertCacheBean.getDataJson();
                    AdvertListBean advertListBean = JSON.parseObject(json, AdvertListBean.class);
                    AdvertDetailBean mDetailBean = advertListBean.getData().get(0);
                    deletePicdata(mDetailBean, mList);
                } catch (Exception e) {

                }

            }
        });
    }


}

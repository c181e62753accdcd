/*
 * Converts advert material from AdvertManager into the app's own feed, banner and image beans, and
 * gives each helper one AdvertManager that subclasses use to request, report and open adverts.
 * Subclasses supply the request, show-report and click hooks, and onDestroy releases the manager.
 * The wrap methods read only the first feed or image entry of a material. They fill fields by
 * matching text and image names against the name constants, and return null when the input is null
 * or any step throws.
 */
package com.aldatro.bus.sns.tools.advert;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.FeedsDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.TxtDetailBean;
import com.evvenix.bean.UrlsBean;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.bean.BannerListBean;
import com.aldatro.bus.sns.bean.DynamicListBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BusBaseAdvertHelper {

    /**
     * Name constants compared with TxtDetailBean and ImageDetailBean names: the title text becomes
     * the author or advert title, and the description text becomes the content.
     */
    protected static final String ADVERT_TITLE = "标题";
    protected static final String ADVERT_CONTENT = "描述";
    protected static final String ADVERT_COVER = "封面";
    /**
     * An image with this name gives the avatar or icon and keeps its raw URL, while the other
     * three image names select the main image, which is turned into a local URI.
     */
    protected static final String ADVERT_PIC = "图标";
    protected static final String ADVERT_IMAGE = "详情图";
    protected static final String ADVERT_DETAIL_IMAGE = "图片";

    protected Context mContext;
    protected AdvertManager advertManager;

    public BusBaseAdvertHelper(Context context) {
        this.mContext = context;

        // Created in the constructor so subclass constructors can use it at once, as
        // BusListAdvertHelper does to read its positions.
        advertManager = new AdvertManager(mContext);
    }

    public abstract void requstAdvertData(boolean isBd);

    public abstract void reportItem(DynamicListBean.DataBean dataBean);

    public abstract void advertClick(DynamicListBean.DataBean dataBean);

    public void onDestroy() {
        if (advertManager != null) advertManager.onDestroy();
    }

    /**
     * 将广告数据包装成相关的实体类，用于feed列表和详情显示
     */

    protected DynamicListBean.DataBean wrapAdvertToDynamicData(MaterialsDetailBean materialsDetailBean) {
        DynamicListBean.DataBean dataBean = null;
        if (materialsDetailBean == null) return null;

        try {
            dataBean = new DynamicListBean.DataBean();
            dataBean.setItemType(BusConstants.ITEM_TYPE_ADVERT);
            // The id is the current clock time in milliseconds as text, so it differs between
            // wraps only if they run in different milliseconds.
            dataBean.setId(System.currentTimeMillis() + "");
            String materialType = materialsDetailBean.getType();
            String imgeUrl = "";
            // Only feeds-type material fills text and images; any other type returns a bean
            // carrying just the advert item type and id.
            if (AdvertManager.MATERIALS_FEEDS.equals(materialType)) { //图文广告
                List<TxtDetailBean> txts = materialsDetailBean.getFeeds().get(0).getTxts();
                List<ImageDetailBean> imgs = materialsDetailBean.getFeeds().get(0).getImgs();
                for (TxtDetailBean txt : txts) {
                    String txtName = txt.getName();
                    if (ADVERT_TITLE.equals(txtName)) dataBean.setAuthor(txt.getContent());
                    else if (ADVERT_CONTENT.equals(txtName)) dataBean.setContent(txt.getContent());
                }
                for (ImageDetailBean img : imgs) {
                    String imgName = img.getName();
                    // The main image URL is overwritten on each match, so when several images
                    // match, the last one in the list wins.
                    if (ADVERT_IMAGE.equals(imgName) || ADVERT_COVER.equals(imgName) || ADVERT_DETAIL_IMAGE.equals(imgName))
                        imgeUrl = AdvertFileUitl.getLocalAdvertUri(img.getUrl());
                    else if (ADVERT_PIC.equals(imgName)) dataBean.setAvatar(img.getUrl());
                }
            }

            // The image list is built only when a main image was found, with one entry whose url
            // and source_url are both the local URI.
            if (!TextUtils.isEmpty(imgeUrl)) {
                List<DynamicListBean.DataBean.ImgUrlsBean> img_urls = new ArrayList<>();
                DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean = new DynamicListBean.DataBean.ImgUrlsBean();
                imgUrlsBean.setUrl(imgeUrl);
                imgUrlsBean.setSource_url(imgeUrl);
                imgUrlsBean.setExt(".jpg");
                img_urls.add(imgUrlsBean);
                dataBean.setImg_urls(img_urls);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataBean = null;
        }

        return dataBean;
    }

    /**
     * Static, so it works without a manager. Only image-type material gets a cover; other types
     * still return a bean flagged as an advert, with no cover.
     */
    public static BannerListBean.DataBean wrapMaterialToBannerAdvert(MaterialsDetailBean advertMaterial) {
        BannerListBean.DataBean dataBean = null;
        if (advertMaterial == null) return null;

        dataBean = new BannerListBean.DataBean();
        dataBean.setIsAdvert(true);
        try {

            String materialType = advertMaterial.getType();
            String imgeUrl = null;
            if (AdvertManager.MATERIALS_IMAGE.equals(materialType)) { //图片广告
                // An empty image list throws here, the catch below handles it, and the method
                // returns null.
                ImageDetailBean img = advertMaterial.getImg().get(0);
                if (img != null) imgeUrl = AdvertFileUitl.getLocalAdvertUri(img.getUrl());
            }
            if (!TextUtils.isEmpty(imgeUrl)) dataBean.setCover_url(imgeUrl);
        } catch (Exception e) {
            e.printStackTrace();
            dataBean = null;
        }

        return dataBean;
    }

    /**
     * Follows the same name matching as wrapAdvertToDynamicData but fills a UrlsBean, setting url
     * and urlSmall to the same local URI. On an exception it returns null without printing the
     * trace.
     */
    public static UrlsBean wrapAdvertToUrlsBean(MaterialsDetailBean materialsDetailBean) {
        UrlsBean urlsBean = null;
        if (materialsDetailBean == null) return null;

        try {
            urlsBean = new UrlsBean();
            urlsBean.setId(String.valueOf(System.currentTimeMillis()));
            urlsBean.setIsAdvert(true);

            String materialType = materialsDetailBean.getType();
            String imgeUrl = null;
            if (AdvertManager.MATERIALS_FEEDS.equals(materialType)) { //图文广告
                List<TxtDetailBean> txts = materialsDetailBean.getFeeds().get(0).getTxts();
                List<ImageDetailBean> imgs = materialsDetailBean.getFeeds().get(0).getImgs();
                for (TxtDetailBean txt : txts) {
                    String txtName = txt.getName();
                    if (ADVERT_TITLE.equals(txtName)) urlsBean.setAdvertTitle(txt.getContent());
                    else if (ADVERT_CONTENT.equals(txtName))
                        urlsBean.setAdvertContent(txt.getContent());
                }
                for (ImageDetailBean img : imgs) {
                    String imgName = img.getName();
                    if (ADVERT_IMAGE.equals(imgName) || ADVERT_COVER.equals(imgName) || ADVERT_DETAIL_IMAGE.equals(imgName))
                        imgeUrl = AdvertFileUitl.getLocalAdvertUri(img.getUrl());
                    else if (ADVERT_PIC.equals(imgName)) urlsBean.setAdvertIcon(img.getUrl());
                }
            }

            if (!TextUtils.isEmpty(imgeUrl)) {
                urlsBean.setUrl(imgeUrl);
                urlsBean.setUrlSmall(imgeUrl);
            }
        } catch (Exception e) {
            urlsBean = null;
        }

        return urlsBean;
    }

}

/*
 * Turns a banner's jump string into navigation. jump() checks the string for four scheme markers
 * in a fixed order and reads query parameters with Uri. It then hands an id or link to the app
 * engine's topic helper, to its RN jump helper, or to a system VIEW chooser. The only state is the
 * context and the url. setUrl lets the same instance serve later clicks. A string that matches no
 * marker, or lacks its id or url parameter, does nothing.
 */
package com.aldatro.bus.base.builder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldatro.bus.base.BusConstants;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;

/**
 * @desc : the helper for jump.
 */
public class BannerJumpHelper {

    /**
     * The web-inner, news and album branches cast this to Activity, so it must be an Activity on
     * those paths. The chooser and activity-detail paths use it as a plain Context.
     */
    private Context context;
    private String url;

    /**
     * Replaces the target so one helper can serve successive banner clicks; the next jump() reads
     * the new value.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public BannerJumpHelper(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void jump() {
        if (url.contains("show://web")) {
            Uri uri = Uri.parse(url);
            String linkUrl = uri.getQueryParameter("url");
            // type decides where the link opens. A type other than inner or outter, or no type at
            // all, makes the click do nothing.
            String type = uri.getQueryParameter("type");
            if (!TextUtils.isEmpty(linkUrl)) {
                if ("inner".equals(type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", linkUrl);
                    AppEngine.getInstance().getTopicHelper()
                            .gotoExternalPage((Activity) context,
                                    TopicHelper.EXTERNAL_PAGE_WEBPLAY,
                                    bundle);

                } else if ("outter".equals(type)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(linkUrl);
                    intent.setData(content_url);
                    // The intent is wrapped in a chooser, so the user picks which app opens the
                    // link. The string argument becomes the chooser's title.
                    context.startActivity(Intent.createChooser(intent, "三方浏览器打开"));
                }
            }
        } else if (url.contains("show://news")) {

            Uri uri = Uri.parse(url);
            String contentId = uri.getQueryParameter("id");
            int type = 0;
            try {
                type = Integer.parseInt(uri.getQueryParameter("type"));
            } catch (Exception e) {
            }

            if (!TextUtils.isEmpty(contentId)) {
                // type 2 opens the video detail page
                if (BusConstants.MEDIA_TYPE_VIDEO == type) {
                    Bundle arg = new Bundle();
                    arg.putString("content_id",
                            contentId);
                    arg.putInt("media_type", type);
                    // Only this branch passes a request code (201) to gotoPage; the topic-detail
                    // call below passes none.
                    AppEngine.getInstance().getTopicHelper()
                            .gotoPage((Activity) context,
                                    TopicHelper.INTERNAL_PAGE_VIDEO_DETAIL, arg,
                                    201);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("content_id",
                            contentId);
                    bundle.putInt("media_type", type);
                    AppEngine
                            .getInstance()
                            .getTopicHelper()
                            .gotoPage((Activity) context,
                                    TopicHelper.INTERNAL_PAGE_TOPIC_DETAIL, bundle);
                }
            }

        } else if (url.contains("native://albumDetail")) {

            Uri uri = Uri.parse(url);
            String contentId = uri.getQueryParameter("id");
            if (!TextUtils.isEmpty(contentId)) {
                // Album links carry only content_id; any type parameter in the string is ignored.
                Bundle bundle = new Bundle();
                bundle.putString("content_id", contentId);
                AppEngine.getInstance().getTopicHelper()
                        .gotoPage((Activity) context, TopicHelper.INTERNAL_PAGE_ALBUM_DETAIL, bundle);
            }

        } else if (url.contains("show://activity")) {

            Uri uri = Uri.parse(url);
            String activityId = uri.getQueryParameter("id");
            if (!TextUtils.isEmpty(activityId)) {
                // Activity ids go through the RN jump helper instead of the topic helper, and this
                // call takes the Context without a cast.
                AppEngine
                        .getInstance()
                        .getRnJumpHelper()
                        .startActivityDetailById(context, activityId);
            }
        }
    }
}

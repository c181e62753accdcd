package com.evvenix.report;

import android.app.Activity;

/**
 * 提供给业务方的操作百川接口类
 */
public interface IAlbcBusiness {

    /**
     * Values for the orderType argument of showOrder, from 0 to 4.
     */
    interface OrderType {

        /**
         * 全部
         */
        int ORDER_TYPE_ALL = 0;

        /**
         * 待付款
         */
        int ORDER_TYPE_TO_PAY = 1;

        /**
         * 待发货
         */
        int ORDER_TYPE_TO_SEND = 2;

        /**
         * 待收货
         */
        int ORDER_TYPE_TO_RECEIVE = 3;

        /**
         * 待评价
         */
        int ORDER_TYPE_TO_COMMENT =4;

    }

    /**
     * 百川初始化
     */
    void init();

    /**
     * 百川销毁
     */
    void destroy();

    /**
     * 打开H5页面
     */
    void showUrl(Activity activity, String url);

    /**
     * 打开详情页面
     * @param itemID 商品ID
     */
    void showDetail(Activity activity, String itemID);

    /**
     * 打开店铺
     * @param shopId 店铺ID
     */
    void showShop(Activity activity, String shopId);


    /**
     * 打开购物车
     * @param itemID 商品ID
     */
    void addToCart(Activity activity, String itemID);

    /**
     * 打开我的订单
     */
    void showOrder(Activity activity, int orderType, boolean isAll);
}

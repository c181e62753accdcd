/*
 * Holds a server listing: ServerBean wraps a ServerListBean, which keeps one PlatServerListBean
 * for android and one for ios, each holding qq and wechat lists of ServerMasterBean name pairs.
 * Only the two inner levels implement Parcelable, so a PlatServerListBean or ServerMasterBean can
 * go through a Parcel while ServerBean and ServerListBean cannot. Writing a PlatServerListBean
 * calls ServerMasterBean.writeToParcel for each element, and reading rebuilds each element through
 * ServerMasterBean.CREATOR.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServerBean extends BaseBean {
    /**
     * No initializer; getData returns null until setData is called.
     */
    private ServerListBean data;

    public ServerListBean getData() {
        return data;
    }

    public void setData(ServerListBean data) {
        this.data = data;
    }

    /**
     * Not Parcelable; to send a platform's lists through a Parcel, pass its PlatServerListBean.
     */
    public static class ServerListBean {
        private PlatServerListBean android_list;
        private PlatServerListBean ios_list;

        public PlatServerListBean getAndroid_list() {
            return android_list;
        }

        public void setAndroid_list(PlatServerListBean android_list) {
            this.android_list = android_list;
        }

        public PlatServerListBean getIos_list() {
            return ios_list;
        }

        public void setIos_list(PlatServerListBean ios_list) {
            this.ios_list = ios_list;
        }

        /**
         * One server entry as two strings; either may be null, since Parcel writeString and
         * readString carry null values.
         */
        public static class ServerMasterBean implements Parcelable {

            private String server_name;
            private String server_nickname;

            public String getServer_nickname() {
                return server_nickname;
            }

            public void setServer_nickname(String server_nickname) {
                this.server_nickname = server_nickname;
            }

            public String getServer_name() {
                return server_name;
            }

            public void setServer_name(String server_name) {
                this.server_name = server_name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // server_name goes first and the Parcel constructor reads it first; changing the
                // order on only one side would swap the two values.
                dest.writeString(this.server_name);
                dest.writeString(this.server_nickname);
            }

            /**
             * Needed because declaring the Parcel constructor removes the implicit no-argument
             * constructor.
             */
            public ServerMasterBean() {
            }

            /**
             * Private; in this code it is called only by CREATOR.
             */
            private ServerMasterBean(Parcel in) {
                this.server_name = in.readString();
                this.server_nickname = in.readString();
            }

            /**
             * Used by PlatServerListBean to rebuild each element of its qq and wechat lists.
             */
            public static final Parcelable.Creator<ServerMasterBean> CREATOR = new Parcelable.Creator<ServerMasterBean>() {
                @Override
                public ServerMasterBean createFromParcel(Parcel source) {
                    return new ServerMasterBean(source);
                }

                @Override
                public ServerMasterBean[] newArray(int size) {
                    return new ServerMasterBean[size];
                }
            };
        }

        /**
         * Both lists go through writeTypedList, qq first and then wechat, and are read back in
         * that order. A null list is written as null and read back as null.
         */
        public static class PlatServerListBean implements Parcelable {
            private ArrayList<ServerMasterBean> qq;
            private ArrayList<ServerMasterBean> wechat;

            public ArrayList<ServerMasterBean> getQq() {
                return qq;
            }

            public void setQq(ArrayList<ServerMasterBean> qq) {
                this.qq = qq;
            }

            public ArrayList<ServerMasterBean> getWechat() {
                return wechat;
            }

            public void setWechat(ArrayList<ServerMasterBean> wechat) {
                this.wechat = wechat;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Each element is written through its own writeToParcel, so ServerMasterBean's
                // field order applies inside each list.
                dest.writeTypedList(this.qq);
                dest.writeTypedList(this.wechat);
            }

            /**
             * Kept for the same reason as ServerMasterBean's no-argument constructor, since a
             * Parcel constructor is also declared here.
             */
            public PlatServerListBean() {
            }

            private PlatServerListBean(Parcel in) {
                // Elements are rebuilt through ServerMasterBean.CREATOR when the lists are
                // read back.
                this.qq = in.createTypedArrayList(ServerMasterBean.CREATOR);
                this.wechat = in.createTypedArrayList(ServerMasterBean.CREATOR);
            }

            public static final Parcelable.Creator<PlatServerListBean> CREATOR = new Parcelable.Creator<PlatServerListBean>() {
                @Override
                public PlatServerListBean createFromParcel(Parcel source) {
                    return new PlatServerListBean(source);
                }

                @Override
                public PlatServerListBean[] newArray(int size) {
                    return new PlatServerListBean[size];
                }
            };
        }
    }
}

/*
 * Holds a list of view templates in a response bean. ViewTempletListBean extends BaseBean and
 * wraps an ArrayList of ViewTemplet. Each ViewTemplet names where its data and views come from and
 * which template follows, and it carries forwardListItem entries that each pair an id with a next
 * template. ViewTemplet is Parcelable: writeToParcel writes fourteen values in a fixed order, and
 * the private Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ViewTempletListBean extends BaseBean {

    /**
     * Null until setData is called; getData returns the stored list itself, so a caller's changes
     * to it show up here.
     */
    private ArrayList<ViewTemplet> data;

    public ArrayList<ViewTemplet> getData() {
        return data;
    }

    public void setData(ArrayList<ViewTemplet> data) {
        this.data = data;
    }

    public static class ViewTemplet implements Parcelable {

        private String id;

        private String parentId;

        private String viewTempletName;

        // api地址，
        private String api;

        //本地的数据文件
        private String localDataPath;

        //webview模板的地址
        private String webUrl;

        //加载view的flag，
        private String flag;

        //跳转的模板id
        private String nextTemplet;

        //原生View的加载路径
        private String nativeView;

        private String dataFlag;

        //item里面的原生的view加载路径。
        private String itemView;
        /**
         * Parceled as one serialized value, so every item in it must be serializable, and
         * unparceling yields a new list of new items, not the same objects.
         */
        private ArrayList<forwardListItem> forwardList;

        //是否是前置插件
        private String isPlug;
        //前置插件的原生的view加载路径
        private String nativeViewForPlugView;

        /**
         * isPlug holds a String, not a boolean, and no value is parsed or checked here.
         */
        public void setIsPlug(String isPlug) {
            this.isPlug = isPlug;
        }

        public String getIsPlug() {
            return isPlug;
        }

        public String getNativeViewForPlugView() {
            return nativeViewForPlugView;
        }

        public void setNativeViewForPlugView(String nativeViewForPlugView) {
            this.nativeViewForPlugView = nativeViewForPlugView;
        }

        public String getItemView() {
            return itemView;
        }

        public void setItemView(String itemView) {
            this.itemView = itemView;
        }

        public String getDataFlag() {
            return dataFlag;
        }

        public void setDataFlag(String dataFlag) {
            this.dataFlag = dataFlag;
        }

        public String getNativeView() {
            return nativeView;
        }

        public void setNativeView(String nativeView) {
            this.nativeView = nativeView;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getViewTempletName() {
            return viewTempletName;
        }

        public void setViewTempletName(String viewTempletName) {
            this.viewTempletName = viewTempletName;
        }

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getLocalDataPath() {
            return localDataPath;
        }

        public void setLocalDataPath(String localDataPath) {
            this.localDataPath = localDataPath;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }

        public ArrayList<forwardListItem> getForwardList() {
            return forwardList;
        }

        public void setForwardList(ArrayList<forwardListItem> forwardList) {
            this.forwardList = forwardList;
        }

        /**
         * Returns 0 because no field carries a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is the contract. The Parcel constructor reads the same fourteen values
         * in exactly this sequence, so any field added, removed or moved here must change there at
         * the same position, or every later value lands in the wrong field. writeString accepts
         * null, so unset string fields come back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.parentId);
            dest.writeString(this.viewTempletName);
            dest.writeString(this.api);
            dest.writeString(this.localDataPath);
            dest.writeString(this.webUrl);
            dest.writeString(this.flag);
            dest.writeString(this.nextTemplet);
            dest.writeString(this.nativeView);
            dest.writeString(this.dataFlag);
            dest.writeString(this.itemView);
            dest.writeSerializable(this.forwardList);
            dest.writeString(this.isPlug);
            dest.writeString(this.nativeViewForPlugView);
        }

        /**
         * Leaves every field null, for building a template without a Parcel.
         */
        public ViewTemplet() {
            
        }

        /**
         * Private, so a Parcel is turned back into a template only through CREATOR. The cast on
         * readSerializable is unchecked, and the value is whatever writeToParcel stored for
         * forwardList.
         */
        private ViewTemplet(Parcel in) {
            this.id = in.readString();
            this.parentId = in.readString();
            this.viewTempletName = in.readString();
            this.api = in.readString();
            this.localDataPath = in.readString();
            this.webUrl = in.readString();
            this.flag = in.readString();
            this.nextTemplet = in.readString();
            this.nativeView = in.readString();
            this.dataFlag = in.readString();
            this.itemView = in.readString();
            this.forwardList = (ArrayList<forwardListItem>)in.readSerializable();
            this.isPlug = in.readString();
            this.nativeViewForPlugView = in.readString();
        }

        /**
         * Android's Parcelable support finds this public static CREATOR field to rebuild
         * ViewTemplet objects. newArray returns an array of nulls of the requested size.
         */
        public static final Parcelable.Creator<ViewTemplet> CREATOR = new Parcelable.Creator<ViewTemplet>() {
            public ViewTemplet createFromParcel(Parcel source) {
                return new ViewTemplet(source);
            }

            public ViewTemplet[] newArray(int size) {
                return new ViewTemplet[size];
            }
        };
    }

    // Serializable so that forwardList can be written with writeSerializable
    public static class forwardListItem implements Serializable {
        /**
         * id and nextTemplet both start null, and they are serialized with the item whenever
         * forwardList is parceled.
         */
        private String id;
        private String nextTemplet;

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}

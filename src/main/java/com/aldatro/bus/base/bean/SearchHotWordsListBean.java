/*
 * Wraps a DataBean whose keywordList holds plain strings. Reaching a keyword takes two null
 * checks, one for data and one for keywordList.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Hot search words (extension.discover.hotSearchKeywordsList).
 */
public class SearchHotWordsListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Kept by reference with no copying, so the order is exactly as set.
         */
        private List<String> keywordList;

        public List<String> getKeywordList() {
            return keywordList;
        }

        public void setKeywordList(List<String> keywordList) {
            this.keywordList = keywordList;
        }
    }
}

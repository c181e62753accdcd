/*
 * Gives the process one shared helper that hands out a lazily created instance of each saver
 * class, so every caller reaches the same saver objects. getInstance is synchronized, so
 * concurrent first calls still get one helper. The per-saver getters are not synchronized.
 */
package com.aldatro.bus.sns.savedata;

import android.content.Context;

import com.evvenix.base.AppEngine;

public class SaveDataHelper {

    public static final String PREFERENCE_DYNAMIC_LIST = "dynamic_list";
    public static final String PREFERENCE_NEW_MESSAGE = "new_message";
    public static final String PREFERENCE_COMMENT_DRAFT = "comment_draft";

    private Context mContext;
    private static SaveDataHelper mInstance;
    private AlbumAttentionSaveData mAlbumListPreference;
    private DynamicListSaveData mDynamicListPreference;
    private NewMessageSaveData mNewMessagePreference;
    private EducationSavaData mEducationPreference;


    private SaveDataHelper() {
        // Captures the application context from AppEngine once, when the helper is created.
        mContext = AppEngine.getInstance().getApp();
    }

    public static synchronized SaveDataHelper getInstance() {
        if (mInstance == null) {
            mInstance = new SaveDataHelper();
        }
        return mInstance;
    }

    /**
     * Each getter builds its saver on the first call and returns that same object afterwards.
     */
    public NewMessageSaveData getNewMessagePreference() {
        if (mNewMessagePreference == null) {
            mNewMessagePreference = new NewMessageSaveData();
        }
        return mNewMessagePreference;
    }

    public AlbumAttentionSaveData getAlbumAttionPreference() {
        if (mAlbumListPreference == null) {
            mAlbumListPreference = new AlbumAttentionSaveData();
        }
        return mAlbumListPreference;
    }

    public DynamicListSaveData getDynamicListPreference() {
        if (mDynamicListPreference == null) {
            mDynamicListPreference = new DynamicListSaveData();
        }
        return mDynamicListPreference;
    }


    public EducationSavaData getEducationPreference() {
        if (mEducationPreference == null) {
            mEducationPreference = new EducationSavaData();
        }
        return mEducationPreference;
    }


}

/*
 * Keeps one message string per user in Reservoir, keyed by "message_key_" followed by the current
 * user id from AppEngine, so switching users switches the entry read.
 */
package com.aldatro.bus.sns.savedata;

import com.evvenix.base.AppEngine;

public class NewMessageSaveData extends BusSaveData {

    public void saveData(String message) {
        String messageKey = "message_key_" + AppEngine.getInstance().getUserInfoHelper().getUserId();
        // Resolves to the inherited two-argument saveData, which skips a null message.
        saveData(messageKey, message);
    }

    public String getData() {
        String messageKey = "message_key_" + AppEngine.getInstance().getUserInfoHelper().getUserId();
        String message = getData(messageKey, String.class);
        // A stored "0" is reported as empty, while null passes through unchanged.
        if ("0".equals(message)) {
            message = "";
        }
        return message;
    }

    public void removeData() {
        String messageKey = "message_key_" + AppEngine.getInstance().getUserInfoHelper().getUserId();
        removeData(messageKey);
    }

}

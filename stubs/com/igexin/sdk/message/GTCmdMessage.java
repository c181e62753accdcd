/* Stand-in for the Getui (igexin) push SDK: a command result (only toString is used). */
package com.igexin.sdk.message;

public class GTCmdMessage {

    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + "}";
    }
}

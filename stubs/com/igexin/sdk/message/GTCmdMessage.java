/* Stand-in for the Getui (igexin) push SDK: a command result (only toString is used). */
package com.igexin.sdk.message;

public class GTCmdMessage {

    @Override
    public String toString() {
        return "GTCmdMessage{}";
    }
}

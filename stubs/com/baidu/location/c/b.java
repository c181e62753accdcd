/*
 * Stand-in for an internal class of the Baidu location (LBS) SDK, only the two members that the
 * SDK fragment com/baidu/location/c/g.java in the tree calls. Nothing else uses it.
 */
package com.baidu.location.c;

import java.util.List;

class b {

    void do__2(String str, List list) {
    }

    String new_(boolean z) {
        return null;
    }
}

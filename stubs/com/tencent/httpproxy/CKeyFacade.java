// Stand-in for the Tencent video SDK's CKeyFacade: only the member the app calls.
// Without the SDK no key can be made, so it answers "" (the caller then has no signed URL).
package com.tencent.httpproxy;

import android.content.Context;

public class CKeyFacade {
    public static String parseVideoByEncry5(Context context, String sourceUrl) {
        return "";
    }
}

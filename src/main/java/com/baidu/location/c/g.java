/*
 * Wraps two steps as a Callable: call() passes the stored string and list to the held object's
 * do__2, then returns new_(true).
 */
package com.baidu.location.c;

import java.util.List;
import java.util.concurrent.Callable;

class g implements Callable {
    final b c;
    final String a;
    final List b_36;

    g(b b, String str, List list) {
        this.c = b;
        this.a = str;
        this.b_36 = list;
    }

    public String a() {
        this.c.do__2(this.a, this.b_36);
        return this.c.new_(true);
    }

    @Override
    public Object call() throws Exception {
        return a();
    }
}

package com.tencent.tauth;

/**
 * Stand-in for QQ's UI listener (no registry serves the SDK), under the names the app uses:
 * a(Object) a completed request, a(d) an error, a() a cancelled one.
 */
public interface b {

    void a(Object response);

    void a(d error);

    void a();
}

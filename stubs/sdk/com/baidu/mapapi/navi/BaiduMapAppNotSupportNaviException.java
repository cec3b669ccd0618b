package com.baidu.mapapi.navi;

/**
 * Stand-in for the Baidu navigation error (no registry serves the SDK): no installed map app can
 * take the request.
 */
public class BaiduMapAppNotSupportNaviException extends RuntimeException {

    public BaiduMapAppNotSupportNaviException() {
        super("no map app can navigate");
    }
}

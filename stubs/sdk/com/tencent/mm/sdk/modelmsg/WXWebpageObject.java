package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for a shared WeChat web page (no registry serves the SDK): its address.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}

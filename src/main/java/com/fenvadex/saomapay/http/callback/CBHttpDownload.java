package com.fenvadex.saomapay.http.callback;

/**
 * 下载回调使用这个，为了区分一般的回调
 * 
 */
public interface CBHttpDownload extends CBHttp {

}

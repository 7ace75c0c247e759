/*
 * Stand-in for the Sina Weibo SDK (not the real library): a piece of a Weibo share (text or web page).
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}

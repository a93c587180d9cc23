/*
 * Image display policy: never, only on Wi-Fi, or always.
 */
package com.renlavan.book.share.enums;

public enum ImageMode {
    NEVER,
    /**
     * 只在无线网络模式下载才显示图片
     */
    WIFI,
    /**
     * 总是显示图片
     */
    ALWAYS
}

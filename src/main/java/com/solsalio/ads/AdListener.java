package com.solsalio.ads;

/***
 * SDK 事件监听类
 *
 */
public interface AdListener {
}

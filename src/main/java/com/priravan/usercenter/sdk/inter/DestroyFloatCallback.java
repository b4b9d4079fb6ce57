package com.priravan.usercenter.sdk.inter;

/**
 * 由游戏设置的浮窗销毁回调。
 */
public interface DestroyFloatCallback {
}

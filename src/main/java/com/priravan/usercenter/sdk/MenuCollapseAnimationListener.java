/*
 * Start and repeat are ignored. Posting from onAnimationEnd delays the controller's handling of
 * message 7 until the animation has played out, so the animation is not cut off midway.
 */
package com.priravan.usercenter.sdk;

import android.view.animation.Animation;

/**
 * 悬浮菜单收起动画结束后，发消息 7 关闭菜单
 */
class MenuCollapseAnimationListener implements Animation.AnimationListener {

    final FloatWindowController controller;

    MenuCollapseAnimationListener(FloatWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        controller.sendEmptyMessage(7);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Writes the logo's current x and y to preferences on a worker thread, under the keys
 * initLayoutParams reads back at startup.
 */
package com.priravan.usercenter.sdk;

class PositionSaveTask implements Runnable {
    final FloatWindowController controller;

    PositionSaveTask(FloatWindowController controller) {
        this.controller = controller;
    }

    public void run() {
        controller.prefs.edit().putInt("Laod_x", controller.layoutParams.x).commit();
        controller.prefs.edit().putInt("Laod_y", controller.layoutParams.y).commit();
    }
}

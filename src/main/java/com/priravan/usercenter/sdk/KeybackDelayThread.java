/*
 * Waits five seconds on its own thread, or less if interrupted, then passes a fixed tag to the
 * user center's key-back callback when one is set.
 */
package com.priravan.usercenter.sdk;

class KeybackDelayThread extends Thread {
    final GameChargeWebViewActivity activity;
    
    KeybackDelayThread(GameChargeWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            sleep(1000*5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (AnzhiUserCenter.getInstance().getKeybackCall() != null) {
            AnzhiUserCenter.getInstance().getKeybackCall().KeybackCall("SLZJ");
        }
    }
    
}

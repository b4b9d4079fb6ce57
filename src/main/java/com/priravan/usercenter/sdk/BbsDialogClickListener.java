/*
 * Routes a choice from a two-item dialog list to the activity: index 0 opens the camera, index 1
 * opens the gallery, and any other index does nothing.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

class BbsDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final AnzhiGameBbsActivity activity;
    
    BbsDialogClickListener(AnzhiGameBbsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            activity.openCamera();
            break;
        case 1:
            activity.openGallery();
            break;
        }
        
    }

}

/*
 * A Dialog whose dismiss can first hand control to User.runAfterLoading. A static flag controls
 * this and is shared by every instance, so one setter call affects every dialog of this class.
 */
package com.torsato.channel.baidu;

import android.app.Dialog;
import android.content.Context;

public class DialogUtils extends Dialog {

    private static boolean isNoticeLoadingDialog = false;

    public DialogUtils(Context context) {
        super(context);
    }

    public static void setIsNoticeLoadingDialog( boolean isNoticeLoadingDialog) {
        DialogUtils.isNoticeLoadingDialog = isNoticeLoadingDialog;
    }

    @Override
    public void dismiss() {
        if (isNoticeLoadingDialog) {
            User.getInstance().runAfterLoading();
        }
        super.dismiss();
    }

}

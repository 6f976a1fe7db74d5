/*
 * An ImageView that records in a static flag whether such a view was built or given a click
 * listener. It also wraps click listeners, so a click on the view whose id is bd_iv_notice_close
 * starts BDGameSDK.login with User's login response before the original listener runs.
 */
package com.torsato.channel.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.baidu.gamesdk.BDGameSDK;

public class ImageViewUtils extends ImageView {

    /**
     * Shared by all instances: every constructor and setOnClickListener set it, and each wrapped
     * click clears it after the original listener returns.
     */
    static boolean created = false;

    public ImageViewUtils(Context context) {
        super(context);
        created = true;
    }

    public ImageViewUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        created = true;
    }

    public ImageViewUtils(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        created = true;
    }

    public static boolean isCreate() {
        return created;
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        created = true;
        super.setOnClickListener(l == null ? null : new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id is resolved by name at runtime against the app's package, and
                // getIdentifier returns 0 when no such id exists.
                int bdIvNoticeClose = getContext()
                        .getResources()
                        .getIdentifier("bd_iv_notice_close", "id",
                                getContext().getPackageName());
                if(getId() == bdIvNoticeClose){
                    BDGameSDK.login(User.getInstance().getLoginIResponse());
                }
                l.onClick(v);
                // Cleared only after the original listener runs, so isCreate still returns true
                // inside that listener.
                created = false;
            }

        });
    }

}

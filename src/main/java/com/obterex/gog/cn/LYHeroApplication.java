/*
 * Runs the SdkApplication base startup when the application is created and adds nothing.
 */
package com.obterex.gog.cn;

import com.torsato.SdkApplication;

public class LYHeroApplication extends SdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }
}

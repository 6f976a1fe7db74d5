/*
 * When the SDK splash ends, this starts the Unity player activity and finishes the splash so it
 * leaves the back stack.
 */
package com.obterex.gog.cn;

import android.content.Intent;

import com.torsato.SdkSplashActivity;

public class LYHeroSplashActivity extends SdkSplashActivity {
    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, UnityPlayerNativeActivity.class);
        startActivity(intent);
        finish();
    }
}

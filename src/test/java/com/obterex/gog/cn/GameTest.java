package com.obterex.gog.cn;

import static com.obterex.gog.cn.GameStart.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private GameStart game;

    @Before
    public void start() {
        game = new GameStart();
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsUnityAndInitsTheChannel() {
        UnityPlayerNativeActivity activity = game.controller.get();
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertSame(RuntimeEnvironment.getApplication(), BDGameSDK.application);
        assertEquals(17835, BDGameSDK.setting.appId);
        assertEquals("hero2069appkey", BDGameSDK.setting.appKey);
        assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, BDGameSDK.setting.orientation);
        assertFalse(logged("torsato.LYHeroListener", "init onSuccess"));
        GameStart.settle();
        assertTrue(logged("torsato.LYHeroListener", "init onSuccess"));
    }

    @Test
    public void loginSendsTheChannelUser() throws Exception {
        game.facade.login();
        org.json.JSONObject user = new org.json.JSONObject(received("OnLoginSuccess"));
        assertEquals(BDGameSDK.getLoginUid(), user.getString("hero_uid"));
        assertEquals(BDGameSDK.getLoginUid(), user.getString("hero_name"));
        assertEquals(BDGameSDK.getLoginAccessToken(), user.getString("token"));
        assertTrue(BDGameSDK.floatViewShown);
        assertNull(received("OnLoginCancel"));
    }
}

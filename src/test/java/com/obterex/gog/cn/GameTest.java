/*
 * Drives the game's calls through LYHeroFacade and checks what reaches Unity through
 * UnityPlayer.messages, the state that BDGameSDK records and the logs. Each test starts a fresh
 * game, then sets the channel's answers through BDGameSDK.loginAnswer and payAnswer before the
 * call they affect. Answers that the channel delays are looked for only after GameStart.settle.
 */
package com.obterex.gog.cn;

import static com.obterex.gog.cn.GameStart.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.PayOrderInfo;
import com.torsato.TorsaTo;
import com.torsato.bean.RoleInfo;
import com.torsato.channel.baidu.DialogUtils;
import com.torsato.channel.baidu.ImageViewUtils;
import com.torsato.channel.baidu.Lifecycle;
import com.torsato.channel.baidu.RoleInfoUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Tests make variants with String.replace; that works because "7", "12" and "3" each occur
     * once in quotes, as userId, userLevel and kingdomId.
     */
    private static final String ROLE = "{\"userId\":\"7\",\"userName\":\"Hero\",\"kingdomId\":\"3\","
            + "\"kingdomName\":\"North\",\"userLevel\":\"12\",\"vipLevel\":\"2\",\"allianceName\":\"Wolves\","
            + "\"userCreateTime\":\"1700000000\",\"allianceId\":\"9\",\"userPower\":\"5000\"}";
    private static final String ORDER = "{\"orderId\":\"A1\",\"productId\":\"gem_60\",\"extraParam\":\"x\"}";

    private GameStart game;

    @Before
    public void start() {
        // A new GameStart per test resets the channel answers and the message log, then starts the
        // activities.
        game = new GameStart();
    }

    /**
     * Gathers the messages logged under a tag in order, so tests can check by content, not by
     * position.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startShowsUnityAndInitsTheChannel() {
        UnityPlayerNativeActivity activity = game.controller.get();
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        // Starting the game alone hands the SDK the application and a setting with this id, key
        // and landscape orientation.
        assertSame(RuntimeEnvironment.getApplication(), BDGameSDK.application);
        assertEquals(17835, BDGameSDK.setting.appId);
        assertEquals("hero2069appkey", BDGameSDK.setting.appKey);
        assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, BDGameSDK.setting.orientation);
        // The init answer arrives later, so it is looked for only after settle, in the log of
        // LYHeroListener's tag.
        GameStart.settle();
        assertTrue(logged("torsato.LYHeroListener").contains("init onSuccess"));
    }

    @Test
    public void loginSendsTheChannelUser() throws Exception {
        game.facade.login();
        // No settle is needed: with loginAnswer 0 the success message is already there when login
        // returns.
        JSONObject user = new JSONObject(received("OnLoginSuccess"));
        // hero_uid and hero_name both carry the channel uid, and token carries the channel access
        // token.
        assertEquals(BDGameSDK.getLoginUid(), user.getString("hero_uid"));
        assertEquals(BDGameSDK.getLoginUid(), user.getString("hero_name"));
        assertEquals(BDGameSDK.getLoginAccessToken(), user.getString("token"));
        // A successful login also shows the channel's float view.
        assertTrue(BDGameSDK.floatViewShown);
        assertNull(received("OnLoginCancel"));
    }

    @Test
    public void loginCancelAndFailure() {
        // -20 ends in OnLoginCancel only; 7 ends in OnLoginFailed, never in success.
        BDGameSDK.loginAnswer = -20;
        game.facade.login();
        assertEquals("", received("OnLoginCancel"));
        assertNull(received("OnLoginFailed"));
        BDGameSDK.loginAnswer = 7;
        game.facade.login();
        assertEquals("", received("OnLoginFailed"));
        assertNull(received("OnLoginSuccess"));
    }

    @Test
    public void roleInfoIsKeptAndALaterPayUpdatesIt() {
        game.facade.enterGame(ROLE);
        assertEquals("Hero", RoleInfoUtil.getRoleInfo().getRoleName());
        // Each report replaces the kept role: roleId goes from 7 to 8, then the level-up sets
        // level 13.
        game.facade.createNewRole(ROLE.replace("\"7\"", "\"8\""));
        assertEquals("8", RoleInfoUtil.getRoleInfo().getRoleId());
        game.facade.roleLevelUp(ROLE.replace("\"12\"", "\"13\""));
        RoleInfo kept = RoleInfoUtil.getRoleInfo();
        assertEquals("13", kept.getRoleLevel());
        assertEquals("3", kept.getServerId());
        game.facade.login();
        // The pay's role has kingdomId 4, kingdomName South and level 12. The pay writes it into
        // the kept object, not a new one, so the level goes back from 13 to 12.
        game.facade.pay(ORDER, ROLE.replace("\"3\"", "\"4\"").replace("\"North\"", "\"South\""));
        assertSame(kept, RoleInfoUtil.getRoleInfo());
        assertEquals("4", kept.getServerId());
        assertEquals("South", kept.getServerName());
        assertEquals("12", kept.getRoleLevel());
    }

    @Test
    public void aMissingKeyLeavesTheLaterFieldsUnset() {
        // kingdomId is missing, so even the kingdomName that is present stays unset: fields after
        // a missing key are skipped.
        game.facade.enterGame("{\"userId\":\"7\",\"userName\":\"Hero\",\"kingdomName\":\"North\"}");
        RoleInfo role = RoleInfoUtil.getRoleInfo();
        assertEquals("Hero", role.getRoleName());
        assertNull(role.getServerId());
        assertNull(role.getServerName());
        game.facade.login();
        // An order without productId is still handed to the channel.
        game.facade.pay("{\"orderId\":\"A2\",\"extraParam\":\"x\"}", ROLE);
        assertEquals("A2", BDGameSDK.lastOrder.cooperatorOrderSerial);
    }

    @Test
    public void payHandsTheOrderToTheChannelWhichAnswersUnpaid() {
        game.facade.login();
        game.facade.pay(ORDER, ROLE);
        PayOrderInfo order = BDGameSDK.lastOrder;
        assertEquals("A1", order.cooperatorOrderSerial);
        // The order carries the game's order id, the logged-in uid as cpUid and a ratio of 1.
        assertEquals(BDGameSDK.getLoginUid(), order.cpUid);
        assertEquals(1, order.ratio);
        // The default -31 ends in an empty OnPayFailed message and no success.
        assertEquals("", received("OnPayFailed"));
        assertNull(received("OnPaySuccess"));
    }

    @Test
    public void payAnswersReachUnity() throws Exception {
        game.facade.login();
        BDGameSDK.payAnswer = 0;
        game.facade.pay(ORDER, ROLE);
        // 0 sends OnPaySuccess as JSON holding productId; -30 sends OnPayCancel.
        assertTrue(new JSONObject(received("OnPaySuccess")).has("productId"));
        BDGameSDK.payAnswer = -30;
        game.facade.pay(ORDER, ROLE);
        assertEquals("", received("OnPayCancel"));
        // With 5 no message is sent at all, which the unchanged count and the still-null
        // OnPayFailed show.
        int sent = UnityPlayer.messages.size();
        BDGameSDK.payAnswer = 5;
        game.facade.pay(ORDER, ROLE);
        assertEquals(sent, UnityPlayer.messages.size());
        assertNull(received("OnPayFailed"));
        // A pay with null order and role comes back as OnPayFailed.
        TorsaTo.getInstance().pay(game.controller.get(), null, null);
        assertEquals("", received("OnPayFailed"));
    }

    @Test
    public void logoutEndsTheChannelSession() {
        game.facade.login();
        game.facade.logout();
        // Logout reports success, clears the SDK's uid and hides the float view.
        assertEquals("", received("OnLogoutSuccess"));
        assertNull(BDGameSDK.getLoginUid());
        assertFalse(BDGameSDK.floatViewShown);
    }

    @Test
    public void exitIsConfirmedByTheChannel() {
        // The channel brings its own exit dialog, and its confirmation comes back as
        // OnExitSuccess.
        assertTrue(game.facade.isChannelHasExitDialog());
        game.facade.exit();
        assertEquals("", received("OnExitSuccess"));
    }

    @Test
    public void channelInfoComesFromTheSettings() {
        // Both come from the settings that TorsaTo read at application start.
        assertEquals("baidu", game.facade.getChannelName());
        assertEquals(2069, game.facade.getChannelId());
    }

    @Test
    public void floatWindowAccountSwitch() throws Exception {
        game.facade.login();
        // Cleared by hand, so the later assertion proves the switch shows the float view again.
        BDGameSDK.floatViewShown = false;
        BDGameSDK.login(null, (code, desc, none) -> { });
        // The switch is driven through the listener the channel registered: 0 switches, -20
        // cancels and -1 fails.
        BDGameSDK.changeAccountListener.onResponse(0, "", null);
        JSONObject user = new JSONObject(received("OnSwitchAccountSuccess"));
        assertEquals(BDGameSDK.getLoginUid(), user.getString("hero_uid"));
        assertEquals(BDGameSDK.getLoginAccessToken(), user.getString("token"));
        // huLogin stored the switched user in TorsaTo as well.
        assertEquals(BDGameSDK.getLoginUid(), TorsaTo.getInstance().getUserInfo().getUid());
        assertTrue(BDGameSDK.floatViewShown);
        BDGameSDK.changeAccountListener.onResponse(-20, "", null);
        assertEquals("", received("OnSwitchAccountCancel"));
        assertNull(received("OnSwitchAccountFailed"));
        BDGameSDK.changeAccountListener.onResponse(-1, "", null);
        assertEquals("", received("OnSwitchAccountFailed"));
    }

    @Test
    public void expiredSessionLogsOut() {
        game.facade.login();
        // Code 1 is ignored; only 0 shows the channel's toast, reports logout and clears the SDK's
        // uid.
        BDGameSDK.sessionInvalidListener.onResponse(1, "", null);
        assertNull(received("OnLogoutSuccess"));
        BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
        assertEquals("会话失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", received("OnLogoutSuccess"));
        assertNull(BDGameSDK.getLoginUid());
    }

    @Test
    public void dismissedNoticeLoadingLogsInUnlessANoticeViewExists() {
        Activity activity = game.controller.get();
        // Without the notice-loading flag a dismiss does nothing.
        new DialogUtils(activity).dismiss();
        ImageViewUtils other = new ImageViewUtils(activity);
        other.setOnClickListener(view -> { });
        // While an ImageViewUtils with a listener exists and has not been clicked, a flagged
        // dismiss posts no login, even after settle.
        DialogUtils.setIsNoticeLoadingDialog(true);
        new DialogUtils(activity).dismiss();
        GameStart.settle();
        assertNull(received("OnLoginSuccess"));
        // A click on a view without the notice-close id logs nobody in.
        other.performClick();
        assertNull(received("OnLoginSuccess"));
        // The flag is set again before this dismiss, which now logs in, but only after the delay.
        DialogUtils.setIsNoticeLoadingDialog(true);
        new DialogUtils(activity).dismiss();
        assertNull(received("OnLoginSuccess"));
        GameStart.settle();
        assertNotNull(received("OnLoginSuccess"));
    }

    @Test
    public void noticeCloseLogsInBeforeTheCallersListener() {
        ImageViewUtils close = new ImageViewUtils(game.controller.get());
        // Only the notice-close id makes a click log in.
        close.setId(R.id.bd_iv_notice_close);
        List<String> atClick = new ArrayList<String>();
        // The listener records what had been sent when it ran, so a non-null entry shows that the
        // login came first.
        close.setOnClickListener(view -> atClick.add(received("OnLoginSuccess")));
        close.performClick();
        assertNotNull(atClick.get(0));
        close.setOnClickListener(null);
        // With the listener removed, performClick returns false, since no listener handled the
        // click.
        assertFalse(close.performClick());
    }

    @Test
    public void lifecycleReachesTheChannel() {
        UnityPlayerNativeActivity activity = game.controller.get();
        // The controller drives each step on the activity; onActivityResult has no step, so it is
        // called directly, which the shared package allows.
        game.controller.pause().stop().restart().start().resume().newIntent(new Intent());
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        game.controller.pause().stop().destroy();
        List<String> calls = logged(Lifecycle.tag);
        // containsAll ignores order and repeats, since pause and stop happen twice; the list is
        // the failure message.
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("onCreate", "onStart", "onResume", "onPause",
                "onStop", "onRestart", "onNewIntent", "onActivityResult", "onDestroy")));
    }
}

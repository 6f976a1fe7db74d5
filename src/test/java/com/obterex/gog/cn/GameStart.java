/*
 * Each test builds one. controller gives the running game activity, and facade gives the entry
 * point the game's scripts call. settle lets a test wait for the channel's delayed answers, and
 * received reads back what was sent to Unity.
 */
package com.obterex.gog.cn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the program as Android does: the application, the launcher's splash to its end, then the
 * activity that it starts. Then does what the game's scripts do first: one LYHeroListener and one
 * LYHeroFacade. The channel stand-in starts with its default answers.
 */
public class GameStart {
    public final ActivityController<UnityPlayerNativeActivity> controller;
    public final LYHeroFacade facade;

    public GameStart() {
        // Static, so they are reset here: with 0 a login succeeds, and with -31 a pay ends in
        // OnPayFailed, as GameTest asserts.
        BDGameSDK.loginAnswer = 0;
        BDGameSDK.payAnswer = -31;
        UnityPlayer.messages.clear();
        LYHeroSplashActivity splash = Robolectric.buildActivity(LYHeroSplashActivity.class).setup().get();
        // Moves the main looper's clock 2 s ahead, past a one-second splash, so the splash has
        // started its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // setup runs create, start and resume, so TorsaTo's onCreate and channel init have run on
        // return.
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        new LYHeroListener();
        facade = new LYHeroFacade();
    }

    /** Waits out the channel's 0.5 s answers, then runs what they posted to the main thread. */
    public static void settle() {
        try {
            // One second leaves a margin over the 0.5 s; an interrupt fails the test instead of
            // going on early.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message that the GameObject got for that method, or null. */
    public static String received(String gameObject, String method) {
        // Every match overwrites the last, so the latest wins. Null means nothing was sent, while
        // an empty string means a message with no text.
        String message = null;
        for (String[] sent : UnityPlayer.messages) {
            if (sent[0].equals(gameObject) && sent[1].equals(method)) {
                message = sent[2];
            }
        }
        return message;
    }

    public static String received(String method) {
        // HeroWrapper is the GameObject that login, pay, logout and exit answers go to.
        return received("HeroWrapper", method);
    }
}

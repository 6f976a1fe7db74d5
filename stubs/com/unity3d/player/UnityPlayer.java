package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Unity's player; the engine is not part of this project. It is the view the game
 * activity shows, and making one makes that activity currentActivity. Each message sent to a
 * GameObject is printed and kept in messages as {gameObject, method, message}.
 */
public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;
	public static final List<String[]> messages = new CopyOnWriteArrayList<String[]>();

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * Unity calls the method on the named scene GameObject; this stub only prints and records it.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
		messages.add(new String[] {gameObject, method, message});
	}
}

/*
 * Splits the "calls" property into a method name followed by its string arguments, then
 * reflectively invokes each public LYHeroFacade method with that name and argument count on
 * game.facade. GameStart.settle runs after start-up and again after every call, in property order.
 */
package com.obterex.gog.cn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the part of the game's Unity scripts once the program has started as Android starts it:
 * one LYHeroListener, one LYHeroFacade, then the facade calls named in the system property
 * "calls", one word or JSON argument a line, each JSON line an argument of the call before it.
 * Prints each return value; the Unity stand-in prints what HeroWrapper receives. Run by ./start,
 * not by the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample {

    @Test
    public void run() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        GameStart game = new GameStart();
        GameStart.settle();
        List<List<String>> calls = new ArrayList<List<String>>();
        for (String line : System.getProperty("calls", "").split("\n")) {
            // A line starting with { joins the previous call, so the first non-empty line must be
            // a name, or calls.get(-1) throws.
            if (line.startsWith("{")) {
                calls.get(calls.size() - 1).add(line);
            } else if (!line.isEmpty()) {
                calls.add(new ArrayList<String>());
                calls.get(calls.size() - 1).add(line);
            }
        }
        for (List<String> call : calls) {
            // Arguments stay Strings, so invoke throws IllegalArgumentException unless each
            // parameter accepts a String.
            Object[] args = call.subList(1, call.size()).toArray();
            for (Method method : LYHeroFacade.class.getMethods()) {
                // There is no break, so every overload sharing this name and argument count is
                // invoked.
                if (method.getName().equals(call.get(0)) && method.getParameterTypes().length == args.length) {
                    Object result = method.invoke(game.facade, args);
                    System.out.println(call.get(0) + " -> " + (method.getReturnType() == void.class ? "done" : result));
                }
            }
            GameStart.settle();
        }
    }
}

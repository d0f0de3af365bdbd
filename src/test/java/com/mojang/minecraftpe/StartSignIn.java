package com.mojang.minecraftpe;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

/**
 * The README's start example, not a test (the build leaves it out): plays the game's sign-ins
 * given in -Dsteps, each "PromptBehavior:UserHint" and separated by ";", and prints the result
 * code and extras of each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSignIn {
    @Test
    public void signIn() {
        for (String step : System.getProperty("steps", "0:Player@Example.com").split(";")) {
            final String[] parts = step.split(":", 2);
            final String hint = parts.length > 1 && !parts[1].isEmpty() ? parts[1] : null;
            final GameSignIn outcome = GameSignIn.run(Integer.parseInt(parts[0].trim()), hint);
            final Bundle extras = outcome.result.getExtras();
            final TreeMap<String, Object> shown = new TreeMap<>();
            for (String key : extras.keySet()) {
                shown.put(key, extras.get(key));
            }
            System.out.println("PromptBehavior " + parts[0] + ", UserHint " + hint + " -> " + outcome.resultCode + " " + shown);
        }
    }
}

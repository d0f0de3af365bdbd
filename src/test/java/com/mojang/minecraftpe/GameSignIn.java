/*
 * Drives one full sign-in through Robolectric activities and waits for nothing outside the main
 * thread, so by the time run returns, both activities have finished their setup. Whatever
 * OneAuthSignInActivity set as its result during setup is returned, and MainActivity has also been
 * handed it through receiveResult.
 */
package com.mojang.minecraftpe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Does what a player's sign-in does: starts the game's MainActivity with the sign-in extras, runs
 * the OneAuthSignInActivity that it starts and hands the result back to MainActivity.
 */
final class GameSignIn {
    /**
     * Result code and result intent of OneAuthSignInActivity, read from its shadow after setup.
     */
    final int resultCode;
    final Intent result;

    private GameSignIn(int resultCode, Intent result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    static GameSignIn run(int promptBehavior, String userHint) {
        final Intent start = new Intent().putExtra("PromptBehavior", promptBehavior).putExtra("UserHint", userHint);
        // setup() runs create, start and resume, and run depends on MainActivity starting the
        // sign-in activity for result by the end of these.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        final ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        final ActivityController<OneAuthSignInActivity> controller =
                Robolectric.buildActivity(OneAuthSignInActivity.class, signIn.intent).setup();
        final Activity activity = controller.get();
        // The result is read right after setup, so only a result set during create, start or
        // resume is seen.
        final GameSignIn outcome = new GameSignIn(shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        controller.destroy();
        // Passing the recorded intent lets the shadow match it to its request code when delivering
        // the result.
        shadowOf(main).receiveResult(signIn.intent, outcome.resultCode, outcome.result);
        return outcome;
    }
}

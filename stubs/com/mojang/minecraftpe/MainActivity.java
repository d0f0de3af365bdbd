// Stand-in for the game's MainActivity, which cannot be had: it does the game's part of the
// sign-in. It starts OneAuth through OneAuthSignInHelper, starts OneAuthSignInActivity with the
// PromptBehavior, UserHint and Target extras that it was itself started with, and logs the
// result that it gets back.
package com.mojang.minecraftpe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MainActivity extends Activity {
    public static MainActivity mInstance;
    static final int SIGN_IN_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        OneAuthSignInHelper.getInstance().initOneAuth();

        final Intent signIn = new Intent(this, OneAuthSignInActivity.class);
        final Intent started = getIntent();
        signIn.putExtra("PromptBehavior", started.getIntExtra("PromptBehavior", 0));
        signIn.putExtra("UserHint", started.getStringExtra("UserHint"));
        if (started.hasExtra("Target")) {
            signIn.putExtra("Target", started.getStringExtra("Target"));
        }
        startActivityForResult(signIn, SIGN_IN_REQUEST);
    }

    public boolean isPublishBuild() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Bundle extras = data == null ? null : data.getExtras();
        Log.i("MainActivity", "Sign-in result " + resultCode + ": " + (extras == null ? "{}" : extras.toString()));
    }
}

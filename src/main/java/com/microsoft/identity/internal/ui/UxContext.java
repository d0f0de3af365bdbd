package com.microsoft.identity.internal.ui;

import android.app.Activity;

/**
 * The activity that a sign-in shows its UI from.
 */
public class UxContext {
    private final Activity mActivity;

    public UxContext(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}

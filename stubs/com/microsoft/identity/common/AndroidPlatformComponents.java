// Stand-in for the common identity library's Android platform components: the context that the
// token cache and the broker stand-in work in, and the activity of an interactive request.
package com.microsoft.identity.common;

import android.app.Activity;
import android.content.Context;

import com.microsoft.identity.common.java.interfaces.IPlatformComponents;

public class AndroidPlatformComponents implements IPlatformComponents {
    private final Context mContext;
    private final Activity mActivity;

    private AndroidPlatformComponents(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    public static AndroidPlatformComponents createFromContext(Context context) {
        return new AndroidPlatformComponents(context.getApplicationContext(), null);
    }

    public static AndroidPlatformComponents createFromActivity(Activity activity, Object fragment) {
        return new AndroidPlatformComponents(activity == null ? null : activity.getApplicationContext(), activity);
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The clock skew of this device against the service, in milliseconds: none here.
     */
    @Override
    public Object getClockSkewManager() {
        return 0L;
    }

    /**
     * The device's proof-of-possession key: this app's package name stands for it here.
     */
    @Override
    public Object getDefaultDevicePopManager() {
        return mContext.getPackageName();
    }
}

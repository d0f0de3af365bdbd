/*
 * Declares what an embedded browser must offer: loading a URL with optional case-insensitive
 * headers or raw HTML, and calling a JavaScript function by name. It also covers progress,
 * back-button and title controls, dismissal, and setNavigationEventSink to attach the sink for
 * navigation events.
 */
package com.microsoft.identity.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BasicEmbeddedBrowser {
    /**
     * A compile-time String constant, so Java inlines it into classes that read it, and those
     * classes need recompiling if it changes.
     */
    public static final String BACK_REDIRECT_URI = "oneauth:back";

    public abstract void connectCallbacks();

    public abstract void navigate(
        @NonNull String url,
        @Nullable CaseInsensitiveMap<String> headers);

    public abstract void navigateToHtml(
        @NonNull String html);

    public abstract void evaluateJavascript(
        @NonNull String functionName,
        @NonNull String parameters);

    public abstract void showProgressIndicator(
        int indicatorType,
        @NonNull String message);

    public abstract void showBackButton();

    public abstract void hideProgressIndicator();

    public abstract void setTitle(@NonNull String title);

    public abstract void dismiss();

    public abstract ErrorInternal transferToMsal();

    public abstract void setNavigationEventSink(
        @NonNull BasicNavigationEventSink eventSink);

}

// Stand-in for the token sharing library's Callback: the outcome of an asynchronous read.
package com.microsoft.tokenshare;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);
}

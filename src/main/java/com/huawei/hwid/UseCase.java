/*
 * Base for SDK tasks: a caller sets the request values and a callback, then calls run, which
 * passes the stored values to the subclass's executeUseCase. run is final, so every subclass
 * starts the same way, and values not set before run reach executeUseCase as null.
 */
package com.huawei.hwid;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * One task of the account SDK: run() executes it with the request values set before, and it
 * reports through the use case callback.
 */
public abstract class UseCase<Q extends UseCase.RequestValues> {
    private Q requestValues;

    private UseCaseCallback useCaseCallback;

    public void setRequestValues(Q requestValues) {
        this.requestValues = requestValues;
    }

    public Q getRequestValues() {
        return requestValues;
    }

    public void setUseCaseCallback(UseCaseCallback useCaseCallback) {
        this.useCaseCallback = useCaseCallback;
    }

    public UseCaseCallback getUseCaseCallback() {
        return useCaseCallback;
    }

    public final void run() {
        executeUseCase(requestValues);
    }

    protected abstract void executeUseCase(Q requestValues);

    /** The input of a use case; parcelable so it can be handed across. */
    public abstract static class RequestValues implements Parcelable {
    }

    /**
     * Both outcomes carry a Bundle; the subclass decides which method to call and what the bundle
     * holds.
     */
    public interface UseCaseCallback {
        void onSuccess(Bundle bundle);

        void onError(Bundle bundle);
    }
}

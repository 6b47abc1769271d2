/*
 * Creates a new InitDataUseCase on each call, gives it a fresh RequestValues and calls run.
 * Nothing is kept between calls.
 */
package com.huawei.hwid.core.util;

import android.content.Context;

import com.huawei.hwid.usecase.InitDataUseCase;

/**
 * Work the SDK does when an app starts using it: drops stored SDK accounts the HwID app no
 * longer has (InitDataUseCase).
 */
public final class StartupHelper {
    private StartupHelper() {
    }

    public static void runStartupTasks(Context context) {
        InitDataUseCase useCase = new InitDataUseCase(context);
        useCase.setRequestValues(new InitDataUseCase.RequestValues());
        useCase.run();
    }
}

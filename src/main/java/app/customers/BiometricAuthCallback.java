package app.customers;

import androidx.biometric.BiometricPrompt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Turns prompt outcomes into a BiometricResult and passes exactly one value to the callback for
 * each call.
 */
public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final kotlin.jvm.functions.Function1 callback;

    public BiometricAuthCallback(kotlin.jvm.functions.Function1 authCallback) {
        this.callback = authCallback;
    }

    @Override
    public final void onAuthenticationError(int i, CharSequence charSequence) {
        Intrinsics.checkNotNullParameter(charSequence, "errString");
        // 5 and 10 are cancellations, 13 is the negative ("use password") button
        BiometricResult biometricResult = (i == 5 || i == 10) ? BiometricResult.CANCELED : i != 13 ? BiometricResult.UNAVAILABLE : BiometricResult.USE_PASSWORD;
        // Any error code other than 5, 10 and 13 is reported as UNAVAILABLE.
        this.callback.invoke(biometricResult);
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // Success is always reported as OK, and the content of result is never read.
        BiometricResult biometricResult = BiometricResult.OK;
        this.callback.invoke(biometricResult);
    }
}

package app.customers;

/**
 * Turns prompt outcomes into a BiometricResult and passes exactly one value to the callback for
 * each call.
 */
public final class BiometricAuthCallback extends X.e_2 {
    public final o1.l_2 callback;

    public BiometricAuthCallback(o1.l_2 authCallback) {
        this.callback = authCallback;
    }

    @Override
    public final void y(int i, CharSequence charSequence) {
        p1.d_2.e(charSequence, "errString");
        // 5 and 10 are cancellations, 13 is the negative ("use password") button
        BiometricResult biometricResult = (i == 5 || i == 10) ? BiometricResult.CANCELED : i != 13 ? BiometricResult.UNAVAILABLE : BiometricResult.USE_PASSWORD;
        // Any error code other than 5, 10 and 13 is reported as UNAVAILABLE.
        this.callback.e(biometricResult);
    }

    @Override
    public final void z(androidx.biometric.q_2 result) {
        p1.d_2.e(result, "result");
        // Success is always reported as OK, and the content of result is never read.
        BiometricResult biometricResult = BiometricResult.OK;
        this.callback.e(biometricResult);
    }
}

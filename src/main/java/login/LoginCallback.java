/*
 * Pairs a kind number with the LoginActivity it came from; both fields are fixed at construction
 * and never change.
 */
package login;

import com.fensaza.retailer.ui.LoginActivity;

/** The sign-in screen's registration with BiometricHelper while it exists (kind 1: LoginActivity). */
public final class LoginCallback {
    public final int kind;
    public final LoginActivity activity;

    public LoginCallback(int kind, LoginActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }
}

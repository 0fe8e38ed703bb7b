package app.customers;

/**
 * The outcome that BiometricAuthCallback hands to its callback.
 */
public enum BiometricResult {
    OK,
    CANCELED,
    USE_PASSWORD,
    UNAVAILABLE
}

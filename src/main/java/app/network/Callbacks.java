/*
 * Fills ApiClient's onResult or onError slot where the outcome needs no handling. invoke reads
 * neither kind nor the value.
 */
package app.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A callback that takes its value and does nothing more: kind 2 drops a failed background load
 * (the badge counts keep what they showed, the update check waits for the next start), kinds 3
 * and 4 are the key history rows' tap, which opens nothing.
 */
public final class Callbacks implements Function1 {
    public final int kind;

    public Callbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        // Returning Unit meets Kotlin's Function1 contract for a callback with no result.
        return Unit.INSTANCE;
    }
}

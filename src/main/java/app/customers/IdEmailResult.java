/*
 * Immutable pair of the ids and email strings read from a successful claim response, with value
 * equality over both fields.
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

public final class IdEmailResult {
    public final String email;
    public final String ids;

    public IdEmailResult(String ids, String email) {
        this.ids = ids;
        this.email = email;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdEmailResult)) {
            return false;
        }
        IdEmailResult other = (IdEmailResult) obj;
        if (!Intrinsics.areEqual(this.ids, other.ids)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.email, other.email)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the two fields that equals compares: 31 times the ids hash plus the email hash,
        // so ids "a" (97) and email "b" (98) give 3105.
        return this.email.hashCode() + (this.ids.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Result(ids=" + this.ids + ", email=" + this.email + ")";
    }
}

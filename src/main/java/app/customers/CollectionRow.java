/*
 * Immutable value for one collection line: a customer name, a subtitle and an amount text. equals,
 * hashCode and toString are defined over those three values only.
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

public final
class CollectionRow {
    public final String name;
    public final String sub;
    public final String amount;
    // the same values under the names MultiAdapter reads
    public final String title;
    public final String subtitle;
    public final String detail;

    public CollectionRow(String name, String sub, String amount) {
        // Only sub is checked for null here; name and amount are stored as given.
        Intrinsics.checkNotNullParameter(sub, "sub");
        this.name = name;
        this.sub = sub;
        this.amount = amount;
        this.title = name;
        this.subtitle = sub;
        this.detail = amount;
    }

    /**
     * title, subtitle and detail are left out of the comparison because the constructor makes them
     * mirror name, sub and amount.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CollectionRow)) {
            return false;
        }
        CollectionRow collectionRow = (CollectionRow) obj;
        return Intrinsics.areEqual(this.name, collectionRow.name) && Intrinsics.areEqual(this.sub, collectionRow.sub) && Intrinsics.areEqual(this.amount, collectionRow.amount);
    }

    public final int hashCode() {
        // Computes ((name * 31) + sub) * 31 + amount from the fields' hashes, so rows that are
        // equal under equals always share a hash.
        return this.amount.hashCode() + (this.name.hashCode() * 31 + this.sub.hashCode()) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CollectionRow(name=");
        sb.append(this.name);
        sb.append(", sub=");
        sb.append(this.sub);
        sb.append(", amount=");
        return sb.append(this.amount).append(")").toString();
    }
}

/*
 * Immutable record of one device activation that holds five strings, plus dateMillis, which the
 * constructor derives once by parsing date as day-month-year in the default locale. equals and
 * hashCode use only the five strings, so two activations with equal text compare equal whatever
 * dateMillis came to be.
 */
package app.customers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class Activation {
    public final String date;
    public final long dateMillis;
    public final String imei;
    public final String model;
    public final String name;
    public final String state;

    public Activation(String name, String date, String imei, String model, String state) {
        // parsed ends up as one of three things: a Long of epoch milliseconds, null when parse
        // returns null, or a Result.Failure that wraps the thrown error. All three paths are
        // folded into a single long below.
        Object parsed;
        this.name = name;
        this.date = date;
        this.imei = imei;
        this.model = model;
        this.state = state;
        try {
            Date parsedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(date);
            parsed = parsedDate != null ? Long.valueOf(parsedDate.getTime()) : null;
        } catch (Throwable th) {
            parsed = kotlin.ResultKt.createFailure(th);
        }
        // An unparsable date counts as 0.
        Long l = (Long) (parsed instanceof kotlin.Result.Failure ? null : parsed);
        this.dateMillis = l != null ? l.longValue() : 0L;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Activation)) {
            return false;
        }
        Activation activation = (Activation) obj;
        if (Intrinsics.areEqual(this.name, activation.name) && Intrinsics.areEqual(this.date, activation.date) && Intrinsics.areEqual(this.imei, activation.imei) && Intrinsics.areEqual(this.model, activation.model)) {
            return Intrinsics.areEqual(this.state, activation.state);
        }
        return false;
    }

    /**
     * Folds the fields in declaration order (name, date, imei, model, state) with multiplier 31.
     * It dereferences every field, so it needs all five to be non-null.
     */
    public final int hashCode() {
        return this.state.hashCode() + (((this.name.hashCode() * 31 + this.date.hashCode()) * 31 + this.imei.hashCode()) * 31 + this.model.hashCode()) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Activation(name=");
        sb.append(this.name);
        sb.append(", date=");
        sb.append(this.date);
        sb.append(", imei=");
        sb.append(this.imei);
        sb.append(", model=");
        sb.append(this.model);
        sb.append(", state=");
        return sb.append(this.state).append(")").toString();
    }
}

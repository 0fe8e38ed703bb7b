/*
 * Immutable value object for one portfolio entry: identity strings, a nullable photo, four
 * monetary figures and a search string. equals, hashCode and toString cover the ten constructor
 * fields. balance and due are copies of outstanding and overdue, so leaving them out keeps
 * equality consistent.
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

public final class PortfolioRow {
    public final String account;
    public final String imei;
    public final String name;
    public final double outstanding;
    public final double overdue;
    public final String phone;
    public final String photo;
    public final double recovered;
    public final String searchable;
    public final double total;
    // what MultiAdapter shows: the balance still owed, and the part of it that is overdue
    public final double balance;
    public final double due;
    /**
     * No argument is null-checked. hashCode dereferences every String except photo, so the others
     * must be non-null.
     */
    public PortfolioRow(String name, String phone, String account, String imei, String photo, double total, double recovered, double outstanding, double overdue, String searchable) {
        this.name = name;
        this.phone = phone;
        this.account = account;
        this.imei = imei;
        this.photo = photo;
        this.total = total;
        this.recovered = recovered;
        this.outstanding = outstanding;
        this.overdue = overdue;
        this.searchable = searchable;
        this.balance = outstanding;
        this.due = overdue;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PortfolioRow)) {
            return false;
        }
        PortfolioRow portfolioRow = (PortfolioRow) obj;
        // String fields use areEqual, so two null values match.
        if (!Intrinsics.areEqual(this.name, portfolioRow.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(phone, portfolioRow.phone)) {
            return false;
        }
        if (!Intrinsics.areEqual(account, portfolioRow.account)) {
            return false;
        }
        if (!Intrinsics.areEqual(imei, portfolioRow.imei)) {
            return false;
        }
        if (!Intrinsics.areEqual(photo, portfolioRow.photo)) {
            return false;
        }
        // Unlike ==, Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        // This matches Double.hashCode, so equals and hashCode agree.
        if (Double.compare(total, portfolioRow.total) != 0) {
            return false;
        }
        if (Double.compare(recovered, portfolioRow.recovered) != 0) {
            return false;
        }
        if (Double.compare(outstanding, portfolioRow.outstanding) != 0) {
            return false;
        }
        if (Double.compare(overdue, portfolioRow.overdue) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(searchable, portfolioRow.searchable)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31 in declaration order; a null photo contributes 0.
        int hash = (((this.name.hashCode() * 31 + this.phone.hashCode()) * 31 + this.account.hashCode()) * 31 + this.imei.hashCode()) * 31;
        String photoValue = this.photo;
        return this.searchable.hashCode() + ((Double.hashCode(this.overdue) + ((Double.hashCode(this.outstanding) + ((Double.hashCode(this.recovered) + ((Double.hashCode(this.total) + ((hash + (photoValue == null ? 0 : photoValue.hashCode())) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Prints the fields in constructor order and omits balance and due.
        StringBuilder sb = new StringBuilder("PortfolioRow(name=");
        sb.append(this.name);
        sb.append(", phone=");
        sb.append(this.phone);
        sb.append(", account=");
        sb.append(this.account);
        sb.append(", imei=");
        sb.append(this.imei);
        sb.append(", photo=");
        sb.append(this.photo);
        sb.append(", total=");
        sb.append(this.total);
        sb.append(", recovered=");
        sb.append(this.recovered);
        sb.append(", outstanding=");
        sb.append(this.outstanding);
        sb.append(", overdue=");
        sb.append(this.overdue);
        sb.append(", searchable=");
        return sb.append(this.searchable).append(")").toString();
    }
}

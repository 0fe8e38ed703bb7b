/*
 * Immutable value object for one customer card, carrying display strings, link and lock state, and
 * a precomputed search string. equals, hashCode and toString cover the same fifteen fields. Two
 * cards are equal only when every field matches, searchable included.
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

public final class CustomerCard {
    public final String account;
    public final String brand;
    public final String dateLine;
    public final String dueLine;
    public final boolean duePending;
    public final String imei1;
    public final String imei2;
    public final boolean linked;
    public final String name;
    public final String phone;
    /**
     * A nullable data URL; the adapter decodes it with BitmapUtils.decodeDataUrl for the card
     * photo.
     */
    public final String photo;
    /**
     * Nullable; equals treats two nulls as equal, and hashCode maps null to 0.
     */
    public final Long deviceId;
    public final String searchable;
    public final long id;
    /**
     * The adapter compares this against "locked" and "released".
     */
    public final String state;
    /**
     * Only dateLine and dueLine are null-checked here. hashCode, however, dereferences every
     * String field except photo, so those fields must also be non-null for the card to be hashed.
     */
    public CustomerCard(long id, Long deviceId, boolean linked, String name, String phone, String account, String imei1, String imei2, String brand, String photo, String dateLine, String state, String dueLine, boolean duePending, String searchable) {
        Intrinsics.checkNotNullParameter(dateLine, "dateLine");
        Intrinsics.checkNotNullParameter(dueLine, "dueLine");
        this.id = id;
        this.deviceId = deviceId;
        this.linked = linked;
        this.name = name;
        this.phone = phone;
        this.account = account;
        this.imei1 = imei1;
        this.imei2 = imei2;
        this.brand = brand;
        this.photo = photo;
        this.dateLine = dateLine;
        this.state = state;
        this.dueLine = dueLine;
        this.duePending = duePending;
        this.searchable = searchable;
    }

    /**
     * Returns a new card identical to card except for searchable, leaving the original untouched.
     * The checks on name through dueLine throw before construction if any of them is null. photo,
     * deviceId and searchable are not checked.
     */
    public static CustomerCard copyWithSearchable(CustomerCard card, String searchable) {
        String name = card.name;
        Intrinsics.checkNotNullParameter(name, "name");
        String phone = card.phone;
        Intrinsics.checkNotNullParameter(phone, "phone");
        String account = card.account;
        Intrinsics.checkNotNullParameter(account, "account");
        String imei1 = card.imei1;
        Intrinsics.checkNotNullParameter(imei1, "imei1");
        String imei2 = card.imei2;
        Intrinsics.checkNotNullParameter(imei2, "imei2");
        String brand = card.brand;
        Intrinsics.checkNotNullParameter(brand, "brand");
        String dateLine = card.dateLine;
        Intrinsics.checkNotNullParameter(dateLine, "dateLine");
        String state = card.state;
        Intrinsics.checkNotNullParameter(state, "state");
        String dueLine = card.dueLine;
        Intrinsics.checkNotNullParameter(dueLine, "dueLine");
        return new CustomerCard(card.id, card.deviceId, card.linked, name, phone, account, imei1, imei2, brand, card.photo, dateLine, state, dueLine, card.duePending, searchable);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomerCard)) {
            return false;
        }
        CustomerCard c = (CustomerCard) obj;
        // Fields are compared in declaration order, and the method returns false at the first
        // difference; areEqual treats two nulls as equal.
        if (this.id != c.id) {
            return false;
        }
        if (!Intrinsics.areEqual(deviceId, c.deviceId)) {
            return false;
        }
        if (linked != c.linked) {
            return false;
        }
        if (!Intrinsics.areEqual(name, c.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(phone, c.phone)) {
            return false;
        }
        if (!Intrinsics.areEqual(account, c.account)) {
            return false;
        }
        if (!Intrinsics.areEqual(imei1, c.imei1)) {
            return false;
        }
        if (!Intrinsics.areEqual(imei2, c.imei2)) {
            return false;
        }
        if (!Intrinsics.areEqual(brand, c.brand)) {
            return false;
        }
        if (!Intrinsics.areEqual(photo, c.photo)) {
            return false;
        }
        if (!Intrinsics.areEqual(dateLine, c.dateLine)) {
            return false;
        }
        if (!Intrinsics.areEqual(state, c.state)) {
            return false;
        }
        if (!Intrinsics.areEqual(dueLine, c.dueLine)) {
            return false;
        }
        if (duePending != c.duePending) {
            return false;
        }
        if (!Intrinsics.areEqual(searchable, c.searchable)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds all fields in declaration order with multiplier 31, with a null deviceId or photo
        // contributing 0. For example, id 1 starts at 1 * 31 = 31, and a null deviceId then gives
        // (31 + 0) * 31 = 961 before linked is added.
        int result = Long.hashCode(this.id) * 31;
        Long deviceIdValue = this.deviceId;
        int withDevice = (result + (deviceIdValue == null ? 0 : deviceIdValue.hashCode())) * 31;
        int withName = ((Boolean.hashCode(linked) + withDevice) * 31 + this.name.hashCode()) * 31;
        int withAccount = ((withName + this.phone.hashCode()) * 31 + this.account.hashCode()) * 31;
        int withBrand = (((withAccount + this.imei1.hashCode()) * 31 + this.imei2.hashCode()) * 31 + this.brand.hashCode()) * 31;
        String photoValue = this.photo;
        return this.searchable.hashCode() + ((Boolean.hashCode(this.duePending) + ((((withBrand + (photoValue == null ? 0 : photoValue.hashCode())) * 31 + this.dateLine.hashCode()) * 31 + this.state.hashCode()) * 31 + this.dueLine.hashCode()) * 31) * 31);
    }

    @Override
    public final String toString() {
        // Lists every field, including the full photo string, which may be a long data URL.
        return "CustomerCard(id=" + this.id + ", deviceId=" + this.deviceId + ", linked=" + this.linked + ", name=" + this.name + ", phone=" + this.phone + ", account=" + this.account + ", imei1=" + this.imei1 + ", imei2=" + this.imei2 + ", brand=" + this.brand + ", photo=" + this.photo + ", dateLine=" + this.dateLine + ", state=" + this.state + ", dueLine=" + this.dueLine + ", duePending=" + this.duePending + ", searchable=" + this.searchable + ")";
    }
}

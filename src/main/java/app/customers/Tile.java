/*
 * Value type for one tile shown by TileAdapter: id, label, icon and color are fixed, while badge
 * starts null and can be changed later.
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

public final class Tile {

    public final String id;
    public final String label;
    public final int icon;
    public final int color;
    public String badge;

    public Tile(String id, String label, int icon, int color) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.color = color;
        this.badge = null;
    }

    /**
     * Equality covers all five fields, badge included, so two tiles that differ only in badge are
     * not equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Tile)) return false;
        Tile other = (Tile) obj;
        if (!Intrinsics.areEqual(id, other.id)) return false;
        if (!Intrinsics.areEqual(label, other.label)) return false;
        if (icon != other.icon) return false;
        if (color != other.color) return false;
        if (!Intrinsics.areEqual(badge, other.badge)) return false;
        return true;
    }

    /**
     * id and label are dereferenced, so both must be non-null; because badge is mutable, changing
     * it alters the hash of a tile already held in a hash-based collection.
     */
    public int hashCode() {
        int result = id.hashCode() * 31;
        result = (label.hashCode() + result) * 31;
        result = (Integer.hashCode(icon) + result) * 31;
        result = (Integer.hashCode(color) + result) * 31;
        return result + (badge == null ? 0 : badge.hashCode());
    }

    public String toString() {
        return "Tile(id=" + id + ", label=" + label + ", icon=" + icon + ", color=" + color + ", badge=" + badge + ")";
    }
}

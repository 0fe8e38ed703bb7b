/*
 * KeysFragment and ProfileFragment implement it, and both skip the reload when they have no view.
 */
package app.customers;

/** A tab that reloads its data when the main screen comes back to the front. */
public interface Refreshable {
    void refresh();
}

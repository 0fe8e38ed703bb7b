/*
 * Fills the profile tab from the two shared preference stores and the linked account kept in
 * AppUtils, and wires its controls. A picked image passes through two background steps:
 * UriLoadTask turns the Uri into a data URL, then send posts it with ApiRequestTask and, on
 * success, shows the same bitmap locally. Every callback re-checks AppUtils.isFragmentReady,
 * because it runs on the main thread after the work ends, when the fragment may already be gone.
 * The password dialog stays open during a change because the positive button's listener is
 * replaced after show().
 */
package app.customers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fensaza.retailer.BuildConfig;
import com.fensaza.retailer.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.HashMap;

import org.json.JSONObject;

import api.ApiClient;
import api.ApiResult;
import app.util.AppUtils;

import kotlin.Unit;
import kotlin.text.StringsKt;

/** The profile tab: who is signed in, the app lock, password, pictures and the Google lookup. */
public final class ProfileFragment extends Fragment implements Refreshable {

    // Launchers must be registered before the fragment is created, hence fields.
    public final ActivityResultLauncher<String> paymentQrPicker =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> upload(uri, 3));
    public final ActivityResultLauncher<String> profilePicPicker =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> upload(uri, 4));

    /**
     * These view fields are set in onCreateView and not cleared afterwards; refresh guards on
     * getView() instead.
     */
    public TextView nameView;
    public TextView usernameView;
    public SwitchMaterial lockSwitch;
    public ShapeableImageView paymentQr;
    public ShapeableImageView profilePic;
    public TextView googleStatus;
    public TextView messageView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        // Uses the application context so the preference stores are not tied to this activity.
        Context app = requireContext().getApplicationContext();
        // Creates either store here only if no other screen has, with mode 0 (MODE_PRIVATE).
        // bindProfile reads both, so this must come before it.
        if (AppUtils.prefs == null) {
            AppUtils.prefs = app.getSharedPreferences("retailer_session", 0);
        }
        if (AppUtils.lockPrefs == null) {
            AppUtils.lockPrefs = app.getSharedPreferences("retailer_lock", 0);
        }
        View v = inflater.inflate(R.layout.fragment_profile, parent, false);
        nameView = v.findViewById(R.id.profile_name);
        usernameView = v.findViewById(R.id.profile_username);
        lockSwitch = v.findViewById(R.id.lock_switch);
        paymentQr = v.findViewById(R.id.payment_qr);
        profilePic = v.findViewById(R.id.profile_pic);
        googleStatus = v.findViewById(R.id.google_status);
        messageView = v.findViewById(R.id.profile_message);
        bindProfile();

        // Attached after bindProfile, so the initial check does not write the preference.
        lockSwitch.setOnCheckedChangeListener((button, checked) ->
                AppUtils.lockPrefs.edit().putBoolean("enabled", checked).apply());
        v.findViewById(R.id.change_password).setOnClickListener(b -> showChangePassword());
        v.findViewById(R.id.pick_payment_qr).setOnClickListener(b -> paymentQrPicker.launch("image/*"));
        v.findViewById(R.id.pick_profile_pic).setOnClickListener(b -> profilePicPicker.launch("image/*"));
        v.findViewById(R.id.google_lookup).setOnClickListener(b -> startGoogleLookup());
        // Sign-out asks for confirmation first; cancel has a null listener, so it only dismisses.
        v.findViewById(R.id.profile_sign_out).setOnClickListener(b -> new AlertDialog.Builder(requireContext())
                .setMessage(R.string.sign_out_confirm)
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(4, this))
                .setNegativeButton(android.R.string.cancel, null)
                .show());
        return v;
    }

    @Override
    public final void refresh() {
        // Skips the rebind before onCreateView and after the view is destroyed, when the text
        // views would be stale or unset.
        if (getView() != null) {
            bindProfile();
        }
    }

    public final void bindProfile() {
        // Keys that are missing show as empty text.
        nameView.setText(AppUtils.prefs.getString("name", ""));
        usernameView.setText(AppUtils.prefs.getString("username", ""));
        lockSwitch.setChecked(AppUtils.lockPrefs.getBoolean("enabled", false));
        // A linked account wins over claimError. The status then reads "Linked: <email> (<ids>)".
        IdEmailResult account = AppUtils.apiClient;
        String claimError = AppUtils.claimError;
        if (account != null) {
            googleStatus.setText("Linked: " + account.email + " (" + account.ids + ")");
        } else if (claimError != null && !StringsKt.isBlank(claimError)) {
            googleStatus.setText(claimError);
        } else {
            googleStatus.setText(R.string.google_lookup_none);
        }
    }

    public final void showMessage(String text) {
        // Before onCreateView, messageView is null, so messages sent that early are dropped.
        if (messageView == null) return;
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    // The lookup runs in the browser and comes back through GaiaActivity's retailer://gaia link.
    public final void startGoogleLookup() {
        // Plain concatenation needs API_BASE_URL to end with "/". Uri.encode turns the return link
        // into retailer%3A%2F%2Fgaia.
        Uri start = Uri.parse(BuildConfig.API_BASE_URL + "api/v1/google/start?return=" + Uri.encode("retailer://gaia"));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, start));
        } catch (ActivityNotFoundException e) {
            showMessage("No browser found to open the Google sign-in.");
        }
    }

    public final void showChangePassword() {
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels. For example, density 1.5 gives 24 px on each side; the cast
        // truncates any fraction.
        int side = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(side, 0, side, 0);
        EditText current = new EditText(context);
        current.setHint(R.string.current_password);
        // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD.
        current.setInputType(129);
        EditText fresh = new EditText(context);
        fresh.setHint(R.string.new_password);
        fresh.setInputType(129);
        TextView error = new TextView(context);
        error.setVisibility(View.GONE);
        layout.addView(current);
        layout.addView(fresh);
        layout.addView(error);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.change_password)
                .setView(layout)
                .setPositiveButton(R.string.change_password, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Set after show() so that a tap does not dismiss the dialog before the server answers.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(b -> {
            String cur = current.getText().toString();
            String nw = fresh.getText().toString();
            // isBlank rejects whitespace-only input, while the passwords themselves are sent
            // untrimmed.
            if (StringsKt.isBlank(cur) || StringsKt.isBlank(nw)) {
                error.setText("Enter both the current and the new password.");
                error.setVisibility(View.VISIBLE);
                return;
            }
            error.setVisibility(View.GONE);
            // Disabled so a second tap cannot send another request while this one runs.
            // Re-enabling is left to the two handlers.
            button.setEnabled(false);
            HashMap<String, String> body = new HashMap<>();
            body.put("currentPassword", cur);
            body.put("password", nw);
            // ApiCallRequest mode 4 sends the JSON built from the map. LoginRequestHandler gets
            // the result and ResultHandler kind 1 gets a thrown error, both with the button, the
            // error view and, for success, the dialog.
            ApiClient.enqueue(new ApiCallRequest(4, new JSONObject(body)),
                    new LoginRequestHandler(this, button, dialog, error),
                    new ResultHandler(this, button, error, 1));
        });
    }

    // mode is the ApiRequestTask mode: 3 saves the payment QR, 4 the profile picture.
    public final void upload(Uri uri, int mode) {
        // A null uri means the picker returned nothing, so no work starts.
        if (uri == null || !AppUtils.isFragmentReady(this)) return;
        ApiClient.enqueue(new UriLoadTask(requireContext(), 1, uri),
                dataUrl -> {
                    if (AppUtils.isFragmentReady(this)) {
                        // A null dataUrl means UriLoadTask could not read or decode the image.
                        if (dataUrl == null) {
                            showMessage(getString(R.string.photo_decode_failed));
                        } else {
                            // Starts a second background request with the encoded image.
                            send((String) dataUrl, mode);
                        }
                    }
                    return Unit.INSTANCE;
                },
                thrown -> {
                    if (AppUtils.isFragmentReady(this)) {
                        showMessage(getString(R.string.photo_decode_failed));
                    }
                    return Unit.INSTANCE;
                });
    }

    public final void send(String dataUrl, int mode) {
        ApiClient.enqueue(new ApiRequestTask(dataUrl, mode),
                result -> {
                    if (AppUtils.isFragmentReady(this)) {
                        ApiResult saved = (ApiResult) result;
                        // On success, decodes the sent data URL locally instead of reloading. Mode
                        // 3 updates paymentQr and any other mode updates profilePic.
                        if (saved.isSuccess()) {
                            (mode == 3 ? paymentQr : profilePic).setImageBitmap(BitmapUtils.decodeDataUrl(dataUrl));
                            showMessage(getString(R.string.profile_saved));
                        } else {
                            // Shows the server's message, or ApiResult's fallback text for the
                            // code.
                            showMessage(saved.errorMessage());
                        }
                    }
                    return Unit.INSTANCE;
                },
                thrown -> {
                    if (AppUtils.isFragmentReady(this)) {
                        // The same text is shown for any Throwable from the request task.
                        showMessage(getString(R.string.couldnt_reach_server));
                    }
                    return Unit.INSTANCE;
                });
    }
}

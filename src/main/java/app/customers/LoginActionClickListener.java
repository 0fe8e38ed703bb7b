/*
 * Validates the login form on click and starts the sign-in request. It reads the trimmed username
 * and the untrimmed password, and shows an inline error if either is empty. Otherwise it hides the
 * error, shows progress, disables the button and enqueues the request through ApiClient with two
 * LoginRequestHandler callbacks: mode 0 for a result and mode 1 for a thrown error. Those handlers
 * restore the button and progress bar.
 */
package app.customers;

import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensaza.retailer.ui.LoginActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiClient;
import kotlin.text.StringsKt;

public final
class LoginActionClickListener implements View.OnClickListener {
    public final TextInputEditText usernameInput;
    public final TextInputEditText passwordInput;
    public final TextView errorView;
    public final ProgressBar progressBar;
    public final MaterialButton loginButton;
    public final LoginActivity activity;

    public LoginActionClickListener(TextInputEditText textInputEditText, TextInputEditText textInputEditText2, TextView textView, ProgressBar progressBar, MaterialButton materialButton, LoginActivity loginActivity) {
        this.usernameInput = textInputEditText;
        this.passwordInput = textInputEditText2;
        this.errorView = textView;
        this.progressBar = progressBar;
        this.loginButton = materialButton;
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str;
        String obj;
        String obj2;
        int i = LoginActivity.defaultFlag;
        Editable text = this.usernameInput.getText();
        // The username is trimmed, so a field holding only spaces counts as empty; the password is
        // kept exactly as typed.
        if (text == null || (obj = text.toString()) == null || (str = StringsKt.trim(obj).toString()) == null) {
            str = "";
        }
        Editable text2 = this.passwordInput.getText();
        if (text2 == null || (obj2 = text2.toString()) == null) {
            obj2 = "";
        }
        TextView textView = this.errorView;
        // Returns before any network call, leaving the progress bar and button untouched.
        if (str.length() == 0 || obj2.length() == 0) {
            textView.setText("Enter your username and password.");
            textView.setVisibility(0);
            return;
        }
        textView.setVisibility(8);
        ProgressBar progressBar = this.progressBar;
        progressBar.setVisibility(0);
        MaterialButton materialButton = this.loginButton;
        // Disabled until a handler re-enables it, so repeated taps cannot enqueue more requests
        // meanwhile.
        materialButton.setEnabled(false);
        ApiCallRequest apiCallRequest;
        try {
            apiCallRequest = new ApiCallRequest(3, new JSONObject().put("username", str).put("password", obj2));
        } catch (JSONException e) {
            // put throws JSONException only for a null key or a non-finite number, and these
            // literal keys with string values are neither, so this branch is not expected to run.
            throw sneakyThrow(e);
        }
        Handler handler = ApiClient.handler;
        LoginActivity loginActivity = this.activity;
        ApiClient.enqueue(apiCallRequest, new LoginRequestHandler(progressBar, materialButton, textView, loginActivity, 0), new LoginRequestHandler(progressBar, materialButton, textView, loginActivity, 1));
    }

    // rethrows a checked exception without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave a method that does not declare it; the
        // return type exists only so callers can write throw.
        throw (T) thrown;
    }
}

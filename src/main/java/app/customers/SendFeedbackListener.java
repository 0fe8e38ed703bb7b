/*
 * Handles a dialog button press, and which constructor is used decides what gets posted. The
 * field-based constructor sets kind 1, which posts the trimmed subject and message and routes the
 * outcome to ListResultHandler kinds 0 and 1. The action constructor sets kind 0, which disables
 * the footer and posts the action with a list of customer ids. Kind 0 routes the outcome to kinds
 * 2 and 3, which re-enable the footer on failure.
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.fensaza.retailer.ui.ListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiClient;

public final class SendFeedbackListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Holds the subject field for kind 1 or the action string for kind 0; invoke casts it to match
     * the kind.
     */
    public final Object first;
    /**
     * Holds the message field for kind 1 or the customer-id list for kind 0.
     */
    public final Object second;
    public final ListActivity activity;

    public SendFeedbackListener(EditText subjectField, EditText messageField, ListActivity listActivity) {
        this.kind = 1;
        this.first = subjectField;
        this.second = messageField;
        this.activity = listActivity;
    }

    public SendFeedbackListener(ListActivity listActivity, String action, ArrayList customerIds) {
        this.kind = 0;
        this.activity = listActivity;
        this.first = action;
        this.second = customerIds;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(android.content.DialogInterface dialogInterface, int i) {
        try {
            ListActivity listActivity = this.activity;
            switch (this.kind) {
                case 0:
                    View view = listActivity.footer;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("footer");
                        throw null;
                    }
                    // The footer is disabled before sending so the action can't be submitted
                    // twice; handler kinds 2 and 3 re-enable it when the request fails.
                    view.setEnabled(false);
                    // Each element of the id list becomes one element of the customerIds array.
                    org.json.JSONArray jSONArray = new org.json.JSONArray((List) this.second);
                    org.json.JSONObject jSONObject = new org.json.JSONObject();
                    jSONObject.put("action", (String) this.first);
                    jSONObject.put("customerIds", jSONArray);
                    ApiClient.send(new ApiCallRequest(2, jSONObject), new ListResultHandler(listActivity, 2), new ListResultHandler(listActivity, 3));
                    return;
                default:
                    int i3 = ListActivity.CODE;
                    org.json.JSONObject jSONObject2 = new org.json.JSONObject();
                    Editable text = ((EditText) this.first).getText();
                    // Leading and trailing whitespace is trimmed, and a null Editable is sent as
                    // "".
                    jSONObject2.put("subject", text != null ? kotlin.text.StringsKt.trim(text.toString()).toString() : "");
                    Editable text2 = ((EditText) this.second).getText();
                    jSONObject2.put("message", text2 != null ? kotlin.text.StringsKt.trim(text2.toString()).toString() : "");
                    Handler handler = ApiClient.handler;
                    ApiClient.send(new ApiCallRequest(1, jSONObject2), new ListResultHandler(listActivity, 0), new ListResultHandler(listActivity, 1));
                    return;
            }
        } catch (Throwable thrown) {
            // Any throwable, including JSONException from put, leaves onClick unchanged in type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is rethrown as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}

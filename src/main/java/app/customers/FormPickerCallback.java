/*
 * Takes the results of the form's two image sources and moves decoding onto a background task,
 * whose result goes to a FormResultHandler on the same form. Mode 0 handles an activity result
 * tied to a file path the picker holds: on success it clears that path and loads the file, and on
 * any other result it has the picker discard the file. Any other mode takes a content Uri and
 * loads it, doing nothing when the Uri is null.
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

import com.fensaza.retailer.ui.FormActivity;

import media.ImagePicker;

public final class FormPickerCallback implements androidx.activity.result.ActivityResultCallback {
    public final FormActivity activity;

    public final int mode;

    public FormPickerCallback(FormActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object activityResult) {
        FormActivity host = this.activity;
        switch (this.mode) {
            case 0: {
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) activityResult;
                Intrinsics.checkNotNullParameter(result, "result");
                ImagePicker picker = host.picker;
                if (picker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("picker");
                    throw null;
                }
                // Read before the field is cleared, so the background task still gets the path
                // after picker.photoPath is reset.
                String pendingPath = (String) picker.photoPath;
                int status = result.getResultCode();
                // -1 is Activity.RESULT_OK. Any other code, including a cancel, discards the
                // pending file.
                if (status == -1) {
                    picker.photoPath = null;
                    ImagePicker.runInBackground(new FileLoadTask(host, status, pendingPath, 2), new FormResultHandler(host, 0));
                } else {
                    picker.discard(pendingPath);
                }
                break;
            }
            default: {
                Uri uri = (Uri) activityResult;
                // A null Uri leaves the form unchanged. The picker below is fetched only to check
                // that it is initialised.
                if (uri != null) {
                    ImagePicker picker = host.picker;
                    if (picker == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("picker");
                        throw null;
                    }
                    ImagePicker.runInBackground(new UriLoadTask(host, 1, uri), new FormResultHandler(host, 3));
                }
                break;
            }
        }
    }
}

/*
 * Shows a camera-or-gallery dialog whose clicks go to DialogClickHandler kind 3 with this picker.
 * photoPath holds the camera output file while a shot is pending, and discard deletes a given
 * file. runInBackground runs a task and always calls onDone, with null after a failure.
 */
package media;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import com.fensaza.retailer.R;

import java.io.File;

import api.ApiClient;
import app.customers.DialogClickHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Asks camera or gallery and starts the chosen launcher (DialogClickHandler kind 3 does the
 * launching). The results come back to the launchers' callbacks, not here.
 */
public final class ImagePicker {

    public final Context context;
    /** Takes a capture Intent (StartActivityForResult). */
    public final ActivityResultLauncher cameraLauncher;
    /** Takes a MIME type (GetContent). */
    public final ActivityResultLauncher galleryLauncher;
    /** The camera's output file while a shot is pending, else null. */
    public String photoPath;

    public ImagePicker(Context context, ActivityResultLauncher cameraLauncher, ActivityResultLauncher galleryLauncher) {
        this.context = context;
        this.cameraLauncher = cameraLauncher;
        this.galleryLauncher = galleryLauncher;
    }

    public final void launch() {
        // Item order fixes the click index: 0 is the camera item and 1 the gallery item.
        CharSequence[] items = {context.getString(R.string.photo_pick_camera), context.getString(R.string.photo_pick_gallery)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.photo_pick_title)
                .setItems(items, new DialogClickHandler(3, this))
                .show();
    }

    public final void discard(String path) {
        if (path != null) {
            // The delete result is not checked; a null path does nothing.
            new File(path).delete();
        }
    }

    /** A failure counts as "no photo": onDone gets null. */
    public static void runInBackground(Function0 task, Function1 onDone) {
        ApiClient.enqueue(task, onDone, error -> onDone.invoke(null));
    }
}

package app.customers;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fensaza.retailer.ui.CashbookActivity;
import com.fensaza.retailer.ui.FormActivity;
import com.fensaza.retailer.ui.LoginActivity;
import com.fensaza.retailer.ui.MainActivity;

import java.io.File;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fensaza.retailer.R;

import org.json.JSONObject;

import media.ImagePicker;
import app.util.AppUtils;

/**
 * Dialog click handler; kind decides both the action and the type that target is cast to.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    // The update file's details, for kind 5.
    public final JSONObject body;

    public DialogClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
        this.body = null;
    }

    public DialogClickHandler(AppCompatActivity host, int kind, JSONObject body) {
        this.kind = kind;
        this.target = host;
        this.body = body;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                CashbookActivity cashbookActivity = (CashbookActivity) obj;
                // Choice 0 clears the date. Choice n picks footerItems entry n-1, so choice 2
                // selects the second footer entry. Data is reloaded after dismissing.
                cashbookActivity.selectedDate = i == 0 ? null : (String) cashbookActivity.footerItems.get(i - 1);
                dialogInterface.dismiss();
                cashbookActivity.loadData();
                return;
            case 1:
                int i2 = FormActivity.INIT_FLAG;
                ((FormActivity) obj).finish();
                return;
            case 2:
                int i3 = MainActivity.defaultFlag;
                SharedPreferences sharedPreferences = AppUtils.preferences;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // All preferences are cleared before the login screen opens.
                sharedPreferences.edit().clear().apply();
                MainActivity mainActivity = (MainActivity) obj;
                Toast.makeText(mainActivity, "Signed out", 0).show();
                mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
                mainActivity.finish();
                return;
            case 3:
                ImagePicker imagePicker = (ImagePicker) obj;
                // Choice 0 takes a photo with the camera, and any other choice opens the gallery
                // for images.
                if (i == 0) {
                    imagePicker.getClass();
                    BitmapCache bitmapCache = BitmapUtils.cache;
                    Context context = (Context) imagePicker.context;
                    Intrinsics.checkNotNullParameter(context, "context");
                    File cacheDir = context.getCacheDir();
                    File file = new File(cacheDir, "photos");
                    file.mkdirs();
                    // The timestamp in the file name gives each shot its own file in the photos
                    // cache folder.
                    File file2 = new File(file, "shot_" + System.currentTimeMillis() + ".jpg");
                    imagePicker.photoPath = file2.getAbsolutePath();
                    Uri photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file2);
                    // Flag 3 grants the camera app both read and write access to the output Uri.
                    Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE").putExtra("output", photoUri).addFlags(3);
                    Intrinsics.checkNotNullExpressionValue(captureIntent, "addFlags(...)");
                    // 65536 is MATCH_DEFAULT_ONLY. Every matching camera app gets the Uri grant,
                    // because the chooser may pick any of them.
                    List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(captureIntent, 65536);
                    Intrinsics.checkNotNullExpressionValue(handlers, "queryIntentActivities(...)");
                    for (ResolveInfo info : handlers) {
                        context.grantUriPermission(info.activityInfo.packageName, photoUri, 3);
                    }
                    // With no camera app, photoPath is reset so no stale path is read later, and
                    // nothing is launched.
                    if (handlers.isEmpty()) {
                        imagePicker.photoPath = null;
                        return;
                    } else {
                        ((androidx.activity.result.ActivityResultLauncher) imagePicker.cameraLauncher).launch(captureIntent);
                        return;
                    }
                }
                ((androidx.activity.result.ActivityResultLauncher) imagePicker.galleryLauncher).launch("image/*");
                return;
            case 5:
                // The update dialog's button: download and install, or first ask for the right to
                // install, keeping the update pending meanwhile.
                AppCompatActivity host = (AppCompatActivity) obj;
                String url = body.optString("apkUrl");
                if (AppUtils.canInstallPackages(host)) {
                    AppUtils.downloadUpdate(host, url);
                } else {
                    host.getSharedPreferences("letzpay_update", 0).edit().putString("pending_apk", url).apply();
                    new AlertDialog.Builder(host).setMessage(R.string.app_install_permission)
                            .setPositiveButton(android.R.string.ok, new DialogClickListener(host, 1))
                            .setNegativeButton(android.R.string.cancel, new DialogClickListener(host, 0))
                            .show();
                }
                return;
            default:
                SharedPreferences sharedPreferences2 = AppUtils.preferences;
                if (sharedPreferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                sharedPreferences2.edit().clear().apply();
                ProfileFragment profileFragment = (ProfileFragment) obj;
                Context context2 = profileFragment.requireContext();
                // 268468224 is NEW_TASK plus CLEAR_TASK, so login replaces the whole back stack
                // after sign-out.
                profileFragment.startActivity(new Intent(context2, LoginActivity.class).addFlags(268468224));
                return;
        }
    }
}

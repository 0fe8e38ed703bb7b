package app.customers;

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

import media.ImagePicker;
import app.util.AppUtils;

/**
 * Dialog click handler; kind decides both the action and the type that target is cast to.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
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
                    p1.d_2.g("prefs");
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
                    p1.d_2.e(context, "context");
                    File cacheDir = context.getCacheDir();
                    File file = new File(cacheDir, "photos");
                    file.mkdirs();
                    // The timestamp in the file name gives each shot its own file in the photos
                    // cache folder.
                    File file2 = new File(file, "shot_" + System.currentTimeMillis() + ".jpg");
                    imagePicker.photoPath = file2.getAbsolutePath();
                    Uri photoUri = FileProvider.d(context, file2, context.getPackageName() + ".fileprovider");
                    // Flag 3 grants the camera app both read and write access to the output Uri.
                    Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE").putExtra("output", photoUri).addFlags(3);
                    p1.d_2.d(captureIntent, "addFlags(...)");
                    // 65536 is MATCH_DEFAULT_ONLY. Every matching camera app gets the Uri grant,
                    // because the chooser may pick any of them.
                    List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(captureIntent, 65536);
                    p1.d_2.d(handlers, "queryIntentActivities(...)");
                    for (ResolveInfo info : handlers) {
                        context.grantUriPermission(info.activityInfo.packageName, photoUri, 3);
                    }
                    // With no camera app, photoPath is reset so no stale path is read later, and
                    // nothing is launched.
                    if (handlers.isEmpty()) {
                        imagePicker.photoPath = null;
                        return;
                    } else {
                        ((b.c) imagePicker.cameraLauncher).a(captureIntent);
                        return;
                    }
                }
                ((b.c) imagePicker.galleryLauncher).a("image/*");
                return;
            default:
                SharedPreferences sharedPreferences2 = AppUtils.preferences;
                if (sharedPreferences2 == null) {
                    p1.d_2.g("prefs");
                    throw null;
                }
                sharedPreferences2.edit().clear().apply();
                ProfileFragment profileFragment = (ProfileFragment) obj;
                Context context2 = profileFragment.K();
                // 268468224 is NEW_TASK plus CLEAR_TASK, so login replaces the whole back stack
                // after sign-out.
                profileFragment.P(new Intent(context2, LoginActivity.class).addFlags(268468224));
                return;
        }
    }
}

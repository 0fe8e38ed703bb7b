/*
 * Runs the app's self-update flow in three modes chosen at construction. The default mode takes a
 * version-check API result. When the server's appVersionCode is above the installed version and
 * above the stored "seen_version", it shows a dialog. The dialog's positive button passes the
 * response body to DialogClickHandler, and its negative button records the version through
 * DismissUpdateListener. Mode 0 takes a downloaded file, turns it into a content Uri through the
 * app's FileProvider and asks the system to open it for install. Mode 1 reports an error. Failures
 * in modes 0 and 1 end in a long toast, not an exception.
 */
package app.customers;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import api.ApiResult;
import com.fensaza.retailer.R;

import java.io.File;

import org.json.JSONObject;

public final class UpdateHandler implements kotlin.jvm.functions.Function1 {
    public final androidx.appcompat.app.AppCompatActivity activity;

    public final int mode;

    public UpdateHandler(androidx.appcompat.app.AppCompatActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                File file = (File) obj;
                androidx.appcompat.app.AppCompatActivity host = this.activity;
                kotlin.Unit result = kotlin.Unit.INSTANCE;
                // A null file is reported as an update failure.
                if (file != null) {
                    Object uriResult;
                    try {
                        // The authority is the package name plus ".fileprovider", which must match
                        // a provider declared in the manifest. Any exception, such as a file
                        // outside the provider's configured paths, turns into a null Uri below.
                        uriResult = FileProvider.getUriForFile(host, host.getPackageName() + ".fileprovider", file);
                    } catch (Throwable e) {
                        uriResult = kotlin.ResultKt.createFailure(e);
                    }
                    Object foldResult = uriResult instanceof kotlin.Result.Failure ? null : uriResult;
                    Uri uri = (Uri) foldResult;
                    if (uri == null) {
                        Toast.makeText((Context) host, R.string.app_update_failed, 1).show();
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the installer read
                        // the content Uri.
                        intent.addFlags(1);
                        Object launchResult;
                        try {
                            host.startActivity(intent);
                            launchResult = result;
                        } catch (Throwable e) {
                            launchResult = kotlin.ResultKt.createFailure(e);
                        }
                        // If no activity can start for this intent, a settings-unavailable toast
                        // is shown instead of the exception propagating.
                        if ((launchResult instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) launchResult).exception : null) != null) {
                            Toast.makeText((Context) host, R.string.app_settings_unavailable, 1).show();
                        }
                    }
                } else {
                    Toast.makeText((Context) host, R.string.app_update_failed, 1).show();
                }
                return result;
            }
            case 1: {
                Throwable error = (Throwable) obj;
                androidx.appcompat.app.AppCompatActivity host = this.activity;
                Intrinsics.checkNotNullParameter(error, "it");
                Toast.makeText((Context) host, R.string.app_update_failed, 1).show();
                return kotlin.Unit.INSTANCE;
            }
            default: {
                ApiResult apiResult = (ApiResult) obj;
                Intrinsics.checkNotNullParameter(apiResult, "result");
                androidx.appcompat.app.AppCompatActivity host = this.activity;
                // The check runs only while the activity is alive and the call succeeded. Any
                // other result is ignored without a message.
                if (!host.isFinishing() && !host.isDestroyed() && apiResult.isSuccess()) {
                    JSONObject body = apiResult.data;
                    if (body != null) {
                        // A missing code reads as 0, so it does not exceed an installed version of
                        // 0 or more, and no prompt appears.
                        int versionCode = body.optInt("appVersionCode", 0);
                        Object pkgInfo;
                        try {
                            PackageInfo packageInfo = host.getPackageManager().getPackageInfo(host.getPackageName(), 0);
                            // From API 28 the long version code is cast to int, keeping only its
                            // low 32 bits. Older platforms use the int field directly.
                            pkgInfo = Build.VERSION.SDK_INT >= 28 ? (int) packageInfo.getLongVersionCode()
                                    : packageInfo.versionCode;
                        } catch (Throwable e) {
                            pkgInfo = kotlin.ResultKt.createFailure(e);
                        }
                        Integer fallback = 0;
                        // If the package lookup throws, the installed version counts as 0, so any
                        // positive server code passes the next check.
                        Object currentVersionCode = pkgInfo instanceof kotlin.Result.Failure ? fallback : pkgInfo;
                        int current = ((Number) currentVersionCode).intValue();
                        if (versionCode > current) {
                            SharedPreferences sharedPreferences = host.getSharedPreferences("letzpay_update", 0);
                            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                            int lastShown = sharedPreferences.getInt("seen_version", 0);
                            // Example: server 42, installed 40, seen_version 41 shows the prompt.
                            // After the negative button stores 42, the test 42 < 42 fails and no
                            // prompt appears until a higher code arrives.
                            if (lastShown < versionCode) {
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(host);
                                alertBuilder.setTitle(R.string.app_update_title);
                                // The message gets the server code first and the installed code
                                // second as format arguments.
                                String string = host.getString(R.string.app_update_message, new Object[]{Integer.valueOf(versionCode), Integer.valueOf(current)});
                                alertBuilder.setMessage(string);
                                alertBuilder.setPositiveButton(R.string.app_update_action, new DialogClickHandler(host, 5, body));
                                alertBuilder.setNegativeButton(R.string.app_update_cancel, new DismissUpdateListener(host, versionCode));
                                alertBuilder.show();
                            }
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}

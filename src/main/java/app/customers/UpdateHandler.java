package app.customers;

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

/**
 * One callback for three update steps, chosen by mode. Mode 0 opens a downloaded package file for
 * install, 1 reports a failure, and any other value compares the server's version code with the
 * installed one.
 */
public final class UpdateHandler implements o1.l_2 {
    public final f.k_2 activity;

    public final int mode;

    public UpdateHandler(f.k_2 activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final Object e(Object obj) {
        switch (this.mode) {
            case 0: {
                File file = (File) obj;
                f.k_2 host = this.activity;
                d1.f_2 result = d1.f_2.c;
                if (file != null) {
                    Object uriResult;
                    try {
                        // The authority must match the provider declared for this package. Any
                        // exception here leaves uri null and shows the failure toast.
                        uriResult = FileProvider.d(host, file, host.getPackageName() + ".fileprovider");
                    } catch (Throwable e) {
                        uriResult = X.e_2.j(e);
                    }
                    Object foldResult = uriResult instanceof d1.c ? null : uriResult;
                    Uri uri = (Uri) foldResult;
                    if (uri == null) {
                        Toast.makeText((Context) host, R.string.app_update_failed, 1).show();
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // Grants the installer read access to the content URI. Without it, the
                        // package cannot be opened.
                        intent.addFlags(1);
                        Object launchResult;
                        try {
                            host.startActivity(intent);
                            launchResult = result;
                        } catch (Throwable e) {
                            launchResult = X.e_2.j(e);
                        }
                        // A failed launch, such as no activity handling the install intent, shows
                        // the settings message instead of crashing.
                        if (d1.d_2.a(launchResult) != null) {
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
                f.k_2 host = this.activity;
                p1.d_2.e(error, "it");
                Toast.makeText((Context) host, R.string.app_update_failed, 1).show();
                return d1.f_2.c;
            }
            default: {
                ApiResult apiResult = (ApiResult) obj;
                p1.d_2.e(apiResult, "result");
                f.k_2 host = this.activity;
                // Showing a dialog on a finishing or destroyed activity can throw, so the whole
                // check is skipped then.
                if (!host.isFinishing() && !host.isDestroyed() && apiResult.isSuccess()) {
                    JSONObject body = apiResult.data;
                    if (body != null) {
                        // A missing field reads as 0, which never exceeds the installed code, so
                        // no prompt appears.
                        int versionCode = body.optInt("appVersionCode", 0);
                        Object pkgInfo;
                        try {
                            PackageInfo packageInfo = host.getPackageManager().getPackageInfo(host.getPackageName(), 0);
                            // The long version code is cast to int, dropping its upper 32 bits.
                            pkgInfo = Build.VERSION.SDK_INT >= 28 ? (int) packageInfo.getLongVersionCode()
                                    : packageInfo.versionCode;
                        } catch (Throwable e) {
                            pkgInfo = X.e_2.j(e);
                        }
                        Integer fallback = 0;
                        // If the package lookup fails, the installed code counts as 0, so any
                        // positive server code prompts.
                        Object currentVersionCode = pkgInfo instanceof d1.c ? fallback : pkgInfo;
                        int current = ((Number) currentVersionCode).intValue();
                        if (versionCode > current) {
                            SharedPreferences sharedPreferences = host.getSharedPreferences("letzpay_update", 0);
                            p1.d_2.d(sharedPreferences, "getSharedPreferences(...)");
                            int lastShown = sharedPreferences.getInt("seen_version", 0);
                            // Only the cancel button records a version. For example, server 42,
                            // installed 40 and stored 41 prompts; once cancel stores 42, the
                            // prompt stays hidden until 43.
                            if (lastShown < versionCode) {
                                L.i_2 alertBuilder = new L.i_2(host);
                                alertBuilder.e(R.string.app_update_title);
                                String string = host.getString(R.string.app_update_message, new Object[]{Integer.valueOf(versionCode), Integer.valueOf(current)});
                                f.d_2 params = (f.d_2) alertBuilder.b;
                                params.f = string;
                                alertBuilder.d(R.string.app_update_action, new DialogClickHandler(host, 5, body));
                                alertBuilder.c(R.string.app_update_cancel, new DismissUpdateListener(host, versionCode));
                                alertBuilder.f();
                            }
                        }
                    }
                }
                return d1.f_2.c;
            }
        }
    }
}

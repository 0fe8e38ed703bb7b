/*
 * Shows a QR code chosen by mode. onCreate checks the session, binds the views and sends one
 * request built from mode and customerId. showQrCode, showError and refreshContent are public
 * entry points for the reply handlers, and apkInfo with currentStep hold the install reply that
 * refreshContent draws. setQrImage is the only drawing path: it encodes text into a 512 by 512
 * bitmap, or shows the error instead. Both callers check its result before changing any other
 * text.
 */
package com.fensaza.retailer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensaza.retailer.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import api.ApiClient;
import app.customers.ResponseParser;
import app.customers.ResultHandler;
import app.customers.SellerApiRequest;
import app.util.AppUtils;

import kotlin.text.StringsKt;

/**
 * Shows a QR code, by the "mode" extra: "provision" the provisioning payload of the customer in
 * "customerId", "install" the setup QR that downloads the app.
 */
public final class QrActivity extends AppCompatActivity {

    public static final int defaultFlag = 0;

    public String mode;
    public long customerId;
    /** The install reply (url, version), set by ResultHandler. */
    public JSONObject apkInfo;
    /** 1 once the install reply is in; refreshContent draws that step. */
    public int currentStep;
    public ProgressBar progress;
    public TextView title;
    public ImageView qrImage;
    public TextView caption;
    public TextView hint;
    public TextView error;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        if (AppUtils.prefs == null) {
            AppUtils.prefs = getApplicationContext().getSharedPreferences("retailer_session", 0);
        }
        SharedPreferences prefs = AppUtils.prefs;
        String token = prefs.getString("token", "");
        if (StringsKt.isBlank(token != null ? token : "")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_qr);
        mode = getIntent().getStringExtra("mode");
        // A missing extra means "install".
        if (mode == null) mode = "install";
        // 0 when the extra is absent.
        customerId = getIntent().getLongExtra("customerId", 0L);
        progress = findViewById(R.id.progress);
        title = findViewById(R.id.qr_title);
        qrImage = findViewById(R.id.qr_image);
        caption = findViewById(R.id.qr_caption);
        hint = findViewById(R.id.tv_hint);
        error = findViewById(R.id.tv_error);
        findViewById(R.id.back).setOnClickListener(v -> finish());

        // The form passes the typed customer name, which may be blank.
        String titleText = getIntent().getStringExtra("title");
        if (titleText == null || StringsKt.isBlank(titleText)) {
            // A blank or missing title falls back to a name chosen by mode.
            titleText = "provision".equals(mode) ? "Provisioning QR" : "Setup QR";
        }
        title.setText(titleText);

        progress.setVisibility(View.VISIBLE);
        // One request per onCreate; the spinner is shown before it is sent, and nothing here sends
        // it again.
        ApiClient.enqueue(new SellerApiRequest(mode, customerId), new ResultHandler(progress, this, mode, 2), new ResponseParser(progress, 2, this));
    }

    public final void showError(String message) {
        error.setText(message);
        error.setVisibility(View.VISIBLE);
        // The image is hidden so an earlier code is not left showing beside the error.
        qrImage.setVisibility(View.GONE);
    }

    public final void showQrCode(String payloadJson, String payloadText, String title, String caption) {
        // If drawing fails, the title and caption keep their old text and the error stays shown.
        if (!setQrImage(payloadText)) return;
        this.caption.setText(caption);
        // A null title keeps the current one.
        if (title != null) this.title.setText(title);
        error.setVisibility(View.GONE);
    }

    /** Draws the current step. Only the install step (1) exists so far. */
    public final void refreshContent() {
        // Does nothing until the step is 1 and the reply is stored.
        if (currentStep != 1 || apkInfo == null) return;
        // optString gives "" for a missing url. zxing rejects empty text, so the error shows and
        // the hint and url views stay as they were.
        String url = apkInfo.optString("url");
        if (!setQrImage(url)) return;
        hint.setText("Step 1: scan this with the customer's phone to download and install the app (version " + apkInfo.optString("version") + ").");
        ((TextView) findViewById(R.id.apk_url)).setText(url);
    }

    /** Puts text as a QR code into qr_image; shows an error and returns false if it can't. */
    private boolean setQrImage(String text) {
        // zxing scales the code, quiet zone included, to fill the requested width and height.
        int size = 512;
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException | IllegalArgumentException e) {
            showError("Couldn't make the QR code.");
            return false;
        }
        // Row-major layout: pixel (x, y) sits at y * size + x, so x 3, y 2 is index 1027.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Set modules become opaque black and all other pixels opaque white.
                pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The stride equals the width, since the array has no padding per row.
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        qrImage.setImageBitmap(bitmap);
        qrImage.setVisibility(View.VISIBLE);
        return true;
    }
}

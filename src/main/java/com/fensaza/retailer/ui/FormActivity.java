/*
 * Runs a data-entry form that opens only when the stored session holds a non-blank token, and
 * sends the user to the sign-in screen otherwise. After inflating the layout it binds each input
 * once, then points a second set of fields at the same views, so code using either name reaches
 * one widget. An ImagePicker built from the camera and gallery launchers holds photoPath beside
 * the activity's photoData; both go into the saved-state bundle and come back on recreation, and
 * updatePhotoPreview redraws the thumbnail from photoData. Each clickable control gets its own
 * FormClickHandler, told apart by an index from 0 to 5.
 */
package com.fensaza.retailer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.result.ActivityResultLauncher;

import com.fensaza.retailer.R;
import com.google.android.material.button.MaterialButton;

import media.ImagePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.util.AppUtils;

import app.customers.BitmapUtils;
import app.customers.FormClickHandler;
import app.customers.FormPickerCallback;

import kotlin.text.StringsKt;

public final class FormActivity extends AppCompatActivity {

    public static final int DEFAULT_MODE = 0;
    public static final int INIT_FLAG = DEFAULT_MODE;

    public EditText title;
    public EditText code;
    public EditText price;
    public EditText notes;
    public EditText unlocks;
    public EditText end;
    public EditText start;
    public TextView error;
    public ProgressBar progress;
    public MaterialButton button;
    // The same views under the names the form's handlers use.
    public EditText name;
    public EditText nameInput;
    public EditText phone;
    public EditText tenure;
    public EditText down;
    public EditText rate;
    public EditText startDate;
    public View progressView;
    public View submitButton;
    public ImageView photoView;
    public View photoRemove;
    public String photoData;
    public ImagePicker picker;

    /**
     * Both launchers are registered while the activity is being constructed, which the
     * activity-result API requires to happen before the activity starts; they share one callback
     * class, tagged 0 here and 1 for the gallery launcher.
     */
    public final ActivityResultLauncher cameraLauncher = (ActivityResultLauncher) registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new FormPickerCallback(this, 0));
    public final ActivityResultLauncher galleryLauncher = (ActivityResultLauncher) registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new FormPickerCallback(this, 1));

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        // The session preferences are kept app-wide in AppUtils.prefs and opened by whichever
        // screen needs them first.
        if (AppUtils.prefs == null) {
            AppUtils.prefs = getApplicationContext().getSharedPreferences("retailer_session", 0);
        }
        SharedPreferences prefs = AppUtils.prefs;
        String token = prefs.getString("token", "");
        // A missing or whitespace-only token counts as signed out, so the sign-in screen opens and
        // this one finishes before any view is inflated or any view field is set.
        if (StringsKt.isBlank(token != null ? token : "")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_form);
        title = findViewById(R.id.form_title);
        code = findViewById(R.id.form_code);
        price = findViewById(R.id.form_price);
        notes = findViewById(R.id.form_notes);
        unlocks = findViewById(R.id.form_unlocks);
        end = findViewById(R.id.form_end);
        start = findViewById(R.id.form_start);
        error = findViewById(R.id.form_error);
        progress = findViewById(R.id.form_progress);
        button = findViewById(R.id.save);
        // These are aliases, not new views: name, nameInput, phone, tenure, down, rate, startDate,
        // progressView and submitButton point at the views just found, so text set under one name
        // shows under the other.
        name = nameInput = title;
        phone = code;
        tenure = unlocks;
        down = end;
        rate = notes;
        startDate = start;
        progressView = progress;
        submitButton = button;
        photoView = findViewById(R.id.photo);
        photoRemove = findViewById(R.id.photo_remove);

        // The picker needs both launchers, which is why they are fields created at construction
        // rather than here.
        picker = new ImagePicker(this, cameraLauncher, galleryLauncher);
        // On a first launch the bundle is null, so photoData and photoPath start null and the
        // preview shows the tinted placeholder with the remove control hidden.
        photoData = b != null ? b.getString("photoData") : null;
        picker.photoPath = b != null ? b.getString("photoPath") : null;
        updatePhotoPreview();
        // Prefills today as year-month-day with zero-padded month and day; Locale.US keeps the
        // digits and format the same whatever the device language.
        start.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
        start.setOnClickListener(new FormClickHandler(this, 0));
        findViewById(R.id.back).setOnClickListener(new FormClickHandler(this, 1));
        button.setOnClickListener(new FormClickHandler(this, 2));
        findViewById(R.id.camera).setOnClickListener(new FormClickHandler(this, 3));
        findViewById(R.id.gallery).setOnClickListener(new FormClickHandler(this, 4));
        photoRemove.setOnClickListener(new FormClickHandler(this, 5));
    }

    @Override
    public final void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        // photoPath is written only when the picker exists, while photoData is written even when
        // null, so a restore reads it back as null.
        if (picker != null) b.putString("photoPath", (String) picker.photoPath);
        b.putString("photoData", photoData);
    }

    public final void updatePhotoPreview() {
        String data = photoData;
        // The decoded bitmap, or null, replaces whatever image was shown, so the preview follows
        // photoData on every call.
        Bitmap bitmap = BitmapUtils.decodeDataUrl(data);
        photoView.setImageBitmap(bitmap);
        // Tint the placeholder only while no photo is shown.
        photoView.setColorFilter(
                bitmap == null ? getColor(R.color.muted) : Color.TRANSPARENT);
        // Visibility follows photoData rather than the bitmap, so data that does not decode still
        // leaves the remove control showing.
        photoRemove.setVisibility(data == null ? View.GONE : View.VISIBLE);
    }

    public final void showError(String m) {
        // The text is set before the label is shown, so it never flashes a stale message.
        error.setText(m);
        error.setVisibility(View.VISIBLE);
    }

}

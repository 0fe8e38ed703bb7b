/*
 * Robolectric tests drive the customer form and the QR screen against the stub server after a
 * sign-in. Static helpers fill the four main form fields, press save and read either the inline
 * error or the "Customer created" dialog. Other helpers look customers up through the seller API,
 * so a test can compare what the app sent. Photo tests answer a camera or gallery pick by hand and
 * wait for the form's photoData to fill. QR tests start QrActivity with a mode extra, wait for its
 * progress view to hide, then decode the shown bitmap with ZXing to check its content.
 */
package com.fensaza.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fensaza.retailer.ui.FormActivity;
import com.fensaza.retailer.ui.QrActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class FormAndQrTest extends AppTest {
    /**
     * Sets the name, phone, price and months fields in that order. Passing "" empties a field,
     * which is how the validation test walks through each check in turn.
     */
    static void fill(FormActivity form, String name, String phone, String price, String months) {
        ((TextView) form.findViewById(R.id.form_title)).setText(name);
        ((TextView) form.findViewById(R.id.form_code)).setText(phone);
        ((TextView) form.findViewById(R.id.form_price)).setText(price);
        ((TextView) form.findViewById(R.id.form_unlocks)).setText(months);
    }

    static String saveError(FormActivity form) {
        // The click runs the form's own checks. Reading form_error straight after only works for
        // errors raised before any server call, because nothing waits here.
        form.findViewById(R.id.save).performClick();
        return ((TextView) form.findViewById(R.id.form_error)).getText().toString();
    }

    static JSONObject customerNamed(String token, String name) throws Exception {
        // Scans the seller's whole customer list and returns the first entry whose name matches
        // exactly, so names must be unique within a run. A missing name fails the test with an
        // AssertionError.
        JSONArray all = StubServer.call("GET", "/api/v1/seller/customers", null, token).getJSONArray("customers");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("name").equals(name)) return all.getJSONObject(i);
        }
        throw new AssertionError("no customer " + name);
    }

    /** Saves the form and returns the "Customer created" dialog. */
    static AlertDialog saved(FormActivity form) throws Exception {
        form.findViewById(R.id.save).performClick();
        // Saving goes through the server before the dialog appears, so this waits for an
        // AlertDialog that is both the latest dialog and showing.
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the camera or gallery button and picks item 0 (camera) or 1 (gallery) in the chooser; returns the intent sent. */
    static Intent pick(FormActivity form, int button, int item) {
        form.findViewById(button).performClick();
        // The chooser is taken as the latest dialog, so it must be the one the button click just
        // opened.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view is built from the adapter instead of being read from the list's children,
        // so the click works without a layout pass.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        // Returns the intent started for a result. If the pick started nothing, this is null and
        // the dereference fails the test.
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    static void writeJpeg(File file) throws Exception {
        // A 64 by 48 solid blue bitmap, compressed as JPEG at quality 90, gives the form a small
        // valid image to decode. Try-with-resources closes the stream before the form reads the
        // file.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Reads the QR code shown in qr_image. */
    static String qrText(QrActivity qr) throws Exception {
        // The cast assumes qr_image holds a BitmapDrawable; anything else fails with
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies every ARGB pixel with a stride equal to the width, so RGBLuminanceSource sees the
        // whole image.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white. QRCodeReader throws when it finds
        // no code, which fails the test instead of returning null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    static QrActivity qr(Intent intent) throws Exception {
        QrActivity qr = Robolectric.buildActivity(QrActivity.class, intent).setup().get();
        // The progress view turning GONE marks the load as finished, whether it ended in a QR or
        // in an error.
        StubServer.waitFor(() -> qr.findViewById(R.id.progress).getVisibility() == View.GONE);
        return qr;
    }

    @Test
    public void newCustomerShowsEnrolCodeAndOpensItsQr() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        FormActivity form = Robolectric.buildActivity(FormActivity.class).setup().get();
        // The start date arrives prefilled in yyyy-MM-dd form, which is why the helpers only fill
        // four fields.
        assertTrue(((TextView) form.findViewById(R.id.form_start)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
        fill(form, "Ravi Kumar", "9000000101", "18500", "10");
        ((TextView) form.findViewById(R.id.form_end)).setText("2500");
        ((TextView) form.findViewById(R.id.form_notes)).setText("12");
        AlertDialog dialog = saved(form);
        JSONObject created = customerNamed(token, "Ravi Kumar");
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // (18500 - 2500) x (1 + 12 % x 10 / 12) / 10 months: the fields as their hints name them
        assertTrue(message, message.contains("Enrol code: " + created.getString("enroll_code")) && message.contains("EMI: ₹1,760"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog button posted, so the started activity
        // and finishing state exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(QrActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("provision", next.getStringExtra("mode"));
        assertEquals(created.getLong("id"), next.getLongExtra("customerId", -1));
        // The form closes once it has handed the new customer to QrActivity.
        assertTrue(form.isFinishing());
    }

    @Test
    public void formChecksRunInOrderAndServerMessagesShow() throws Exception {
        StubServer.signIn("retailer1", "secret1");
        FormActivity form = Robolectric.buildActivity(FormActivity.class).setup().get();
        assertEquals("Customer name is required.", saveError(form));
        fill(form, "Sita Ram", "", "", "");
        assertEquals("Phone number is required.", saveError(form));
        // A price of 0 fails the price check before months are looked at.
        fill(form, "Sita Ram", "9000000102", "0", "");
        assertEquals("Price must be a number.", saveError(form));
        fill(form, "Sita Ram", "9000000102", "9000", "1.5");
        // Months must parse as a whole number, so "1.5" fails even though it is numeric.
        assertEquals("Months must be a whole number.", saveError(form));
        fill(form, "Sita Ram", "9000000102", "9000", "6");
        ((TextView) form.findViewById(R.id.form_start)).setText(" ");
        assertEquals("Start date is required.", saveError(form));
        // The local checks leave save enabled. The waits below take save being enabled again as
        // the sign that a server call has ended.
        assertTrue(form.findViewById(R.id.save).isEnabled());

        ((TextView) form.findViewById(R.id.form_start)).setText("2030-01-15");
        ((TextView) form.findViewById(R.id.form_end)).setText("9000");
        form.findViewById(R.id.save).performClick();
        TextView error = form.findViewById(R.id.form_error);
        StubServer.waitFor(() -> form.findViewById(R.id.save).isEnabled());
        assertEquals("Down payment must be at least 0 and less than the price", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());

        // With the server down, the same save must end in the connection message with progress
        // hidden. The restart in finally keeps the stub up for the tests that follow.
        StubServer.stop();
        try {
            form.findViewById(R.id.save).performClick();
            StubServer.waitFor(() -> form.findViewById(R.id.save).isEnabled());
            assertEquals("Couldn't reach the server. Check the connection.", error.getText().toString());
            assertEquals(View.GONE, form.findViewById(R.id.form_progress).getVisibility());
        } finally {
            StubServer.restart();
        }
    }

    @Test
    public void cameraPhotoIsShownAndSentWithTheCustomer() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        FormActivity form = Robolectric.buildActivity(FormActivity.class).setup().get();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        // Registers an activity for the capture action so the form's camera option finds one to
        // launch.
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // From Android 11 the camera apps are seen only through the manifest's <queries>.
        String manifest = new String(java.nio.file.Files.readAllBytes(new File("AndroidManifest.xml").toPath()));
        // (?s) lets . span lines. The pattern needs a queries block whose first intent starts with
        // the capture action. The manifest is read relative to the working directory.
        assertTrue(manifest.matches("(?s).*<queries>\\s*<intent>\\s*<action android:name=\"" + MediaStore.ACTION_IMAGE_CAPTURE + "\".*"));
        Intent shot = pick(form, R.id.camera, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The form reads the captured photo back from picker.photoPath, so a JPEG is written there
        // before the result arrives.
        writeJpeg(new File(form.picker.photoPath));
        // The result carries no data intent, so the form must find the image through photoPath
        // alone.
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
        // Loading the photo finishes asynchronously, so the test polls photoData.
        StubServer.waitFor(() -> form.photoData != null);
        assertTrue(form.photoData.startsWith("data:image/jpeg;base64,"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.photo_remove).getVisibility());

        fill(form, "Photo Person", "9000000103", "8000", "4");
        saved(form);
        // The photo sent with the customer comes back from the server as the same data URI,
        // unchanged.
        assertEquals(form.photoData, customerNamed(token, "Photo Person").getString("photo"));
    }

    @Test
    public void galleryPhotoSurvivesRecreationAndRemoveClearsIt() throws Exception {
        StubServer.signIn("retailer1", "secret1");
        ActivityController<FormActivity> controller = Robolectric.buildActivity(FormActivity.class).setup();
        FormActivity form = controller.get();
        // The gallery is item 1 of the same chooser; it asks for any image type through
        // GET_CONTENT.
        Intent get = pick(form, R.id.gallery, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        File picked = new File(form.getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        // The content resolver shadow serves the JPEG for this URI and opens a fresh stream on
        // each request. The checked IOException is wrapped because the supplier cannot throw it.
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(picked);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        shadowOf(form).receiveResult(get, Activity.RESULT_OK, new Intent().setData(uri));
        StubServer.waitFor(() -> form.photoData != null);

        String photo = form.photoData;
        // recreate runs a full destroy and create with saved state, so an equal photoData shows
        // the photo is kept across it.
        FormActivity again = controller.recreate().get();
        assertEquals(photo, again.photoData);
        again.findViewById(R.id.photo_remove).performClick();
        // Remove clears photoData to null and hides its own button.
        assertNull(again.photoData);
        assertEquals(View.GONE, again.findViewById(R.id.photo_remove).getVisibility());
    }

    @Test
    public void provisioningQrCarriesThePayloadAndEnrolCode() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        // The customer is created directly through the API so that this test covers only
        // QrActivity. The POST response names the code enrollCode.
        JSONObject created = StubServer.call("POST", "/api/v1/seller/customers", new JSONObject().put("name", "Qr Person")
                .put("phone", "9000000104").put("tenureMonths", 3).put("startDate", "2030-01-15").put("price", 6000), token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrActivity.class).putExtra("mode", "provision")
                .putExtra("customerId", created.getLong("id")).putExtra("title", "Qr Person");
        QrActivity qr = qr(intent);
        assertEquals("Qr Person", ((TextView) qr.findViewById(R.id.qr_title)).getText().toString());
        String caption = ((TextView) qr.findViewById(R.id.qr_caption)).getText().toString();
        assertTrue(caption, caption.contains("Enrol code: " + created.getString("enrollCode")));
        // The QR content is JSON carrying the same enrollCode and customerId as the server record.
        JSONObject payload = new JSONObject(qrText(qr));
        assertEquals(created.getString("enrollCode"), payload.getString("enrollCode"));
        assertEquals(created.getLong("id"), payload.getLong("customerId"));

        // putExtra changes the same intent, so the second screen differs only in the customer id,
        // which has no customer.
        QrActivity unknown = qr(intent.putExtra("customerId", 9999L));
        assertEquals("Customer not found", ((TextView) unknown.findViewById(R.id.tv_error)).getText().toString());
        // On failure the error text is shown and the QR image is hidden.
        assertEquals(View.GONE, unknown.findViewById(R.id.qr_image).getVisibility());
    }

    @Test
    public void setupQrShowsTheApkAddress() throws Exception {
        StubServer.signIn("retailer1", "secret1");
        QrActivity qr = qr(new Intent(RuntimeEnvironment.getApplication(), QrActivity.class).putExtra("mode", "install"));
        // The address is built from the stub's own port, and the same text must appear both in
        // apk_url and inside the QR.
        String url = "http://127.0.0.1:" + StubServer.port() + "/downloads/retailer.apk";
        assertEquals(View.VISIBLE, qr.findViewById(R.id.section_apk).getVisibility());
        assertEquals(url, ((TextView) qr.findViewById(R.id.apk_url)).getText().toString());
        assertEquals(url, qrText(qr));
        assertEquals(View.GONE, qr.findViewById(R.id.tv_error).getVisibility());
        // The hint carries the version in the form "(version 1)".
        assertTrue(((TextView) qr.findViewById(R.id.tv_hint)).getText().toString().contains("(version 1)"));
    }
}

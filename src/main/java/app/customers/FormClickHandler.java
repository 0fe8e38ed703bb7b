/*
 * Handles clicks on the customer form screen, with the integer mode choosing the action for the
 * view it is attached to. Mode 0 opens a date picker seeded from the start field, mode 1 closes
 * the screen, and mode 2 reads, validates and submits every form field as one JSON object. Modes 3
 * and 4 launch the activity's image picker, and any other mode clears the chosen photo. A
 * submission goes to ApiClient.enqueue as an ApiCallRequest with two FormResultHandler instances
 * for the same activity. The activity's view fields must be initialized before a click arrives, or
 * the Kotlin intrinsic throws.
 */
package app.customers;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.fensaza.retailer.ui.FormActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import api.ApiClient;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import media.ImagePicker;

import kotlin.text.StringsKt;

public final class FormClickHandler implements View.OnClickListener {

    /**
     * The screen whose fields are read and whose views are changed.
     */
    public final FormActivity activity;

    /**
     * Selects the action; it is fixed per listener, so each view gets its own instance.
     */
    public final int mode;

    public FormClickHandler(FormActivity formActivity, int mode) {
        this.mode = mode;
        this.activity = formActivity;
    }

    /**
     * Any exception, checked JSONException included, is rethrown unchanged through sneakyThrow.
     */
    @Override
    public final void onClick(View view) {
        try {
            Integer num = null;
            switch (this.mode) {
                case 0: {
                    FormActivity formActivity = this.activity;
                    int defaultMode = FormActivity.DEFAULT_MODE;
                    formActivity.getClass();
                    // The calendar starts at the current date and is moved only if the start field
                    // parses.
                    Calendar calendar = Calendar.getInstance();
                    EditText startInput = formActivity.start;
                    if (startInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("start");
                        throw null;
                    }
                    Editable startEditable = startInput.getText();
                    String startValue = startEditable != null ? startEditable.toString() : null;
                    if (startValue == null) {
                        startValue = "";
                    }
                    try {
                        // Locale.US keeps the digits and pattern independent of the device locale;
                        // text not in year-month-day form throws ParseException.
                        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(startValue);
                        if (date != null) {
                            calendar.setTime(date);
                        }
                    } catch (Throwable error) {
                        // The failure is wrapped and dropped, so an empty or malformed start field
                        // just opens the picker on today.
                        ResultKt.createFailure(error);
                    }
                    // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH, the
                    // order DatePickerDialog expects; the chosen date goes to a DateSetHandler for
                    // this activity.
                    new DatePickerDialog(formActivity, new DateSetHandler(formActivity), calendar.get(1), calendar.get(2), calendar.get(5)).show();
                    return;
                }
                case 1: {
                    FormActivity formActivity = this.activity;
                    int defaultMode = FormActivity.DEFAULT_MODE;
                    formActivity.finish();
                    return;
                }
                case 2: {
                    FormActivity formActivity = this.activity;
                    int defaultMode = FormActivity.DEFAULT_MODE;
                    formActivity.getClass();
                    // org.json put returns the same object, so withName, withPhone, withTenure and
                    // form all refer to this one JSON object.
                    JSONObject json = new JSONObject();
                    EditText nameInput = formActivity.name;
                    if (nameInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("name");
                        throw null;
                    }
                    Editable nameEditable = nameInput.getText();
                    // Name is trimmed, and a null Editable is stored as an empty string that
                    // validation later rejects.
                    String nameText = (nameEditable == null || (nameText = nameEditable.toString()) == null) ? null : StringsKt.trim(nameText).toString();
                    JSONObject withName = json.put("name", nameText != null ? nameText : "");
                    EditText phoneInput = formActivity.phone;
                    if (phoneInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("phone");
                        throw null;
                    }
                    Editable phoneEditable = phoneInput.getText();
                    String phoneText = (phoneEditable == null || (phoneText = phoneEditable.toString()) == null) ? null : StringsKt.trim(phoneText).toString();
                    JSONObject withPhone = withName.put("phone", phoneText != null ? phoneText : "");
                    EditText tenureInput = formActivity.tenure;
                    if (tenureInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tenure");
                        throw null;
                    }
                    Editable tenureEditable = tenureInput.getText();
                    // Tenure is not trimmed, so " 12" hits the space, fails the parse and becomes
                    // 0, which the months check then rejects.
                    String tenureText = tenureEditable != null ? tenureEditable.toString() : null;
                    if (tenureText == null) {
                        tenureText = "";
                    }
                    // Base-10 parse of the raw text; num stays null on a bad sign, a non-digit or overflow.
                    int length = tenureText.length();
                    // Every break parse leaves num null, which later means 0 months.
                    parse:
                    if (length != 0) {
                        char first = tenureText.charAt(0);
                        // Digits are accumulated as a negative number so Integer.MIN_VALUE fits;
                        // the bound is -Integer.MAX_VALUE for positive input and Integer.MIN_VALUE
                        // for negative.
                        int limit = -Integer.MAX_VALUE;
                        int index;
                        boolean negative;
                        // A first character below '0' can only be accepted as a sign; a lone sign
                        // or any other such character is rejected.
                        if (first < '0') {
                            if (length == 1) {
                                break parse;
                            }
                            if (first == '+') {
                                negative = false;
                                index = 1;
                            } else if (first == '-') {
                                limit = Integer.MIN_VALUE;
                                negative = true;
                                index = 1;
                            } else {
                                break parse;
                            }
                        } else {
                            negative = false;
                            index = 0;
                        }
                        int accumulated = 0;
                        // This coarse threshold is replaced by limit / 10 the first time
                        // accumulated drops below it; a value still below the refined bound means
                        // the next multiply would overflow, and the check against the original
                        // constant marks whether the refinement has already happened.
                        int limitBeforeMultiply = -59652323;
                        while (index < length) {
                            int digit = Character.digit((int) tenureText.charAt(index), 10);
                            if (digit < 0) {
                                break parse;
                            }
                            if (accumulated < limitBeforeMultiply) {
                                if (limitBeforeMultiply != -59652323) {
                                    break parse;
                                }
                                limitBeforeMultiply = limit / 10;
                                if (accumulated < limitBeforeMultiply) {
                                    break parse;
                                }
                            }
                            int multiplied = accumulated * 10;
                            // Subtracting the digit from multiplied would pass the bound, so the
                            // value does not fit in an int.
                            if (multiplied < limit + digit) {
                                break parse;
                            }
                            // Tracing "42": 0*10-4 = -4, then -40-2 = -42, and the sign flip below
                            // gives 42; "-7" keeps -7 because negative is set.
                            accumulated = multiplied - digit;
                            index++;
                        }
                        num = negative ? accumulated : -accumulated;
                    }
                    // Unparsable or empty tenure becomes 0 and fails the months check.
                    int tenureMonths = num != null ? num : 0;
                    JSONObject withTenure = withPhone.put("tenureMonths", tenureMonths);
                    EditText startInput = formActivity.start;
                    if (startInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("start");
                        throw null;
                    }
                    Editable startEditable = startInput.getText();
                    String startText = (startEditable == null || (startText = startEditable.toString()) == null) ? null : StringsKt.trim(startText).toString();
                    JSONObject form = withTenure.put("startDate", startText != null ? startText : "");
                    EditText priceInput = formActivity.price;
                    if (priceInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("price");
                        throw null;
                    }
                    Editable priceEditable = priceInput.getText();
                    String priceText = (priceEditable == null || (priceText = priceEditable.toString()) == null) ? null : StringsKt.trim(priceText).toString();
                    if (priceText == null) {
                        priceText = "";
                    }
                    Double price = StringsKt.toDoubleOrNull(priceText);
                    EditText downInput = formActivity.down;
                    if (downInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("down");
                        throw null;
                    }
                    Editable downEditable = downInput.getText();
                    String downText = (downEditable == null || (downText = downEditable.toString()) == null) ? null : StringsKt.trim(downText).toString();
                    if (downText == null) {
                        downText = "";
                    }
                    Double downpayment = StringsKt.toDoubleOrNull(downText);
                    EditText rateInput = formActivity.rate;
                    if (rateInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rate");
                        throw null;
                    }
                    Editable rateEditable = rateInput.getText();
                    String rateText = (rateEditable == null || (rateText = rateEditable.toString()) == null) ? null : StringsKt.trim(rateText).toString();
                    // A null rate simply leaves the rate field out of the request.
                    Double rate = StringsKt.toDoubleOrNull(rateText != null ? rateText : "");
                    // Checks run in order name, phone, price, months, start date, reading back
                    // from the JSON; the first failure shows its message and returns with nothing
                    // sent.
                    String customerName = form.optString("name");
                    Intrinsics.checkNotNullExpressionValue(customerName, "optString(...)");
                    if (StringsKt.isBlank(customerName)) {
                        formActivity.showError("Customer name is required.");
                        return;
                    }
                    String customerPhone = form.optString("phone");
                    Intrinsics.checkNotNullExpressionValue(customerPhone, "optString(...)");
                    if (StringsKt.isBlank(customerPhone)) {
                        formActivity.showError("Phone number is required.");
                        return;
                    }
                    // Zero and negative prices fail this check as well as unparsable ones.
                    if (price == null || price.doubleValue() <= 0.0d) {
                        formActivity.showError("Price must be a number.");
                        return;
                    }
                    // optInt reads the stored tenure, so 0 from a failed parse and negative values
                    // both fail here.
                    if (form.optInt("tenureMonths") <= 0) {
                        formActivity.showError("Months must be a whole number.");
                        return;
                    }
                    String startDate = form.optString("startDate");
                    Intrinsics.checkNotNullExpressionValue(startDate, "optString(...)");
                    if (StringsKt.isBlank(startDate)) {
                        formActivity.showError("Start date is required.");
                        return;
                    }
                    // Optional fields are added only after validation: downpayment only when
                    // positive, rate whenever it parsed (zero or negative included), photo only
                    // when one is set.
                    form.put("price", price.doubleValue());
                    if (downpayment != null && downpayment.doubleValue() > 0.0d) {
                        form.put("downpayment", downpayment.doubleValue());
                    }
                    if (rate != null) {
                        form.put("rate", rate.doubleValue());
                    }
                    String photo = formActivity.photoData;
                    if (photo != null) {
                        form.put("photo", photo);
                    }
                    // Visibility 8 is GONE and 0 is VISIBLE; the button stays disabled until
                    // something else enables it again.
                    View errorView = formActivity.error;
                    if (errorView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("error");
                        throw null;
                    }
                    errorView.setVisibility(8);
                    View progressView = formActivity.progress;
                    if (progressView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    progressView.setVisibility(0);
                    View submitButton = formActivity.button;
                    if (submitButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("button");
                        throw null;
                    }
                    submitButton.setEnabled(false);
                    // The request wraps the validated JSON; modes 1 and 2 of FormResultHandler
                    // receive the outcome for this activity.
                    ApiCallRequest submitTask = new ApiCallRequest(0, form);
                    ApiClient.enqueue(submitTask, new FormResultHandler(formActivity, 1), new FormResultHandler(formActivity, 2));
                    return;
                }
                case 3: {
                    // Modes 3 and 4 both launch the same picker; an uninitialized picker throws
                    // instead.
                    ImagePicker imagePicker = this.activity.picker;
                    if (imagePicker != null) {
                        imagePicker.launch();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("picker");
                        throw null;
                    }
                }
                case 4: {
                    ImagePicker imagePicker = this.activity.picker;
                    if (imagePicker != null) {
                        imagePicker.launch();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("picker");
                        throw null;
                    }
                }
                default:
                    // With photoData cleared, a later submit omits the photo field, and the
                    // preview is redrawn to match.
                    this.activity.photoData = null;
                    this.activity.updatePhotoPreview();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Drives the main activity's recharge, QR scan and avatar actions and checks both the activity
 * each one starts for a result and what happens when that result comes back. Each test starts from
 * the main screen opened in the @Before step. Results are fed back through receiveResult with the
 * very intent that was started, so Robolectric can match them to the pending request. Payment and
 * scan outcomes are read back as the dialog message and the last JavaScript sent to the page;
 * avatar outcomes are read back as images the test server received.
 */
package com.dorvetec.ohbike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.karics.library.zxing.android.CaptureActivity;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PaymentScanAvatarTest extends AppTestBase {

    @Before
    public void open() {
        openMain();
    }

    /**
     * The payment activity may not be started by the time userrecharge returns, so this polls with
     * peek, which leaves the intent queued, and only then takes it off the queue.
     */
    private IntentForResult waitForStartedForResult() throws InterruptedException {
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void rechargeStartsThePaymentOfTheOrderAndShowsItsResult() throws Exception {
        main.userrecharge("alipay", "12.5");
        IntentForResult payment = waitForStartedForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        // The charge travels as a JSON string in the charge extra, and its channel and amount must
        // match the arguments; 12.5 is compared with zero tolerance.
        JSONObject charge = new JSONObject(payment.intent.getStringExtra("charge"));
        assertEquals("alipay", charge.getString("channel"));
        assertEquals(12.5, charge.getDouble("amount"), 0);

        // Each pay_result value is paired with the dialog text it must produce; only success also
        // calls userRechargeCompleted() on the page.
        String[][] results = {{"success", "Payment successful."}, {"fail", "Payment failed."},
            {"cancel", "Payment cancelled."}, {"invalid", "No payment plugin is installed."}};
        for (String[] result : results) {
            // The same payment intent is answered four times, so each answer is checked on its own
            // against one request.
            shadowOf(main).receiveResult(payment.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", result[0]));
            assertEquals(result[1], dialogMessage());
            if (result[0].equals("success")) {
                assertEquals("userRechargeCompleted()", lastJs());
                // Evaluating an empty script resets what lastJs reports, so the check after the
                // loop shows that fail, cancel and invalid sent no script.
                page.evaluateJavascript("", null);
            }
        }
        assertEquals("", lastJs());
    }

    @Test
    public void scanAsksForTheCameraThenSendsWhatItReadToThePage() throws Exception {
        // With the camera denied, begintoscan only asks for the permission; the scan activity is
        // checked after the grant, on the second call.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        main.begintoscan();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.begintoscan();
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanned text comes back in the codedContent extra and reaches the page as a quoted
        // string argument of showOpenAction.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "bike:42"));
        assertEquals("showOpenAction(\"bike:42\")", lastJs());
    }

    /**
     * Writes a 1000 by 800 PNG, wide enough that the scaling checked in waitForUpload changes its
     * size.
     */
    private static void writePicture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Waits for the count-th upload and checks that it decodes 250 pixels wide, so a 1000-pixel
     * picture was scaled down by four.
     */
    private void waitForUpload(int count) throws InterruptedException {
        waitFor(() -> server.images.size() == count);
        byte[] image = server.images.get(count - 1);
        assertEquals(250, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }

    @Test
    public void avatarFromTheAlbumOrTheCameraIsScaledAndUploaded() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        writePicture(picked);
        Uri uri = Uri.parse("content://gallery.test/images/7");
        // Resolving this content URI through the content resolver gives picked.png's path,
        // whatever column is asked for.
        shadowOf(main.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return picked.getPath();
            }
        });
        main.changeAvatarFromPhoto();
        IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitForUpload(1);

        main.changeAvatarFromCamara();
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera request carries the target file's URI in EXTRA_OUTPUT, so the test writes the
        // picture there and answers with no data intent.
        writePicture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitForUpload(2);
    }
}

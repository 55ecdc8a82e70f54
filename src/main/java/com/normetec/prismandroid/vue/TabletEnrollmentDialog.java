/*
 * Asks the user for a tablet name and a one-time code, shows the tablet id read from
 * AndroidKeystoreManager, and on confirmation sends an enrollment request to the configured
 * server. createDialog reads the id and the tablet's own public key into fields that enrollTablet
 * later puts in the query string. The request runs on a single background thread while a progress
 * dialog, held in a field, is shown. On success the returned body is stored as the server public
 * key, and on the main thread the progress dialog is dismissed, a toast is shown and
 * PrismPreferencesActivity's labels are refreshed; on failure the progress dialog is dismissed and
 * an error dialog is shown.
 */
package com.normetec.prismandroid.vue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.normetec.prismandroid.PrismApplication;
import com.normetec.prismandroid.service.AndroidKeystoreManager;
import com.normetec.prismandroid.service.HttpClientBuilder;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.bouncycastle.crypto.CryptoException;

public class TabletEnrollmentDialog {

    private final static String LOGCAT_TAG = TabletEnrollmentDialog.class.getName();
    private final static int TIME_OUT = 5000;
    /**
     * Supplies the tablet id and public key, and stores the tablet name and the server key.
     */
    private final AndroidKeystoreManager keystore = new AndroidKeystoreManager();
    /**
     * Filled by createDialog and read by enrollTablet, so createDialog must run first.
     */
    private String publicKey;
    private String tabletId;

    /**
     * Set by showProgressDialog; the callbacks posted to the main thread dismiss it and reset it
     * to null.
     */
    private AlertDialog progressDialog;


    public void createDialog(Activity activity) {
        // Create a dialog and set its layout
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_tablet_enrollment, null);

        // Find the EditText fields in the dialog layout
        EditText editTextTabletId = dialogView.findViewById(R.id.editTextTabletId);
        EditText editTextName = dialogView.findViewById(R.id.editTextName);
        EditText editTextOTP = dialogView.findViewById(R.id.editTextOTP);

        // Initialize fields
        editTextName.setText(keystore.getLastTabletName());

        // If the keystore cannot provide the id, the error text is shown in the id field and
        // tabletId and publicKey stay unset; URLEncoder.encode then throws on the null value
        // inside enrollTablet, which takes the failure path.
        try {
            tabletId = keystore.getOwnId();
            editTextTabletId.setText(tabletId);
            publicKey = keystore.getOwnPublicKeyHex();
        } catch (CryptoException e) {
            Log.e(LOGCAT_TAG, "Unable to compute ID", e);
            editTextTabletId.setText(e.getMessage());
        }

        AlertDialog enrollmentDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.enroll_tablet_action)
                .setView(dialogView)
                .setPositiveButton(R.string.enroll_tablet_action, (dialog, which) -> {
                    // The fields are read at click time, and the name is saved before the request,
                    // so it is stored even if enrollment fails.
                    String otp = editTextOTP.getText().toString();
                    String name = editTextName.getText().toString();
                    keystore.storeTabletName(name);
                    enrollTablet(activity, name, otp);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Show the dialog
        enrollmentDialog.show();
    }

    /**
     * A RemoteException is only thrown for a non-success HTTP status, so it shows the denied
     * message; network, encoding or keystore errors show the generic message.
     */
    private void showErrorDialog(Activity activity, Exception e) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        if (e instanceof RemoteException) {
            dialogBuilder.setMessage(R.string.enroll_tablet_error_denied);
        } else {
            dialogBuilder.setMessage(R.string.enroll_tablet_error_other);
        }
        dialogBuilder.setTitle(R.string.enroll_tablet_error_title);
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dialogBuilder.setNeutralButton("ok", (dialog, id) -> {
            // nothing
        });
        PrismUtils.afficherDialog(activity, dialogBuilder);
    }

    /**
     * Construit la boîte de dialogue pour "patienter"
     */
    public void showProgressDialog(Activity activity) {
        // Spinner and text sit side by side in a horizontal layout with 30px padding; the dialog
        // is cancelable, so dismissing it does not stop the background request.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(30, 30, 30, 30);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        progressBar.setLayoutParams(params);

        LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        text_params.gravity = Gravity.CENTER;
        TextView textView = new TextView(activity);
        textView.setText("en cours ");
        textView.setLayoutParams(text_params);

        layout.addView(progressBar);
        layout.addView(textView);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setView(layout);
        progressDialog = builder.create();
        progressDialog.show();
        // The window size is adjusted after show(): the current attributes are copied and only
        // width and height are changed to wrap content.
        if (progressDialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            progressDialog.getWindow().setAttributes(layoutParams);
        }
    }


    private void enrollTablet(Activity activity, String name, String otp) {
        // A fresh single-thread executor is created for each call and is shut down in finally once
        // its one task ends.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());


        // Shown on the calling thread before the background task is submitted.
        showProgressDialog(activity);
        executorService.execute(() -> {
            try {
                OkHttpClient client = HttpClientBuilder.build(true);
                // Every parameter is URL-encoded in UTF-8. otp comes last, so the log line below
                // can mask everything from "&otp=" to the end: for example
                // "...&name=T1&otp=123456" is logged as "...&name=T1&otp=***".
                String serverUrl = ConfigurationControleurFactory.getInstance().getServeurUrl() + "?type=enroll_tablet&uuid=" +
                        URLEncoder.encode(tabletId, StandardCharsets.UTF_8)
                        +"&key=" + URLEncoder.encode(publicKey, StandardCharsets.UTF_8)
                        +"&name=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
                        +"&otp=" + URLEncoder.encode(otp, StandardCharsets.UTF_8);
                // Le code OTP n'est pas journalisé
                Log.i(LOGCAT_TAG, "Tablet enrollment url  : " + serverUrl.replaceAll("&otp=.*$", "&otp=***"));
                Request request = new Request.Builder()
                        .url(serverUrl)
                        .get()
                        .build();
                // try-with-resources closes the response on every path; any status outside 2xx
                // becomes a RemoteException, which is caught below.
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new RemoteException("Server rejected registration with error code " + response.code());
                    }
                    ResponseBody body = response.body();
                    // The whole body, decoded with the platform default charset, is stored as the
                    // server public key.
                    String serverKey = new String(body.bytes());
                    Log.i(LOGCAT_TAG, "Received server public key : " + serverKey);
                    keystore.storeServerPublicKey(serverKey);
                    // UI work is posted to the main looper because this code runs on the executor
                    // thread. The toast uses the application context, and labels are refreshed
                    // only when the host is PrismPreferencesActivity.
                    mainHandler.post(() -> {
                        // Actions à effectuer après l'exécution sur le thread principal
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        progressDialog = null;
                        Toast.makeText(PrismApplication.getContext(), activity.getString(R.string.enrollmentSuccess), Toast.LENGTH_LONG).show();
                        if (activity instanceof PrismPreferencesActivity) {
                            ((PrismPreferencesActivity) activity).majLibelleEnrolment();
                        }
                    });
                }
            } catch (Exception e) {
                // Gérer les erreurs ici
                Log.e(LOGCAT_TAG, "Exception in enrollTablet", e);
                // The failure path uses the same hand-off to the main thread; the caught exception
                // decides the error dialog's message.
                mainHandler.post(() -> {
                    // Actions à effectuer après l'exécution sur le thread principal
                    Toast.makeText(PrismApplication.getContext(), activity.getString(R.string.enrollmentFail), Toast.LENGTH_LONG).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                    showErrorDialog(activity, e);

                });
            } finally {
                // Arrêter l'exécuteur une fois les tâches terminées
                executorService.shutdown();
            }
        });
    }

}

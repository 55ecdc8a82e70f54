/*
 * Fetches a PDF visit report from the server for the stored reading codes, writes it to a
 * temporary file and offers it through a share intent. The constructor only stores the context,
 * codes and visit; action() then sends the request, writes the file and starts the activity in
 * that order, with getLibelleRapport providing the subject line.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.normetec.prismandroid.model.Visite;
import com.normetec.prismandroid.model.echanges.RapportVisiteReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;
import com.tallevio.prismandroid.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ActionEnCoursRapportVisite extends ActionEnCoursImpl {
    private static final String LOGCAT_TAG = "ACT_RAP_VISIT";
    private Visite visite;
    private List<String> codesReleves;
    private Context context;

    /**
     * The visit may be null; getLibelleRapport then falls back to a generic subject.
     */
    public ActionEnCoursRapportVisite(Context context, List<String> listeCodesReleves, Visite visite) {
        this.visite = visite;
        this.codesReleves = listeCodesReleves;
        this.context = context;
    }

    @Override
    public boolean action(int actionId, Object parametre) {
        HttpCommunication http = new HttpCommunication();
        RapportVisiteRequete req = new RapportVisiteRequete();
        req.setListeCodesReleves(codesReleves);
        // A null response, or one without PDF bytes, skips writing and sharing entirely.
        RapportVisiteReponse rep = http.mailRapportVisite(req);
        if (rep != null && rep.getPdf() != null) {
            File f = null;
            try {
                f = File.createTempFile("prism-rapport-visite-tx-neuf", ".pdf", new File(PrismUtils.getCheminRepertoireTemporaire()));
                if (!f.exists()) {
                    f.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(rep.getPdf());
                fos.close();
            } catch (Exception e) {
                // Creation or write errors are only logged here.
                Log.e(LOGCAT_TAG, e.getMessage());
            }
            if (f != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);

                // These grants let the receiving app open the content URI that FileProvider
                // produces.
                intent.setFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_SUBJECT, getLibelleRapport());
                // With three codes, for example, the body reads "3 relevé(s)".
                intent.putExtra(Intent.EXTRA_TEXT, this.codesReleves.size() + " relevé(s)");
                intent.setType("application/pdf");
                // The authority must match the FileProvider registered under the application id
                // plus ".provider".
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        context,
                        BuildConfig.APPLICATION_ID + ".provider",
                        f));
                context.startActivity(intent);

            }
        }
        // Every path returns false.
        return false;
    }

    private String getLibelleRapport() {
        StringBuffer sb = new StringBuffer();
        // A null visit or an empty toString gives the default subject.
        if (visite == null || visite.toString().isEmpty()) {
            sb.append("Export des relevés");
        } else {
            sb.append(visite.toString());
        }
        return sb.toString();
    }
}

/*
 * Shows a privacy policy page in a WebView, read from an html file in the app's private "policy"
 * folder. onCreate works out the folder and the policy name, wires the buttons, then either shows
 * the stored html or starts a server request. The request's response handler decodes the
 * "policyZip" text into a zip next to the html. unzipFile can then unpack such a zip into the
 * folder. showPolicy re-checks the html each time it runs, so it can follow a download as well as
 * a local hit.
 */
package com.huawei.hwid.ui.common.login;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.huawei.hwid.core.model.http.HttpRequest;
import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.ui.common.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;


/**
 * Shows the privacy policy: the html kept in the app's files ("policy/<name>.html"), or, when
 * there is none, the zip the account server hands out, stored and unpacked first.
 */
public class PrivacyPolicyActivity extends BaseActivity {
    static final String TAG = "PrivacyPolicyActivity";

    /**
     * Always ends with a slash, so a name is appended directly. With policyName "privacy_en" the
     * page is <files>/policy/privacy_en.html.
     */
    String policyDir;

    String policyName;

    View errorView;

    View loadingView;

    WebView webView;

    ZipExtractThread unzipThread;

    boolean disableBrowser;

    /**
     * True when nothing is left at the path: either no file existed or the delete succeeded.
     */
    static boolean removeFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** Unpacks the zip's files into the folder; false when it cannot be read. */
    static boolean unzipFile(String zipPath, String dir, String name) {
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new java.io.FileInputStream(zipPath));
            // Canonical paths resolve ".." and links, so the prefix test below compares real
            // locations.
            File base = new File(dir).getCanonicalFile();
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File target = new File(base, entry.getName()).getCanonicalFile();
                // Directory entries are skipped, and so is any entry whose canonical path is not
                // under the folder, e.g. "../x" resolving above it. The added separator also keeps
                // a sibling folder such as "policy2" from passing the prefix test.
                if (entry.isDirectory() || !target.getPath().startsWith(base.getPath() + File.separator)) {
                    continue;
                }
                copy(in, target);
            }
            // Reaching the end of the entries counts as success even if every entry was skipped.
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "unzip " + name + " failed", e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error(TAG, e.toString());
                }
            }
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[4096];
            // On a ZipInputStream, read returns -1 at the end of the current entry, so each call
            // copies exactly one entry; the target file is overwritten, not appended to.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Only the output is closed, even on failure; the zip stream stays open for the next
            // entry and is closed by unzipFile.
            out.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndIcon(ResourceHelper.getResId(this, "string", "CS_hwid_policy"),
                ResourceHelper.getResId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResId(this, "layout", "cs_privacy_policy"));
        // getFilesDir is app-private storage; mkdirs makes sure the folder exists before the zip
        // is written into it, and its false result when the folder already exists is ignored.
        policyDir = getFilesDir().getPath() + "/policy/";
        new File(policyDir).mkdirs();
        policyName = getIntent().getStringExtra("policyName");
        // Without a "policyName" extra the name follows the device language, e.g. "privacy_en" for
        // English or "privacy_fr" for French.
        if (policyName == null) {
            policyName = "privacy_" + Locale.getDefault().getLanguage();
        }
        disableBrowser = getIntent().getBooleanExtra("disableBrowser", false);
        webView = (WebView) findViewById(ResourceHelper.getResId(this, "id", "webview"));
        errorView = findViewById(ResourceHelper.getResId(this, "id", "error_view"));
        loadingView = findViewById(ResourceHelper.getResId(this, "id", "loading_view"));
        webView.setWebViewClient(new PolicyWebViewClient(this));
        webView.setOnLongClickListener(new ConsumeLongClickListener());
        errorView.setOnClickListener(new PolicyLoadClickListener(this));
        findViewById(ResourceHelper.getResId(this, "id", "btn_back")).setOnClickListener(new BackClickListener(this));
        findViewById(ResourceHelper.getResId(this, "id", "btn_next")).setOnClickListener(new FinishClickListener(this));
        // Only a missing html triggers a download; an html already stored is shown as it is and is
        // not refreshed here.
        if (getLocalPolicyFile() != null) {
            showPolicy();
        } else {
            downloadPolicy();
        }
    }

    final File getLocalPolicyFile() {
        File file = new File(policyDir + policyName + ".html");
        return file.exists() ? file : null;
    }

    final void showPolicy() {
        loadingView.setVisibility(View.GONE);
        File file = getLocalPolicyFile();
        // Also reached when no html exists, for example after a download that left none; the error
        // view then appears and the loading view stays hidden.
        if (file == null) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        webView.loadUrl("file://" + file.getPath());
    }

    final void downloadPolicy() {
        loadingView.setVisibility(View.VISIBLE);
        // The zip path sits next to the html, e.g. policy/privacy_en.zip; the request writes it
        // there when the response's "policyZip" text arrives.
        RequestManager.sendRequest(this, new PolicyRequest(policyName, policyDir + policyName + ".zip"), null,
                createRequestHandler(new PolicyTaskCallback(this, this)));
    }

    /** Fetches the policy zip (base64 in "policyZip") and stores it at the given path. */
    static final class PolicyRequest extends HttpRequest {
        private final String zipPath;

        PolicyRequest(String policyName, String zipPath) {
            super("/IUserInfoMng/getPrivacyPolicy", "GetPrivacyPolicyReq");
            this.zipPath = zipPath;
            put("policyName", policyName);
        }

        @Override
        protected void unpackText(String tag, String text) throws IOException {
            // Every other tag goes to the base class unchanged.
            if (!"policyZip".equals(tag)) {
                super.unpackText(tag, text);
                return;
            }
            // The whole decoded text replaces any earlier zip at this path; an IOException from
            // the write reaches the caller after the stream is closed.
            OutputStream out = new FileOutputStream(zipPath);
            try {
                out.write(Base64.decode(text, Base64.DEFAULT));
            } finally {
                out.close();
            }
        }
    }
}

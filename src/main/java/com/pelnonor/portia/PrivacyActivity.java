/*
 * Gates entry to the game behind a privacy consent dialog. If a stored flag shows earlier consent,
 * it starts MainActivity at once and finishes. Otherwise it reads manifest meta-data that picks
 * embedded HTML or a remote page, and it shows a non-cancelable dialog that wraps a WebView. Agree
 * stores the flag in SharedPreferences and opens the game, while Exit just finishes this activity.
 */
package com.pelnonor.portia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrivacyActivity  extends Activity implements DialogInterface.OnClickListener{
    /**
     * These defaults hold only until onCreate reads the manifest meta-data on the consent path.
     */
    boolean useLocalHtml = true;
    String privacyUrl = "https://www.game-studio.example/privacy_policy.html";

    final String htmlStr = "\u6B22\u8FCE\u4F7F\u7528\u672C\u6E38\u620F\uFF0C\u5728\u4F7F\u7528\u672C\u6E38\u620F\u524D\uFF0C\u8BF7\u60A8\u5145\u5206\u9605\u8BFB\u5E76\u7406\u89E3" +
            "<a href=\"https://www.game-studio.example/privacy_policy.html\">《用户隐私协议》</a>。\n" +
            "了解我们对于个人信息的处理规则和权限申请的目的，特别提醒您注意前述协议中关于" +
            "\n我们免除自身责任，限制您的权力的相关条款及争议解决方式，司法管辖等内容。我们将严" +
            "\n格遵守相关法律法规和隐私政策以保护您的个人隐私。\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before any meta-data or UI work, so returning users never build the dialog.
        if (GetPrivacyAccept()) {
            EnterUnityActivity();
            return;
        }

        try {
            ActivityInfo info = this.getPackageManager()
                    .getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean yields false for a missing key, which replaces the field's true
            // default. A missing privacyUrl becomes null.
            useLocalHtml = info.metaData.getBoolean("useLocalHtml");
            privacyUrl = info.metaData.getString("privacyUrl");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ShowPrivacyDialog();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case AlertDialog.BUTTON_NEGATIVE:
                finish();
                break;
            case AlertDialog.BUTTON_POSITIVE:
                SetPrivacyAccept(true);
                EnterUnityActivity();
                break;
        }
    }

    private void ShowPrivacyDialog()
    {
        //Build message screen
        WebView web = new WebView(this);
        // A null base URL loads the embedded markup as a standalone document. No client is set in
        // this branch, so its link taps go through the WebView's default handling.
        if (useLocalHtml)
            web.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
        else {
            web.loadUrl(privacyUrl);
            // The client is attached after loadUrl has been issued, and from then on it handles
            // that load's callbacks.
            web.setWebViewClient(new WebViewClient(){
                boolean reloaded = false;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url); // 用Html内的链接重新加载WebView
                    return true;
                }
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // The first load error triggers one reload; later errors leave the page as it is.
                    if (!reloaded) {
                        reloaded = true;
                        view.reload(); // 出错后重新加载WebView
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
        }

        //Dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Back and outside taps cannot close the dialog, so the user must choose Agree or Exit.
        alert.setCancelable(false);
        alert.setView(web);
        alert.setTitle("波西亚时光 隐私政策(User Terms & Privacy)");
        alert.setNegativeButton("退出/Exit", this);
        alert.setPositiveButton("同意/Agree", this);

        alert.create().show();
    }

    private void EnterUnityActivity()
    {
        Intent intent = new Intent();
        // The target is named by string, so renaming MainActivity without updating this literal
        // breaks the launch at runtime.
        intent.setClassName(this, "com.pelnonor.portia.MainActivity");
        startActivity(intent);
        // The gate leaves the back stack, so Back from the game doesn't return to it.
        finish();
    }

    private void SetPrivacyAccept(boolean accepted) {
        // GetPrivacyAccept reads this same file and key, so both must change together.
        SharedPreferences settings = getSharedPreferences("PlayerPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("PrivacyAccepted", accepted);
        // apply writes asynchronously, and the in-memory value is visible to GetPrivacyAccept
        // right away.
        editor.apply();
    }

    private boolean GetPrivacyAccept()  {
        SharedPreferences settings = getSharedPreferences("PlayerPrefs", MODE_PRIVATE);
        // A missing key counts as not accepted, so a fresh install always shows the dialog.
        return settings.getBoolean("PrivacyAccepted", false);
    }
}

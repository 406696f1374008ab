package br.com.dalvaro.pomerode;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import br.com.dalvaro.pomerode.Tools.DownloadManager;
import br.com.dalvaro.pomerode.Tools.SettingsManager;

public class AboutActivity extends Activity {

    DownloadManager down;
    WebView web;
    boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        web = new WebView(this);
        setContentView(web);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        down = new DownloadManager();
        down.Get("http://api.developer.example/Handlers/Conteudo/Ler.ashx?Id=274010&siteId=3094", new DownloadManager.IDownloadHandler() {
            @Override
            public void DownloadCompleted(DownloadManager manager, byte[] data, Exception error) {
                if (error == null) {
                    try {
                        String s = new String(data, 0, data.length, "UTF-8");
                        BodyReceived(s);
                    } catch (Exception ex) {
                        DownloadError();
                    }
                } else {
                    DownloadError();
                }
            }
        });

        if (SettingsManager.getDefault().contain("ABOUT")) {
            String about = SettingsManager.getDefault().getString("ABOUT");
            if (about != null) LoadBody(about);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    void DownloadError() {
        if (loaded || isFinishing() || isDestroyed()) return;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Atenção")
                .setMessage("Não foi possivel comunicar com o servidor. Verifique sua internet e tente novamente.")
                .setNegativeButton("Ok", null)
                .create();

        dialog.show();
    }

    void BodyReceived(String html) {
        SettingsManager.getDefault().set("ABOUT", html);
        LoadBody(html);
    }

    void LoadBody(String html) {
        html = "<html><body style='background-color:#e6e9fe'>" + html + "</body></html>";
        web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        loaded = true;
    }
}

package br.com.dalvaro.pomerode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import br.com.dalvaro.pomerode.Managers.LoginManager;
import br.com.dalvaro.pomerode.Tools.DownloadManager;
import br.com.dalvaro.pomerode.Tools.SoapResponseReader;

public class CreateAccountActivity extends AppCompatActivity {

    EditText etFullName, etEmail, etPassword, etConfirmPassword;
    RelativeLayout rlLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        etFullName = findViewById(R.id.etFullName);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        rlLoading = findViewById(R.id.vwLoading);
    }

    public void CreateAccount(View v) {

        if(!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {

            Alert("Erro","A senha e a confirmação não são iguais.");
            return;
        }

        if(etFullName.getText()==null || etFullName.getText().toString().equals("")) {
            Alert("Erro","Nome completo é obrigatório.");
            return;
        }
        if(etEmail.getText()==null || etEmail.getText().toString().equals("")) {
            Alert("Erro","o E-mail é obrigatório.");
            return;
        }

        StartLoginProcess();

        try {
            LoginManager.getInstance().Register(etEmail.getText().toString(), etPassword.getText().toString(), etFullName.getText().toString(), new DownloadManager.IDownloadHandler() {
                @Override
                public void DownloadCompleted(DownloadManager manager, byte[] data, Exception error) {
                    try {
                        if(error == null) {
                            String res = SoapResponseReader.getResult(new String(data, "UTF-8"));
                            if(res.startsWith("ERRO")) {
                                Alert("Erro", res);
                                EndLoginProcess();
                            }else{
                                UserCreated(Integer.parseInt(res));
                            }
                        }else{
                            ServerError();
                        }
                    } catch (Exception ex) {

                        ServerError();
                    }
                }
            });
        } catch (Exception ex) {
            ServerError();
        }

    }

    void UserCreated(final int id) {

        Alert("Bem-vindo","Cadastro feito com sucesso!!",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LoginManager.getInstance().UserLoggedIn(id, etFullName.getText().toString(), etEmail.getText().toString());
                setResult(2);
                finish();
            }
        });
    }

    void StartLoginProcess() {
        rlLoading.setVisibility(View.VISIBLE);
    }

    void EndLoginProcess() {
        rlLoading.setVisibility(View.GONE);
    }

    void Alert(String title, String message) {
        Alert(title, message, null);
    }

    void Alert(String title, String message, DialogInterface.OnClickListener onOK) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOK)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    void ServerError() {

        Alert("Erro","Não foi possivel se conectar ao servidor neste momento. Verifique sua conexao com a internet e tente novamente.");
        com.facebook.login.LoginManager.getInstance().logOut();
        EndLoginProcess();
    }
}

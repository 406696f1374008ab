package br.com.dalvaro.pomerode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import br.com.dalvaro.pomerode.Managers.LoginManager;
import br.com.dalvaro.pomerode.Tools.DownloadManager;
import br.com.dalvaro.pomerode.Tools.SoapResponseReader;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText Email, Password;
    RelativeLayout rlLoading;
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        Email = findViewById(R.id.etEmail);
        Password = findViewById(R.id.etPassword);
        rlLoading = findViewById(R.id.vwLoading);

        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = findViewById(R.id.btFacebook);
        loginButton.setReadPermissions("email");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                LoginWithFacebook(result);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void Login(View v) {

        if(Email.getText().length()==0) {

            Alert("Erro", "Informe o usuário.");
            return;
        }

        if(Password.getText().length()==0) {
            Alert("Erro","Informe a senha.");
            return;
        }

        StartLoginProcess();

        try {
            LoginManager.getInstance().Login(Email.getText().toString(), Password.getText().toString(), new DownloadManager.IDownloadHandler() {
                @Override
                public void DownloadCompleted(DownloadManager manager, byte[] data, Exception error) {
                     if(error == null) {
                         try {
                             final String res = SoapResponseReader.getResult(new String(data, "UTF-8"));
                             if(res.startsWith("ERRO")) {
                                 Alert("Erro", res);
                                 EndLoginProcess();
                             }else{

                                 Alert("Bem-vindo", "Login feito com sucesso!", new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {

                                         LoginManager.getInstance().UserLoggedIn(Integer.parseInt(res), "", Email.getText().toString() );
                                         Back();
                                     }
                                 });
                             }
                         } catch (Exception ex) {
                             ServerError();
                         }
                     } else {
                         ServerError();
                     }
                }
            });
        } catch (Exception ex) {
            ServerError();
        }
    }

    void LoginWithFacebook(final com.facebook.login.LoginResult result) {

        try {
            LoginManager.getInstance().LoginFacebook(result.getAccessToken().getToken(), new DownloadManager.IDownloadHandler() {
                @Override
                public void DownloadCompleted(DownloadManager manager, byte[] data, Exception error) {
                    if(error == null) {
                        try {
                            final String loginResult = SoapResponseReader.getResult(new String(data, "UTF-8"));
                            if (loginResult.startsWith("ERRO")) {
                                ServerError();
                            } else {

                                final Profile prof = Profile.getCurrentProfile();

                                GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(),
                                        new GraphRequest.GraphJSONObjectCallback() {
                                            @Override
                                            public void onCompleted(
                                                    JSONObject object,
                                                    GraphResponse response) {
                                                try {

                                                    LoginManager.getInstance().UserLoggedIn(Integer.parseInt(loginResult), prof.getName(), object.getString("email"));
                                                    Back();
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                Bundle parameters = new Bundle();
                                parameters.putString("fields", "id,name,email");
                                request.setParameters(parameters);
                                request.executeAsync();

                            }
                        } catch (Exception ex) {
                            ServerError();
                        }
                    } else {
                        ServerError();
                    }
                }
            });
        } catch (Exception ex) {
            ServerError();
        }
    }

    public void CreateAccount(View v) {

        startActivity(new Intent(this, CreateAccountActivity.class));
        finish();
    }

    void Back() {
        onBackPressed();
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

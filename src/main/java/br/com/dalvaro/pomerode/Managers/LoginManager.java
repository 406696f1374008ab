/*
 * Keeps the signed-in user on one shared instance and persists its id, name and email through
 * SettingsManager so the user can be restored later. Registered listeners are notified when a user
 * logs in or off. The remote account actions (registration, password and social logins, password
 * reset) are forwarded to the SOAP service through the inherited Call, and the reply goes straight
 * to the caller's handler. None of these calls sets CurrentUser, which changes only through
 * UserLoggedIn, UserLogOff or the lazy restore in getCurrentUser.
 */
package br.com.dalvaro.pomerode.Managers;

import br.com.dalvaro.pomerode.Model.User;
import br.com.dalvaro.pomerode.Tools.DownloadManager;
import br.com.dalvaro.pomerode.Tools.SettingsManager;
import br.com.dalvaro.pomerode.Tools.SoapManager;

import java.util.ArrayList;

/**
 * Login Manager singleton class
 */
public class LoginManager extends SoapManager{

    static LoginManager Instance;
    public static LoginManager getInstance(){
        if(Instance == null){
            Instance = new LoginManager();
        }
        return Instance;
    }

    /**
     * Notified in the order they were added. Adding the same listener twice makes it receive each
     * event twice.
     */
    ArrayList<ILoginManagerListener> Listeners = new ArrayList<ILoginManagerListener>();
    User CurrentUser;

    public User getCurrentUser(){
        // Restores the user lazily from settings the first time it is requested, keyed on
        // "USERID". Without that key the result stays null.
        if(CurrentUser == null && SettingsManager.getDefault().contain("USERID")){
            CurrentUser = new User();
            CurrentUser.setId(SettingsManager.getDefault().getInt("USERID"));
            CurrentUser.setName(SettingsManager.getDefault().getString("USERNAME"));
            CurrentUser.setEmail(SettingsManager.getDefault().getString("USEREMAIL"));
        }

        return CurrentUser;
    }

    /**
     * Informe a classe que um user fez login
     */
    public void UserLoggedIn(int id, String name, String email){
        CurrentUser = new User();
        CurrentUser.setId(id);
        CurrentUser.setName(name);
        CurrentUser.setEmail(email);

        // Stored under the same three keys that getCurrentUser reads back, so a later restore
        // rebuilds this user.
        SettingsManager.getDefault().set("USERID", id);
        SettingsManager.getDefault().set("USERNAME", name);
        SettingsManager.getDefault().set("USEREMAIL", email);

        // Listeners run after both the field and the settings are updated, so a listener calling
        // getCurrentUser already sees the new user.
        for (ILoginManagerListener itemListener : Listeners) {
            itemListener.UserLoggedIn(CurrentUser);
        }
    }

    /**
     * Informa a classe que o user fez logoff
     */
    public void UserLogOff(){
        // Clearing the field and removing "USERID" together keeps getCurrentUser from restoring
        // the old user.
        CurrentUser = null;
        SettingsManager.getDefault().remove("USERID");
        SettingsManager.getDefault().remove("USERNAME");
        SettingsManager.getDefault().remove("USEREMAIL");

        // Also ends the Facebook SDK login session, besides the app's own stored user.
        com.facebook.login.LoginManager.getInstance().logOut();

        for (ILoginManagerListener itemListener : Listeners) {
            itemListener.UserLogOff();
        }
    }

    private LoginManager() {
        super("https://api.tourism-app.example/Handlers/ClienteEcommerce/Acoes.asmx");
    }

    public void AddListener(ILoginManagerListener listener){
        Listeners.add(listener);
    }

    public void RemoveListener(ILoginManagerListener listener){
        Listeners.remove(listener);
    }

    //region Methods

    public  void  Register(String email, String pass, String name, DownloadManager.IDownloadHandler listener) throws Exception {
        // Arguments after the handler are passed to Call as name, value pairs. Every registration
        // sends an id of "0" and empty phone fields.
        Call("AddUpdateComSenha", listener, "id", "0", "email", email, "nome", name, "ddd",  "", "senha", pass, "siteId", "3094", "telefone", "");
    }

    public void Login(String email, String pass, DownloadManager.IDownloadHandler listener) throws Exception{
        Call("Login", listener, "email", email, "senha", pass, "siteId", "3094");
    }

    public void LoginFacebook(String token, DownloadManager.IDownloadHandler listener) throws Exception{
        Call("LoginOrRegister", listener, "accesstoken", token, "siteId", "3094", "apnsid", "");
    }

    public void LoginGoogle(String token, DownloadManager.IDownloadHandler listener) throws Exception{
        Call("LoginOrRegisterGoogle", listener, "accessToken", token, "siteId", "3094");
    }

    public void ForgotPassword(String email, DownloadManager.IDownloadHandler listener) throws  Exception{
        Call("ForgotPass", listener, "email", email, "siteId", "3094");
    }

    //endregion

    /**
     * Interface que informa sobre o Login Manager
     */
    public interface ILoginManagerListener{
        void UserLoggedIn(User user);

        void UserLogOff();
    }
}

/*
 * Drives the login and sign-up screens and LoginManager against the local server. It covers each
 * form's field checks in order, the loading view around a request, refusals, the stored user after
 * success, Facebook and Google logins, password reset and log-off. Alerts are read through
 * latestAlert, and background answers are awaited with waitFor while the main looper runs.
 */
package br.com.dalvaro.pomerode;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import br.com.dalvaro.pomerode.Managers.LoginManager;
import br.com.dalvaro.pomerode.Managers.PlaceManager;
import br.com.dalvaro.pomerode.Model.User;
import br.com.dalvaro.pomerode.Tools.DownloadManager;
import br.com.dalvaro.pomerode.Tools.SettingsManager;
import br.com.dalvaro.pomerode.Tools.SoapResponseReader;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class LoginTest extends AppTestCase {

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void loginChecksItsFieldsShowsRefusalsAndStoresTheUser() throws Exception {
        LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        // With both fields empty only the first check fires; each later call fills one more field
        // to reach the next check.
        login.Login(null);
        assertEquals("Informe o usuário.", latestAlert());
        type(login, R.id.etEmail, "maria@pomerode.example");
        login.Login(null);
        assertEquals("Informe a senha.", latestAlert());

        type(login, R.id.etPassword, "errada");
        login.Login(null);
        // The loading view shows while the request runs and is hidden again when the refusal
        // arrives.
        assertEquals(View.VISIBLE, login.findViewById(R.id.vwLoading).getVisibility());
        // The earlier field alerts keep latestAlert non-null, so this waits until the newest alert
        // is the server's refusal.
        waitFor(() -> latestAlert().startsWith("ERRO"));
        assertEquals(View.GONE, login.findViewById(R.id.vwLoading).getVisibility());
        // A refused login leaves no current user.
        assertNull(LoginManager.getInstance().getCurrentUser());

        type(login, R.id.etPassword, "segredo");
        login.Login(null);
        waitFor(() -> "Login feito com sucesso!".equals(latestAlert()));
        // After the success alert is answered, the user must be both in LoginManager and in the
        // USERID and USEREMAIL settings, and the screen must be finishing.
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, LoginManager.getInstance().getCurrentUser().getId());
        assertEquals(1, SettingsManager.getDefault().getInt("USERID"));
        assertEquals("maria@pomerode.example", SettingsManager.getDefault().getString("USEREMAIL"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void createAccountOpensTheSignUp() {
        LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        // Opening sign-up also closes the login screen.
        login.CreateAccount(null);
        assertEquals(CreateAccountActivity.class.getName(), nextStarted(login));
        assertTrue(login.isFinishing());
    }

    /** Plays what Facebook's SDK does after its login dialog: the token made current, the profile fetched. */
    static LoginResult facebookDialog(String token) throws Exception {
        AccessToken access = new AccessToken(token, FacebookSdk.getApplicationId(), "7001", null, null, null, null, null);
        AccessToken.setCurrentAccessToken(access);
        // The profile is fetched in the background through the SDK's executor, which this test
        // sets to real threads.
        Profile.fetchProfileForCurrentAccessToken();
        return new LoginResult(access, Collections.emptySet(), Collections.emptySet());
    }

    @Test
    public void facebookLoginStoresTheAccountsUserAndRefusesAnUnknownToken() throws Exception {
        // AppTestCase swallows the SDK's background work; here it must run so that the profile
        // fetch completes.
        FacebookSdk.setExecutor(command -> new Thread(command).start());
        LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        assertNotNull(login.findViewById(R.id.btFacebook));
        // The server does not know this token, so the login is refused and the current access
        // token is cleared.
        login.LoginWithFacebook(facebookDialog("unknown-token"));
        waitFor(() -> latestAlert() != null);
        assertTrue(latestAlert().startsWith("Não foi possivel"));
        assertNull(AccessToken.getCurrentAccessToken());

        LoginResult result = facebookDialog("facebook-token-ana");
        // The profile must be in place before the login, as it would be after the SDK's dialog.
        waitFor(() -> Profile.getCurrentProfile() != null);
        login.LoginWithFacebook(result);
        waitFor(login::isFinishing);
        User user = LoginManager.getInstance().getCurrentUser();
        assertEquals("Ana Krüger", user.getName());
        assertEquals("ana@pomerode.example", user.getEmail());
        // Logging in again with the same token must give the same user id, so the account is
        // reused rather than created again.
        AtomicReference<byte[]> again = new AtomicReference<>();
        LoginManager.getInstance().LoginFacebook("facebook-token-ana", (manager, data, error) -> again.set(data));
        waitFor(() -> again.get() != null);
        assertEquals(answer(again.get()), String.valueOf(user.getId()));
    }

    @Test
    public void signUpChecksItsFieldsAndStoresTheNewUserWithTheFullName() throws Exception {
        CreateAccountActivity signUp = open(CreateAccountActivity.class, intent(CreateAccountActivity.class));
        type(signUp, R.id.etPassword, "abc");
        type(signUp, R.id.etConfirmPassword, "abd");
        // Mismatched passwords are caught before the name and email checks.
        signUp.CreateAccount(null);
        assertEquals("A senha e a confirmação não são iguais.", latestAlert());
        type(signUp, R.id.etConfirmPassword, "abc");
        signUp.CreateAccount(null);
        assertEquals("Nome completo é obrigatório.", latestAlert());
        type(signUp, R.id.etFullName, "Carlos Weege");
        signUp.CreateAccount(null);
        assertEquals("o E-mail é obrigatório.", latestAlert());

        type(signUp, R.id.etEmail, "maria@pomerode.example");
        // This email already has an account, so the server refuses the sign-up.
        signUp.CreateAccount(null);
        waitFor(() -> latestAlert().startsWith("ERRO"));

        type(signUp, R.id.etEmail, "carlos@pomerode.example");
        signUp.CreateAccount(null);
        waitFor(() -> "Cadastro feito com sucesso!!".equals(latestAlert()));
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        User user = LoginManager.getInstance().getCurrentUser();
        assertEquals("Carlos Weege", user.getName());
        assertTrue(signUp.isFinishing());

        // The server got the full name: the user's rates carry it.
        PlaceManager places = loadPlaces();
        // Starts non-null, so waiting for null means the callback ran with no error message.
        AtomicReference<String> error = new AtomicReference<>("pending");
        // After the reload this place must hold exactly one rate, the new user's.
        places.AddRate(places.getPlaceById(106), user.getId(), 5, "Ótima festa", (place, rate, message) -> error.set(message));
        waitFor(() -> error.get() == null);
        // Reloading reads the rates back from the server, so the client name shown is what the
        // server stored.
        PlaceManager.getInstance().LoadData();
        waitFor(() -> PlaceManager.getInstance().getPlaceById(106).getRate().size() == 1);
        assertEquals("Carlos Weege", PlaceManager.getInstance().getPlaceById(106).getRate().get(0).getClient());
    }

    /**
     * Unwraps the result element of a SOAP answer sent as UTF-8 bytes.
     */
    static String answer(byte[] data) throws Exception {
        return SoapResponseReader.getResult(new String(data, "UTF-8"));
    }

    @Test
    public void forgotPasswordGoogleLoginAndLogOff() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // Keeps the parsed answer, or the exception text if parsing fails, so waitFor always ends
        // with a value.
        DownloadManager.IDownloadHandler keep = (manager, data, error) -> {
            try {
                result.set(answer(data));
            } catch (Exception e) {
                result.set(e.toString());
            }
        };
        LoginManager.getInstance().ForgotPassword("maria@pomerode.example", keep);
        waitFor(() -> result.get() != null);
        assertFalse(result.get().startsWith("ERRO"));
        // Cleared before each call so the next wait sees only its own answer.
        result.set(null);
        LoginManager.getInstance().ForgotPassword("nobody@pomerode.example", keep);
        waitFor(() -> result.get() != null);
        // An unknown email comes back as an ERRO result, not as a failed request.
        assertTrue(result.get().startsWith("ERRO"));

        result.set(null);
        LoginManager.getInstance().LoginGoogle("google-token", keep);
        waitFor(() -> result.get() != null);
        String id = result.get();
        result.set(null);
        // A second Google login with the same token must give the same account id.
        LoginManager.getInstance().LoginGoogle("google-token", keep);
        waitFor(() -> result.get() != null);
        assertEquals(id, result.get());

        final boolean[] toldOff = {false};
        LoginManager.getInstance().AddListener(new LoginManager.ILoginManagerListener() {
            public void UserLoggedIn(User user) { }
            public void UserLogOff() { toldOff[0] = true; }
        });
        // Logs a user in directly, with no request, so that log-off has someone to clear; the
        // listener hears of it and the USERID setting goes.
        LoginManager.getInstance().UserLoggedIn(Integer.parseInt(id), "G", "g@pomerode.example");
        LoginManager.getInstance().UserLogOff();
        assertTrue(toldOff[0]);
        assertNull(LoginManager.getInstance().getCurrentUser());
        assertFalse(SettingsManager.getDefault().contain("USERID"));
    }
}

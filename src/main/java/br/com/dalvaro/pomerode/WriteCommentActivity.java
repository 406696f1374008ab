/*
 * Lets a logged-in user send a rating and comment text for a place. The place is looked up through
 * PlaceManager from the "PlaceId" extra, and the activity finishes when the extra is missing.
 * Save, from the menu, sends the RateView value and the text through PlaceManager.AddRate with the
 * current user's id and shows a loading overlay until the callback. Success finishes the screen
 * after the thank-you dialog. Failure only shows an alert, so the text stays for another try.
 */
package br.com.dalvaro.pomerode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import br.com.dalvaro.pomerode.Managers.LoginManager;
import br.com.dalvaro.pomerode.Managers.PlaceManager;
import br.com.dalvaro.pomerode.Model.Place;
import br.com.dalvaro.pomerode.Model.PlaceRate;
import br.com.dalvaro.pomerode.View.RateView;

public class WriteCommentActivity extends AppCompatActivity {


    Place place;

    EditText etComment;
    RateView rate;
    RelativeLayout rlLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_comment_layout);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        rate = findViewById(R.id.rate);
        etComment = findViewById(R.id.etComment);
        rlLoading = findViewById(R.id.rlLoading);



        // The RateView is made editable here so the user can pick a value, which Save reads with
        // getRate.
        rate.setChangeable(true);

        int placeId = getIntent().getIntExtra("PlaceId", 0);
        // With a 0 id finish() is called, but the rest of onCreate has already run and place stays
        // null.
        if(placeId != 0){
            place = PlaceManager.getInstance().getPlaceById(placeId);
        }else{
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.write_comment_menu, menu);
        return true;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back and the save item calls Save; true is returned for every item.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }else if(item.getItemId() == R.id.menu_item_save){
            Save();
        }

        return true;
    }


    /**
     * Precondition: a user is logged in. A null current user would throw inside the try and end in
     * the catch with the error alert.
     */
    void Save(){
        // The loading overlay is shown before the request and hidden in the callback, whatever the
        // result, or in the catch when the request can't start.
        rlLoading.setVisibility(View.VISIBLE);
        try {

            // The rating is the RateView's current value and the comment is the text as typed,
            // which may be empty.
            PlaceManager.getInstance().AddRate(place, LoginManager.getInstance().getCurrentUser().getId(), rate.getRate(), etComment.getText().toString(), new PlaceManager.RateAddedListener() {
                @Override
                public void RateAdded(Place place, PlaceRate rate, String error) {
                    rlLoading.setVisibility(View.GONE);
                    if(error == null){
                        // On success the thank-you dialog is shown and the activity finishes once
                        // it is dismissed.
                        Alert("Obrigado", "Obrigado por sua participação!").setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                    }else{
                        // On error the screen stays open with the typed text, so saving can be
                        // tried again.
                        Alert("Atenção", "Não foi possivel enviar seu comentário. Verifique sua conexão com a internet e tente novamete.");
                    }
                }
            });

        }catch (Exception ex){
            rlLoading.setVisibility(View.GONE);
            Alert("Atenção", "Não foi possivel enviar seu comentário. Verifique sua conexão com a internet e tente novamete.");
        }


    }


    /**
     * Returns the dialog already shown, so a caller can attach a dismiss listener as Save does on
     * success.
     */
    AlertDialog Alert(String title, String message){

        return new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_info).show();

    }
}

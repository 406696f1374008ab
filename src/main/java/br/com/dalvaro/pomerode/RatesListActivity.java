/*
 * Lists the ratings of the place named by the "PlaceId" extra and lets a logged-in user open
 * WriteCommentActivity to add one. The adapter is built once, in onCreate, from the place's rate
 * collection that PlaceManager returns. The refresh in onResume depends on that. Without a user, a
 * dialog offers to open LoginActivity first.
 */
package br.com.dalvaro.pomerode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import br.com.dalvaro.pomerode.Adapters.RatesAdapter;
import br.com.dalvaro.pomerode.Managers.LoginManager;
import br.com.dalvaro.pomerode.Managers.PlaceManager;
import br.com.dalvaro.pomerode.Model.Place;

public class RatesListActivity extends AppCompatActivity {

    /**
     * Kept from the intent so NewComment can pass the same id on to WriteCommentActivity.
     */
    int placeId;

    ListView lvRates;
    RatesAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rates_list);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        lvRates = findViewById(R.id.lvRates);


        // A missing extra gives 0; then no adapter is created and onResume skips the refresh.
        placeId = getIntent().getIntExtra("PlaceId", 0);

        if(placeId > 0){
            Place pc = PlaceManager.getInstance().getPlaceById(placeId);
            adapter = new RatesAdapter(this, pc.getRate());
            lvRates.setAdapter(adapter);
        }

    }


    /**
     * A rate written in WriteCommentActivity joins the place's rates, so the list is told of it on
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rates_list, menu);
        return true;
    }

    /**
     * Home goes back and the add item starts NewComment; true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home ){
            onBackPressed();
        }else if(item.getItemId() == R.id.menu_item_add ){
            NewComment();
        }

        return true;
    }



    /**
     * Only a logged-in user reaches WriteCommentActivity, which reads the user's id without a null
     * check; without a user, the "Sim" button of the dialog opens LoginActivity and "Não" just
     * closes it.
     */
    void NewComment(){

        if(LoginManager.getInstance().getCurrentUser() == null){
            new AlertDialog.Builder(this)
                    .setTitle("Login")
                    .setMessage("Você precisa estar logado para escrever um comentário. Quer logar agora?")
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            OpenLogin();
                        }})
                    .setNegativeButton("Não", null).setIcon(android.R.drawable.ic_dialog_info).show();

        }else{
            Intent i = new Intent(this, WriteCommentActivity.class);
            i.putExtra("PlaceId", placeId);
            startActivity(i);
        }


    }


    /**
     * Starts LoginActivity on top of this list without finishing it, so going back returns here.
     */
    void OpenLogin(){
        Intent login = new Intent(this, LoginActivity.class);
        startActivity(login);
    }


}

/*
 * Loads place categories and places from remote JSON, caches both replies as files, links each
 * place to its categories and sub-categories, and answers lookups from one shared instance.
 * LoadData first reads any cached files and then always calls LoadCategories. Only after the
 * categories are parsed does LoadPlaces run, because ParsePlaces attaches each place to entries in
 * CategoriesDictionary. Favourites and ratings go through the inherited SOAP Call, and each
 * caller's handler is told the outcome. Listeners hear of a new place list, a new user list and
 * load errors.
 */
package br.com.dalvaro.pomerode.Managers;

import br.com.dalvaro.pomerode.Model.GalleryPhoto;
import br.com.dalvaro.pomerode.Model.Place;
import br.com.dalvaro.pomerode.Model.PlaceAddress;
import br.com.dalvaro.pomerode.Model.PlaceCategory;
import br.com.dalvaro.pomerode.Model.PlaceRate;
import br.com.dalvaro.pomerode.Tools.DownloadManager;
import br.com.dalvaro.pomerode.Tools.PersistentManager;
import br.com.dalvaro.pomerode.Tools.SoapManager;
import br.com.dalvaro.pomerode.Tools.SoapResponseReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceManager extends SoapManager {

    static PlaceManager Instance;
    public static PlaceManager getInstance(){
        if(Instance == null){
            Instance = new PlaceManager();
        }
        return Instance;
    }

    /**
     * Notified in registration order by InformError, DownloadedAllPlaces and LoadUserList.
     */
    ArrayList<PlaceManagerListener> _listeners;

    ArrayList<PlaceCategory> Categories;
    ArrayList<Place> Places;
    /**
     * Rebuilt by every ParsePlaces run and mapped from place id to place. getPlaceById and
     * LoadUserList read it.
     */
    HashMap<Integer, Place> PlacesDictionary;
    /**
     * Rebuilt by every ParseCategories run. ParsePlaces reads it, so categories must be parsed
     * before places.
     */
    HashMap<Integer, PlaceCategory> CategoriesDictionary;

    /**
     * Places saved by the user. It stays null until LoadUserList or a successful favourite toggle
     * fills it.
     */
    ArrayList<Place> UserList;

    private PlaceManager(){
        super("http://api.tourism-app.example/Handlers/ClienteEcommerce/Acoes.asmx");

        _listeners = new ArrayList<PlaceManagerListener>();
    }

    public void AddListener(PlaceManagerListener listener){
        _listeners.add(listener);
    }

    public void RemoveListener(PlaceManagerListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Sugestão de Locais Turisticos/Comerciais/Etc
     */
    public ArrayList<Place> getPlaces() {
        return Places;
    }

    /**
     * Categoria dos Estalecimentos
     */
    public ArrayList<PlaceCategory> getCategories() {
        return Categories;
    }

    /**
     * Lista de estabelecimentos salvos pelo usuario
     */
    public ArrayList<Place> getUserList(){
        return UserList;
    }

    /**
     * Retorna um estabelecimento pelo seu Id, caso não exista retorna null
     */
    public Place getPlaceById(Integer id){
        // Requires places to have been parsed at least once, because PlacesDictionary is created
        // only by ParsePlaces.
        if(PlacesDictionary.containsKey(id))
             return PlacesDictionary.get(id);

        return null;
    }

    /**
     * Retorna uma categoria pelo seu Id
     */
    public PlaceCategory getCategoryById(int id){
        // Requires categories to have been parsed at least once, because CategoriesDictionary is
        // created only by ParseCategories.
        if(!CategoriesDictionary.containsKey(id))
            return null;

        return CategoriesDictionary.get(id);
    }

    /**
     * Retorna uma categoria pelo seu nome
     */
    public PlaceCategory getCategoryByName(String name) {
        // Linear scan with an exact, case-sensitive match. The first category with that name wins,
        // and the result is null when Categories is unset.
        if (Categories != null) {
            for (PlaceCategory itemCategory : Categories) {
                if (itemCategory.getName().equals(name))
                    return itemCategory;
            }
        }
            return null;
    }

    /**
     * Responsavel por adicionar ou remover um estabelecimento na lista do usuario
     */
    public void AddPlaceToUserList(final Place place, int userId, final OnPlaceChangedOnUserList handler) throws Exception{
        // The same remote action both adds and removes a favourite. This callback decides which
        // one happened by checking whether the place is already in UserList.
        Call("EstabelecimentoComercialFavorito", new DownloadManager.IDownloadHandler() {
            @Override
            public void DownloadCompleted(DownloadManager sender, byte[] response, Exception error) {

                if(error == null){
                    try {
                        String result = SoapResponseReader.getResult(new String(response, "UTF-8"));
                        // A result starting with "ERRO" is reported as a failure, with the reply
                        // text as the message, and UserList is left unchanged.
                        if(result.startsWith("ERRO")){
                            handler.PlaceAdded(place, false, result);
                        } else{
                            if(UserList == null){
                                UserList = new ArrayList<Place>();
                            }

                            // The place is toggled. If it is already present, the handler hears
                            // "not added" and the place is removed; otherwise the handler hears
                            // "added" and the place is appended. In both cases the handler runs
                            // before the list changes.
                            if(UserList.contains(place)) {
                                handler.PlaceAdded(place, false, null);
                                UserList.remove(place);
                            } else{
                                handler.PlaceAdded(place, true, null);
                                UserList.add(place);
                            }
                        }
                    }catch (Exception ex) {
                        handler.PlaceAdded(place, false, ex.getMessage());
                    }
                }else{
                    // A download failure reports wasAdded as false, with the error text as the
                    // message.
                    handler.PlaceAdded(place, false, error.toString());
                }
            }
        }, "estabelecimentoId", Integer.toString(place.getId()), "clienteId", Integer.toString(userId));
    }

    public void AddRate(final Place place, int userId, final int rate, final String comment, final RateAddedListener handler)throws Exception{
        Call("EstabelecimentoComercialAvaliacao", new DownloadManager.IDownloadHandler() {
            @Override
            public void DownloadCompleted(DownloadManager sender, byte[] response, Exception error) {

                if(error == null){
                    // The rate is built before the reply is read, so even a failed reply hands it
                    // to the handler. Its date is the device time when the reply arrives, and its
                    // client name comes from LoginManager's CurrentUser.
                    PlaceRate newRate = new PlaceRate();
                    newRate.setRate(rate);
                    newRate.setDate(new Date());
                    newRate.setComment(comment);
                    newRate.setClient(LoginManager.getInstance().CurrentUser.getName());

                    try {
                        String result = SoapResponseReader.getResult(new String(response, "UTF-8"));
                        if(result.startsWith("ERRO")){
                            handler.RateAdded(place, newRate, result);
                        } else{
                            // A successful reply carries the new rate id as text. A non-numeric
                            // reply throws here and is reported with the exception message, and
                            // the rate is then not added to the place.
                            newRate.setId(Integer.parseInt(result));
                            place.getRate().add(newRate);
                            handler.RateAdded(place, newRate, null);
                        }
                    }catch (Exception ex) {
                        handler.RateAdded(place, newRate, ex.getMessage());
                    }
                }else{
                    // A download failure passes a null rate, unlike reply errors, which pass the
                    // unsaved one.
                    handler.RateAdded(place, null, error.toString());
                }
            }
        }, "clienteId", String.valueOf(userId), "estabelecimentoId", String.valueOf(place.getId()), "nota", String.valueOf(rate), "comentario", comment);
    }

    public void LoadUserList(int userId) {
        Get("http://api.tourism-app.example/Handlers/ClienteEcommerce/ListarEstabelecimentosFavoritos.ashx?clienteId=" + userId, new DownloadManager.IDownloadHandler() {
            @Override
            public void DownloadCompleted(DownloadManager sender, byte[] response, Exception error) {
                if(error != null){
                    //TODO: Tratar erro
                    return;
                }

                try{
                    String json = new String(response, "UTF-8");
                    JSONArray jsonPLaces = new JSONArray(json);
                    ArrayList<Place> newList = new ArrayList<Place>(jsonPLaces.length());

                    // Keeps only ids already in PlacesDictionary, so favourites missing from the
                    // loaded place list are dropped. Places must therefore be loaded before this
                    // runs.
                    for(int i = 0; i < jsonPLaces.length(); i++){
                        JSONObject jsonItem = jsonPLaces.getJSONObject(i);
                        int itemId = jsonItem.getInt("Id");

                        if(PlacesDictionary.containsKey(itemId)){
                            newList.add(PlacesDictionary.get(itemId));
                        }
                    }

                    // The whole list is replaced before listeners are notified. Download errors
                    // and parse failures leave UserList unchanged and notify nobody.
                    UserList = newList;

                    for(PlaceManagerListener itemListener : _listeners){
                        itemListener.UserListUpdated(PlaceManager.this);
                    }
                }catch (Exception ex){

                }
            }
        });
    }

    /**
     * Carrega as categorias e os estabelecimentos
     */
    public void LoadData(){
        // The cache is used only when the categories file exists, since places cannot be linked
        // without categories. When both files exist, the cached places reach listeners right away
        // and the server refresh follows.
        File categoriesFile = PersistentManager.DocumentFile("CATEGORIES");
        File placesFile = PersistentManager.DocumentFile("PLACES");

        if(categoriesFile.exists()){
            if(placesFile.exists()){
                // A failed categories read deletes the categories file and skips the places file.
                // A failed places read deletes only the places file. LoadCategories runs in every
                // case.
                try {
                    //Tenta ler o arquivo local, caso algum erro ocorra o arquivo será removido
                    //TODO:Pensar em uma maneria de verificar se os dados falidam, ou não.
                    Categories = ParseCategories(new String(PersistentManager.ReadFromFile(categoriesFile), "UTF-8"));

                    try {
                        DownloadedAllPlaces(new String(PersistentManager.ReadFromFile(placesFile), "UTF-8"));
                    } catch (Exception ex){
                        placesFile.delete();
                    }
                } catch (Exception ex){
                    categoriesFile.delete();
                }

                // Because the download runs even after a good cache read, listeners can receive
                // PlacesListUpdated twice: first with the cached list, then with the downloaded
                // one.
                LoadCategories();
            } else{
                //Carrega as categorias e depois os estabelecimentos, que precisam delas
                LoadCategories();
            }
        } else {
            //Carrega as categorias, carregará os estabelecimentos apenas quando as categorias forem baixadas com sucesso
            LoadCategories();
        }
    }

    private void LoadCategories() {
        Get("http://api.tourism-app.example/Handlers/TipoEstabelecimentoComercial/Listar.ashx?SiteId=3094", new DownloadManager.IDownloadHandler() {

            @Override
            public void DownloadCompleted(DownloadManager sender, byte[] response, Exception error) {
                if(error != null){
                    InformError();
                    return;
                }

                try {
                    String json = new String(response, "UTF-8");
                    // The raw bytes are saved before parsing, so a reply that fails to parse is
                    // still cached. LoadData deletes such a file on its next failed read.
                    PersistentManager.WriteToFile(PersistentManager.DocumentFile("CATEGORIES"), response);
                    DownloadedAllCategories(json);
                } catch (Exception ex){
                    InformError();
                }
            }
        });
    }

    private void LoadPlaces() {
        Get("http://api.tourism-app.example/handlers/estabelecimentoComercial/Listar.ashx?SiteId=3094", new DownloadManager.IDownloadHandler() {

            @Override
            public void DownloadCompleted(DownloadManager sender, byte[] response, Exception error) {
                if(error != null){
                    InformError();
                    return;
                }

                try {
                    String json = new String(response, "UTF-8");
                    // DownloadedAllPlaces rethrows parse errors as a RuntimeException, which this
                    // catch turns into an InformError broadcast.
                    PersistentManager.WriteToFile(PersistentManager.DocumentFile("PLACES"), response);
                    DownloadedAllPlaces(json);
                } catch (Exception ex){
                    InformError();
                }
            }
        });
    }

    /**
     * Public, so any caller can broadcast PlacesUpdateError to all listeners.
     */
    public void InformError() {
        for (PlaceManagerListener itemListener : _listeners) {
            itemListener.PlacesUpdateError();
        }
    }

    private void DownloadedAllCategories(String json) {
        try {
            Categories = ParseCategories(json);
            // Places are requested only after the categories parse succeeds, since ParsePlaces
            // links places through CategoriesDictionary.
            LoadPlaces();
       } catch (Exception ex){
            InformError();
        }
    }

    private void DownloadedAllPlaces(String json) {
        try {
            Places = ParsePlaces(json);

            for (PlaceManagerListener itemListener : _listeners) {
                itemListener.PlacesListUpdated(this);
            }
        } catch (Exception ex){
            // Rethrown unchecked so each caller can react. LoadData deletes the places cache file,
            // and LoadPlaces reports an error to listeners.
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    private ArrayList<PlaceRate> ParseRates(JSONArray jsonRates) throws Exception{
        ArrayList<PlaceRate> rates = new ArrayList<PlaceRate>(jsonRates.length());
        // Every "Data" value is read with a year-month-day pattern. A parse failure throws and
        // aborts the whole place list, not just this rate.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        for(int iRate = 0; iRate < jsonRates.length(); iRate++){
            JSONObject jsonRate = jsonRates.getJSONObject(iRate);
            PlaceRate rate = new PlaceRate();

            rate.setId(jsonRate.getInt("Id"));
            rate.setComment(jsonRate.getString("Comentario"));
            rate.setClient(jsonRate.getString("Cliente"));
            rate.setRate(jsonRate.getInt("Nota"));
            rate.setAnswer(jsonRate.getString("Resposta"));
            Date date = formatter.parse(jsonRate.getString("Data"));
            rate.setDate(date);

            rates.add(rate);
        }

        return rates;
    }

    private ArrayList<Place> ParsePlaces(String json) throws Exception {
        JSONArray jsonPlaces = new JSONArray(json);

        ArrayList<Place> places = new ArrayList<Place>(jsonPlaces.length());
        // The new dictionary is created before parsing starts. A failure midway leaves it partly
        // filled, while Places keeps its previous list because it is assigned only on success.
        PlacesDictionary = new HashMap<Integer, Place>();
        for(int i = 0; i < jsonPlaces.length(); i++){
            JSONObject jsonPlace = jsonPlaces.getJSONObject(i);
            Place place = new Place();

            place.setId(jsonPlace.getInt("Id"));
            place.setName(jsonPlace.getString("Nome"));
            place.setDescription(jsonPlace.getString("Descricao"));
            place.setOrder(jsonPlace.getInt("Ordem"));
            place.setPhone(jsonPlace.getString("Telefones"));
            place.setEmail(jsonPlace.getString("Email"));
            place.setUrl(jsonPlace.getString("Url"));
            place.setFacebook(jsonPlace.getString("Facebook"));
            place.setPaymentmethod(jsonPlace.getString("FormaPagamento"));
            place.setOpenhour(jsonPlace.getString("HorarioAtendimento"));
            // Each required key read through getString, getInt, getJSONObject or getJSONArray
            // throws when missing, which aborts the whole parse. Only "Referencia", "Fotos" and
            // the coordinates are optional.
            place.setRate(ParseRates(jsonPlace.getJSONArray("Avaliacoes")));

            JSONObject jsonAddress = jsonPlace.getJSONObject("Endereco");
            PlaceAddress address = new PlaceAddress();
            address.setStreet(jsonAddress.getString("Logradouro"));
            address.setZipCode(jsonAddress.getString("CEP"));
            address.setNeighbour(jsonAddress.getString("Bairro"));
            address.setCity(jsonAddress.getString("Cidade"));
            address.setNumber(jsonAddress.getString("Numero"));
            address.setComplement(jsonAddress.getString("Complemento"));

            // Places whose address lacks "Referencia" keep whatever reference the PlaceAddress has
            // by default.
            if(jsonAddress.has("Referencia")) {
                address.setReference(jsonAddress.getString("Referencia"));
            }

            if(jsonPlace.has("Fotos") && !jsonPlace.isNull("Fotos")){
                JSONArray jsonPhotos = jsonPlace.getJSONArray("Fotos");

                GalleryPhoto[] photos = new GalleryPhoto[jsonPhotos.length()];
                for(int iPhoto = 0; iPhoto < jsonPhotos.length(); iPhoto++){
                    // Unlike gallery photos, which are objects, place photos are bare relative
                    // path strings. Each one gets the API host prefixed.
                    String jsonPhoto = jsonPhotos.getString(iPhoto);
                    photos[iPhoto] = new GalleryPhoto("http://api.tourism-app.example" + jsonPhoto);
                }

                place.setPhotos(photos);
            }

            place.setAddress(address);

            // Coordinates arrive as strings. A missing or non-numeric value is ignored and the
            // Place keeps its defaults. A bad longitude after a good latitude still keeps the
            // latitude that was set.
            try {
                place.setLatitude(Double.parseDouble(jsonAddress.getString("Latitude")));
                place.setLongitude(Double.parseDouble(jsonAddress.getString("Longitude")));
            } catch (Exception ex){

            }

            JSONArray jsonCategories = jsonPlace.getJSONArray("TipoEstabelecimentoComercial");
            for(int iCategory = 0; iCategory < jsonCategories.length(); iCategory++){
                int placeCategoryId = jsonCategories.getJSONObject(iCategory).getInt("Id");

                // Category ids absent from CategoriesDictionary are skipped. A place listed under
                // two known categories is added to both.
                if(CategoriesDictionary.containsKey(placeCategoryId)){
                    PlaceCategory placeCategory = CategoriesDictionary.get(placeCategoryId);
                    placeCategory.getPlaces().add(place);
                }
            }

            // A repeated id overwrites the dictionary entry, but both places stay in the returned
            // list.
            PlacesDictionary.put(place.getId(), place);
            places.add(place);
        }

        return places;
    }

    /**
     * Retorna uma lista de categorias
     */
    private ArrayList<PlaceCategory> ParseCategories(String json)throws Exception{
        JSONArray jsonCategories = new JSONArray(json);

        ArrayList<PlaceCategory> categories = new ArrayList<PlaceCategory>(jsonCategories.length());
        CategoriesDictionary = new HashMap<Integer, PlaceCategory>();
        // Children are grouped by parent id during the loop and attached afterwards, so a child
        // may come before its parent in the array. For example, category 7 with ParentId 2 goes
        // into bucket 2 and is added to category 2's sub-categories after the loop. If no category
        // 2 exists, category 7 remains only in the top-level list.
        HashMap<Integer, ArrayList<PlaceCategory>> categoriesWithParentId = new HashMap<Integer, ArrayList<PlaceCategory>>();
        for(int i = 0; i < jsonCategories.length(); i++){
            JSONObject jsonCategory = jsonCategories.getJSONObject(i);
            PlaceCategory category = new PlaceCategory();

            category.setId(jsonCategory.getInt("Id"));
            category.setName(jsonCategory.getString("Nome"));

            if(jsonCategory.has("ParentId") & !jsonCategory.isNull("ParentId")){
                Integer parentId = jsonCategory.getInt("ParentId");

                if(!categoriesWithParentId.containsKey(parentId)){
                    categoriesWithParentId.put(parentId, new ArrayList<PlaceCategory>());
                }

                categoriesWithParentId.get(parentId).add(category);
            }

            CategoriesDictionary.put(category.getId(), category);
            // Child categories stay in the returned list as well as under their parent.
            categories.add(category);
        }

        for(Integer parentId: categoriesWithParentId.keySet()) {
            if(CategoriesDictionary.containsKey(parentId))
                CategoriesDictionary.get(parentId).getSubCategories().addAll(categoriesWithParentId.get(parentId));
        }

        return categories;
    }

    public interface RateAddedListener {
        /**
         * The message is null on success. On failure, newRate is null after a download error, or
         * else the unsaved rate.
         */
        void RateAdded(Place place, PlaceRate newRate, String message);
    }

    public interface OnPlaceChangedOnUserList {
        /**
         * wasAdded false with a null message means the place was removed from the user's list. A
         * non-null message means the request failed.
         */
        void PlaceAdded(Place place, boolean wasAdded, String message);
    }

    public interface PlaceManagerListener{
        void UserListUpdated(PlaceManager sender);

        void PlacesListUpdated(PlaceManager sender);
        void PlacesUpdateError();
    }
}

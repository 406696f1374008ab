/*
 * Downloads the photo gallery list as JSON, turns it into Gallery objects with their photos, and
 * keeps the result on one shared instance. LoadGalleries starts the request. Its callback decodes
 * the reply as UTF-8 and hands it to ParseGalleries, which replaces the stored array, and then
 * passes that array to the listener. A download or parse failure reaches the listener as null
 * instead.
 */
package br.com.dalvaro.pomerode.Managers;

import br.com.dalvaro.pomerode.Model.Gallery;
import br.com.dalvaro.pomerode.Model.GalleryPhoto;
import br.com.dalvaro.pomerode.Tools.DownloadManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryManager {
    /**
     * Set only by a fully successful parse, and null until the first one.
     */
    Gallery[] Galleries;
    DownloadManager down;

    static GalleryManager Instance;

    public static GalleryManager getInstance(){
        if(Instance == null){
            Instance = new GalleryManager();
        }
        return Instance;
    }

    public Gallery[] getGalleries(){
        return Galleries;
    }

    /**
     * Each call replaces the previous DownloadManager. The listener receives either the parsed
     * array or null, never an exception.
     */
    public void LoadGalleries(final GalleryManagerListener listener){
        down = new DownloadManager();
        down.Get("http://api.tourism-app.example/Handlers/GaleriaFotos/Listar.ashx?SiteId=3094", new DownloadManager.IDownloadHandler() {
            @Override
            public void DownloadCompleted(DownloadManager sender, byte[] response, Exception error) {
                if(error != null){
                    listener.GalleryManagerUpdateGalleries(null);
                    return;
                }

                try{
                    String json = new String(response, "UTF-8");
                    ParseGalleries(json);
                    listener.GalleryManagerUpdateGalleries(Galleries);
                }catch (Exception ex){
                    listener.GalleryManagerUpdateGalleries(null);
                }
            }
        });
    }

    /**
     * Builds into a local array and assigns the field only at the end. A JSON error midway
     * therefore throws and leaves the previously loaded galleries in place.
     */
    private void ParseGalleries(String json) throws Exception{
        JSONArray jsonGalleries = new JSONArray(json);

        Gallery[] galleries = new Gallery[jsonGalleries.length()];
        for(int i = 0; i < jsonGalleries.length(); i++){
            JSONObject jsonGalleryItem = jsonGalleries.getJSONObject(i);

            Gallery gallery = new Gallery(jsonGalleryItem.getString("Nome"));
            gallery.setPublic(jsonGalleryItem.getBoolean("PublicarGaleria"));

            // A gallery whose "Fotos" key is missing or JSON null gets no setPhotos call at all.
            if(jsonGalleryItem.has("Fotos") && !jsonGalleryItem.isNull("Fotos")) {
                JSONArray jsonGalleryItemPhotos = jsonGalleryItem.getJSONArray("Fotos");

                GalleryPhoto[] photos = new GalleryPhoto[jsonGalleryItemPhotos.length()];
                for (int j = 0; j < jsonGalleryItemPhotos.length(); j++) {
                    JSONObject jsonPhoto = jsonGalleryItemPhotos.getJSONObject(j);

                    // Photo "Url" values are relative paths and get the API host prefixed, so a
                    // value of "/a.jpg" becomes the host followed by "/a.jpg".
                    GalleryPhoto photo = new GalleryPhoto("http://api.tourism-app.example" + jsonPhoto.getString("Url"));
                    photo.setDescription(jsonPhoto.getString("Descricao"));

                    photos[j] = photo;
                }

                gallery.setPhotos(photos);
            }

            galleries[i] = gallery;
        }

        this.Galleries = galleries;
    }

    public interface GalleryManagerListener{
        void GalleryManagerUpdateGalleries(Gallery[] gallery);
    }
}

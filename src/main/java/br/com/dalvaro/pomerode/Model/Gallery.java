/*
 * Named photo collection with a public flag, created from its name and filled through setters.
 */
package br.com.dalvaro.pomerode.Model;

public class Gallery {
    String Name;
    /**
     * Boxed, so it is null rather than false until setPublic is called.
     */
    Boolean Public;
    GalleryPhoto[] Photos;


    public Gallery(String name) {
        this.Name = name;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Boolean getPublic() {
        return Public;
    }

    public void setPublic(Boolean aPublic) {
        Public = aPublic;
    }

    public GalleryPhoto[] getPhotos() {
        return Photos;
    }

    public void setPhotos(GalleryPhoto[] photos) {
        Photos = photos;
    }
}

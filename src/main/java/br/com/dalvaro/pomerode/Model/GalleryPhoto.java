/*
 * Holds one photo's image URL and description; the no-argument constructor leaves both null.
 */
package br.com.dalvaro.pomerode.Model;

public class GalleryPhoto {
    String ImageURL;
    String Description;

    public GalleryPhoto() {
    }

    public GalleryPhoto(String imgURL) {
        ImageURL = imgURL;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        this.ImageURL = imageURL;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }
}

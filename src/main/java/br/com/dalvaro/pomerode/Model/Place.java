/*
 * Mutable model for one place. It holds a name and description, an address, coordinates, photos,
 * tags, contact details, opening hours, payment methods, a sort order, a date and a list of
 * ratings. Each property is a plain getter/setter pair over a field, and getFirstPhoto is the one
 * derived accessor.
 */
package br.com.dalvaro.pomerode.Model;

import java.util.ArrayList;
import java.util.Date;

public class Place {
    String Name;
    String Description;
    PlaceAddress Address;
    /**
     * Boxed, so the coordinates stay null until set.
     */
    Double Latitude;
    Double Longitude;

    Integer Id;
    GalleryPhoto[] Photos;
    String[] Tags;
    /**
     * Primitive, so it reads as 0 until set.
     */
    int Order;
    /**
     * The getters return this list and the Photos and Tags arrays themselves, so changes made
     * through them alter this Place.
     */
    ArrayList<PlaceRate> rate;
    String Phone;

    String Url;
    String Email;
    String Facebook;
    String openhour;
    String paymentmethod;



    public String getPaymentmethod() {
        return paymentmethod;
    }

    public void setPaymentmethod(String paymentmethod) {
        this.paymentmethod = paymentmethod;
    }

    public String getOpenhour() {
        return openhour;
    }

    public void setOpenhour(String openhour) {
        this.openhour = openhour;
    }

    public String getFacebook() {
        return Facebook;
    }

    public void setFacebook(String facebook) {
        Facebook = facebook;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public PlaceAddress getAddress() {
        return Address;
    }

    public void setAddress(PlaceAddress address) {
        Address = address;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public GalleryPhoto[] getPhotos() {
        return Photos;
    }

    /**
     * Returns null both when no photos were set and when the array is empty, so callers need only
     * a null check; otherwise it returns index 0.
     */
    public GalleryPhoto getFirstPhoto() {
        if (Photos == null || Photos.length == 0) {
            return null;
        }
        return Photos[0];
    }

    public void setPhotos(GalleryPhoto[] photos) {
        Photos = photos;
    }

    public String[] getTags() {
        return Tags;
    }

    public void setTags(String[] tags) {
        Tags = tags;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    Date Date;

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }

    public ArrayList<PlaceRate> getRate() {
        return rate;
    }

    public void setRate(ArrayList<PlaceRate> rate) {
        this.rate = rate;
    }
}

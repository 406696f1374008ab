/*
 * Mutable postal address made of seven string parts, each exposed through a getter/setter pair and
 * null until set.
 */
package br.com.dalvaro.pomerode.Model;

public class PlaceAddress {
    String Reference;
    String Street;
    String City;
    /**
     * Number and ZipCode are strings, so leading zeros and non-digit values are kept exactly as
     * given.
     */
    String Number;
    String Neighbour;
    String ZipCode;
    String Complement;

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        this.Reference = reference;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        this.Street = street;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        this.Number = number;
    }

    public String getNeighbour() {
        return Neighbour;
    }

    public void setNeighbour(String neighbour) {
        this.Neighbour = neighbour;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        this.ZipCode = zipCode;
    }

    public String getComplement() {
        return Complement;
    }

    public void setComplement(String complement) {
        this.Complement = complement;
    }
}

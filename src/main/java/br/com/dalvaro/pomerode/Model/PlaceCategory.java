/*
 * Category node that holds its places and nested subcategories, so categories form a tree.
 */
package br.com.dalvaro.pomerode.Model;

import java.util.ArrayList;

public class PlaceCategory {
    Integer Id;
    String Name;
    /**
     * Both lists start empty and have no setters; callers fill them through the getters, which
     * return the lists themselves.
     */
    ArrayList<Place> Places = new ArrayList<>();
    ArrayList<PlaceCategory> SubCategories = new ArrayList<>();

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

    public ArrayList<Place> getPlaces() {
        return Places;
    }

    public ArrayList<PlaceCategory> getSubCategories() {
        return SubCategories;
    }
}

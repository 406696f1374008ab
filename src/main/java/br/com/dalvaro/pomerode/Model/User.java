package br.com.dalvaro.pomerode.Model;

/**
 * The logged-in user, as LoginManager keeps it in the settings.
 */
public class User {
    int Id;
    String Name;
    String Email;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }
}

/*
 * Mutable model for one rating entry, holding an id, client, comment, answer, numeric rate and
 * date.
 */
package br.com.dalvaro.pomerode.Model;

import java.util.Date;

public class PlaceRate {
    /**
     * Id and Rate are primitives and read as 0 until set; nothing here limits the range of Rate.
     */
    int Id;
    String Client;
    String Comment;
    String Answer;
    int Rate;
    Date Date;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getClient() {
        return Client;
    }

    public void setClient(String client) {
        this.Client = client;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public int getRate() {
        return Rate;
    }

    public void setRate(int rate) {
        Rate = rate;
    }

    public Date getDate() {
        return Date;
    }

    public void setDate(Date date) {
        Date = date;
    }
}

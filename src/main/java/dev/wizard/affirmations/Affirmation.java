/*
 * Holds one aff table row: an id, three text items and a liked flag; the public no-argument
 * constructor starts at zero, empty strings and false.
 */
package dev.wizard.affirmations;

public class Affirmation {
    int id;
    String item1, item2, item3;
    boolean liked;

    Affirmation(int _id, String _item1, String _item2, String _item3, boolean _liked) {
        this.id = _id;
        this.item1 = _item1;
        this.item2 = _item2;
        this.item3 = _item3;
        this.liked = _liked;
    }

    public Affirmation() {
        this.id = 0;
        this.item1 = "";
        this.item2 = "";
        this.item3 = "";
        this.liked = false;
    }
}

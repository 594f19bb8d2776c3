/*
 * Holds one menu entry's id, title, icon and an arbitrary tag object through plain accessors.
 * Unlike the other models, it carries no JSON key annotations.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class MenuItem2 {
    private int id;
    private Object tag;
    private CharSequence title;

    private Drawable icon;

    public int getId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTag(Object tag) {
        this.tag = tag ;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }
}

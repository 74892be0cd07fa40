/*
 * Base for navigation drawer entries, holding a title, a visibility flag that starts true, a Type
 * tag and a position; each subclass decides through accepts which list positions it handles.
 */
package com.cytetec.application.navigation.drawer;

public abstract class BaseDrawerItem {
    protected String title;
    protected boolean visible = true;
    private Type type;
    /**
     * Starts at -1 and has no setter here, so only subclasses or code in this package assign it.
     */
    protected int position = -1;

    public enum Type {
        MOVIES,
        MOVIE_GENRES,
        TV,
        TV_GENRES,
        LIBRARY,
        MYREWARDS
    }

    public BaseDrawerItem() {
    }

    public abstract boolean accepts(int position);

    public Type getType() {
        return this.type;
    }

    public void setType(Type inType) {
        this.type = inType;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

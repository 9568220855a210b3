// Stand-in for the AMap marker (renderer): a marker the map keeps until it is removed or the map is cleared.
package com.amap.api.maps.model;

import java.util.Collection;

public class Marker {

    private final Collection<Marker> owner;
    private LatLng position;
    private String title;
    private String snippet;

    public Marker(Collection<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void remove() {
        owner.remove(this);
    }
}

/*
 * Holds one gallery entry: the image URL that the gallery adapter loads and the 0/1 overlay flag
 * that it toggles.
 */
package com.velroto.partner.Vender;

public class GalleryItem {

    public String url;
    // 1 while the item's delete overlay is shown, otherwise 0
    private Integer visibility = 0;

    public Integer getVisibility() {
        return visibility;
    }

    public String getUrl() {
        return url;
    }

    public void setLabel( String label) {
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

    public void setUrl(String url) {
        this.url = url;
    }



}

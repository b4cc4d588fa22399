/*
 * Holds one navigation node: a list of image strings, a list of link strings and child nodes, so
 * nodes can nest into a tree. Every field stays null until its setter runs, and the getters return
 * the stored lists themselves.
 */
package com.velroto.partner.Vender;

import java.util.ArrayList;

public class NavNode {
    ArrayList<String> images, links;
    ArrayList<NavNode> subItems;

    public ArrayList<NavNode> getSubItems() {
        return subItems;
    }

    public ArrayList<String> getLinks() {
        return links;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setSubItems(ArrayList<NavNode> subItems) {
        this.subItems = subItems;
    }

    public void setLinks(ArrayList<String> links) {
        this.links = links;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}

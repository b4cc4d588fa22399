/*
 * Holds a single public text field that callers set directly.
 */
package com.velroto.partner.model;

/**
 * One label of a list, e.g. a shop feature shown as a checkbox.
 */
public class LabelItem {
    public String label;
}

package com.galletro.penocle;

/**
 * Holder of id, label and description. ItemRecordCache keys records by id.
 */
public class ItemRecord {
    private int id;
    private String label;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

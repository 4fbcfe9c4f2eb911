/*
 * Process-wide cache of item records keyed by id, built once from an array and then edited in
 * place. The map is static, so every instance shares the same entries. clear empties the map and
 * drops the singleton, so the next getInstance call rebuilds from its argument.
 */
package com.galletro.penocle;

import java.util.HashMap;

public class ItemRecordCache {
    private static ItemRecordCache instance;
    private ItemRecordCache(ItemRecord[] records){
        items=new HashMap<Integer, ItemRecord>();
        addAll(records);
    }

    /**
     * The argument is used only when no instance exists. For example, getInstance(a) followed by
     * getInstance(b) returns the cache built from a, and b is ignored.
     */
    public static ItemRecordCache getInstance(ItemRecord[] allItems) {
        if (instance==null) {
            instance = new ItemRecordCache(allItems);
        }
        return instance;
    }

    /**
     * Keeps the first record seen for an id: given {id 3, "A"} and then {id 3, "B"}, the map holds
     * "A" and returns it. A null record passes through as null.
     */
    private ItemRecord upsert(ItemRecord record) {
        if (record!=null) {
            ItemRecord preexistingInstance = findById(record.getId());
            if (preexistingInstance != null) {
                record = preexistingInstance;
            } else {
                items.put(record.getId(), record);
            }
        }
        return record;
    }

    private void addAll(ItemRecord[] records) {
        if (records!=null)
            for(ItemRecord record : records){
                upsert(record);
            }
    }

    private ItemRecord findById(int itemId){
        return items.get(itemId);
    }

    public ItemRecord getById(int itemId){
        return findById(itemId);
    }

    private static HashMap<Integer,ItemRecord> items;

    public void clear(){
        if (items!=null) {
            if (!items.isEmpty())
                items.clear();
        }
        instance=null;
    }

    /**
     * An existing entry is changed field by field rather than replaced, so references already
     * handed out see the new name and color.
     */
    public void update(ItemRecord updatedCategory) {
        ItemRecord existingDC=findById(updatedCategory.getId());
        if (existingDC==null)
            upsert(updatedCategory);
        else{
            existingDC.setId(updatedCategory.getId());
            existingDC.setName(updatedCategory.getName());
            existingDC.setColor(updatedCategory.getColor());
        }
    }

    public void removeById(int id) {
        ItemRecord existingDC=findById(id);
        if (existingDC != null) {
            items.remove(id);
        }
    }

    public ItemRecord[] toArray() {
        ItemRecord[] result=new ItemRecord[items.size()];
        items.values().toArray(result);
        return result;
    }
}

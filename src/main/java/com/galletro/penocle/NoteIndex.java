package com.galletro.penocle;

import java.util.HashMap;

/**
 * Two static indexes, each mapping label to title to note, shared by every caller.
 */
public class NoteIndex {
    private static HashMap<String,HashMap<String,Note>> primaryIndex;

    /**
     * Rebuilds from scratch. Null or empty input leaves the index null, after which every primary
     * getter returns null.
     */
    public static void setPrimaryIndex(Note[] notes){
        if (primaryIndex!=null) {
            primaryIndex.clear();
            primaryIndex=null;
        }
        if (notes!=null && notes.length>0) {
            primaryIndex=new HashMap<String,HashMap<String,Note>>();
            for(Note qd : notes){
                String label=qd.getDateKey();
                if (!primaryIndex.containsKey(label))
                    primaryIndex.put(label,new HashMap<String, Note>());
                // Within one label, a later note with the same title replaces the earlier one.
                primaryIndex.get(label).put(qd.getId(), qd);
            }
        }
    }

    /**
     * Returns the unpinned notes under a label. It returns null when there is no index, the label
     * is unknown or its bucket is empty, but an empty array when every note is pinned. Order
     * follows HashMap iteration, not input order.
     */
    public static Note[] getPrimaryOpen(String label){
        Note[] result=null;
        if (primaryIndex!=null && primaryIndex.containsKey(label)&&primaryIndex.get(label).size()>0) {
            java.util.ArrayList<Note> notes=new java.util.ArrayList<Note>();
            for(Object o : primaryIndex.get(label).values().toArray()){
                if (!((Note) o).isUntimed())
                    notes.add((Note)o);
            }
            result=notes.toArray(new Note[notes.size()]);
        }
        return result;
    }

    /**
     * Same rebuild rules as setPrimaryIndex, applied to the secondary index.
     */
    public static void setSecondaryIndex(Note[] notes){
        if (secondaryIndex!=null) {
            secondaryIndex.clear();
            secondaryIndex=null;
        }
        if (notes!=null && notes.length>0) {
            secondaryIndex=new HashMap<String,HashMap<String,Note>>();
            for(Note qd : notes){
                String label=qd.getDateKey();
                if (!secondaryIndex.containsKey(label))
                    secondaryIndex.put(label,new HashMap<String, Note>());
                secondaryIndex.get(label).put(qd.getId(), qd);
            }
        }
    }

    /**
     * Pinned counterpart of getPrimaryOpen, with the same null and empty-array rules.
     */
    public static Note[] getPrimaryDone(String label){
        Note[] result=null;
        if (primaryIndex!=null && primaryIndex.containsKey(label)&&primaryIndex.get(label).size()>0) {
            java.util.ArrayList<Note> notes=new java.util.ArrayList<Note>();
            for(Object o : primaryIndex.get(label).values().toArray()){
                if (((Note) o).isUntimed())
                    notes.add((Note)o);
            }
            result=notes.toArray(new Note[notes.size()]);
        }
        return result;
    }

    /**
     * Unpinned notes from the secondary index, with the same null rules as getPrimaryOpen.
     */
    public static Note[] getSecondaryOpen(String label){
        Note[] result=null;
        if (secondaryIndex!=null && secondaryIndex.containsKey(label)&&secondaryIndex.get(label).size()>0) {
            java.util.ArrayList<Note> notes=new java.util.ArrayList<Note>();
            for(Object o : secondaryIndex.get(label).values().toArray()){
                if (!((Note) o).isUntimed())
                    notes.add((Note)o);
            }
            result=notes.toArray(new Note[notes.size()]);
        }
        return result;
    }

    /**
     * Pinned notes from the secondary index, with the same null rules as getPrimaryOpen.
     */
    public static Note[] getSecondaryDone(String label){
        Note[] result=null;
        if (secondaryIndex!=null && secondaryIndex.containsKey(label)&&secondaryIndex.get(label).size()>0) {
            java.util.ArrayList<Note> notes=new java.util.ArrayList<Note>();
            for(Object o : secondaryIndex.get(label).values().toArray()){
                if (((Note) o).isUntimed())
                    notes.add((Note)o);
            }
            result=notes.toArray(new Note[notes.size()]);
        }
        return result;
    }

    private static HashMap<String,HashMap<String,Note>> secondaryIndex;
}

package com.galletro.penocle;

import java.util.HashMap;

/**
 * Two static indexes, of a month's and of a week's notes, each mapping date key to id to note,
 * shared by every caller.
 */
public class NoteIndex {
    private static HashMap<String,HashMap<String,Note>> monthIndex;

    /**
     * Rebuilds from scratch. Null or empty input leaves the index null, after which every month
     * getter returns null.
     */
    public static void setMonthIndex(Note[] notes){
        if (monthIndex!=null) {
            monthIndex.clear();
            monthIndex=null;
        }
        if (notes!=null && notes.length>0) {
            monthIndex=new HashMap<String,HashMap<String,Note>>();
            for(Note note : notes){
                String dateKey=note.getDateKey();
                if (!monthIndex.containsKey(dateKey))
                    monthIndex.put(dateKey,new HashMap<String, Note>());
                // Within one date key, a later note with the same id replaces the earlier one.
                monthIndex.get(dateKey).put(note.getId(), note);
            }
        }
    }

    /**
     * Returns the timed notes under a date key. It returns null when there is no index, the date key
     * is unknown or its bucket is empty, but an empty array when every note is untimed. Order
     * follows HashMap iteration, not input order.
     */
    public static Note[] getMonthTimedNotes(String dateKey){
        Note[] result=null;
        if (monthIndex!=null && monthIndex.containsKey(dateKey)&&monthIndex.get(dateKey).size()>0) {
            java.util.ArrayList<Note> notes=new java.util.ArrayList<Note>();
            for(Object o : monthIndex.get(dateKey).values().toArray()){
                if (!((Note) o).isUntimed())
                    notes.add((Note)o);
            }
            result=notes.toArray(new Note[notes.size()]);
        }
        return result;
    }

    /**
     * Same rebuild rules as setMonthIndex, applied to the week index.
     */
    public static void setWeekIndex(Note[] notes){
        if (weekIndex!=null) {
            weekIndex.clear();
            weekIndex=null;
        }
        if (notes!=null && notes.length>0) {
            weekIndex=new HashMap<String,HashMap<String,Note>>();
            for(Note note : notes){
                String dateKey=note.getDateKey();
                if (!weekIndex.containsKey(dateKey))
                    weekIndex.put(dateKey,new HashMap<String, Note>());
                weekIndex.get(dateKey).put(note.getId(), note);
            }
        }
    }

    /**
     * Untimed counterpart of getMonthTimedNotes, with the same null and empty-array rules.
     */
    public static Note[] getMonthUntimedNotes(String dateKey){
        Note[] result=null;
        if (monthIndex!=null && monthIndex.containsKey(dateKey)&&monthIndex.get(dateKey).size()>0) {
            java.util.ArrayList<Note> notes=new java.util.ArrayList<Note>();
            for(Object o : monthIndex.get(dateKey).values().toArray()){
                if (((Note) o).isUntimed())
                    notes.add((Note)o);
            }
            result=notes.toArray(new Note[notes.size()]);
        }
        return result;
    }

    /**
     * Timed notes from the week index, with the same null rules as getMonthTimedNotes.
     */
    public static Note[] getWeekTimedNotes(String dateKey){
        Note[] result=null;
        if (weekIndex!=null && weekIndex.containsKey(dateKey)&&weekIndex.get(dateKey).size()>0) {
            java.util.ArrayList<Note> notes=new java.util.ArrayList<Note>();
            for(Object o : weekIndex.get(dateKey).values().toArray()){
                if (!((Note) o).isUntimed())
                    notes.add((Note)o);
            }
            result=notes.toArray(new Note[notes.size()]);
        }
        return result;
    }

    /**
     * Untimed notes from the week index, with the same null rules as getMonthTimedNotes.
     */
    public static Note[] getWeekUntimedNotes(String dateKey){
        Note[] result=null;
        if (weekIndex!=null && weekIndex.containsKey(dateKey)&&weekIndex.get(dateKey).size()>0) {
            java.util.ArrayList<Note> notes=new java.util.ArrayList<Note>();
            for(Object o : weekIndex.get(dateKey).values().toArray()){
                if (((Note) o).isUntimed())
                    notes.add((Note)o);
            }
            result=notes.toArray(new Note[notes.size()]);
        }
        return result;
    }

    private static HashMap<String,HashMap<String,Note>> weekIndex;
}

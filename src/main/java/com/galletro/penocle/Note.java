/*
 * Mutable data holder for one note: its id, date key, text, series id, recurrence, attachment, tag
 * and status, start and finish times, reminders with their display options, and undated, untimed
 * and hidden flags. Setters store values as given, with two exceptions: setNote trims its text,
 * and setRecurrenceFromString parses a string into a SemicolonRecord. Nothing here checks that
 * fields agree with each other, such as times set on an untimed note.
 */
package com.galletro.penocle;

public class Note {
    private String id;

    private String dateKey;

    private String note;

    private String seriesId;

    /**
     * Null means no recurrence; clearRecurrence and setRecurrenceFromString(null) both set it back
     * to null.
     */
    private SemicolonRecord recurrence;

    /**
     * The array reference is stored and returned as is, so changes a caller makes to the array
     * after setAttachment, or through getAttachment, show up in this note.
     */
    private byte[] attachment;

    /**
     * Null stands for no tag, which the tag popup treats as tag id 0.
     */
    private ItemRecord tag;

    /**
     * The status popup stores the index of the chosen option here.
     */
    private int status;

    private int startReminder;

    private boolean untimed;

    private int finishReminder;

    private boolean undated;

    private boolean hidden;

    /**
     * The start and finish reminders each hold their own options object. Both start null, and no
     * setter copies them, so passing one object to both setters links their changes.
     */
    private NoteDisplayOptions startReminderOptions;

    private NoteDisplayOptions finishReminderOptions;

    /**
     * Both times start at -1 until set.
     */
    private int startTime = -1;

    private int finishTime = -1;

    public String getId() {
        return id;
    }

    public void setStartReminder(int startReminder) {
        this.startReminder = startReminder;
    }

    public void setStartReminderOptions(NoteDisplayOptions startReminderOptions) {
        this.startReminderOptions = startReminderOptions;
    }

    public void setTag(ItemRecord tag) {
        this.tag = tag;
    }

    public void setRecurrence(SemicolonRecord recurrence) {
        this.recurrence = recurrence;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUndated(boolean b) {
        this.undated = b;
    }

    public void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }

    public String getDateKey() {
        return dateKey;
    }

    public void setDateKey(String dateKey) {
        this.dateKey = dateKey;
    }

    public void setUntimed(boolean b) {
        untimed = b;
    }

    public void setFinishReminderOptions(NoteDisplayOptions finishReminderOptions) {
        this.finishReminderOptions = finishReminderOptions;
    }

    public void setFinishReminder(int finishReminder) {
        this.finishReminder = finishReminder;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * Null clears the recurrence; anything else is parsed into a new SemicolonRecord.
     */
    public void setRecurrenceFromString(String encodedText) {
        if (encodedText == null) {
            recurrence = null;
        } else {
            recurrence = new SemicolonRecord(encodedText);
        }
    }

    public void setHidden(boolean b) {
        this.hidden = b;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getFinishTime() {
        return finishTime;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }

    public int getStatus() {
        return status;
    }

    public void setNote(String text) {
        // Blank or null text is stored as null and other text is trimmed, so "  call back "
        // becomes "call back" and "   " becomes null.
        if (text == null || text.trim().length() <= 0) {
            note = null;
        } else {
            note = text.trim();
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isUndated() {
        return undated;
    }

    public boolean isUntimed() {
        return untimed;
    }

    public ItemRecord getTag() {
        return tag;
    }

    public int getStartReminder() {
        return startReminder;
    }

    public NoteDisplayOptions getStartReminderOptions() {
        return startReminderOptions;
    }

    public int getFinishReminder() {
        return finishReminder;
    }

    public NoteDisplayOptions getFinishReminderOptions() {
        return finishReminderOptions;
    }

    public SemicolonRecord getRecurrence() {
        return recurrence;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public byte[] getAttachment() {
        return attachment;
    }

    public String getNote() {
        return note;
    }

    public void clearRecurrence() {
        recurrence = null;
    }

    public boolean isHidden() {
        return hidden;
    }
}

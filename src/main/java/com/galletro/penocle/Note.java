package com.galletro.penocle;

public class Note {
    private String title;

    private String label;

    private String note;

    private String body;

    private SemicolonRecord richText;

    private byte[] attachment;

    private ItemRecord tag;

    private int optionId;

    private int status;

    private boolean pinned;

    private int priority;

    private boolean archived;

    private boolean hidden;

    private NoteDisplayOptions displayOptions;

    private NoteDisplayOptions alternateOptions;

    /**
     * Both sort keys start at -1 until set.
     */
    private int sortKey = -1;

    private int sortKeyAlt = -1;

    public String getTitle() {
        return title;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public void setStatus(int extrasFound) {
        this.status = extrasFound;
    }

    /**
     * The options object is shared with the caller, so later changes to it show here.
     */
    public void setDisplayOptions(NoteDisplayOptions displayOptions) {
        this.displayOptions = displayOptions;
    }

    public void setTag(ItemRecord tag) {
        this.tag = tag;
    }

    public void setRichText(SemicolonRecord richText) {
        this.richText = richText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArchived(boolean b) {
        this.archived = b;
    }

    /**
     * The array is stored by reference, and getAttachment returns that same array, so changes
     * through either side are shared.
     */
    public void setAttachment(byte[] attachment) {
        this.attachment = attachment;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPinned(boolean b) {
        pinned = b;
    }

    /**
     * The options object is shared with the caller, so later changes to it show here.
     */
    public void setAlternateOptions(NoteDisplayOptions alternateOptions) {
        this.alternateOptions = alternateOptions;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getSortKey() {
        return sortKey;
    }

    /**
     * Null clears the rich text; anything else is parsed into a new SemicolonRecord.
     */
    public void setRichTextFromString(String encodedText) {
        if (encodedText == null) {
            richText = null;
        } else {
            richText = new SemicolonRecord(encodedText);
        }
    }

    public void setHidden(boolean b) {
        this.hidden = b;
    }

    public void setSortKey(int index) {
        sortKey = index;
    }

    public int getSortKeyAlt() {
        return sortKeyAlt;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSortKeyAlt(int indexAlt) {
        this.sortKeyAlt = indexAlt;
    }

    public int getOptionId() {
        return optionId;
    }

    /**
     * Text is trimmed, and null, empty or whitespace-only input is stored as null. For example, "
     * hi " is stored as "hi".
     */
    public void setNote(String text) {
        if (text == null || text.trim().length() <= 0) {
            note = null;
        } else {
            note = text.trim();
        }
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isPinned() {
        return pinned;
    }

    public ItemRecord getTag() {
        return tag;
    }

    public int getStatus() {
        return status;
    }

    public NoteDisplayOptions getDisplayOptions() {
        return displayOptions;
    }

    public int getPriority() {
        return priority;
    }

    public NoteDisplayOptions getAlternateOptions() {
        return alternateOptions;
    }

    public SemicolonRecord getRichText() {
        return richText;
    }

    public String getBody() {
        return body;
    }

    public byte[] getAttachment() {
        return attachment;
    }

    public String getNote() {
        return note;
    }

    public void clearRichText() {
        richText = null;
    }

    public boolean isHidden() {
        return hidden;
    }
}

/*
 * Holds a reminder's display settings and converts them to and from a semicolon-separated string.
 * The settings are style, length, and an optional sound id and title. The string constructor reads
 * the fields by position, toString writes them back in the same order, and the static helpers work
 * on the raw string without building an object. Style and length are checked only against "popup"
 * and "long"; any other value counts as neither.
 */
package com.galletro.penocle;

public class NoteDisplayOptions {
    private String style, length, soundId, soundTitle;

    public NoteDisplayOptions() {
        // default initializer
    }

    /**
     * Expects style;length[;soundId[;soundTitle]]. Null input or fewer than two fields leaves
     * everything null. For example, "popup;long" gives style popup, length long and null extras.
     */
    public NoteDisplayOptions(String serialized) {
        if (serialized != null) {
            // split drops trailing empty fields, so "popup;long;;" has two fields and leaves both
            // sound fields null.
            String[] bits = serialized.split(";");
            if (bits.length > 1) {
                style = bits[0];
                length = bits[1];
                if (bits.length > 2) {
                    soundId = bits[2];
                }
                if (bits.length > 3) {
                    soundTitle = bits[3];
                }
            }
        }
    }

    public static String firstField(String serialized) {
        String output = null;
        try {
            // A null argument throws inside split; the catch turns that into a null result.
            output = serialized.split(";")[0];
        } catch (Exception e) {
        }
        return output;
    }

    public static String joinFields(String style, String length) {
        return style + ";" + length;
    }

    public void resetStyle() {
        style = "bar";
    }

    public void setSoundId(String option) {
        soundId = option;
    }

    public boolean isPopupStyle() {
        return "popup".equals(style);
    }

    public void setPopupStyle() {
        style = "popup";
    }

    public void setSoundTitle(String option) {
        soundTitle = option;
    }

    public boolean isLongLength() {
        return "long".equals(length);
    }

    public void setShortLength() {
        length = "short";
    }

    public void setLongLength() {
        length = "long";
    }

    public String getSoundId() {
        return soundId;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append(style);
        out.append(";");
        out.append(length);
        out.append(";");
        // A null or empty sound field leaves its slot empty but keeps the separator. So popup,
        // long and no sound gives "popup;long;;", which the string constructor reads back with
        // null sound fields.
        if (soundId != null && soundId.length() > 0) {
            out.append(soundId);
        }
        out.append(";");
        if (soundTitle != null && soundTitle.length() > 0) {
            out.append(soundTitle);
        }
        return out.toString();
    }
}

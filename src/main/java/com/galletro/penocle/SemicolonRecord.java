package com.galletro.penocle;

/*
 * semicolon-separated record: count;type;tagName;interval;note
 * 
 */

public class SemicolonRecord {
	private int count;
	private int type;
	private int interval;
	private String tagName;
	private String note;
	
	private StringBuilder text;
	/**
	 * make new empty object
	 */
	public SemicolonRecord() { 
		// Five empty fields, so the setters' split(";", -1) always finds index 4.
		text = new StringBuilder(";;;;");
	}
	
	/**
	 * parse existing value
	 */
	public SemicolonRecord(String s) {
		// Input whose last ';' is at index 2 or lower is treated as empty. Count, type and
		// interval go through Integer.parseInt, so a non-number throws NumberFormatException.
		if(s == null || s.lastIndexOf(";") <= 2) {
			text = new StringBuilder(";;;;");
		} else {
			String[] vals = s.split(";", -1);
			count = Integer.parseInt(vals[0]);
			type = Integer.parseInt(vals[1]);
			tagName = vals[2];
			interval = Integer.parseInt(vals[3]);
			note = vals[4];
			text = new StringBuilder(s);
		}
	}
	
	/**
	 * Type 3 needs a non-empty tag name and type 5 an interval of at least 1. The note is checked
	 * only when validateNote is set.
	 */
	private boolean isValid(boolean validateNote) {
		return
			count >= 1 &&
			type >= 1 &&
			(!validateNote || (note != null && note.length() != 0)) &&
			(type != 3 || (tagName != null && !("".equals(tagName)))) &&
			(type != 5 || interval >= 1);
	}
	
	/** count field */
	public int getCount() {
		return count;
	}

	
	/**
	 * Returns null rather than text that fails isValid.
	 */
	public String toSerializedIfValid(boolean includeNote) {
		if (isValid(includeNote)) { 
			return text.toString();
		} else {
			return null;
		}
	}

	/** count field */
	public void setCount(int count) {
		this.count = count;
		// The -1 limit keeps trailing empty fields: ";;;;" splits into five entries, without it
		// into none.
		String[] vals = text.toString().split(";", -1);
		vals[0] = String.valueOf(count);
		
		text.delete(0, text.length());
		for(String val : vals) {
			text.append(val);
			text.append(";");
		}
		
		// remove trailing ;
		text.delete((text.length() - 1),( text.length() ));
	}

	/** interval field; clears the tag name unless keepTagName is set */
	public void setInterval(int interval, boolean keepTagName) {
		this.interval = interval;
		String[] vals = text.toString().split(";", -1);
		vals[3] = String.valueOf(interval);
		
		text.delete(0, text.length());
		for(String val : vals) {
			text.append(val);
			text.append(";");
		}
		
		// remove trailing ;
		text.delete((text.length() - 1),( text.length() ));
		
		// Passes true so setTagName doesn't call back into setInterval.
		if(!(keepTagName)) {
			setTagName("", true);
		}
	}

	/** note field */
	public void setNote(String note) {
		if (note == null) {
			note = "";
		}
		this.note = note;
		String[] vals = text.toString().split(";", -1);
		vals[4] = String.valueOf(note);
		
		text.delete(0, text.length());
		for(String val : vals) {
			text.append(val);
			text.append(";");
		}
		
		// remove trailing ;
		text.delete((text.length() - 1),( text.length() ));
	}

	/** tag name field; clears the interval unless keepInterval is set */
	public void setTagName(String tagName, boolean keepInterval) {
		if (tagName == null) {
			tagName = "";
		}
		this.tagName = tagName;
		String[] vals = text.toString().split(";", -1);
		vals[2] = String.valueOf(tagName);
		
		text.delete(0, text.length());
		for(String val : vals) {
			text.append(val);
			text.append(";");
		}
		
		// remove trailing ;
		text.delete((text.length() - 1),( text.length() ));
		
		// Passes true so setInterval doesn't call back into setTagName.
		if(!(keepInterval)) {
			setInterval(0, true);
		}
	}

	/** type field */
	public int getType() {
		return type;
	}
	
	/** type field */
	public void setType(int type) {
		this.type = type;
		String[] vals = text.toString().split(";", -1);
		vals[1] = String.valueOf(type);
		
		text.delete(0, text.length());
		for(String val : vals) {
			text.append(val);
			text.append(";");
		}
		
		// remove trailing ;
		text.delete((text.length() - 1),( text.length() ));
	}
	

	/** tag name field */
	public String getTagName() {
		return tagName;
	}


	/** interval field */
	public int getInterval() {
		return interval;
	}


	/** note field */
	public String getNote() {
		return note;
	}


}

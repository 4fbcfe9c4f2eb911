package com.galletro.penocle;

/*
 * semicolon-separated record: count;type;weekdays;interval;endDate
 * 
 */

public class SemicolonRecord {
	private int count;
	private int type;
	private int interval;
	private String weekdays;
	private String endDate;
	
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
			weekdays = vals[2];
			interval = Integer.parseInt(vals[3]);
			endDate = vals[4];
			text = new StringBuilder(s);
		}
	}
	
	/**
	 * Type 3 needs non-empty weekdays and type 5 an interval of at least 1. The end date is checked
	 * only when validateEndDate is set.
	 */
	private boolean isValid(boolean validateEndDate) {
		return
			count >= 1 &&
			type >= 1 &&
			(!validateEndDate || (endDate != null && endDate.length() != 0)) &&
			(type != 3 || (weekdays != null && !("".equals(weekdays)))) &&
			(type != 5 || interval >= 1);
	}
	
	/** count field */
	public int getCount() {
		return count;
	}

	
	/**
	 * Returns null rather than text that fails isValid.
	 */
	public String toSerializedIfValid(boolean includeEndDate) {
		if (isValid(includeEndDate)) { 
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

	/** interval field; clears the weekdays unless keepWeekdays is set */
	public void setInterval(int interval, boolean keepWeekdays) {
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
		
		// Passes true so setWeekdays doesn't call back into setInterval.
		if(!(keepWeekdays)) {
			setWeekdays("", true);
		}
	}

	/** end date field */
	public void setEndDate(String endDate) {
		if (endDate == null) {
			endDate = "";
		}
		this.endDate = endDate;
		String[] vals = text.toString().split(";", -1);
		vals[4] = String.valueOf(endDate);
		
		text.delete(0, text.length());
		for(String val : vals) {
			text.append(val);
			text.append(";");
		}
		
		// remove trailing ;
		text.delete((text.length() - 1),( text.length() ));
	}

	/** weekdays field; clears the interval unless keepInterval is set */
	public void setWeekdays(String weekdays, boolean keepInterval) {
		if (weekdays == null) {
			weekdays = "";
		}
		this.weekdays = weekdays;
		String[] vals = text.toString().split(";", -1);
		vals[2] = String.valueOf(weekdays);
		
		text.delete(0, text.length());
		for(String val : vals) {
			text.append(val);
			text.append(";");
		}
		
		// remove trailing ;
		text.delete((text.length() - 1),( text.length() ));
		
		// Passes true so setInterval doesn't call back into setWeekdays.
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
	

	/** weekdays field */
	public String getWeekdays() {
		return weekdays;
	}


	/** interval field */
	public int getInterval() {
		return interval;
	}


	/** end date field */
	public String getEndDate() {
		return endDate;
	}


}

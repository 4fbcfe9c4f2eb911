/*
 * Holds one search's notes and hands them out in pages of 100. The first page request sorts the
 * notes by the chosen mode and writes that order back into the array. Later requests reuse that
 * order.
 */
package com.galletro.penocle;

import java.util.ArrayList;
import java.util.Arrays;

/*
 * data bean for search results
 */

public class SearchResults {
	
	private Note[] items;
	/**
	 * Becomes true after the first successful page request; from then on the mode argument is
	 * ignored and the stored order is used.
	 */
	private boolean collected = false;
	/**
	 * Used to clamp page bounds; it is set by the caller and not derived from items.
	 */
	private int total;
	private String query;
	
	public SearchResults(Note[] items, int total) {
		this.items = items;
		this.total = total;
	}

	public SearchResults(Note[] items, int total, String query) {
		this.items = items;
		this.total = total;
		this.query = query;
	}
	
	public int getTotal() {
		return total;
	}

	public ArrayList<Note> getPageResults(int mode, int pageNumber) {
		int startItem, endItem;
		ArrayList<Note> ret = new ArrayList<Note>(), retCopy;
		Note[] notes;
		if (items == null || items.length == 0) {
			return ret;
		}
		try {
			if (collected) {
				ret.addAll(Arrays.asList(items));
			} else {
				switch (mode) {
					// Mode 1 and the default case sort by date and time with opposite flags, then
					// list dated notes before undated ones.
					case 1:
						notes = PenocleUtil.sortNotesByDateTime(items, true);
						if (notes != null) {
							for (Note note : notes) {
								if (note.isUndated() == false) {
									ret.add(note);
								}
							}
							for (Note note : notes) {
								if (note.isUndated()) {
									ret.add(note);
								}
							}
						}
						break;
					case 2:
						ret.addAll(Arrays.asList(PenocleUtil.sortByDateTimeTitle(items, true)));
						break;
					case 3:
						ret.addAll(Arrays.asList(PenocleUtil.sortByDateTimeTitle(items, false)));
						break;
					default:
						// unarchived first 
						notes = PenocleUtil.sortNotesByDateTime(items, false);
						if (notes != null) {
							for (Note note : notes) {
								if (note.isUndated() == false) {
									ret.add(note);
								}
							}
							for (Note note : notes) {
								if (note.isUndated()) {
									ret.add(note);
								}
							}
						}
						break;
				}
			}
			// Pages hold 100 items. With a total of 250, page 3 covers 200 to 250. Page 4 would
			// start at 300, which is past the total, so it falls back to 200 and repeats the last
			// page.
			startItem = (pageNumber - 1) * 100;
			if (startItem >= total) {
				startItem = (pageNumber - 2) * 100;
			}
			endItem = startItem + 100;
			if (endItem > total) {
				endItem = total;
			}
			retCopy = new ArrayList<Note>(); 
			retCopy.addAll(ret.subList(startItem, endItem));
			if (!collected) {
				// keep the sorted order for later pages
				ret.toArray(items);
				collected = true;
			}
		} catch(Exception ex) {
			ErrorLog.logException("SearchResults.getPageResults", ex);
			retCopy = new ArrayList<Note>();
			// On any failure up to the first 100 items of the list are returned.
			retCopy.addAll(ret.subList(0, Math.min(100, ret.size())));
		}
		
		return retCopy;
	}
	
	public String getQuery() {
		return query;
	}

}

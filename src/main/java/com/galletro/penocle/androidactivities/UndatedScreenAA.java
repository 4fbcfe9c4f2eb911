/*
 * Shows notes that have no date as a paged list of cards, 15 per page, filtered by a selected tag
 * and sorted by a stored sort code. reloadNotes is the central path: it clears the old cards,
 * reads undated notes from PenocleDB, filters and sorts them, may add a tip card, picks the page
 * and inflates one card per note while an image byte budget lasts. The listener objects built with
 * this activity are attached to the add, paging, tag and sort controls. initViews needs the layout
 * set first, and finish returns RESULT_OK once onActivityResult or onResume has set resultChanged.
 */
package com.galletro.penocle.androidactivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.penocle.ScheduleViews;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.DayViewItem;
import com.galletro.penocle.ItemRecord;
import com.galletro.penocle.Note;
import com.galletro.penocle.TipController;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

import java.util.ArrayList;
import java.util.Arrays;

/** The "undated screen" (screen with un-dated notes) */
public class UndatedScreenAA extends Activity {	
	
	// members
	private int imageMemoryLimit; // byte budget for loading note images
	/**
	 * Bytes of bitmap data loaded for the current cards; clearNotes resets it to zero, and
	 * reloadNotes compares it with imageMemoryLimit before each card.
	 */
	private int loadedBytes = 0;
	private int defaultNoteColor;
	PenocleDB database;
	private ScheduleViews cardHolder;
	private View.OnClickListener prevClickListener = new UndatedScreenDecrementClickListener(this);
	private View.OnClickListener nextClickListener = new UndatedScreenIncrementClickListener(this);
	private View.OnClickListener addClickListener = new UndatedScreenNewNoteClickListener(this);
	/**
	 * True when database.getLocalizeDates() returns 0; passed to each card's showLastModified.
	 */
	private boolean isDatabaseEmpty;
	private LinearLayout activityArea;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new UndatedScreenLayoutListener(this);
	        
    private View.OnTouchListener addTouchListener = new UndatedScreenTouchListener(this);
    
    private View.OnTouchListener panelTouchListener = new UndatedScreenHighlightTouchListener(this);
    private View.OnTouchListener prevTouchListener = new UndatedScreenLeftArrowTouchListener(this);
    private View.OnTouchListener nextTouchListener = new UndatedScreenRightArrowTouchListener(this);
    private View.OnClickListener sortClickListener = new UndatedScreenSortPopupClickListener(this);
    private View.OnClickListener tagClickListener = new UndatedScreenFilterPopupClickListener(this);
    
    private TextView notesDisplayView;
    
    private TextView notesSortByView;
    
    /**
     * Sort code from the database, passed to PenocleUtil.sortNotes; updateSortLabel gives 0, 1, 2,
     * 4, 5, 6 and 7 their own labels, and any other code, 3 included, falls to its last branch.
     */
    int sortOrder;
	
	/**
	 * Set when a child screen or an appointment change altered data; finish then reports
	 * RESULT_OK.
	 */
	boolean resultChanged = false;
	
	/**
	 * Id of a note whose page should be shown first, taken from the launch intent's taskId extra
	 * and cleared after one use.
	 */
	private String taskIdToShow;
	
	/**
	 * Tag filter: -2 shows all notes, -1 only notes without a tag, and any other value the notes
	 * whose tag has that id.
	 */
	int selectedTagId = -2;
    
    LinearLayout pagingArea;
    private TextView pagingCurrentView;
    private ImageView pagingPrevView;
    private ImageView pagingNextView;
    /**
     * One-based page number; reloadNotes clamps it to pageCount.
     */
    int currentPage = 1;
    int pageCount;
    
    /**
     * Returns the position of selectedTagId in tagIds, or 0 when it is absent; for example,
     * selectedTagId 7 in [-1, 3, 7] gives 2.
     */
    int indexOfSelectedTag(ArrayList<Integer> tagIds) {
		int result = 0;
		for (int i = 0; i < tagIds.size(); i++) {
			if(selectedTagId == tagIds.get(i)){
				result = i;
				break;
			}
		}
		return result;
	}
    
    void setAddPressedImage(View v){
		((ImageView)v).setImageResource(R.drawable.add_pressed);
	}
	
	void setAddNormalImage(View v){
		((ImageView)v).setImageResource(R.drawable.add);
	}

	/**
	 * Returns the notes matching selectedTagId. With -2 or lower, or a null or empty array, the
	 * input is returned as is and the id set to -2. If a real tag matches nothing, the id is reset
	 * to -2 and the recursive call takes the first branch, so the screen falls back to all notes.
	 */
	private Note[] filterByTag(Note[] notes) {
    	Note[] result;
    	if (selectedTagId <= -2 || notes == null || notes.length <= 0) {
    		selectedTagId = -2;
			result = notes;
		} else {
			ArrayList<Note> filteredCards = new ArrayList<Note>();
			
			for (Note n : notes) {
				if (selectedTagId == -1 && n.getTag() == null) {
					filteredCards.add(n);
				} else if (n.getTag() != null && selectedTagId == n.getTag().getId()) {
					filteredCards.add(n);
				}
			}
			if (filteredCards.size() > 0) {
				result = filteredCards.toArray(new Note[filteredCards.size()]);
			} else {
				selectedTagId = -2;
				result = filterByTag(notes);
			}
		}
    	return result;
    }
    
    /**
     * Collects the distinct tag ids in notes, with -1 standing for untagged notes. With more than
     * one id, -1 goes first and the rest follow the case-insensitive order of the tag names from
     * getAllActivityTags; ids not found there are dropped. Notes tagged 5 (Work), untagged, and 3
     * (Home) give [-1, 3, 5].
     */
    ArrayList<Integer> collectTagIds(Note[] notes) {
    	ArrayList<Integer> tagIds = new ArrayList<Integer>();
    	if (notes != null && notes.length > 0) {
    		for (Note n : notes) {
				if (n.getTag() == null) {
					if (!tagIds.contains(-1)) {
						tagIds.add(-1);
					}
				} else {
					int tagId = n.getTag().getId();
					if (!tagIds.contains(tagId)) {
						tagIds.add(tagId);
					}
				}
			}
    		if (tagIds.size() > 1) {
    			// order tags alphabetically:
    			ItemRecord[] tags = database.getAllActivityTags();
				if (tags != null) {
					// Exchange sort: after pass i, tags[i] holds the smallest remaining name,
					// compared without case.
					for (int i=0; i<tags.length; i++) {
	    		        for (int j=i; j<tags.length; j++) {
	    		            if (tags[i].getName().compareToIgnoreCase(tags[j].getName()) > 0) {
	    		            	ItemRecord temp = tags[j];
	    		            	tags[j] = tags[i];
	    		            	tags[i] = temp;
	    		            }
	    		        }
	    		    }
				}
				// reorder tag ids arraylist so that it matches tags order:
				ArrayList<Integer> sortedTagIds = new ArrayList<Integer>();
				
				if (tagIds.contains(-1)) {
					int index = tagIds.indexOf(-1);
					sortedTagIds.add(-1);
					tagIds.remove(index);
				}
				
				// Parsed as (size > 0 & tags != null) && length > 0, so tags is null-checked
				// before its length is read.
				if (tagIds.size() > 0 & tags != null && tags.length > 0) {
					// The loop makes one pass over tags and then clears any ids left, so it never
					// runs a second time.
					while (tagIds.size() > 0) {
						for (ItemRecord t : tags) {
							if (tagIds.contains(t.getId())) {
								int index = tagIds.indexOf(t.getId());
								sortedTagIds.add(tagIds.get(index));
								tagIds.remove(index);
							}
						}
						//theoretically, size should be 0, but if so...
						if (tagIds.size() > 0) {
							tagIds.clear();
						}
					}
				}
				
				tagIds = sortedTagIds;
    		}
    		
    	}
    	
    	return tagIds;
    }
    
    /**
     * Looks up views and binds their listeners, so it must run after setContentView. It also reads
     * the taskId extra, the default note colour and the sort code, and registers the global layout
     * listener on the content view.
     */
    private void initViews() {
		database = PenocleDB.getInstance(this);
		cardHolder = new ScheduleViews();
		defaultNoteColor = database.getDefaultColorOfNotes();
		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("taskId")) {
				taskIdToShow = b.getString("taskId");
			}
		}
		
	    View contentView = findViewById(android.R.id.content);
		ViewTreeObserver observer = contentView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(layoutListener);
		
		isDatabaseEmpty = database.getLocalizeDates() == 0;
		
		// binding add button:
		ImageView addButton = (ImageView) findViewById(R.id.undatedAddNew);
		addButton.setOnClickListener(addClickListener);
		addButton.setOnTouchListener(addTouchListener);
		
		
		notesDisplayView = (TextView) findViewById(R.id.notesDisplayPanel);
		notesDisplayView.setOnClickListener(tagClickListener);
		notesDisplayView.setOnTouchListener(panelTouchListener);
		
		notesSortByView = (TextView) findViewById(R.id.notesSortByPanel);
		notesSortByView.setOnClickListener(sortClickListener);
		notesSortByView.setOnTouchListener(panelTouchListener);
		
		activityArea = (LinearLayout)findViewById(R.id.activityArea);
		
		sortOrder = database.getUndatedSorting();
		
		pagingArea = (LinearLayout) findViewById(R.id.pagingArea);
		pagingCurrentView = (TextView)findViewById(R.id.pagingCurrent);
		pagingPrevView = (ImageView) findViewById(R.id.pagingPrev);

		pagingPrevView.setOnTouchListener(prevTouchListener);
		pagingPrevView.setOnClickListener(prevClickListener);
		
		pagingNextView = (ImageView) findViewById(R.id.pagingNext);
		
		pagingNextView.setOnTouchListener(nextTouchListener);
		pagingNextView.setOnClickListener(nextClickListener);
		
	}
	
	/**
	 * The sort and tag panels share one touch listener; these helpers change the parent's
	 * background, so each panel TextView must sit directly inside a LinearLayout.
	 */
	final void setPanelPressed(View v) {
		LinearLayout panelView = (LinearLayout)(v.getParent());
		panelView.setBackgroundResource(R.drawable.bg_panel_pressed);
	}
	
	final void setPanelUnpressed(View v) {
		LinearLayout panelView = (LinearLayout)(v.getParent());
		panelView.setBackgroundResource(R.drawable.bg_panel_unpressed);
	}
	
	/**
	 * Shows the "all" text for -2, the "untagged" text for -1, and otherwise "#" plus the tag name
	 * read from the database.
	 */
	private void updateTagLabel() {
		// update display tag name label:
		if (selectedTagId == -2) {
			notesDisplayView.setText(this.getString(R.string.display_notes_option_all));
		} else {
			if (selectedTagId == -1) {
				notesDisplayView.setText(this.getString(R.string.display_notes_option_untagged));
			} else {
				notesDisplayView.setText("#" + database.getActivityTag(selectedTagId).getName());
			}
		}
	}
	
	/**
	 * Maps sortOrder to its label. Codes 2, 6 and 7, and any code without a branch, use a "by tag"
	 * label only while all tags are shown (-2); with a tag selected they use the plain date label.
	 */
	private void updateSortLabel() {
		// update sort order label:
		if (sortOrder == 0) {
			notesSortByView.setText(this.getString(R.string.sort_notes_by_modification_date_older));
		} else if (sortOrder == 1) {
			notesSortByView.setText(this.getString(R.string.sort_notes_by_modification_date_newer));
		} else if (sortOrder == 2) {
			// if all tags...
			if (selectedTagId == -2) {
				notesSortByView.setText(this.getString(R.string.sort_notes_by_tag_modification_date_older));
			} else {
				notesSortByView.setText(this.getString(R.string.sort_notes_by_modification_date_older));
			}
		} else if (sortOrder == 4) {
			notesSortByView.setText(this.getString(R.string.sort_notes_by_creation_date_older));
		} else if (sortOrder == 5) {
			notesSortByView.setText(this.getString(R.string.sort_notes_by_creation_date_newer));
		} else if (sortOrder == 6) {
			if (selectedTagId == -2) {
				notesSortByView.setText(this.getString(R.string.sort_notes_by_tag_creation_date_older));
			} else {
				notesSortByView.setText(this.getString(R.string.sort_notes_by_creation_date_older));
			}
		} else if (sortOrder == 7) {
			if (selectedTagId == -2) {
				notesSortByView.setText(this.getString(R.string.sort_notes_by_tag_creation_date_newer));
			} else {
				notesSortByView.setText(this.getString(R.string.sort_notes_by_creation_date_newer));
			}
		} else {
			if (selectedTagId == -2) {
				notesSortByView.setText(this.getString(R.string.sort_notes_by_tag_modification_date_newer));
			} else {
				notesSortByView.setText(this.getString(R.string.sort_notes_by_modification_date_newer));
			}
		}
	}
	
	/** reloads notes (plus eventual tipvisibility) */
	final void reloadNotes() {
		// "unloading" cards:
		clearNotes();
		
		// Filtering runs before the labels are updated because filterByTag may reset selectedTagId
		// to -2.
		Note[] cardsNotFiltered = database.getUndatedActivities();
		Note[] cards = filterByTag(cardsNotFiltered);
		
		// update tag panel:
		updateTagLabel();
		updateSortLabel();
		
		// sort cards:
		cards = PenocleUtil.sortNotes(cards, sortOrder);
		
		// The same offset is used as the top margin of the tip card and of every note card.
		int timeMarkState = PenocleUtil.getTimeMarkOffset(this);
		
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String warningVisibilityOption = "tipVisibilityNotes";
        // The tip card is added before any note, so it sits at the top of the list.
        if (TipController.shouldShowTip(database, warningVisibilityOption)) {
        	LinearLayout v = (LinearLayout) li.inflate(R.layout.tip_layout, activityArea, false);
        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        	lp.rightMargin = lp.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.graphic_note_padding_horizontal);
        	lp.gravity = Gravity.CENTER_HORIZONTAL;
    		TipController warningHolder = new UndatedScreenRefreshCallback(this, v, warningVisibilityOption);
    		warningHolder.fitWidthToScreen();
    		warningHolder.setTopMargin(timeMarkState);
    		activityArea.addView(v);
        }
        
        if (cards != null && cards.length > 0) {
        	// calculate page count for new loaded list of notes:
        	
        	if (taskIdToShow != null) {
	        	for (int i = 0; i < cards.length; i++) {
					if (taskIdToShow.equals(cards[i].getId())) {
						// A note at index i lies on page ceil((i+1)/15): index 14 gives page 1,
						// and index 15 gives page 2.
						currentPage = (((i+1) / 15) + (((i+1) % 15 > 0) ? 1 : 0));
						break;
					}
				}
	        	
	        	// to show only once:
				Bundle b = this.getIntent().getExtras();
				// The bundle is not null here, because taskIdToShow is only set from it; clearing
				// both means later reloads keep the page the user is on.
				b.remove("taskId");
				taskIdToShow = null;
			}
        	
        	// Ceiling of length/15: 31 notes give 3 pages.
        	pageCount = (cards.length / 15) + ((cards.length % 15 > 0) ? 1 : 0);
            
            // make sure page is in boundaries:
            if (currentPage > pageCount) {
            	currentPage = pageCount;
            }
            
            // Takes the slice for the current page: 15 notes for every page before the last, and
            // the rest for the last page. With 31 notes, page 3 covers index 30 only.
            cards = Arrays.copyOfRange(cards, (currentPage - 1) * 15, ((currentPage - 1) * 15) + 
                    (currentPage < pageCount ? 
                    		(cards.length <= 15 ? cards.length : 15) : 
                    		(cards.length - ((currentPage - 1) * 15))));
            
	        // inflating notes!
	        for (Note card : cards) {
	        	// Each card view is added to activityArea before its holder is built and filled.
	        	LinearLayout v = (LinearLayout) li.inflate(R.layout.activity_daily_view_layout, activityArea, false);
	        	activityArea.addView(v);
	        	DayViewItem viewHolder =
		        		new UndatedScreenNoteListener(this, card, false, false, this, null, v, defaultNoteColor);
	        	// The budget is checked before each note. Once loadedBytes reaches imageMemoryLimit,
	        	// the remaining notes load as text only.
	        	if (loadedBytes < imageMemoryLimit){
					// While the budget lasts, the note is shown with its attachment; afterwards
					// the attachment is passed as null.
					viewHolder.setContent(card.getNote(), card.getAttachment());
					if (viewHolder.getImage() != null) {
						// Adds the bitmap's row bytes times its height: 4000 row bytes over 500
						// rows adds 2,000,000 bytes.
						loadedBytes += viewHolder.getImage().getRowBytes() * viewHolder.getImage().getHeight();
					}
				} else {
					viewHolder.setContent(card.getNote(), null);
				}
				viewHolder.showLastModified(true, isDatabaseEmpty);
				viewHolder.setTopMargin(timeMarkState);
		        // Holders are kept so that clearNotes can release them on the next reload or on
		        // destroy.
		        cardHolder.eventItems.add(viewHolder);
			}
        } else {
        	// With no notes, paging resets to a single page, which hides the page switcher.
        	currentPage = 1;
        	pageCount = 1;
        }
        
        // page switcher:
        updatePagingView();
	}
	
	/**
	 * The switcher is hidden only for page 1 of 1; otherwise it shows the current page over the
	 * count, such as 2/3.
	 */
	private void updatePagingView() {
		if (currentPage == 1 && pageCount == 1) {
			pagingArea.setVisibility(View.GONE);
		} else {
			pagingArea.setVisibility(View.VISIBLE);
			String currentIndicator = (currentPage + "/" + pageCount);
			pagingCurrentView.setText(currentIndicator);
		}
	}
	
	/**
	 * Removes the card views, resets the image budget and releases every holder before emptying
	 * the list; reloadNotes and onDestroy both call it.
	 */
	public void clearNotes(){
		// "unloading" cards:
		activityArea.removeAllViews();
		loadedBytes = 0;
		for (DayViewItem vh : cardHolder.eventItems) {
			vh.release();
		}
		cardHolder.eventItems.clear();
	}
    
	@Override
	public void finish() {
		// The result carries an empty Intent; without a change the caller gets the default
		// RESULT_CANCELED.
		if (resultChanged) {
			setResult(RESULT_OK, new Intent());
		}
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes 0 and 1 with RESULT_OK and non-null data mark a change, but the list
		// is reloaded after every returning child screen.
		if (resultCode == RESULT_OK
				&& (requestCode == 0 || requestCode == 1)) {
			if (data != null) {
				resultChanged = true;
			}
		}
		reloadNotes();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.undated_activities_layout);
		
		// The image budget is read once per creation and is used by every later reload.
		imageMemoryLimit = PenocleUtil.getMaxBitmapSize(this);
		
		initViews();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearNotes();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reads and clears the shared appointment flag, so only the first resume after such a
		// change reloads and marks the result changed.
		if (PenocleUtil.getHasAppointment()) {
			PenocleUtil.setHasAppointment(false);
			reloadNotes();
			resultChanged = true;
		}
	}

}

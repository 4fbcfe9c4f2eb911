/*
 * Lets the user filter stored notes by tag, type, status and text, choose a sort order, and page
 * through results 100 at a time. The filter and sort fields are package-private ints that the
 * listener classes built with this activity change; the update*Label methods turn them into option
 * labels, and buildSearchParams turns them into query strings. runSearch disables the search
 * button, shows the spinner and frees the old results, then starts SearchRunnable on a new thread.
 * showResults renders an error text, a paging summary or an item count. While the button is
 * disabled, the back key is ignored.
 */
package com.galletro.penocle.androidactivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.SearchResultAdapter;
import com.galletro.penocle.SearchResults;
import com.galletro.penocletrial.R;

import java.util.ArrayList;

public class SearchAA extends Activity {
	
	/* Child views */
    private LinearLayout optionsLayout;
    ImageView progressSpinner;
    TextView itemsFoundLabel;
    private TextView searchButton;
    private TextView tagOption;
    private TextView typeOption;
    private TextView statusOption;
    TextView searchTextField;
    private TextView sortOption;
    
    /** Error text */
    TextView errorText;
    
    /** Paging controls and text */
    LinearLayout pagingArea;
	private TextView pagingCurrent;
	private ImageView pagingPrevButton;
	private ImageView pagingNextButton;
    
    /** 0 while the search options are shown, 1 while they are hidden */
    int optionsOpen = 0;
    /**
     * -2 means all tags, -1 means untagged, and any other value is a tag id; see buildSearchParams
     * and updateTagLabel.
     */
    int tagFilter = -2;
    /**
     * 0 is all, 1 is calendar and 2 is notes, going by updateTypeLabel.
     */
    int typeFilter = 0;
    /**
     * 0 is all; 1 to 5 map to none, not started, in progress, done and failed.
     */
    int statusFilter = 0;
    /**
     * -1 means not yet loaded; updateSortLabel replaces it with the stored default on first use.
     */
    int sortOrder = -1;
    /** Last position of item changed in search */
    int lastPosition = 0;
    
    /**
     * Compared against the 100-item page size in showResults.
     */
    int totalItems;
    ArrayList<Note> searchResults;
    /**
     * A non-null getQuery() on this result is displayed as an error instead of a count.
     */
    SearchResults searchResult;
    
    /** Set when an edited item came back; finish() then reports RESULT_OK */
    boolean hasResult = false;
    
    /** Current page number */
    int pageNumber = 1;
    
    /**
     * Result rows adapter, cleared by recycleResults and finish.
     */
    SearchResultAdapter tagList;
    ListView resultsList;
    
    /* Listeners */
    private View.OnTouchListener pagingPrevTouchListener = new LeftArrowTouchListener( this );
    private View.OnTouchListener pagingNextTouchListener = new RightArrowTouchListener( this );
    private View.OnTouchListener searchButtonTouchListener = new SearchButtonHighlightListener( this );
    private View.OnTouchListener optionTouchListener = new SearchTouchListener( this );
    
    private View.OnClickListener searchButtonClickListener = new SearchClickListener( this );
    private View.OnClickListener tagOptionClickListener = new SearchTagClickListener( this );
    private View.OnClickListener typeOptionClickListener = new SearchTypeClickListener( this );
    private View.OnClickListener statusOptionClickListener = new SearchStatusClickListener( this );
    private View.OnClickListener sortOptionClickListener = new SearchSortByClickListener( this );
    
    private View.OnClickListener pagingPrevClickListener = new PreviousPageClickListener( this );
    private View.OnClickListener pagingNextClickListener = new NextPageClickListener( this );
	
	/**
	 * Index of the selected tag in the given ids, or 0 if absent
	 */
	int findTagIndex( ArrayList<Integer> tagIds ) {
		// Returns the first matching position, so 0 is both a match at the head and the fallback.
		// For example, ids [5, 9, 12] with tagFilter 9 give 1, and tagFilter -2 gives 0.
		int index = 0;
		for ( int i = 0; i < tagIds.size(); i++ ) {
			int tagId = tagIds.get( i ).intValue();
			if ( tagFilter == tagId ) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/** Highlight the parent panel */
	void highlightPanel( View v ) {
		// Assumes the touched view's parent is a LinearLayout.
		LinearLayout panel = ( LinearLayout ) v.getParent();
		panel.setBackgroundResource( R.drawable.bg_panel_pressed );
	};
	
	/**
	*Run the search on a background thread and refresh the page
	*/
	void runSearch( boolean resetPageNo ) {
		// The button is disabled before the thread starts, so a second tap cannot fire and the
		// back key is ignored. Old bitmaps are recycled and the lists cleared before any new
		// results can arrive.
		disableSearchButton();
		showLoading();
		recycleResults();
		new Thread( new SearchRunnable( this, resetPageNo ) ).start();
	};
	
	/**
	 * Get application state
	 */
	final PenocleDB getAppState() {
		// Fetched through the shared instance on each call, not cached in a field.
		return PenocleDB.getInstance( this );
	};
	
	/**
	 * Unhighlight a panel
	 */
	final void unhighlightPanel( View v ) {
		LinearLayout panel = ( LinearLayout ) v.getParent();
		panel.setBackgroundResource( R.drawable.bg_panel_unpressed );
	};
	
	/**
	 * Bind all the views and set their listeners
	 */
	private void bindViews() {
		optionsLayout = ( LinearLayout )
		            findViewById( R.id.searchOptionsLayout );
		progressSpinner = ( ImageView ) findViewById( R.id.progressSpinner );
		itemsFoundLabel = ( TextView ) findViewById( R.id.itemsFoundLabel );
		
		searchButton = ( TextView ) findViewById( R.id.searchBtn );
		searchButton.setOnTouchListener( searchButtonTouchListener );
		searchButton.setOnClickListener( searchButtonClickListener );
		
		tagOption = ( TextView ) findViewById( R.id.searchOptionTag );
		tagOption.setOnTouchListener( optionTouchListener );
		tagOption.setOnClickListener( tagOptionClickListener );
		
		typeOption = ( TextView ) findViewById( R.id.searchOptionType );
		typeOption.setOnTouchListener( optionTouchListener );
		typeOption.setOnClickListener( typeOptionClickListener );
		
		statusOption = ( TextView ) findViewById( R.id.searchOptionStatus );
		statusOption.setOnTouchListener( optionTouchListener );
		statusOption.setOnClickListener( statusOptionClickListener );
		
		searchTextField = ( EditText ) findViewById( R.id.searchOptionTextNote );
		searchTextField.setOnTouchListener( new SearchTextTouchListener( this ) );
		
		sortOption = ( TextView ) findViewById( R.id.searchOptionSortBy );
		sortOption.setOnTouchListener( optionTouchListener );
		sortOption.setOnClickListener( sortOptionClickListener );
		
		errorText = ( TextView ) findViewById( R.id.searchError );
		
		pagingArea = ( LinearLayout ) findViewById( R.id.pagingArea );
		pagingCurrent = ( TextView ) findViewById( R.id.pagingCurrent );
		pagingPrevButton = ( ImageView ) findViewById( R.id.pagingPrev );
		pagingPrevButton.setOnTouchListener( pagingPrevTouchListener );
		pagingPrevButton.setOnClickListener( pagingPrevClickListener );
		pagingNextButton = ( ImageView ) findViewById( R.id.pagingNext );
		pagingNextButton.setOnTouchListener( pagingNextTouchListener );
		pagingNextButton.setOnClickListener( pagingNextClickListener );
	};
	
	/**
	 * Build parameters for the search method
	 */
	final String[] buildSearchParams() {
		String tagString = "";
		// -2 becomes the wildcard, -1 becomes "0" for untagged, and any other value passes the id
		// through.
		if ( tagFilter == -2 ) tagString = "*";
		else if ( tagFilter == -1 ) tagString = "0";
		else tagString = String.valueOf( tagFilter );
		
		String typeString = "*";
		// The type filter shifts down by one: 1 gives "0", 2 gives "1", and anything else gives
		// "*".
		if ( typeFilter == 1 )
			typeString = "0";
		else if ( typeFilter == 2 )
			typeString = "1";
		
		String statusString = "*";
		// The status filter also shifts down by one; for example, 3 (in progress) gives "2".
		if ( statusFilter == 1 ) statusString = "0";
		else if ( statusFilter == 2 ) statusString = "1";
		else if ( statusFilter == 3 ) statusString = "2";
		else if ( statusFilter == 4 ) statusString = "3";
		else if ( statusFilter == 5 ) statusString = "4";
		
		// The text is passed as typed and may be empty.
		String textString = searchTextField.getText().toString();
		
		return new String[] {
			tagString, typeString, statusString, textString
		};
	};
	
	/**
	 * Show results (as long as there aren't too many)
	 */
	final void showResults() {
		hideLoading();
		// A non-null query string takes precedence over any count and hides paging.
		if ( searchResult.getQuery() != null ) {
			pagingArea.setVisibility( View.GONE );
			errorText.setVisibility( View.VISIBLE );
			itemsFoundLabel.setText( "" );
			errorText.setText( searchResult.getQuery() );
		}
		else {
			errorText.setVisibility( View.GONE );
			// Above 100 items, paging replaces the label. For example, 250 items on page 3 give
			// pageStart 201 and pageEnd 300, clamped to 250, which shows "201 - 250 / 250 items".
			if ( totalItems > 100 ) {
				itemsFoundLabel.setText( "" );
				pagingArea.setVisibility( View.VISIBLE );
				int pageStart = ( 100 * ( pageNumber - 1 ) ) + 1;
				int pageEnd = 100 * pageNumber;
				int startNum = pageStart;
				int endNum = ( totalItems < pageEnd ) ? totalItems : pageEnd;
				String pageText = startNum + " - " + endNum + " / " + totalItems + " items";
				pagingCurrent.setText( pageText );
			}
			else {
				pagingArea.setVisibility( View.GONE );
				String labelText;
				if ( totalItems > 0 ) {
					// The plural suffix is empty only for exactly one item.
					String pluralS = ( totalItems == 1 ) ? "" : "s";
					labelText = getString( R.string.items_found_label, totalItems, pluralS );
				}
				else labelText = getString( R.string.no_items_found_label );
				itemsFoundLabel.setText( labelText );
			}
		}
	};
	
	/**
	 * Hide the search options
	 */
	final void collapseOptions() {
		// The optionsOpen check makes repeated calls no-ops; expandOptions mirrors it.
		if ( optionsOpen == 0 ) {
			optionsOpen = 1;
			searchButton.setText( R.string.search_button_edit_search );
			optionsLayout.setVisibility( View.GONE );
		}
		
	};
	
	/**
	 * Show the search options.
	 */
	final void expandOptions() {
		if ( optionsOpen == 1 ) {
			optionsOpen = 0;
			searchButton.setText( R.string.search_button_run_search );
			optionsLayout.setVisibility( View.VISIBLE );
		}
		
	};
	
	/**
	 * Show the loading spinner
	 */
	private void showLoading() {
		// runOnUiThread runs the runnable at once when already on the UI thread and queues it
		// otherwise.
		runOnUiThread( new ShowProgressRunnable( this ) );
	};
	
	/**
	 * Hide the loading spinner
	 */
	private void hideLoading() {
		runOnUiThread( new HideProgressRunnable( this ) );
	};
	
	/**
	 * Enable the search button after it has been disabled
	 */
	final void enableSearchButton() {
		int textColor = this.getResources().getColor( R.color.button_text_color );
		searchButton.setEnabled( true );
		searchButton.setTextColor( textColor );
	}
	
	/**
	 * Disable search button while search is running
	 */
	private void disableSearchButton() {
		int textColor = this.getResources().getColor( R.color.button_disabled_text_color );
		searchButton.setEnabled( false );
		searchButton.setTextColor( textColor );
	}
	
	private void normalizeSortOption() {
		/* With a tag filter, tag sorts fall back to plain date/time sorts */
		if ( this.tagFilter != -2 ) {
			if ( sortOrder == 2 ) {
				sortOrder = 0;
			}
			else if ( sortOrder == 3 ) {
				sortOrder = 1;
			}
			// Refreshes the label even when the order did not change.
			updateSortLabel();
		}
	};
	
	/**
	 * Set the label for the selected tag; for display only
	 */
	final void updateTagLabel() {
		if ( tagFilter == -2 ) {
			tagOption.setText( getString( R.string.search_option_tag_all ) );
		}
		else if ( tagFilter == -1 ) {
			tagOption.setText( getString( R.string.search_option_tag_untagged ) );
		}
		else {
			// Looks up the tag name in the database on each call, so the id must exist there.
			String tagText = "#" + getAppState().getActivityTag( tagFilter ).getName();
			tagOption.setText( getString( R.string.search_option_tag_name, tagText ) );
		}
		// A changed tag filter can rule out a tag sort, so the sort is normalized after each tag
		// label update.
		normalizeSortOption();
	}
	
	/**
	 * Set the label for the selected type; for display only
	 */
	final void updateTypeLabel() {
		if ( typeFilter == 1 )
			typeOption.setText( getString( R.string.search_option_type_calendar ) );
		else if ( typeFilter == 2 )
			typeOption.setText( getString( R.string.search_option_type_notes ) );
		else
			typeOption.setText( getString( R.string.search_option_type_all ) );
	}
	
	/**
	 * Set the label for the selected status; for display only
	 */
	final void updateStatusLabel() {
		switch ( statusFilter ) {
		case 1:
			statusOption.setText( getString( R.string.search_status_none ) );
			break;
		case 2:
			statusOption.setText( getString( R.string.search_status_not_started ) );
			break;
		case 3:
			statusOption.setText( getString( R.string.search_status_in_progress ) );
			break;
		case 4:
			statusOption.setText( getString( R.string.search_status_done ) );
			break;
		case 5:
			statusOption.setText( getString( R.string.search_status_failed ) );
			break;
		default:
			statusOption.setText( getString( R.string.search_status_all ) );
			break;
		}
	}
	
	/**
	 * Set the label for the drop-down, for display only
	 */
	final void updateSortLabel() {
		if ( sortOrder < 0 ) {
			// Loads the stored default only while sortOrder is negative, which is the case on the
			// first call.
			sortOrder = getAppState().getSortSearchResults();
		}
		
		// Any value other than 1 to 3, including 0, shows the older date/time label.
		if ( sortOrder == 1 ) {
			sortOption.setText( getString( R.string.search_option_sort_by_datetime_newer ) );
		}
		else if ( sortOrder == 2 ) {
			sortOption.setText( getString( R.string.search_option_sort_by_tag_datetime_older ) );
		}
		else if ( sortOrder == 3 ) {
			sortOption.setText( getString( R.string.search_option_sort_by_tag_datetime_newer ) );
		}
		else {
			sortOption.setText( getString( R.string.search_option_sort_by_datetime_older ) );
		}
	};
	
	final void hideKeyboard() {
		// Any exception while hiding the keyboard is swallowed; the cursor is hidden as well.
		try {
			InputMethodManager imm = ( InputMethodManager )
			            getSystemService( Context.INPUT_METHOD_SERVICE );
			imm.hideSoftInputFromWindow( searchTextField.getWindowToken(), 0 );
			searchTextField.setCursorVisible( false );
		}
		catch ( Exception ignore ) {
		}
	};
	
	/**
	 * Recycle the bitmaps of the shown results and clear the result lists
	 */
	public void recycleResults() {
		if ( resultsList != null ) {
			// Only the rows currently attached to the ListView are walked; the bitmaps in their
			// graphicNote views are recycled before the adapter is cleared.
			for ( int resultNum = 0; resultNum < resultsList.getChildCount(); resultNum++ ) {
				View listItem = resultsList.getChildAt( resultNum );
				if ( listItem != null ) {
					ImageView imageView = ( ImageView )
					            listItem.findViewById( R.id.graphicNote );
					Drawable drawable = imageView.getDrawable();
					if ( drawable instanceof BitmapDrawable ) {
						BitmapDrawable bmpDrawable = ( BitmapDrawable ) drawable;
						bmpDrawable.getBitmap().recycle();
					}
				}
			}
		}
		if ( tagList != null && !tagList.isEmpty() ) tagList.clear();
		if ( searchResults != null ) searchResults.clear();
	};
	
	/**
	 * Report the result and clear the adapter
	 */
	@Override
    public void finish() {
		// Reports RESULT_OK with an empty intent only after an edited item has come back.
		if ( hasResult ) setResult( RESULT_OK, new Intent() );
		if ( tagList != null && !tagList.isEmpty() ) tagList.clear();
		super.finish();
	};
	
	@Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		// Only request code 1 with data counts. lastPosition defaults to 0 when the extra is
		// missing, and the search reruns without resetting the page.
		if ( requestCode == 1 && data != null ) {
			hasResult = true;
			if ( data.getExtras() != null ) {
				lastPosition = data.getIntExtra( "searchItemLastPosition", 0 );
			}
			runSearch( false );
		}
	};
	
	/** Initialize things and try to bind everything */
	@Override
    public void onCreate( final Bundle savedInstanceState ) {
		// Requested before setContentView, as window features require.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate( savedInstanceState );
		setContentView( R.layout.search_layout );
		bindViews();
		
		// updateTagLabel also normalizes the sort; updateSortLabel then loads the default order
		// while sortOrder is still -1.
		updateTagLabel();
		updateTypeLabel();
		updateStatusLabel();
		updateSortLabel();
	};
	
	/** Back key finishes unless a search is running. */
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {
		// Back finishes only while the search button is enabled, which it is not from runSearch
		// until enableSearchButton runs.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			if ( searchButton.isEnabled() ) finish();
		}
		return true; // we handled it
	};
}

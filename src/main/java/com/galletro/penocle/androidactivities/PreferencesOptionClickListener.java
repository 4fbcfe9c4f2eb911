/*
 * Shared click handler that turns the preference rows into an accordion: each accepted click
 * collapses every row, then opens the clicked row unless it was the one already open, so clicking
 * an open row closes it. Opening a row hides its selection view, shows its options layout and
 * builds the matching RadioSelector subclass, seeded with the value from preferenceStore and a
 * default held by PreferencesAA. Each picker keeps this listener and saves a choice through its
 * preferences field. The expanded flags carry state from collapseOptionRows to onClick within one
 * click, and preferences.dirty blocks all of it.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;

class PreferencesOptionClickListener implements View.OnClickListener {
	/**
	 * Screen whose views, stored values and setters every branch uses; the pickers reach the same
	 * object as owner.preferences.
	 */
	final PreferencesAA preferences;
	
	/**
	 * One flag per row, holding whether that row's options layout was visible just before the
	 * latest collapse; onClick reads it to tell a click that should open a row from one that
	 * should only close it.
	 */
	boolean hourFormatExpanded, firstDayExpanded, weekOfYearExpanded, localizeDatesExpanded,
			defaultWeekViewExpanded, showTipsExpanded, displayMonthDetailsExpanded,
			taskStatisticsExpanded, defaultNoteExpanded, fingerWritingExpanded,
			editCancelExpanded, editBackExpanded, undatedSortByExpanded,
			searchSortByExpanded, notificationTypeExpanded, notificationSoundLengthExpanded,
			allowTurnOnExpanded;
	
	PreferencesOptionClickListener(PreferencesAA preferences) {
		this.preferences = preferences;

		// Matches Java's default of false; collapseOptionRows rewrites all seventeen flags before
		// onClick reads any of them.
		this.hourFormatExpanded = false;
	  	this.firstDayExpanded = false;
	  	this.weekOfYearExpanded = false;
	  	this.localizeDatesExpanded = false;
	  	this.defaultWeekViewExpanded = false;
	  	this.showTipsExpanded = false;
	  	this.displayMonthDetailsExpanded = false;
	  	this.taskStatisticsExpanded = false;
	  	this.defaultNoteExpanded = false;
	  	this.fingerWritingExpanded = false;
	  	this.editCancelExpanded = false;
	  	this.editBackExpanded = false;
	  	this.undatedSortByExpanded = false;
	  	this.searchSortByExpanded = false;
	  	this.notificationTypeExpanded = false;
	  	this.notificationSoundLengthExpanded = false;
	  	this.allowTurnOnExpanded = false;
	}
	
	// hide all options rows and remember which ones had been expanded
	private void collapseOptionRows()
    {
		// Every row's selection view is made visible again, restoring the one that an earlier
		// expansion set to GONE; rows that were never expanded are unaffected.
		this.preferences.hourFormatSelectionView.setVisibility(View.VISIBLE);
		this.preferences.firstDayOfWeekSelectionView.setVisibility(View.VISIBLE);
		this.preferences.showWeekOfYearNumberSelectionView.setVisibility(View.VISIBLE);
		this.preferences.localizeDatesSelectionView.setVisibility(View.VISIBLE);
		this.preferences.defaultWeekViewSelectionView.setVisibility(View.VISIBLE);
		this.preferences.showTipsSelectionView.setVisibility(View.VISIBLE);
		this.preferences.displayAsManyMonthDetailsSelectionView.setVisibility(View.VISIBLE);
		this.preferences.displayTaskStatisticsSelectionView.setVisibility(View.VISIBLE);
		this.preferences.defaultNoteOptionSelectionView.setVisibility(View.VISIBLE);
		this.preferences.fingerWritingSelectionView.setVisibility(View.VISIBLE);
		this.preferences.editActivityCancelActionSelectionView.setVisibility(View.VISIBLE);
		this.preferences.editActivityBackActionSelectionView.setVisibility(View.VISIBLE);
		this.preferences.undatedSortBySelectionView.setVisibility(View.VISIBLE);
		this.preferences.sortSearchResultsBySelectionView.setVisibility(View.VISIBLE);
		this.preferences.defaultNotificationTypeSelectionView.setVisibility(View.VISIBLE);
		this.preferences.defaultNotificationSoundLengthSelectionView.setVisibility(View.VISIBLE);
		this.preferences.allowTurnOnSelectionView.setVisibility(View.VISIBLE);

		// Each pair reads a layout's visibility first and only then sets it to GONE. Reversing a
		// pair would record false for every row, so a click on an open row would reopen it instead
		// of closing it.
		this.hourFormatExpanded = this.preferences.hourFormatOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.hourFormatOptionsLayout.setVisibility(View.GONE);
		this.firstDayExpanded = this.preferences.firstDayOfWeekOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.firstDayOfWeekOptionsLayout.setVisibility(View.GONE);
		this.weekOfYearExpanded = this.preferences.showWeekOfYearNumberOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.showWeekOfYearNumberOptionsLayout.setVisibility(View.GONE);
		this.localizeDatesExpanded = this.preferences.localizeDatesOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.localizeDatesOptionsLayout.setVisibility(View.GONE);
		this.defaultWeekViewExpanded = this.preferences.defaultWeekViewOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.defaultWeekViewOptionsLayout.setVisibility(View.GONE);
		this.showTipsExpanded = this.preferences.showTipsOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.showTipsOptionsLayout.setVisibility(View.GONE);
		this.displayMonthDetailsExpanded = this.preferences.displayAsManyMonthDetailsOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.displayAsManyMonthDetailsOptionsLayout.setVisibility(View.GONE);
		this.taskStatisticsExpanded = this.preferences.displayTaskStatisticsOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.displayTaskStatisticsOptionsLayout.setVisibility(View.GONE);
		this.defaultNoteExpanded = this.preferences.defaultNoteOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.defaultNoteOptionsLayout.setVisibility(View.GONE);
		this.fingerWritingExpanded = this.preferences.fingerWritingOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.fingerWritingOptionsLayout.setVisibility(View.GONE);
		this.editCancelExpanded = this.preferences.editActivityCancelActionOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.editActivityCancelActionOptionsLayout.setVisibility(View.GONE);
		this.editBackExpanded = this.preferences.editActivityBackActionOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.editActivityBackActionOptionsLayout.setVisibility(View.GONE);
		this.undatedSortByExpanded = this.preferences.undatedSortByOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.undatedSortByOptionsLayout.setVisibility(View.GONE);
		this.searchSortByExpanded = this.preferences.sortSearchResultsByOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.sortSearchResultsByOptionsLayout.setVisibility(View.GONE);
		this.notificationTypeExpanded = this.preferences.defaultNotificationTypeOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.defaultNotificationTypeOptionsLayout.setVisibility(View.GONE);
		this.notificationSoundLengthExpanded = this.preferences.defaultNotificationSoundLengthOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.defaultNotificationSoundLengthOptionsLayout.setVisibility(View.GONE);
		this.allowTurnOnExpanded = this.preferences.allowTurnOnOptionsLayout.getVisibility() == View.VISIBLE;
		this.preferences.allowTurnOnOptionsLayout.setVisibility(View.GONE);
    }
    
    // show or hide editable options rows
	@Override public void onClick(View view) {
		// While dirty is set, as the default duration and time click listeners do when they open a
		// popup, the click changes nothing, not even the collapse.
		if(!this.preferences.dirty)
		{
			// Runs for every accepted click, so a click on any row first closes whichever row was
			// open, and a view matching no branch below only closes rows.
			collapseOptionRows();
		
			// Rows are told apart by comparing the clicked view with the parent of each row's
			// view, so this listener belongs on those parent views. Worked case: with all rows
			// closed, a click on the hour-format row finds hourFormatExpanded false and opens it;
			// a second click finds it true after the collapse, so the row stays closed.
			if(view == this.preferences.hourFormatView.getParent() && !this.hourFormatExpanded) {
				// Swaps the row's selection view for its option list; collapseOptionRows reverses
				// both on the next accepted click.
				this.preferences.hourFormatSelectionView.setVisibility(View.GONE);
				this.preferences.hourFormatOptionsLayout.setVisibility(View.VISIBLE);
				// A new picker is built on every opening, seeded from
				// preferenceStore.getHourFormat and hourFormatDefault; its choice is saved through
				// setHourFormat.
				new HourFormatOptionPicker(this, this.preferences.hourFormatOptionsLayout, this.preferences.preferenceStore.getHourFormat(), "hourFormatOption_", this.preferences.hourFormatDefault);
			}
			else if(view == this.preferences.firstDayOfWeekView.getParent() && !this.firstDayExpanded) {
				// Same pattern as the hour-format branch; at most one branch runs per click
				// because the chain is else-if.
				this.preferences.firstDayOfWeekSelectionView.setVisibility(View.GONE);
				this.preferences.firstDayOfWeekOptionsLayout.setVisibility(View.VISIBLE);
				// Stored value comes from getFirstDayOfWeek and a choice is saved via
				// setFirstDayOfWeek.
				new FirstDayOptionPicker(this, this.preferences.firstDayOfWeekOptionsLayout, this.preferences.preferenceStore.getFirstDayOfWeek(), "firstDayOption_", this.preferences.firstDayDefault);
			}
			else if(view == this.preferences.showWeekOfYearNumberView.getParent() && !this.weekOfYearExpanded) {
		  		this.preferences.showWeekOfYearNumberSelectionView.setVisibility(View.GONE);
				this.preferences.showWeekOfYearNumberOptionsLayout.setVisibility(View.VISIBLE);
				// Week number row: read with getShowWeekOfYearNumber, saved with
				// setShowWeekOfYearNumber.
				new WeekOfYearOptionPicker(this, this.preferences.showWeekOfYearNumberOptionsLayout, this.preferences.preferenceStore.getShowWeekOfYearNumber(), "showWeekOfYearNumberOption_", this.preferences.weekOfYearDefault);
			}
			else if(view == this.preferences.localizeDatesView.getParent() && !this.localizeDatesExpanded) {
		  		this.preferences.localizeDatesSelectionView.setVisibility(View.GONE);
				this.preferences.localizeDatesOptionsLayout.setVisibility(View.VISIBLE);
				// Read with getLocalizeDates and saved with setLocalizeDates, with localizeDefault
				// as the default.
				new LocalizeDatesOptionPicker(this, this.preferences.localizeDatesOptionsLayout, this.preferences.preferenceStore.getLocalizeDates(), "localizeDatesOption_", this.preferences.localizeDefault);
			}
			else if(view == this.preferences.defaultWeekViewView.getParent() && !this.defaultWeekViewExpanded) {
		  		this.preferences.defaultWeekViewSelectionView.setVisibility(View.GONE);
				this.preferences.defaultWeekViewOptionsLayout.setVisibility(View.VISIBLE);
				// Read with getDefaultWeekView; the picker stores a choice with
				// setDefaultWeekView.
				new DefaultWeekViewOptionPicker(this, this.preferences.defaultWeekViewOptionsLayout, this.preferences.preferenceStore.getDefaultWeekView(), "defaultWeekViewOption_", this.preferences.defaultWeekViewDefault);
			}
			else if(view == this.preferences.showTipsView.getParent() && !this.showTipsExpanded) {
		  		this.preferences.showTipsSelectionView.setVisibility(View.GONE);
				this.preferences.showTipsOptionsLayout.setVisibility(View.VISIBLE);
				// The stored value comes from getTipsCommonVisibility while the picker saves
				// through setShowTips, so the getter and setter names differ for this row.
				new ShowTipsOptionPicker(this, this.preferences.showTipsOptionsLayout, this.preferences.preferenceStore.getTipsCommonVisibility(), "showTipsOption_", this.preferences.showTipsDefault);
			}
			else if(view == this.preferences.displayAsManyMonthDetailsView.getParent() && !this.displayMonthDetailsExpanded) {
		  		this.preferences.displayAsManyMonthDetailsSelectionView.setVisibility(View.GONE);
				this.preferences.displayAsManyMonthDetailsOptionsLayout.setVisibility(View.VISIBLE);
				// Read with getDisplayMaxMonthDetails; the picker writes back through
				// setDisplayAsManyMonthDetails.
				new DisplayMonthDetailsOptionPicker(this, this.preferences.displayAsManyMonthDetailsOptionsLayout, this.preferences.preferenceStore.getDisplayMaxMonthDetails(), "displayAsManyMonthDetailsOption_", this.preferences.taskStatisticsDefault);
			}
			else if(view == this.preferences.displayTaskStatisticsView.getParent() && !this.taskStatisticsExpanded) {
		  		this.preferences.displayTaskStatisticsSelectionView.setVisibility(View.GONE);
				this.preferences.displayTaskStatisticsOptionsLayout.setVisibility(View.VISIBLE);
				// Read with getDisplayTaskStatisticsOnMonth; saved through
				// setDisplayTaskStatistics.
				new TaskStatisticsOptionPicker(this, this.preferences.displayTaskStatisticsOptionsLayout, this.preferences.preferenceStore.getDisplayTaskStatisticsOnMonth(), "displayTaskStatisticsOption_", this.preferences.manyMonthDetailsDefault);
			}
			else if(view == this.preferences.defaultNoteOptionView.getParent() && !this.defaultNoteExpanded) {
		  		this.preferences.defaultNoteOptionSelectionView.setVisibility(View.GONE);
				this.preferences.defaultNoteOptionsLayout.setVisibility(View.VISIBLE);
				// Read with getDefaultNoteType; saved through setDefaultNoteOption.
				new DefaultNoteOptionPicker(this, this.preferences.defaultNoteOptionsLayout, this.preferences.preferenceStore.getDefaultNoteType(), "defaultNoteOption_", this.preferences.noteOptionDefault);
			}
			else if(view == this.preferences.fingerWritingView.getParent() && !this.fingerWritingExpanded) {
		  		this.preferences.fingerWritingSelectionView.setVisibility(View.GONE);
				this.preferences.fingerWritingOptionsLayout.setVisibility(View.VISIBLE);
				// Read with getDefaultFingerWriting; saved through setFingerWriting.
				new FingerWritingOptionPicker(this, this.preferences.fingerWritingOptionsLayout, this.preferences.preferenceStore.getDefaultFingerWriting(), "fingerWritingOption_", this.preferences.noteColorDefault);
			}
			else if(view == this.preferences.editActivityCancelActionView.getParent() && !this.editCancelExpanded) {
		  		this.preferences.editActivityCancelActionSelectionView.setVisibility(View.GONE);
				this.preferences.editActivityCancelActionOptionsLayout.setVisibility(View.VISIBLE);
				// Read with getEditActivityCancel; saved through setEditActivityCancelAction.
				new EditCancelOptionPicker(this, this.preferences.editActivityCancelActionOptionsLayout, this.preferences.preferenceStore.getEditActivityCancel(), "editActivityCancelOption_", this.preferences.noteSheetColorDefault);
			}
			else if(view == this.preferences.editActivityBackActionView.getParent() && !this.editBackExpanded) {
		  		this.preferences.editActivityBackActionSelectionView.setVisibility(View.GONE);
				this.preferences.editActivityBackActionOptionsLayout.setVisibility(View.VISIBLE);
				// Read with getEditActivityBack; saved through setEditActivityBackAction.
				new EditBackOptionPicker(this, this.preferences.editActivityBackActionOptionsLayout, this.preferences.preferenceStore.getEditActivityBack(), "editActivityBackOption_", this.preferences.fingerWritingDefault);
			}
			else if(view == this.preferences.undatedSortByView.getParent() && !this.undatedSortByExpanded) {
		  		this.preferences.undatedSortBySelectionView.setVisibility(View.GONE);
				this.preferences.undatedSortByOptionsLayout.setVisibility(View.VISIBLE);
				// Read with getUndatedSorting; saved through setUndatedSortBy.
				new UndatedSortByOptionPicker(this, this.preferences.undatedSortByOptionsLayout, this.preferences.preferenceStore.getUndatedSorting(), "undatedSortByOption_", this.preferences.undatedSortDefault);
			}
			else if(view == this.preferences.sortSearchResultsByView.getParent() && !this.searchSortByExpanded) {
		  		this.preferences.sortSearchResultsBySelectionView.setVisibility(View.GONE);
				this.preferences.sortSearchResultsByOptionsLayout.setVisibility(View.VISIBLE);
				// This row's optionIDPrefix, search_sort_by_popup_option_, follows a different
				// naming pattern from the other rows' prefixes; read with getSortSearchResults,
				// saved through setSortSearchResultsBy.
				new SearchSortByOptionPicker(this, this.preferences.sortSearchResultsByOptionsLayout, this.preferences.preferenceStore.getSortSearchResults(), "search_sort_by_popup_option_", this.preferences.sortSearchDefault);
			}
			else if(view == this.preferences.defaultNotificationTypeView.getParent() && !this.notificationTypeExpanded) {
		  		this.preferences.defaultNotificationTypeSelectionView.setVisibility(View.GONE);
				this.preferences.defaultNotificationTypeOptionsLayout.setVisibility(View.VISIBLE);
				// Read with getDefaultNotificationType; saved through setDefaultNotificationType.
				new NotificationTypeOptionPicker(this, this.preferences.defaultNotificationTypeOptionsLayout, this.preferences.preferenceStore.getDefaultNotificationType(), "defaultNotificationTypeOption_", this.preferences.notificationTypeDefault);
			}
			else if(view == this.preferences.defaultNotificationSoundLengthView.getParent() && !this.notificationSoundLengthExpanded) {
		  		this.preferences.defaultNotificationSoundLengthSelectionView.setVisibility(View.GONE);
				this.preferences.defaultNotificationSoundLengthOptionsLayout.setVisibility(View.VISIBLE);
				// Read with getDefaultNotificationSoundLength; saved through
				// setDefaultNotificationSoundLength, with soundLengthDefault as the default.
				new NotificationSoundLengthOptionPicker(this, this.preferences.defaultNotificationSoundLengthOptionsLayout, this.preferences.preferenceStore.getDefaultNotificationSoundLength(), "defaultNotificationSoundLengthOption_", this.preferences.soundLengthDefault);
			}
			else if(view == this.preferences.allowTurnOnView.getParent() && !this.allowTurnOnExpanded) {
		  		this.preferences.allowTurnOnSelectionView.setVisibility(View.GONE);
				this.preferences.allowTurnOnOptionsLayout.setVisibility(View.VISIBLE);
				// Read with getAllowTurnOnScreen; saved through setAllowTurnOn, with
				// allowTurnOnDefault as the default.
				new AllowTurnOnOptionPicker(this, this.preferences.allowTurnOnOptionsLayout, this.preferences.preferenceStore.getAllowTurnOnScreen(), "allowTurnOnOption_", this.preferences.allowTurnOnDefault);
			}
		}
	}
}

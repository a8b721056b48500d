/*
 * Recent-search suggestions provider registered under AUTHORITY in DATABASE_MODE_QUERIES, which
 * records query text only; the base class does storage and lookup.
 */
package com.almero.app.mediapannel.shortcutspannel;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionSampleProvider extends SearchRecentSuggestionsProvider {
    final static String AUTHORITY = "com.almero.app.mediapannel.shortcutspannel.SuggestionProvider";
    final static int MODE = DATABASE_MODE_QUERIES;
    
    public SearchSuggestionSampleProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}

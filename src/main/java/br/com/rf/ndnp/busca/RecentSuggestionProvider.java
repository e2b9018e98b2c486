/*
 * Saves each submitted search query under AUTHORITY in queries-only mode, so the system search box
 * can offer recent queries as suggestions.
 */
package br.com.rf.ndnp.busca;

import android.content.SearchRecentSuggestionsProvider;

public class RecentSuggestionProvider extends SearchRecentSuggestionsProvider{
	public final static String AUTHORITY = "br.com.rf.ndnp.busca.RecentSuggestionProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public RecentSuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}

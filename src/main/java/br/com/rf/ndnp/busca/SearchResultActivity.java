/*
 * Receives the system search intent, records its query as a recent suggestion, and broadcasts the
 * query text to MainActivity.ACTION_SEARCH listeners under the "queryString" extra. It then
 * finishes without showing any screen of its own.
 */
package br.com.rf.ndnp.busca;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;

import br.com.rf.ndnp.activity.MainActivity;

public class SearchResultActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}
		
	 private void doSearchQuery(Intent queryIntent) {
		 //captura a busca realizada
		 String queryString = queryIntent.getStringExtra(SearchManager.QUERY);
		 
		 //salva a busca nas sugestoes
		 SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
				 RecentSuggestionProvider.AUTHORITY,
				 RecentSuggestionProvider.MODE);
		 // The second line must be null, because MODE enables only single-line query suggestions
		 // and SearchRecentSuggestions rejects a second line in that mode.
		 suggestions.saveRecentQuery(queryString, null);
		 
		 //envia a busca por broadcast
		 Intent searchNPD = new Intent(MainActivity.ACTION_SEARCH);
		 searchNPD.putExtra("queryString", queryString);
		 sendBroadcast(searchNPD);
		 
		 // Finishing right away means this activity only forwards the query; whoever receives the
		 // broadcast shows the results.
		 finish();
	 }
		 
	 private void handleIntent(Intent intent){
		 // Any other action is ignored, and the activity then stays open with nothing shown.
		 if (Intent.ACTION_SEARCH.equals(intent.getAction())){
			 doSearchQuery(intent);
		 }
	 }
}

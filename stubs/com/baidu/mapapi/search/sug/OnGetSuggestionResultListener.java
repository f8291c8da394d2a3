/* Stand-in for the Baidu search SDK: answers at once, from the request alone. */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}

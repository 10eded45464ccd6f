/*
 * Handles a failed filter-list request by printing the Volley error's stack trace, leaving
 * bleFilters unchanged.
 */
package com.elmevan.iantilost;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FiltersErrorListener implements Response.ErrorListener {

	final MyApplication application;

	FiltersErrorListener(MyApplication application){
		this.application=application;
	}

	@Override
	public void onErrorResponse(VolleyError err) {
		err.printStackTrace();
	}
}

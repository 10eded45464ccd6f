/*
 * Volley success callback for the filter-list request that stores the response's filters value in
 * MyApplication.bleFilters.
 */
package com.elmevan.iantilost;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class FiltersResponseListener implements Response.Listener<JSONObject> {

	final MyApplication application;
	FiltersResponseListener(MyApplication application){
		this.application=application;
	}

	@Override
	public void onResponse(JSONObject obj) {
		Log.i("volley", obj.toString());
		try {
			// get throws JSONException when the filters key is absent, and the catch below then
			// leaves bleFilters at its previous value. Any value present is turned into text, so a
			// JSON array is stored as its JSON string form.
			application.bleFilters = obj.get("filters").toString();
			Log.d("volley", "filters :" + application.bleFilters);
		} catch (JSONException e) {
			Log.e("volley", "filter error:" + e.getMessage());
			e.printStackTrace();
		}

	}
}

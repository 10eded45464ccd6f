package com.elmevan.iantilost;

import android.util.Log;

import com.a.a.v;

import org.json.JSONException;
import org.json.JSONObject;

class FiltersResponseListener implements v<JSONObject> {

	final MyApplication application;
	FiltersResponseListener(MyApplication application){
		this.application=application;
	}

	@Override
	public void a(JSONObject obj) {
		Log.i("volley", obj.toString());
		try {
			// JSONObject.get throws on a missing "filters" key; the catch then leaves bleFilters
			// unchanged.
			application.bleFilters = obj.get("filters").toString();
			Log.d("volley", "filters :" + application.bleFilters);
		} catch (JSONException e) {
			Log.e("volley", "filter error:" + e.getMessage());
			e.printStackTrace();
		}

	}
}

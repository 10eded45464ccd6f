package com.elmevan.iantilost;

import com.a.a.aa;
import com.a.a.u;

class FiltersErrorListener implements u {

	final MyApplication application;

	FiltersErrorListener(MyApplication application){
		this.application=application;
	}

	@Override
	public void a(aa err) {
		err.printStackTrace();
	}
}

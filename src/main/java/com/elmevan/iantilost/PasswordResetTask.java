/*
 * Runnable that BaseActivity.onStop posts after one second to set the password check flag back to
 * true.
 */
package com.elmevan.iantilost;

class PasswordResetTask implements Runnable {
	final BaseActivity activity;
	PasswordResetTask(BaseActivity activity) {
		this.activity = activity;
	}


	public void run() {
		// 重新设置本地验证的开关
		MyApplication.getInstance().checkPasswordEnabled = true;
	}

}

/*
 * The checked state is read after the click has already toggled the box, so savePwd receives the
 * value the box now shows.
 */
package com.pribelix.qdhd.ui.login;

import android.view.View;

/**
 * The "remember password" check box: each click stores or clears the password at once.
 */
class SavePwdClickListener implements View.OnClickListener {
	final LoginActivity activity;

	SavePwdClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.savePwd(activity.savePwdCheckBox.isChecked());
	}
}

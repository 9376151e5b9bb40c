/*
 * Shows a screen telling the user that the app named in the "app_name" extra has a different
 * signature. It looks up the package from the "package_name" extra. Only when the package helper
 * reports that package as a pure user app does it reveal an uninstall button and add an uninstall
 * hint to the message. onClick either closes the screen, or asks the application to uninstall that
 * same package and then closes.
 */
package com.dorvevo.gamepho.frame;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.WeakTargetHolder;

public class DiffSignatureFrame extends MMarketActivity implements View.OnClickListener {

	private void initViews() {
		String appName = getIntent().getStringExtra("app_name");
		String packageName = getIntent().getStringExtra("package_name");

		// Stays true when the package name is null, when the lookup throws because the package is
		// not installed (the empty catch swallows it), or when the package is not a pure user app.
		// In each of these cases there is no uninstall button and no hint.
		boolean notExist = true;
		findViewById(R.id.feedback_close).setOnClickListener(this);
		if (packageName != null) {
			try {
				PackageInfo pkgInfo = getPackageManager().getPackageInfo(packageName, 0);

				if (((WeakTargetHolder) ((GameApplication) application).getPackageHelper()).isPureUserApp(pkgInfo)) {
					findViewById(R.id.diff_sign_uninstall).setVisibility(View.VISIBLE);
					findViewById(R.id.diff_sign_uninstall).setOnClickListener(this);
					notExist = false;
				}
			} catch (Exception ex) {
			}
		}

		((TextView) findViewById(R.id.diff_sign_title_tv)).setText(getString(R.string.different_signatures));

		TextView fromTextView = (TextView) findViewById(R.id.diff_sign_msg_tv);

		String textToShow;
		if (notExist) {
			// The eight leading spaces indent the first line. The second format argument is empty
			// here, so the message carries no uninstall hint.
			textToShow = "        " + getString(R.string.different_signatures_msg, appName, "");
		} else {
			textToShow = "        " + getString(R.string.different_signatures_msg, appName, getString(R.string.uninstall_old_version));
		}

		fromTextView.setText(textToShow);
	}

	@Override
	public void onClick(View v) {
		if (R.id.feedback_close == v.getId()) {
			finish();
		} else if (R.id.diff_sign_uninstall == v.getId()) {
			// Read again from the intent because initViews keeps the package name only in a local.
			String packageName = getIntent().getStringExtra("package_name");
			((GameApplication) application).uninstallPackage(packageName);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diff_sign_frame);
		initViews();
	}

}

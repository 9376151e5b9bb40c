/*
 * Lets the user write feedback and contact text, and prefills the content field with the draft
 * saved under "feedback" in user preferences. Submitting locks the inputs first. Blank content
 * shows a tip and unlocks them again. Otherwise both strings are saved to preferences and passed,
 * with the feedback task mark, to the statistics reporter, and the screen closes. Touching the
 * content field clears the tip. initViews must run before submitFeedback, because it assigns
 * prefs.
 */
package com.dorvevo.gamepho.frame;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.gamepho.task.TaskMarkFactory;
import com.dorvevo.gamepho.task.UserTaskModule;
import com.dorvevo.gamepho.task.mark.FeedbackTaskMark;

public class FeedbackFrame extends MMarketActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Assigned in initViews from the application's preference holder. submitFeedback writes the
	 * contact and content back through it.
	 */
	private SharedPreferences prefs;

	/**
	 * Enables or disables the contact field, content field and submit button together, so the form
	 * stays editable or locked as one group while a submit is pending.
	 */
	private void setButtonsEnabled(boolean enabled) {
		findViewById(R.id.feedback_contract_et).setEnabled(enabled);
		findViewById(R.id.feedback_content_et).setEnabled(enabled);
		findViewById(R.id.feedback_submit_btn).setEnabled(enabled);
	}

	private void initViews() {
		EditText contentEditText = (EditText) findViewById(R.id.feedback_content_et);
		prefs = ((UserPrefs) ((GameApplication) application).getPrefsHolder()).getPrefs();
		String postFeedback = prefs.getString("feedback", null);
		if (!TextUtils.isEmpty(postFeedback)) {
			contentEditText.setText(postFeedback);
		}
		contentEditText.setOnTouchListener(this);
		findViewById(R.id.feedback_submit_btn).setOnClickListener(this);
		findViewById(R.id.feedback_close).setOnClickListener(this);
	}

	private void submitFeedback() {
		((Button) findViewById(R.id.feedback_submit_btn)).setText(R.string.committing);
		setButtonsEnabled(false);
		String content = ((TextView) findViewById(R.id.feedback_content_et)).getText().toString();

		// Whitespace counts as empty: "   " trims to length 0 and is rejected.
		if (content.trim().length() == 0) {
			((TextView) findViewById(R.id.feedback_tip_msg_tv)).setText(R.string.need_content);
			((Button) findViewById(R.id.feedback_submit_btn)).setText(R.string.submit);
			setButtonsEnabled(true);
		} else {
			String contract = ((TextView) findViewById(R.id.feedback_contract_et)).getText().toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("contract", contract);
			editor.putString("feedback", content);
			// commit writes synchronously, so the text is stored before finish below. initViews
			// will load it as the draft next time.
			editor.commit();
			FeedbackTaskMark mark = ((TaskMarkFactory) ((GameApplication) application).getAppInfoProvider()).getFeedbackMark();
			UserTaskModule statisticsReporter = (UserTaskModule) ((GameApplication) application).getStatisticsReporter();
			statisticsReporter.commitFeedback(application, mark, contract, content);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_submit_btn:
			submitFeedback();
			break;
		case R.id.feedback_close:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_frame);
		initViews();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.feedback_content_et:
			TextView tipMsg = (TextView) findViewById(R.id.feedback_tip_msg_tv);
			if (tipMsg.getText() != null) {
				tipMsg.setText(null);
			}
			break;

		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so the EditText still takes focus and
		// places the cursor.
		return false;
	}

}

/*
 * Lets the user rate and comment on one app, then submits the rating and comment. onCreate
 * inflates the layout, and loadApp finds the app in the task cache, wires the buttons and the
 * rating bar, and fills the form from the app's earlier comment and then from a draft saved under
 * the app id. Pressing commit runs checkAndSubmitComment, which checks the app state, the rating
 * and the text. If they pass, submitComment builds an AppComment, saves the text as the draft,
 * hands it to the service helper and closes without waiting for the answer.
 */
package com.dorvevo.gamepho.frame;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.pref.UserPrefs;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppComment;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketmob.util.AppUtils;

public class AppDetailCommentFrame extends MMarketActivity implements
		View.OnClickListener {

	private AppItem app;
	private AppModule appModule;
	/**
	 * The SharedPreferences owned by UserPrefs; drafts are stored there keyed by the app id as
	 * text, next to the login keys.
	 */
	private SharedPreferences commentPrefs;

	private void showRatingLabel(float rating) {

		TextView tv = ((TextView) findViewById(R.id.user_score_tv));
		// The rating is truncated to an int: 3.5 shows level 3, both 0 and 1 show level 1, and
		// anything above 5 shows the error text.
		switch ((int) rating) {
		case 1:
		case 0:
			tv.setText(R.string.game_rating_level_1);
			break;
		case 2:
			tv.setText(R.string.game_rating_level_2);
			break;
		case 3:
			tv.setText(R.string.game_rating_level_3);
			break;
		case 4:
			tv.setText(R.string.game_rating_level_4);
			break;
		case 5:
			tv.setText(R.string.game_rating_level_5);
			break;
		default:
			tv.setText("Error!");
		}
	}

	private void submitComment(float rating, String comment) {

		((Button) findViewById(R.id.commit_bt)).setText(R.string.commiting_ing);
		// Rating bar, text box and button are disabled before sending, so the form cannot be
		// changed or committed again while the request is built.
		setInputsEnabled(false);

		AppComment detail = new AppComment();
		detail.setAppId(app.getId());
		// Both the nick and the sdk name read the saved "land" key, so the two fields carry the
		// same user name.
		detail.setNick(((UserPrefs) ((GameApplication) application)
				.getPrefsHolder()).loadLoginInfo().getUserName());
		detail.setTime(AppUtils.formatDateTime(System
				.currentTimeMillis()));
		detail.setRating(rating);
		detail.setContent(comment);
		detail.setSdkName(((UserPrefs) ((GameApplication) application)
				.getPrefsHolder()).getUserName());
		detail.setModel(null); // 帐号没有头像：评论列表显示默认头像

		// Store user comment also in commentPrefs
		SharedPreferences.Editor editor = commentPrefs.edit();
		// The draft is keyed by the app id as a string, e.g. app 1234 under "1234"; loadApp reads
		// that same key to refill the box.
		editor.putString(Long.toString(app.getId()), comment);
		editor.commit();

		// The comment is passed both as request data and as the result argument; the screen
		// finishes right away, so the outcome is not shown here.
		appModule.getServiceHelper().commitAppComment(
				application,
				appModule.getTaskMarkManager().createCommitCommentTaskMark(app.getId()), detail, detail);
		finish();
	}

	private void loadApp(Bundle outState) {

		appModule = ((GameApplication) application).getAppModule();
		// -49 marks a missing id: the intent's id is tried first, then the saved state, both
		// against the task cache.
		long appId = getIntent().getLongExtra("app_id", -49L);
		if (appId != -49L) {
			app = ((AppItem) appModule.getTaskCache().getById(appId));
		}
		if ((app == null) && (outState != null)) {
			long i = outState.getInt("app_id", -49);

			if (i != -49L) {
				app = ((AppItem) appModule.getTaskCache().getById(i));
			}
		}
		if (app == null) {
			// Without an app nothing is wired up, and the screen just closes.
			finish();
			return;
		}

		commentPrefs = ((UserPrefs) ((GameApplication) application)
				.getPrefsHolder()).getPrefs();

		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.commit_bt).setOnClickListener(this);

		RatingBar rb = (RatingBar) findViewById(R.id.user_score);
		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				// The label follows every rating change, including the setRating calls below that
				// fill the bar in advance.
				showRatingLabel(ratingBar.getRating());
			}
		});

		// Get the prev comment if there is any

		AppComment detail = app.getDetail();
		final EditText et = (EditText) findViewById(R.id.user_comment_et);
		// An earlier comment supplies both rating and text; without one the bar starts at 4 stars
		// and the box stays empty.
		if (detail != null) {
			rb.setRating(app.getDetail().getRating());
			et.setText(app.getDetail().getContent());
		} else {
			rb.setRating(4F);
		}

		String commentcommentPrefs = commentPrefs.getString(
				Long.toString(app.getId()), null);
		// A non-empty saved draft replaces the earlier comment's text, while the rating set above
		// is kept.
		if (!TextUtils.isEmpty(commentcommentPrefs)) {
			et.setText(commentcommentPrefs);
		}

		et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touching an empty box fills in the default comment and moves the cursor to its
				// end; returning false lets the touch still reach the EditText as usual.
				if (TextUtils.isEmpty(et.getText())) {
					et.setText(R.string.comment_default);
				}
				et.setSelection(et.getText().length());
				et.setHint(null);
				return false;
			}
		});
	}

	private void setInputsEnabled(boolean enabled) {

		findViewById(R.id.user_score).setEnabled(enabled);
		findViewById(R.id.user_comment_et).setEnabled(enabled);
		findViewById(R.id.commit_bt).setEnabled(enabled);
	}

	private void checkAndSubmitComment() {

		int resId = -1;
		// Only an app in state 1 can be commented on; any other state shows the not-commentable
		// toast.
		if (app.getState() != 1) {
			resId = R.string.comment_not_item;
		} else {
			AppComment detail = app.getDetail();
			float rating = ((RatingBar) findViewById(R.id.user_score))
					.getRating();
			// A rating of zero means no star was chosen.
			if (rating <= 0.0D) {
				resId = R.string.selete_star;
			} else {
				String comment = ((EditText) findViewById(R.id.user_comment_et))
						.getText().toString();
				comment = comment.trim();
				// With no earlier comment, empty text becomes the default text, so a first
				// star-only rating still goes through; with an earlier comment, empty text is
				// refused below.
				if ((detail == null) && (TextUtils.isEmpty(comment))) {
					comment = getResources().getString(R.string.comment_default);
				}
				// Next the text must be non-empty, and a rating and text both equal to the earlier
				// comment are refused, e.g. resending 4 stars with the same words shows the
				// no-change toast.
				if (TextUtils.isEmpty(comment)) {
					resId = R.string.please_input_comment;
				} else if (detail != null
						&& detail.getRating() == rating
						&& comment != null
						&& comment.equals(detail.getContent())) {
					resId = R.string.rating_no_change;
				} else {
					submitComment(rating, comment);
					return;
				}
			}
		}
		// Reached only after a failed check, and each failing branch above sets resId to its
		// message.
		Toast.makeText(application, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.commit_bt:
			checkAndSubmitComment();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		// The layout must be set first, because loadApp looks up its views.
		loadApp(savedInstanceState);
	}
}

/*
 * Loading panel that shows a random tip from the loading_tips array above an inflated
 * loading_view. Tapping the tip swaps it for another random one. The tips array and the Random are
 * static, created by the first instance and shared by all later ones.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevo.gamepho.R;

import java.util.Random;

public class TipsLoadingView extends LinearLayout {
	private static String[] tips;
	private static Random random;

	public TipsLoadingView(Context context) {
		super(context);
		loadTips();
	}

	public TipsLoadingView(Context context, AttributeSet attr) {
		super(context, attr);
		loadTips();
	}

	private void loadTips() {
		// Read once into a static field, so later instances reuse it without reading resources
		// again.
		if (tips == null) {
			tips = getResources().getStringArray(R.array.loading_tips);
		}

		if (random == null) {
			random = new Random();
		}
		setupLayout();
	}

	private void setupLayout() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setPadding(getResources().getDimensionPixelOffset(R.dimen.gap_right),
				0, getResources().getDimensionPixelOffset(
						R.dimen.gap_right), 0);

		TextView tipView = new TextView(getContext());
		tipView.setId(R.id.loading_tip_text);
		// Keeps the text area three lines tall whatever tip is shown.
		tipView.setLines(3);
		tipView.setGravity(Gravity.CENTER);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.tips_text_size));
		tipView.setTextColor(getResources().getColor(R.color.white));
		tipView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TextView) v).setText(nextTip());
			}
		});
		tipView.setText(nextTip());
		LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tipParams.setMargins(
				0,
				0,
				0,
				getResources().getDimensionPixelOffset(
						R.dimen.loading_tips_bottom_gap));
		addView(tipView, tipParams);

		View loading = LayoutInflater.from(getContext()).inflate(
				R.layout.loading_view, null);
		addView(loading);
	}

	final String nextTip() {
		// An empty array falls back to the detail_loading string, because nextInt(0) would throw.
		if (tips.length == 0) {
			return getResources().getString(R.string.detail_loading);
		}
		// Picks uniformly each time, so the same tip can appear again on the next tap.
		return tips[random.nextInt(tips.length)];
	}
}

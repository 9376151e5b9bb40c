/*
 * Loading panel that shows a random tip above an inflated loading footer and changes the tip on
 * each tap. The tip array and the Random are static, so the first instance loads them and every
 * later instance shares them.
 */
package com.dorvevo.marketui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevo.marketui.ArrayRes;
import com.dorvevo.marketui.ColorRes;
import com.dorvevo.marketui.DimenRes;
import com.dorvevo.marketui.IdRes;
import com.dorvevo.marketui.LayoutIds;
import com.dorvevo.marketui.StringRes;

import java.util.Random;

public class TipsLoadingView extends LinearLayout {
	private static Random random;
	private static String[] tips;

	public TipsLoadingView(Context context) {
		super(context);
		init();
	}

	public TipsLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void buildLayout() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setPadding(getResources().getDimensionPixelOffset(DimenRes.padding), 0,
				getResources().getDimensionPixelOffset(DimenRes.padding), 0);

		TextView tipView = new TextView(getContext());
		tipView.setId(IdRes.tipsText);
		// A fixed three lines keeps the panel's height steady as tips of different lengths replace
		// each other.
		tipView.setLines(3);
		tipView.setGravity(Gravity.CENTER);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.textSize));
		tipView.setTextColor(getResources().getColor(ColorRes.textColor));

		tipView.setOnClickListener(new OnClickListener() {
			// Each tap picks a fresh random tip, which may repeat the current one.
			public void onClick(View view) {
				((TextView) view).setText(nextTip());
			}
		});

		tipView.setText(nextTip());

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		params.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(DimenRes.marginBottom));

		addView(tipView, params);

		addView(LayoutInflater.from(getContext()).inflate(LayoutIds.loading_footer, null));
	}

	private void init() {
		// Loaded before buildLayout because buildLayout calls nextTip.
		if (tips == null)
			tips = getResources().getStringArray(ArrayRes.tips);
		if (random == null) {
			random = new Random();
		}
		buildLayout();
	}

	final String nextTip() {
		// An empty array yields the noTips string instead of calling nextInt(0), which would
		// throw.
		if (tips.length == 0) {
			return getResources().getString(StringRes.noTips);
		}
		return tips[random.nextInt(tips.length)];
	}
}

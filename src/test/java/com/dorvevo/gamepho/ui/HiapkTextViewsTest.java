package com.dorvevo.gamepho.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvevo.gamepho.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// 标题文字视图与自动链接文字视图
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiapkTextViewsTest {

	@Test
	public void titleDrawsItsIconRightAfterTheCurrentTextInItsColorAndSize() {
		Context context = RuntimeEnvironment.getApplication();
		HiapkTitleTextView title = new HiapkTitleTextView(context, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.text, "热门")
				.addAttribute(android.R.attr.drawableRight, "@drawable/blue_star10").build());
		// 换了文字、颜色和字号之后，显示的就是新的
		title.setText("热门游戏推荐");
		title.setTextColor(Color.RED);
		title.setTextSize(20);
		assertEquals(Color.RED, title.getCurrentTextColor());
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics());
		assertEquals(size, title.getTextSize(), 0.01f);

		// 图标原大，竖直居中，紧跟在新文字之后
		title.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		title.layout(0, 0, 400, 100);
		title.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
		Drawable icon = title.getCompoundDrawables()[2];
		Paint paint = new Paint();
		paint.setTextSize(size);
		Rect text = new Rect();
		paint.getTextBounds("热门游戏推荐", 0, 6, text);
		int left = title.getPaddingLeft() + context.getResources().getDimensionPixelOffset(R.dimen.active_cell_width) + text.width();
		int top = (100 - icon.getIntrinsicHeight()) / 2;
		assertEquals(new Rect(left, top, left + icon.getIntrinsicWidth(), top + icon.getIntrinsicHeight()), icon.getBounds());
	}

	@Test
	public void autolinkTextComesFromALayout() throws Exception {
		// 布局创建视图时用 (Context, AttributeSet) 构造
		View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).createView(HiapkAutolinkTextView.class.getName(), null,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.autoLink, "web")
						.addAttribute(android.R.attr.text, "详见 http://gm.market.example/about").build());
		assertEquals("详见 http://gm.market.example/about", ((TextView) view).getText().toString());
		assertEquals(1, ((TextView) view).getUrls().length);
	}
}

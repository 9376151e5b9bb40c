package com.dorvevo.marketmob.task;

import android.content.Context;
import android.widget.Toast;

import com.dorvevo.marketmob.task.mark.LoadEvent;

/**
 * 任务标记的提示：同一个任务还在执行时告诉用户稍候
 */
public class TaskMarkUtil {
	public static void showRunningTip(Context context, LoadEvent event) {
		Toast.makeText(context, "正在处理，请稍候…", Toast.LENGTH_SHORT).show();
	}
}

package com.dorvevo.common.apk;

import com.dorvevo.marketmob.model.BaseModel;

/**
 * 批量安装（BatchInstaller）的回调：开始一批、开始/完成/失败一项。
 */
public interface InstallCallback {
	void onStart();

	void onItemStarted(BaseModel item);

	void onItemFinished(BaseModel item);

	void onItemFailed(BaseModel item);
}

package com.dorvevo.gamepho.frame;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.marketmob.config.MarketConfig;

/**
 * 设置：下载完自动安装、安装后删除安装包、任意网络下都下载 (不在移动网络下提醒)，
 * 直接改应用的基础配置 (AMApplication.getBaseConfig)
 */
public class SettingFrame extends MMarketActivity implements CompoundButton.OnCheckedChangeListener {
	private MarketConfig config;

	private void bindCheckBox(int id, boolean checked) {
		CheckBox box = (CheckBox) findViewById(id);
		box.setChecked(checked);
		box.setOnCheckedChangeListener(this);
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		switch (button.getId()) {
		case R.id.setting_auto_install:
			config.setAutoInstall(checked);
			break;
		case R.id.setting_del_after_install:
			config.setDelDownloadAfterInstall(checked);
			break;
		case R.id.setting_download_all_network:
			config.setDownloadInAllNetwork(checked);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.settings);
		config = application.getBaseConfig();
		bindCheckBox(R.id.setting_auto_install, config.isAutoInstall());
		bindCheckBox(R.id.setting_del_after_install, config.isDelDownloadAfterInstall());
		bindCheckBox(R.id.setting_download_all_network, config.isDownloadInAllNetwork());
	}
}

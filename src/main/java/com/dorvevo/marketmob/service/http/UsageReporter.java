package com.dorvevo.marketmob.service.http;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.dorvevo.crypto.CipherUtil;
import com.dorvevo.marketmob.AMApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户端使用记录：上次上报（lastTime）以来各应用的使用情况。记录加密后存入日志库（LogDatabase），
 * 上报时与库中的记录合并为一个 JSON 包，POST 到市场接口。
 */
public class UsageReporter {
	private static final String KEY = "YOUR_ENCRYPTION_KEY";

	private AMApplication app;
	private long fromTime;
	private long lastTime;

	public UsageReporter(AMApplication app, long lastTime) {
		this.app = app;
		this.fromTime = lastTime < 0 ? 0 : lastTime;
		this.lastTime = System.currentTimeMillis();
	}

	// 本次记录的截止时间，下次从这里开始
	public long getLastTime() {
		return lastTime;
	}

	public JSONArray getUsageRecords() {
		JSONArray records = new JSONArray();
		try {
			UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
			List<UsageStats> stats = usm == null ? null : usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, fromTime, lastTime);
			if (stats != null)
				for (UsageStats s : stats) {
					if (s.getTotalTimeInForeground() <= 0)
						continue;
					JSONObject o = new JSONObject();
					o.put("pname", s.getPackageName());
					o.put("fgtime", s.getTotalTimeInForeground());
					o.put("lasttime", s.getLastTimeUsed());
					records.put(o);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return records;
	}

	public byte[] encrypt(JSONArray records) {
		try {
			return CipherUtil.encryptToHex(KEY, records.toString()).getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] decrypt(byte[] data) {
		try {
			String json = CipherUtil.decryptFromHex(KEY, new String(data, "UTF-8"));
			return json.length() == 0 ? null : json.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] buildPayload(JSONArray records) {
		try {
			JSONObject o = new JSONObject();
			o.put("imei", app.getMarketConfig().getImei());
			o.put("channel", app.getMarketConfig().getCid());
			o.put("time", lastTime);
			o.put("records", records);
			return o.toString().getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getReportUrl() {
		return app.getServerPath() + "?qt=5153";
	}
}

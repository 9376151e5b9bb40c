package com.dorvevo.marketapp.request;

import com.dorvevo.marketapp.request.AppAdvertiseTaskMark;
import com.dorvevo.marketapp.request.AppDetailTaskMark;
import com.dorvevo.marketapp.request.AppListTaskMark;
import com.dorvevo.marketapp.request.AppQuickDownloadTaskMark;
import com.dorvevo.marketapp.request.BannerListTaskMark;
import com.dorvevo.marketapp.request.BrowserItemAppListTaskMark;
import com.dorvevo.marketapp.request.CategoryGameTaskMark;
import com.dorvevo.marketapp.request.CategoryTaskMark;
import com.dorvevo.marketapp.request.CodeLabelTaskMark;
import com.dorvevo.marketapp.request.CommitBadnessTaskMark;
import com.dorvevo.marketapp.request.CommitCommentTaskMark;
import com.dorvevo.marketapp.request.DefaultTaskMark;
import com.dorvevo.marketapp.request.HistoryAppTaskMark;
import com.dorvevo.marketapp.request.IdTaskMark;
import com.dorvevo.marketapp.request.IndexLabelTaskMark;
import com.dorvevo.marketapp.request.LongKeyTaskMark;
import com.dorvevo.marketapp.request.NameKeyTaskMark;
import com.dorvevo.marketapp.request.SoftwareIgnoredTaskMark;
import com.dorvevo.marketapp.request.SoftwareUpdateTaskMark;
import com.dorvevo.marketapp.request.TextTaskMark;
import com.dorvevo.marketapp.request.VersionedTaskMark;
import com.dorvevo.marketapp.task.mark.init.InitDownloadTaskMark;
import com.dorvevo.marketmob.request.BaseCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskMarkManager extends BaseCache {


	private List appListMarks = new ArrayList();
	private List advertiseMarks = new ArrayList();
	private List codeLabelMarks = new ArrayList();
	private List indexLabelMarks = new ArrayList();
	private List textMarks = new ArrayList();
	private List historyAppMarks = new ArrayList();
	private List longKeyMarks = new ArrayList();
	private List nameKeyMarks = new ArrayList();
	private List bannerListMarks = new ArrayList();
	private List browserItemMarks = new ArrayList();
	private CategoryTaskMark categoryMark;
	private DefaultTaskMark defaultMark;
	private InitDownloadTaskMark initDownloadMark;
	private SoftwareUpdateTaskMark softwareUpdateMark;
	private CategoryGameTaskMark categoryGameMark;
	private SoftwareIgnoredTaskMark softwareIgnoredMark;

	public AppListTaskMark getAppListTaskMark(long category, int sortType, int appFeeType) {
		for (Iterator iterator = this.appListMarks.iterator(); iterator.hasNext();) {
			AppListTaskMark appListTaskMark = (AppListTaskMark) iterator.next();
			if ((appListTaskMark.getCategory() == category) && (appListTaskMark.getSortType() == sortType) && (appListTaskMark.getFeeType() == appFeeType))
				return appListTaskMark;
		}
		AppListTaskMark appListTaskMark = new AppListTaskMark(category, sortType, appFeeType);
		this.appListMarks.add(appListTaskMark);
		return appListTaskMark;
	}

	public AppQuickDownloadTaskMark createAppQuickDownloadTaskMark(String pkgName, int vCode, int type) {
		return new AppQuickDownloadTaskMark(pkgName, vCode, type);
	}

	public AppAdvertiseTaskMark getAppAdvertiseTaskMark(long category, int popType) {
		for (Iterator iterator = this.advertiseMarks.iterator(); iterator.hasNext();) {
			AppAdvertiseTaskMark appAdvertiseTaskMark = (AppAdvertiseTaskMark) iterator.next();
			if ((appAdvertiseTaskMark.getCategory() == category) && (appAdvertiseTaskMark.getPopType() == popType))
				return appAdvertiseTaskMark;
		}
		AppAdvertiseTaskMark appAdvertiseTaskMark = new AppAdvertiseTaskMark(category, popType);
		this.advertiseMarks.add(appAdvertiseTaskMark);
		return appAdvertiseTaskMark;
	}

	public CodeLabelTaskMark getCodeLabelTaskMark(int code, String label) {
		for (Iterator iterator = this.codeLabelMarks.iterator(); iterator.hasNext();) {
			CodeLabelTaskMark codeLabelTaskMark = (CodeLabelTaskMark) iterator.next();
			if ((codeLabelTaskMark.getCode() == code) && (codeLabelTaskMark.getLabel().equals(label)))
				return codeLabelTaskMark;
		}
		CodeLabelTaskMark codeLabelTaskMark = new CodeLabelTaskMark(code, label);
		this.codeLabelMarks.add(codeLabelTaskMark);
		return codeLabelTaskMark;
	}

	public VersionedTaskMark createVersionedTaskMark(String label, int type) {
		return new VersionedTaskMark(label, type);
	}

	public IndexLabelTaskMark getIndexLabelTaskMark(int index, String label) {
		for (Iterator iterator = this.indexLabelMarks.iterator(); iterator.hasNext();) {
			IndexLabelTaskMark indexLabelTaskMark = (IndexLabelTaskMark) iterator.next();
			if ((indexLabelTaskMark.getIndex() == index) && (indexLabelTaskMark.getLabel().equals(label)))
				return indexLabelTaskMark;
		}
		IndexLabelTaskMark indexLabelTaskMark = new IndexLabelTaskMark(index, label);
		this.indexLabelMarks.add(indexLabelTaskMark);
		return indexLabelTaskMark;
	}

	public TextTaskMark getTextTaskMark(String word) {
		for (Iterator iterator = this.textMarks.iterator(); iterator.hasNext();) {
			TextTaskMark textTaskMark = (TextTaskMark) iterator.next();
			if (textTaskMark.getText().equals(word))
				return textTaskMark;
		}
		TextTaskMark textTaskMark = new TextTaskMark(word);
		this.textMarks.add(textTaskMark);
		return textTaskMark;
	}

	public HistoryAppTaskMark getHistoryAppTaskMark(String pkg) {
		for (Iterator iterator = this.historyAppMarks.iterator(); iterator.hasNext();) {
			HistoryAppTaskMark historyAppTaskMark = (HistoryAppTaskMark) iterator.next();
			if (historyAppTaskMark.getPname().equals(pkg))
				return historyAppTaskMark;
		}
		HistoryAppTaskMark historyAppTaskMark = new HistoryAppTaskMark(pkg);
		this.historyAppMarks.add(historyAppTaskMark);
		return historyAppTaskMark;
	}

	public SoftwareIgnoredTaskMark getSoftwareIgnoredTaskMark() {
		if (this.softwareIgnoredMark == null)
			this.softwareIgnoredMark = new SoftwareIgnoredTaskMark();
		return this.softwareIgnoredMark;
	}

	public IdTaskMark createIdTaskMark(long id) {
		return new IdTaskMark(id);
	}

	public CommitBadnessTaskMark createCommitBadnessTaskMark(long id) {
		return new CommitBadnessTaskMark(id);
	}

	public CategoryGameTaskMark getCategoryGameTaskMark() {
		if (this.categoryGameMark == null)
			this.categoryGameMark = new CategoryGameTaskMark();
		return this.categoryGameMark;
	}

	public CommitCommentTaskMark createCommitCommentTaskMark(long id) {
		return new CommitCommentTaskMark(id);
	}

	public CategoryTaskMark getCategoryTaskMark() {
		if (this.categoryMark == null)
			this.categoryMark = new CategoryTaskMark();
		return this.categoryMark;
	}

	public VersionedTaskMark createVersionedTaskMark(long id) {
		return new VersionedTaskMark(id);
	}

	public AppDetailTaskMark createAppDetailTaskMark(long id) {
		return new AppDetailTaskMark(id);
	}

	public DefaultTaskMark getDefaultTaskMark() {
		if (this.defaultMark == null)
			this.defaultMark = new DefaultTaskMark();
		return this.defaultMark;
	}

	public void clearAll() {
		this.appListMarks.clear();
		this.advertiseMarks.clear();
		this.codeLabelMarks.clear();
		this.indexLabelMarks.clear();
		this.textMarks.clear();
		this.historyAppMarks.clear();
		this.longKeyMarks.clear();
		this.nameKeyMarks.clear();
		this.bannerListMarks.clear();
		this.browserItemMarks.clear();
		if (this.softwareUpdateMark != null)
			this.softwareUpdateMark.reset();
		if (this.softwareIgnoredMark != null)
			this.softwareIgnoredMark.reset();
		if (this.categoryGameMark != null)
			this.categoryGameMark.reset();
		if (this.categoryMark != null)
			this.categoryMark.reset();
		if (this.defaultMark != null)
			this.defaultMark.reset();
	}

	public LongKeyTaskMark getLongKeyTaskMark(long page) {
		for (Iterator iterator = this.longKeyMarks.iterator(); iterator.hasNext();) {
			LongKeyTaskMark longKeyTaskMark = (LongKeyTaskMark) iterator.next();
			if (longKeyTaskMark.getId() == page)
				return longKeyTaskMark;
		}
		LongKeyTaskMark longKeyTaskMark = new LongKeyTaskMark(page);
		this.longKeyMarks.add(longKeyTaskMark);
		return longKeyTaskMark;
	}

	public NameKeyTaskMark getNameKeyTaskMark(String pkg) {
		for (Iterator iterator = this.nameKeyMarks.iterator(); iterator.hasNext();) {
			NameKeyTaskMark nameKeyTaskMark = (NameKeyTaskMark) iterator.next();
			if (nameKeyTaskMark.getPname().equals(pkg))
				return nameKeyTaskMark;
		}
		NameKeyTaskMark nameKeyTaskMark = new NameKeyTaskMark(pkg);
		nameKeyTaskMark.getPagingInfo().setPageSize(7);
		this.nameKeyMarks.add(nameKeyTaskMark);
		return nameKeyTaskMark;
	}

	public SoftwareUpdateTaskMark getSoftwareUpdateTaskMark(boolean checkedUpdate) {
		if (this.softwareUpdateMark == null)
			this.softwareUpdateMark = new SoftwareUpdateTaskMark();

		this.softwareUpdateMark.setUpdated(checkedUpdate);
		return this.softwareUpdateMark;
	}

	public InitDownloadTaskMark getInitDownloadTaskMark() {
		if (this.initDownloadMark == null)
			this.initDownloadMark = new InitDownloadTaskMark();
		return this.initDownloadMark;
	}

	public BannerListTaskMark getBannerListTaskMark(long categoryId, int type) {
		for (Iterator iterator = this.bannerListMarks.iterator(); iterator.hasNext();) {
			BannerListTaskMark bannerListTaskMark = (BannerListTaskMark) iterator.next();
			if ((bannerListTaskMark.getCategoryId() == categoryId) && (bannerListTaskMark.getType() == type))
				return bannerListTaskMark;
		}
		BannerListTaskMark bannerListTaskMark = new BannerListTaskMark(categoryId, type);
		this.bannerListMarks.add(bannerListTaskMark);
		return bannerListTaskMark;
	}

	public BrowserItemAppListTaskMark getBrowserItemAppListTaskMark(int showType, String resUri) {
		for (Iterator iterator = this.browserItemMarks.iterator(); iterator.hasNext();) {
			BrowserItemAppListTaskMark browserItemAppListTaskMark = (BrowserItemAppListTaskMark) iterator.next();
			if ((browserItemAppListTaskMark.getShowType() == showType) && (browserItemAppListTaskMark.getResUri().equals(resUri)))
				return browserItemAppListTaskMark;
		}
		BrowserItemAppListTaskMark browserItemAppListTaskMark = new BrowserItemAppListTaskMark(showType, resUri);
		this.browserItemMarks.add(browserItemAppListTaskMark);
		return browserItemAppListTaskMark;
	}
}

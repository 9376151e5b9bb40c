/*
 * Keeps one task-mark object per distinct request key, so repeated lookups return the same
 * instance and callers such as AppRequestHandler can test and rejoin that mark's state. Keyed
 * marks live in ten lists; each lookup searches its list linearly and appends a new mark on a
 * miss. Six marks that take no key are created lazily and then reused. The create methods build a
 * fresh mark on every call and keep nothing. clearAll empties all ten lists and resets five of the
 * six reused marks instead of dropping them.
 */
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


	/**
	 * Each list holds marks of one type only, despite the raw typing. Every lookup casts each
	 * element, so putting another type into a list would throw ClassCastException on the next
	 * search.
	 */
	private List itemBeans = new ArrayList();
	private List pageBeans = new ArrayList();
	private List nameBeans = new ArrayList();
	private List keyBeans = new ArrayList();
	private List stringBeans = new ArrayList();
	private List textBeans = new ArrayList();
	private List idBeans = new ArrayList();
	private List labelBeans = new ArrayList();
	private List categoryBeans = new ArrayList();
	private List codeBeans = new ArrayList();
	/**
	 * Created on first request by their getters. clearAll resets all of these except metaCache but
	 * keeps the objects, so callers holding one still share it.
	 */
	private CategoryTaskMark settingCache;
	private DefaultTaskMark tagCache;
	private InitDownloadTaskMark metaCache;
	private SoftwareUpdateTaskMark flagCache;
	private CategoryGameTaskMark statCache;
	private SoftwareIgnoredTaskMark optionCache;

	/**
	 * A mark matches only when category, sort type and fee type are all equal. Example: the first
	 * call with (3, 1, 0) appends a new mark, and later calls with (3, 1, 0) return that same
	 * object, while (3, 1, 1) gets its own.
	 */
	public AppListTaskMark getAppListTaskMark(long category, int sortType, int appFeeType) {
		for (Iterator iterator = this.itemBeans.iterator(); iterator.hasNext();) {
			AppListTaskMark appListTaskMark = (AppListTaskMark) iterator.next();
			if ((appListTaskMark.getCategory() == category) && (appListTaskMark.getSortType() == sortType) && (appListTaskMark.getFeeType() == appFeeType))
				return appListTaskMark;
		}
		AppListTaskMark appListTaskMark = new AppListTaskMark(category, sortType, appFeeType);
		this.itemBeans.add(appListTaskMark);
		return appListTaskMark;
	}

	/**
	 * Not cached, so two calls with equal arguments give two distinct marks.
	 */
	public AppQuickDownloadTaskMark createAppQuickDownloadTaskMark(String pkgName, int vCode, int type) {
		return new AppQuickDownloadTaskMark(pkgName, vCode, type);
	}

	public AppAdvertiseTaskMark getAppAdvertiseTaskMark(long category, int popType) {
		for (Iterator iterator = this.pageBeans.iterator(); iterator.hasNext();) {
			AppAdvertiseTaskMark appDetailListData = (AppAdvertiseTaskMark) iterator.next();
			if ((appDetailListData.getCategory() == category) && (appDetailListData.getPopType() == popType))
				return appDetailListData;
		}
		AppAdvertiseTaskMark appDetailListData = new AppAdvertiseTaskMark(category, popType);
		this.pageBeans.add(appDetailListData);
		return appDetailListData;
	}

	/**
	 * Code is compared by value and label by equals, so an equal label string matches even when it
	 * is a different String object.
	 */
	public CodeLabelTaskMark getCodeLabelTaskMark(int code, String label) {
		for (Iterator iterator = this.nameBeans.iterator(); iterator.hasNext();) {
			CodeLabelTaskMark codeLabelTaskMark = (CodeLabelTaskMark) iterator.next();
			if ((codeLabelTaskMark.getCode() == code) && (codeLabelTaskMark.getLabel().equals(label)))
				return codeLabelTaskMark;
		}
		CodeLabelTaskMark codeLabelTaskMark = new CodeLabelTaskMark(code, label);
		this.nameBeans.add(codeLabelTaskMark);
		return codeLabelTaskMark;
	}

	/**
	 * Uncached, like the id-based overload further down.
	 */
	public VersionedTaskMark createVersionedTaskMark(String label, int type) {
		return new VersionedTaskMark(label, type);
	}

	public IndexLabelTaskMark getIndexLabelTaskMark(int index, String label) {
		for (Iterator iterator = this.keyBeans.iterator(); iterator.hasNext();) {
			IndexLabelTaskMark codeLabelTaskMark = (IndexLabelTaskMark) iterator.next();
			if ((codeLabelTaskMark.getIndex() == index) && (codeLabelTaskMark.getLabel().equals(label)))
				return codeLabelTaskMark;
		}
		IndexLabelTaskMark codeLabelTaskMark = new IndexLabelTaskMark(index, label);
		this.keyBeans.add(codeLabelTaskMark);
		return codeLabelTaskMark;
	}

	/**
	 * A word matches by string content; an unseen word adds a new mark that stays until clearAll.
	 */
	public TextTaskMark getTextTaskMark(String word) {
		for (Iterator iterator = this.stringBeans.iterator(); iterator.hasNext();) {
			TextTaskMark keywordTaskMark = (TextTaskMark) iterator.next();
			if (keywordTaskMark.getText().equals(word))
				return keywordTaskMark;
		}
		TextTaskMark keywordTaskMark = new TextTaskMark(word);
		this.stringBeans.add(keywordTaskMark);
		return keywordTaskMark;
	}

	/**
	 * Keyed by package name, like getNameKeyTaskMark, but kept in a separate list, so the same
	 * package gets two different marks from the two methods.
	 */
	public HistoryAppTaskMark getHistoryAppTaskMark(String pkg) {
		for (Iterator iterator = this.textBeans.iterator(); iterator.hasNext();) {
			HistoryAppTaskMark searchTextTaskMark = (HistoryAppTaskMark) iterator.next();
			if (searchTextTaskMark.getPname().equals(pkg))
				return searchTextTaskMark;
		}
		HistoryAppTaskMark searchTextTaskMark = new HistoryAppTaskMark(pkg);
		this.textBeans.add(searchTextTaskMark);
		return searchTextTaskMark;
	}

	/**
	 * The same instance is returned on every call until the object is discarded; clearAll only
	 * resets it.
	 */
	public SoftwareIgnoredTaskMark getSoftwareIgnoredTaskMark() {
		if (this.optionCache == null)
			this.optionCache = new SoftwareIgnoredTaskMark();
		return this.optionCache;
	}

	public IdTaskMark createIdTaskMark(long id) {
		return new IdTaskMark(id);
	}

	public CommitBadnessTaskMark createCommitBadnessTaskMark(long id) {
		return new CommitBadnessTaskMark(id);
	}

	public CategoryGameTaskMark getCategoryGameTaskMark() {
		if (this.statCache == null)
			this.statCache = new CategoryGameTaskMark();
		return this.statCache;
	}

	public CommitCommentTaskMark createCommitCommentTaskMark(long id) {
		return new CommitCommentTaskMark(id);
	}

	public CategoryTaskMark getCategoryTaskMark() {
		if (this.settingCache == null)
			this.settingCache = new CategoryTaskMark();
		return this.settingCache;
	}

	public VersionedTaskMark createVersionedTaskMark(long id) {
		return new VersionedTaskMark(id);
	}

	public AppDetailTaskMark createAppDetailTaskMark(long id) {
		return new AppDetailTaskMark(id);
	}

	public DefaultTaskMark getDefaultTaskMark() {
		if (this.tagCache == null)
			this.tagCache = new DefaultTaskMark();
		return this.tagCache;
	}

	/**
	 * After this, get methods build new marks, and instances callers still hold are no longer
	 * returned. metaCache is neither reset nor cleared, so getInitDownloadTaskMark keeps returning
	 * the same unreset mark.
	 */
	public void clearAll() {
		this.itemBeans.clear();
		this.pageBeans.clear();
		this.nameBeans.clear();
		this.keyBeans.clear();
		this.stringBeans.clear();
		this.textBeans.clear();
		this.idBeans.clear();
		this.labelBeans.clear();
		this.categoryBeans.clear();
		this.codeBeans.clear();
		if (this.flagCache != null)
			this.flagCache.reset();
		if (this.optionCache != null)
			this.optionCache.reset();
		if (this.statCache != null)
			this.statCache.reset();
		if (this.settingCache != null)
			this.settingCache.reset();
		if (this.tagCache != null)
			this.tagCache.reset();
	}

	/**
	 * The argument is compared with each mark's getId, so the id given here is the only key.
	 */
	public LongKeyTaskMark getLongKeyTaskMark(long page) {
		for (Iterator iterator = this.idBeans.iterator(); iterator.hasNext();) {
			LongKeyTaskMark longKeyTaskMark = (LongKeyTaskMark) iterator.next();
			if (longKeyTaskMark.getId() == page)
				return longKeyTaskMark;
		}
		LongKeyTaskMark longKeyTaskMark = new LongKeyTaskMark(page);
		this.idBeans.add(longKeyTaskMark);
		return longKeyTaskMark;
	}

	public NameKeyTaskMark getNameKeyTaskMark(String pkg) {
		for (Iterator iterator = this.labelBeans.iterator(); iterator.hasNext();) {
			NameKeyTaskMark nameTaskMark = (NameKeyTaskMark) iterator.next();
			if (nameTaskMark.getPname().equals(pkg))
				return nameTaskMark;
		}
		NameKeyTaskMark nameTaskMark = new NameKeyTaskMark(pkg);
		// Only a newly created mark gets page size 7; a mark found in the list keeps whatever page
		// size it has.
		nameTaskMark.getPagingInfo().setPageSize(7);
		this.labelBeans.add(nameTaskMark);
		return nameTaskMark;
	}

	/**
	 * Unlike the other getters, this one changes the shared instance: every call overwrites its
	 * updated flag with checkedUpdate, so every holder sees the latest caller's value.
	 */
	public SoftwareUpdateTaskMark getSoftwareUpdateTaskMark(boolean checkedUpdate) {
		if (this.flagCache == null)
			this.flagCache = new SoftwareUpdateTaskMark();

		this.flagCache.setUpdated(checkedUpdate);
		return this.flagCache;
	}

	public InitDownloadTaskMark getInitDownloadTaskMark() {
		if (this.metaCache == null)
			this.metaCache = new InitDownloadTaskMark();
		return this.metaCache;
	}

	/**
	 * Keyed by category id and type; AppRequestHandler asks for type 2 when refreshing a
	 * category's app list, so its refresh always lands on the same mark for that category.
	 */
	public BannerListTaskMark getBannerListTaskMark(long categoryId, int type) {
		for (Iterator iterator = this.categoryBeans.iterator(); iterator.hasNext();) {
			BannerListTaskMark appAdMark = (BannerListTaskMark) iterator.next();
			if ((appAdMark.getCategoryId() == categoryId) && (appAdMark.getType() == type))
				return appAdMark;
		}
		BannerListTaskMark appAdMark = new BannerListTaskMark(categoryId, type);
		this.categoryBeans.add(appAdMark);
		return appAdMark;
	}

	/**
	 * The show type is compared by value and resUri by string content; each new pair adds one
	 * entry to codeBeans.
	 */
	public BrowserItemAppListTaskMark getBrowserItemAppListTaskMark(int showType, String resUri) {
		for (Iterator iterator = this.codeBeans.iterator(); iterator.hasNext();) {
			BrowserItemAppListTaskMark appAdMark = (BrowserItemAppListTaskMark) iterator.next();
			if ((appAdMark.getShowType() == showType) && (appAdMark.getResUri().equals(resUri)))
				return appAdMark;
		}
		BrowserItemAppListTaskMark appAdMark = new BrowserItemAppListTaskMark(showType, resUri);
		this.codeBeans.add(appAdMark);
		return appAdMark;
	}
}

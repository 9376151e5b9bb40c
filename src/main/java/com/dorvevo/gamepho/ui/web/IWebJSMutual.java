package com.dorvevo.gamepho.ui.web;

import com.dorvevo.marketapp.bean.WebableItem;

import java.util.List;

/**
 * 与页面JS交互的接口
 * 
 */
public interface IWebJSMutual
{

	/**
	 * 更新页面“下载”按钮状态
	 */
	public void updateWebBtnAppState();

	/**
	 * 查询APP初始化第一页的数据接口
	 * 
	 * @param webableItem
	 * @param callBackJSFullMethod 数据就绪后执行的JS方法
	 */
	public void queryAppListFirstPage(WebableItem webableItem, String callBackJSFullMethod);

	/**
	 * 查询论坛初始化第一页的的数据接口
	 * 
	 * @param callBackJSFullMethod 数据就绪后执行的JS方法
	 */
	public void queryDiscussListFirstPage(String callBackJSFullMethod);

	/*
	 * 获取WebView初始化第一页APP的数据（同步）
	 * 
	 * @param webableItem 获取TaskMark用
	 * 
	 * @param requestCount -请求个数(更新到页面的条目)
	 * 
	 * @return List 结果数据
	 */
	public List updateAppListFirstPage(WebableItem webableItem, int requestCount);

	/*
	 * 获取WebView初始化第一页帖子的数据（同步）
	 * 
	 * @param webableItem
	 * 
	 * @param requestCount-请求个数(更新到页面的条目)
	 * 
	 * @return List 结果数据
	 */
	public List updateDiscussListFirstPage(WebableItem webableItem, int requestCount);

	/**
	 * 查询APP应用状态
	 * 
	 * @param packageName
	 * @param versionCode
	 * @return 应用状态
	 */
	public int queryAppState(String packageName, int versionCode);

	/**
	 * 根据Item显示相应的页面
	 * 
	 * @param webableItem
	 */
	public void handleShowBroswerItem(WebableItem webableItem);

	/**
	 * 显示APP详情页
	 * 
	 * @param packageName
	 */
	public void handleShowAppDetail(String packageName);

	/**
	 * 显示APP详情
	 * 
	 * @param packageName
	 * @param appDownloadSource
	 */
	public void handleShowAppDetail(String packageName, int appDownloadSource);

	/**
	 * 统一“功能”按钮响应函数
	 * 
	 * @param packageName
	 * @param versionCode
	 */
	public void onFunBtnClick(String packageName, int versionCode);

	/**
	 * 根据参数构造一个具体的Item
	 */
	public WebableItem newBroswerItem(String discription, int showType, String label, String resUri, String downloadUrl);
}

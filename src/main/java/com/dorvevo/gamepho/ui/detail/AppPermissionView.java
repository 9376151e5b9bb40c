/*
 * Lists an app's permissions grouped by name. If the item's reviews list is empty, it shows a
 * waiting layout and requests the permission list with a task mark keyed by the app id.
 * onTaskFinished then builds the list, or shows a toast and asks the parent to refresh with
 * message 2515. When entries already exist, the constructor builds the list at once. Removing the
 * view cancels the pending load.
 */
package com.dorvevo.gamepho.ui.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.AppItem;
import com.dorvevo.marketapp.bean.SortableName;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.download.ReflectiveDispatcher;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketui.BaseContainerLayout;

import java.util.ArrayList;
import java.util.Collections;

public class AppPermissionView extends BaseContainerLayout implements MarketEnvironment
{
	/**
	 * Created once per view from the app id, used for the request and cancelled in onViewRemove.
	 */
	private LoadEvent loadTask;
	private AppItem app;
	
	public AppPermissionView(Context context, AppItem app){
		super(context);
		this.app=app;
		AppModule appModule = ((GameApplication)imContext).getAppModule();
		loadTask=appModule.getTaskMarkManager().createIdTaskMark(app.getId());
		if(app.getReviews().size()==0){
			addView(R.layout.app_permission_info_contain);
			// 发送请求加载
			appModule.getServiceHelper().getAppPermissionList(this, loadTask, null, app.getId());
		}else{
			// 设置显示
			buildList();
		}
	}
    
	/**
	 * Replaces the current content with the list layout. An empty list leaves that layout without
	 * rows.
	 */
	private void buildList(){
		removeAllViews();
		addView(R.layout.app_permission_list);
		//动态添加
		LinearLayout parentLayout = (LinearLayout)findViewById(R.id.app_permission_line);
		ArrayList<SortableName> permissions=(ArrayList<SortableName>)app.getReviews();
		if(permissions.size()==0)	return;
		//整理次序
		Collections.sort(permissions);
		//整理顺序 互联网权限优先
		boolean internetFirst=moveMatchToFront(permissions);
		LayoutInflater inflater=LayoutInflater.from(getContext());
		View rowView=inflater.inflate(R.layout.app_permission_group_layout, null);
		// The first group row is made from element 0, and the loop also starts at element 0, so
		// that element becomes the first child. Grouping relies on equal names being adjacent:
		// names [A, A, B] give group A with two children and group B with one. The last group is
		// added after the loop.
		String currentName=permissions.get(0).getName();
		((TextView)rowView.findViewById(R.id.app_operation_name)).setText(currentName);
		// Only the first group is coloured, and only when internet entries were moved to the
		// front.
		if(internetFirst){
			//互联网权限特殊
			((TextView)rowView.findViewById(R.id.app_operation_name)).setTextColor(Color.rgb(200, 106, 24));
		}
		String nextName;
		for(SortableName sortable:permissions){
			nextName=sortable.getName();
			if(currentName.equals(nextName)){
				View childRow=inflater.inflate(R.layout.app_permission_item_layout, null);
				((TextView)childRow.findViewById(R.id.app_operation_name1)).setText(sortable.getLabel());
				//当前层加入子项
				((LinearLayout)rowView.findViewById(R.id.app_permission_items)).addView(childRow);
			}else{
				//父层
				parentLayout.addView(rowView);
				rowView=inflater.inflate(R.layout.app_permission_group_layout, null);
				currentName=sortable.getName();
				((TextView)rowView.findViewById(R.id.app_operation_name)).setText(sortable.getName());
				//子项
				View childRow=inflater.inflate(R.layout.app_permission_item_layout, null);
				((TextView)childRow.findViewById(R.id.app_operation_name1)).setText(sortable.getLabel());
				//子项加入当前
				((LinearLayout)rowView.findViewById(R.id.app_permission_items)).addView(childRow);
			}
		}
		parentLayout.addView(rowView);
	}
	
	/**
	 * Moves every entry whose name equals the internet permission name to index 0. For example,
	 * [A, I1, B, I2] becomes [I1, A, B, I2] at i=1 and [I2, I1, A, B] at i=3. Matches end up
	 * adjacent, in reverse order. Returns whether any match was found.
	 */
	private boolean moveMatchToFront(ArrayList<SortableName> permissions){
		String name=getResources().getString(R.string.hulianwang_permission);
		boolean result =false;
		for(int i=0;i<permissions.size();i++){
			SortableName permission=permissions.get(i);
			if(permission.getName().equals(name)){
				permissions.add(0,permissions.remove(i));
				result=true;
			}
		}
		return result;
	}
	
	// 请求刷新权限
	private void requestRefresh(){
		// 刷新
		Message message = Message.obtain();
		message.what = 2515;
		message.obj=this.app;
		this.notifyMessageToParent(message);
	}
	
	/**
	 * Status 0 builds the list from the item's entries. Any other status shows a toast and asks
	 * the parent to refresh via 2515.
	 */
	@Override
	public void onTaskFinished(LoadEvent loadEvent, ServiceException exception, Object result)
	{
		// 加载权限信息
		if(loadEvent.getStatus()==0){
			buildList();
		}else{
			Toast.makeText(getContext(), getResources().getString(R.string.get_permission_info_failed), 150).show();
			requestRefresh();
		}
	}
	
	/**
	 * Cancels the permission load started in the constructor.
	 */
	public void onViewRemove()
	{
		super.onViewRemove();
		ReflectiveDispatcher.cancelTask(loadTask);
	}
}

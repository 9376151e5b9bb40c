package com.dorvevo.facade;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.facade.style.StyleGroup;
import com.dorvevo.facade.style.StyleItem;
import com.dorvevo.facade.config.ConfigLoader;
import com.dorvevo.facade.config.FConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FacadeEngine {
	private Class rClass;
	private Context context;
	private Resources resources;
	private FacadeWraper facade;
	private String facadeId; 
	private double facadeVersion;
	private String mpName;
	
	private ConfigLoader configLoader;
	private AssetManager assetManager;
	
	public FacadeEngine(Context context, Class rClass){
		this.context = context;
		this.rClass = rClass;
		configLoader = new ConfigLoader();
	}
	
	/**
	 * 更新外观；cachedFacade非空时直接使用它，否则按facadeId加载
	 */
	public FacadeWraper loadFacade(double aFversion, String aMpname, String aFacadeId, FacadeWraper cachedFacade, String ... dirs){
		reset();
		
		if(aFversion == 0 || aMpname == null || aFacadeId == null){
			return null;
		}
		
		long begintime = System.currentTimeMillis();
		try {
			if(cachedFacade != null){
				facade = cachedFacade;
				resources = createResources(facade.getConfig().getFpath());
			}else{
				initFacade(aFversion, aMpname, aFacadeId, dirs);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			reset();
		}
		
		if(resources != null){
			facadeId = aFacadeId;
			facadeVersion = aFversion;
			mpName = aMpname;
			
			return facade;
		}else{
			return null;
		}
	}
	
	private static int addAssetPathReflective(AssetManager am, String path)  
	        throws IllegalAccessException,  
	            NoSuchMethodException, InvocationTargetException {  
	    Method addAssetPath =  
	        am.getClass().getMethod("addAssetPath", String.class);  
	    Object result = addAssetPath.invoke(am, path);  
	    return Integer.parseInt(result.toString());  
	}  
	
	private String findResourceName(int id){
		try {
			for(Field f: rClass.getFields()){ 
				if(f.getInt(null) == id){
					return f.getName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	private void initFacade(double cusFversion, String cusMpname, String cusFacadeId,
			String ... dirs) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException {
		FConfig fConfig = configLoader.findConfig(cusFacadeId, dirs);
		if(fConfig == null){
			throw new IllegalStateException("FacadeEnginer fConfig == null, cusFacadeId = " + cusFacadeId);
		}
		
		if(!cusMpname.equals(fConfig.getMpname()) || cusFversion != fConfig.getFversion()){
			throw new IllegalStateException("FacadeEnginer facade config is invalid, cusFacadeId = " + cusFacadeId);
		}

		facade = configLoader.loadFacade(fConfig);
		if(facade == null){
			throw new IllegalStateException("FacadeEnginer facadeWraper == null, cusFacadeId = " + cusFacadeId);
		}
		
		resources = createResources(fConfig.getFpath());
		if(resources == null){
			throw new IllegalStateException("FacadeEnginer res == null, cusFacadeId = " + cusFacadeId);
		}
		
		InputStream inputStream = assetManager.open("xid.xml");
		Map extIdMaps = configLoader.readResourceIds(inputStream);
		if(extIdMaps == null){
			throw new IllegalStateException("FacadeEnginer extIdMaps == null, cusFacadeId = " + cusFacadeId);
		}
		facade.setXidMap(extIdMaps);
	}

	private void applyStyleItem(View view, StyleItem si){
		Map resMap = null;
		try {
			String key =  si.getRawtype() == null? si.getRtype() : si.getRawtype();
			resMap = (Map) facade.getXidMap().get(key);
		} catch (Exception e) {
			e.printStackTrace();
			resMap = null;
		}
		
		if(resMap == null){
			return;
		}

		try {
			String[] methodStrArray = si.isMultiple() ? si.getSource().split(",") : new String[]{si.getSource()};
			Object[] methodParamArray = new Object[methodStrArray.length];
			Class argType = null;
			for(int i = 0; i < methodStrArray.length; i++) {
				String methodStr = methodStrArray[i];
				if(methodStr.equals("null")){
					methodParamArray[i] = null;
					continue;
				}
				
				Object value = null;
				if(si.getRtype().equals("drawable")){
					argType = Drawable.class;
					value = resources.getDrawable((Integer) resMap.get(methodStr));
				}else if(si.getRtype().equals("dimen")){
					if(si.getDimenType().equals("int")){
						argType = int.class;
						value = resources.getDimensionPixelOffset((Integer) resMap.get(methodStr));
					}else if(si.getDimenType().equals("float")){
						argType = float.class;
						value = resources.getDimension((Integer) resMap.get(methodStr));
					}
				}else if(si.getRtype().equals("color")){
					argType = int.class;
					value = resources.getColor((Integer) resMap.get(methodStr));
				}else if(si.getRtype().equals("color_list")) {
					argType = ColorStateList.class;
					value = resources.getColorStateList((Integer) resMap.get(methodStr));
				}
				methodParamArray[i] = value;
			}
			
			Class[] methodParameterTypeArray = new Class[methodStrArray.length];
			for(int i = 0; i < methodParameterTypeArray.length; i++) {
				methodParameterTypeArray[i] = argType;
			}
			
			try {
				Method method = view.getClass().getMethod(si.getMethodName(), methodParameterTypeArray);
				method.invoke(view, methodParamArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyStyle(View view, String id, StyleBase style){
		if(style instanceof StyleItem){
			applyStyleItem(view, (StyleItem) style);
		}else if(style instanceof StyleGroup){
			StyleGroup mStyle = (StyleGroup) style;
			ArrayList<StyleItem> styleItems = mStyle.getItems();
			for(StyleItem si: styleItems){
				// 应用id匹配或未指定id的stylemethod
				if(si.getId() != null && si.getId().equals(id)){
					applyStyleItem(view, si);
				}else if(si.getId() == null){
					applyStyleItem(view, si);
				}
			}
		}
	}

	private AssetManager createAssetManager()
			throws IllegalAccessException, InstantiationException {
		Class assetMagClz = AssetManager.class;
		AssetManager assetManager = (AssetManager) assetMagClz.newInstance();
		return assetManager;
	}

	private void applyStylesToTree(View view){
		applyStylesToView(view);
		if (view instanceof ViewGroup){
			ViewGroup viewGroup = (ViewGroup) view;
			int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = viewGroup.getChildAt(i);
				applyStylesToTree(child);
			}
		}
	}
	
	private Resources createResources(String resPath) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
		assetManager = createAssetManager();
		Resources superRes = context.getResources();
		int cookie = addAssetPathReflective(assetManager, resPath);
		Resources res;
		if (cookie != 0){
			res = new Resources(assetManager, superRes.getDisplayMetrics(),
					superRes.getConfiguration());
			return res;
		}
		
		return null;
	}

	private void applyStylesToView(View view) {
		int id = view.getId();
		if(id != -1){
			String name = findResourceName(id);
			if(name != null) {
				StyleBase s = findStyle(name);
				if(s != null) {
					applyStyle(view, name, s);
				}
			}
		}
		
		if(view instanceof Refreshable){
			Refreshable rView = (Refreshable) view;
			rView.refresh();
		}
	}
	
	private StyleBase findStyle(String id){
		StyleBase s = (StyleBase) facade.getFacadeMap().get(id);
		if(s == null){
			Iterator iterator = facade.getFacadeMap().entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				StyleBase sb = (StyleBase) entry.getValue();
				if(sb.isWildcard() && id.startsWith((String) entry.getKey())){
					s = sb;
					break;
				}
			}
		}		
		
		return s;
	}
	
	/**=================================================
	 *                   对外公开接口
	 *=================================================*/
	
	/**
	 * 按资源名称获取
	 */
	public Drawable getDrawable(String name){
		Drawable dw = null;
		
		try {
			Map resMap = (Map) facade.getXidMap().get("drawable");
			dw = resources.getDrawable((Integer) resMap.get(name));
		} catch (Exception e) {
		}
		
		return dw;
	}
	
	public int getColor(String name){
		int color = Color.WHITE;
		try {
			Map resMap = (Map) facade.getXidMap().get("color");
			color = resources.getColor((Integer)resMap.get(name));
		} catch (Exception e) {
		}
		
		return color;
	}
	
	
	public List listFacades(String ... dirs){
		return configLoader.listFacades(dirs);
	}

	public void applyToActivity(Activity activity){
		View view = activity.getWindow().getDecorView();
		applyToView(view);
	}
	
	public void reset(){
		facade = null;
		facadeId = null;
		facadeVersion = 0.0;
		mpName = null; 
		
		if(resources != null){
			try {
				Resources resTmp = context.getResources();
				resources.updateConfiguration(resTmp.getConfiguration(), resTmp.getDisplayMetrics());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			resources = null;
		}
		
		if(assetManager != null){
			try {
				assetManager.close();
				Method m = assetManager.getClass().getDeclaredMethod("destroy");
				m.setAccessible(true);
				m.invoke(assetManager);
			} catch (Exception e) {
				e.printStackTrace();
			}
			assetManager = null;
		}
	}
	
	/**
	 * 应用样式
	 */
	public void applyToView(View view){
		if(view == null || resources == null || facadeId == null || facadeId.equals(view.getTag(com.dorvevo.facade.R.id.facadeid))){
			return;
		}
		
		try {
			applyStylesToTree(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.setTag(com.dorvevo.facade.R.id.facadeid,facadeId);
	}
}

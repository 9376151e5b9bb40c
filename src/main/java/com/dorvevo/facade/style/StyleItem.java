package com.dorvevo.facade.style;

import com.dorvevo.facade.StyleBase;

/**
 * 单个样式：对匹配的View以反射调用method，参数为外观包中source指定的资源
 */
public class StyleItem extends StyleBase {
	private String methodName;

	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}

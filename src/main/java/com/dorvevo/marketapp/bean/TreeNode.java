package com.dorvevo.marketapp.bean;

import com.dorvevo.marketmob.cache.image.ImageInfoStore;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类（qt=1000/1001），带子分类。
 */
public class TreeNode extends BaseModel implements ImageWrapperHolder {
	private long parentId;
	private int level;
	private String label;
	private String description;
	private List children = new ArrayList();
	private ImageInfoStore imgWraper = new ImageInfoStore();

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List getChildren() {
		return children;
	}

	public ImageInfoStore getImgWraper() {
		return imgWraper;
	}

	public void addChild(TreeNode child) {
		children.add(child);
	}
}

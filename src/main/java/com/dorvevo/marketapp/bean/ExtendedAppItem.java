package com.dorvevo.marketapp.bean;

/**
 * 市场自身的更新信息（qt=1602），排在更新列表的最前面。
 */
public class ExtendedAppItem extends AppItem {
}

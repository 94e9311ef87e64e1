package com.daltedex.cookbook.commercial;

/**
 *
 * 触发详情页广告预加载的标记事件
 *
 */
public class EventShowDetail {
}

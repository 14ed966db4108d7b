package com.jaldaza.android.event;

/**
 * 首页跳转事件
 */
public class JumpHomeEvent extends BaseEvent{
}

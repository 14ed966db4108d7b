package com.jaldaza.android.event;

/**
 * 分期
 */
public class InstallmentEvent extends BaseEvent {

}

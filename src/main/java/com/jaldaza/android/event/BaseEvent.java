package com.jaldaza.android.event;

import java.io.Serializable;

/**
 * 事件类的基类
 */
public class BaseEvent implements Serializable {
}

/*
 * Empty serializable event with no fields, extending BaseEvent directly.
 */
package com.jaldaza.android.event;

public class JsJumpEvent extends BaseEvent{
}

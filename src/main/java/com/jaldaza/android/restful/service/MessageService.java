/*
 * Declares an empty service class with no fields, methods or base class.
 */
package com.jaldaza.android.restful.service;

public class MessageService {
}

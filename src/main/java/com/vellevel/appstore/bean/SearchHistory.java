/*
 * Declares an empty bean class with no fields or methods.
 */
package com.vellevel.appstore.bean;

public class SearchHistory {
}

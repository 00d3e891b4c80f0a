/*
 * Stand-in for the Baidu map search SDK (a map search service this machine lacks): a search result the app only receives as a type.
 */
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}

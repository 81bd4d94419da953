/*
 * Gives the text a row view shows for an item; the row position is also passed in.
 */
package com.weldato.fundapter.extractors;

public interface StringExtractor<T> {
    String getStringValue(T item, int position);
}

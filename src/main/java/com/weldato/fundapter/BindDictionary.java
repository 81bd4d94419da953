/*
 * Collects, per view id, how to get a value from an item: text fields, and image fields that pair
 * a value extractor with a loader. FunDapter walks these maps for every row. Both add methods
 * return this, so bindings can be chained.
 */
package com.weldato.fundapter;

import com.weldato.fundapter.extractors.StringExtractor;
import com.weldato.fundapter.interfaces.DynamicImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/** Which view of a row shows which value of the item. */
public class BindDictionary<T> {
    /**
     * LinkedHashMap keeps the order of the add calls, so views are filled in that order. Adding
     * the same view id again replaces the earlier extractor.
     */
    final Map<Integer, StringExtractor<T>> stringFields = new LinkedHashMap<>();
    final Map<Integer, StringExtractor<T>> imageFields = new LinkedHashMap<>();
    final Map<Integer, DynamicImageLoader> imageLoaders = new LinkedHashMap<>();

    public BindDictionary<T> addStringField(int viewId, StringExtractor<T> extractor) {
        stringFields.put(viewId, extractor);
        return this;
    }

    /**
     * Both maps are keyed by the same view id, so FunDapter can find an image field's loader from
     * the field's key.
     */
    public BindDictionary<T> addDynamicImageField(int viewId, StringExtractor<T> extractor, DynamicImageLoader loader) {
        imageFields.put(viewId, extractor);
        imageLoaders.put(viewId, loader);
        return this;
    }
}

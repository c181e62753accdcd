/*
 * Declares another view type that adds no methods to LoadDataView's loading, retry and error
 * callbacks.
 */
package com.aldatro.bus.sns.presentation;

public interface RecommendListDataView extends LoadDataView {
}

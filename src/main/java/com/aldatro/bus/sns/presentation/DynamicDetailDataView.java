/*
 * Declares a view type that inherits LoadDataView's loading, retry and error callbacks unchanged.
 */
package com.aldatro.bus.sns.presentation;

public interface DynamicDetailDataView extends LoadDataView {


}

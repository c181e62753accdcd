package com.aldatro.bus.sns.presentation;

import android.content.Context;

/**
 * Common loading, retry and error callbacks for views that load data.
 */
public interface LoadDataView {

    void showLoading();

    void hideLoading();

    void showRetry();

    void hideRetry();

    void showError(String message);

    /**
     * Context supplied by the implementing view for callers that need one.
     */
    Context context();
}

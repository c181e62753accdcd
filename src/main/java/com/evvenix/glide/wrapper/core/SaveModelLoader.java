/*
 * Glide stream loader whose fetcher always fails with an IOException instead of fetching the URL,
 * so images appear only when Glide can serve them from its caches. getId returns the URL string
 * itself. Glide uses that id as the cache key, so an entry cached earlier for the same URL is
 * still found.
 */
package com.evvenix.glide.wrapper.core;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 省流量模式的加载器：从不访问网络，只有Glide磁盘缓存中已有的图片才能显示。
 */
public class SaveModelLoader implements StreamModelLoader<String> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                // Failing here rather than returning null gives Glide a load error with the URL in
                // the message.
                throw new IOException("network disabled (save-network mode): " + model);
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                return model;
            }

            @Override
            public void cancel() {
            }
        };
    }
}

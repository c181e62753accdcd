package com.evvenix.dowaload.multiplex.download;

/**
 * 文件的下载分段
 */
public class DownloadSections {

    public static class DownloadSection {
        public long startPos;
        public long currentPos;
        // -1: up to the end of the file (length not known yet)
        public long endPos;

        public DownloadSection(long startPos, long currentPos, long endPos) {
            this.startPos = startPos;
            this.currentPos = currentPos;
            this.endPos = endPos;
        }

        public long getEndPos() {
            return endPos;
        }
    }
}

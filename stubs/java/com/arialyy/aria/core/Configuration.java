/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * the download settings the scheduler follows.
 */
package com.arialyy.aria.core;

public class Configuration {

    private Configuration() {
    }

    public static class DownloadConfig {
        private volatile int maxTaskNum = 2;
        private volatile int threadNum = 3;

        /**
         * How many downloads run at once; the others wait in line.
         */
        public DownloadConfig setMaxTaskNum(int maxTaskNum) {
            this.maxTaskNum = Math.max(1, maxTaskNum);
            com.arialyy.aria.core.scheduler.DownloadSchedulers.getInstance().setMaxTaskNum(this.maxTaskNum);
            return this;
        }

        /**
         * How many connections share one download (each fetches its own byte range).
         */
        public DownloadConfig setThreadNum(int threadNum) {
            this.threadNum = Math.max(1, threadNum);
            return this;
        }

        public int getMaxTaskNum() {
            return maxTaskNum;
        }

        public int getThreadNum() {
            return threadNum;
        }
    }
}

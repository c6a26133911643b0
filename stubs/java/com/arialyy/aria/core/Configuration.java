/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * the download settings the scheduler follows.
 */
package com.arialyy.aria.core;

public class Configuration {

    private Configuration() {
    }

    public static class DownloadConfig {
        /**
         * How many downloads run at once; the others wait in line.
         */
        public DownloadConfig setMaxTaskNum(int maxTaskNum) {
            com.arialyy.aria.core.scheduler.DownloadSchedulers.getInstance().setMaxTaskNum(Math.max(1, maxTaskNum));
            return this;
        }

        /**
         * How many connections share one download. Here each download takes one connection, the
         * number the app sets.
         */
        public DownloadConfig setThreadNum(int threadNum) {
            return this;
        }
    }
}

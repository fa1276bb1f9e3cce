package com.belroria.source.entity;

/**
 * 播放会话数据
 */
public class SessionData {

    public static class InfoData {
        private String playUrl;

        public String getPlayUrl() {
            return playUrl;
        }
    }

    public static class EplayerSessionInfo {
        private static EplayerSessionInfo sessionInfo;

        public InfoData infoData = new InfoData();

        public static synchronized EplayerSessionInfo sharedSessionInfo() {
            if (sessionInfo == null) {
                sessionInfo = new EplayerSessionInfo();
            }
            return sessionInfo;
        }
    }
}

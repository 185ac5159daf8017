/*
 * Holds the Android update record from one server answer, with all version fields kept as strings
 * exactly as received.
 */
package com.lanvolia.utils.entity;

/**
 * Answer of initsysinfo.php. Field names are the JSON keys.
 */
public class InitSysInfo {
    private VersionInfo adrversioninfo;

    /**
     * The newest Android version, or null when the server names none.
     */
    public VersionInfo getAdrversioninfo() {
        return adrversioninfo;
    }

    /**
     * Version numbers stay strings; this class does no comparison between nowversion,
     * forceupdateversion and any installed version.
     */
    public static class VersionInfo {
        private String nowversion;
        private String versiondesc;
        private String forceupdateversion;
        private String apkdownurl;

        public String getNowversion() {
            return nowversion;
        }

        public String getVersiondesc() {
            return versiondesc;
        }

        public String getForceupdateversion() {
            return forceupdateversion;
        }

        public String getApkdownurl() {
            return apkdownurl;
        }
    }
}

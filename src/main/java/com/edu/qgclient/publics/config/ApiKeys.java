/*
 * Holds the static access key pair that MyApplication.initOssClient reads to build its OSS
 * credential provider.
 */
package com.edu.qgclient.publics.config;

public class ApiKeys {
    public static String accessKeyId ;
    public static String accessKeySecret;
}

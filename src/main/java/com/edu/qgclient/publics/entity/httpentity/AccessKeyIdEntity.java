/*
 * Plain holder for one server answer: six strings that a JSON parser fills by field name and
 * callers read through getters. With no setters or constructor, the class offers no way to change
 * them after parsing.
 */
package com.edu.qgclient.publics.entity.httpentity;

/**
 * Answer of getaccessidkey.php: the OSS key pair (newid/newkey) for business "qingguooss", the
 * MQTT broker and keys for "qingguonewmqtt". Field names are the JSON keys.
 */
public class AccessKeyIdEntity {
    private String newid;
    private String newkey;
    private String brokerUrl;
    private String accessKey;
    private String secretKey;
    private String instanceId;

    public String getNewid() {
        return newid;
    }

    public String getNewkey() {
        return newkey;
    }

    public String getBrokerUrl() {
        return brokerUrl;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getInstanceId() {
        return instanceId;
    }
}

/*
 * Contract between UpdateInstaller and a prompt: the installer calls setVersionInfo first and then
 * show(), and UpdateListener reports a close without updating.
 */
package com.lanvolia.utils.update;

import com.lanvolia.utils.entity.InitSysInfo;

/**
 * What UpdateInstaller needs from a new-version prompt.
 */
public interface UpdatePrompt {

    void setVersionInfo(InitSysInfo.VersionInfo versionInfo);

    void show();

    /**
     * Told when the user closes the prompt without updating.
     */
    interface UpdateListener {
        void onClose();
    }
}

/*
 * Single shared entry point that hands version info to a prompt and then shows it; it holds no
 * state, and the context argument is not used.
 */
package com.lanvolia.utils.update;

import android.content.Context;

import com.lanvolia.utils.entity.InitSysInfo;

public class UpdateInstaller {

    private static final UpdateInstaller instance = new UpdateInstaller();

    public static UpdateInstaller getInstance() {
        return instance;
    }

    /**
     * Shows the prompt for versionInfo; the prompt itself starts the download or closes.
     */
    public void startUpdate(Context context, InitSysInfo.VersionInfo versionInfo, UpdatePrompt prompt) {
        // The version info is set before show(), so the prompt already has it when it appears.
        prompt.setVersionInfo(versionInfo);
        prompt.show();
    }
}

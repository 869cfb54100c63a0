package com.braverex.setup;

import android.os.Bundle;

import unnamed.PermissionUtils;

/**
 * The welcome screen of the partner (OEM) build: the same screen, and the partner's system grants
 * the app its default permissions (a hidden package manager method, when the system has it).
 */
public class WelcomeSony extends Welcome {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtils.grantDefaultPermissions(getApplicationContext());
    }
}

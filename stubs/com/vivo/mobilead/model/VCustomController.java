/** Stand-in for the vivo ad SDK's VCustomController: what the app lets the SDK use. */
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUseApplist();

    public abstract boolean isCanUseWriteExternal();

    public abstract String getImei();

    public abstract VLocation getLocation();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUseIp();

    public abstract boolean isCanUseMac();

    public abstract boolean isCanUsePhoneState();
}

/** Stand-in for the vivo union SDK's account callback (com.vivo.unionsdk.open.VivoAccountCallback). */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String name, String openId, String authToken);

    void onVivoAccountLogout(int requestCode);

    void onVivoAccountLoginCancel();
}

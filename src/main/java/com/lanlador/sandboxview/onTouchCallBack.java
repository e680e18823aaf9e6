/*
 * Callback that SandboxView invokes at the start of every touch event.
 */
package com.lanlador.sandboxview;

public interface onTouchCallBack {
    public void onCallBack();
}

package com.vellevel.appstore.autoinstall;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The accessibility service the user turns on in the system settings (see
 * BaseAccessibilityService.isAccessibilityServiceEnabled) so that the system package installer's
 * buttons are pressed on the user's behalf: install, next, and done.
 */
public class AutoInstallService extends BaseAccessibilityService {

    /**
     * The buttons pressed, in the order the installer shows them.
     */
    private static final String[] BUTTON_TEXTS = {"安装", "下一步", "继续安装", "确定", "完成", "Install", "Next", "Done"};

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getPackageName() == null) {
            return;
        }
        String packageName = event.getPackageName().toString();
        // Only the installer's windows are touched.
        if (!packageName.contains("packageinstaller")) {
            return;
        }
        int type = event.getEventType();
        if (type != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && type != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            return;
        }
        for (String text : BUTTON_TEXTS) {
            AccessibilityNodeInfo node = findNodeByText(text, true);
            if (node != null && node.isEnabled()) {
                clickNode(node);
                return;
            }
        }
    }

    @Override
    public void onInterrupt() {
    }
}

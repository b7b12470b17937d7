// Stand-in for the NIM UIKit (not served): what UI.setToolBar shows on a toolbar.
package com.netease.nim.uikit.common.activity;

public class ToolBarOptions {
    public int titleId = 0;
    public String titleString;
    public boolean isNeedNavigate = true;
}

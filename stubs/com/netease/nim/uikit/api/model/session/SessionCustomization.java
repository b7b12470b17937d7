// Stand-in for the NIM UIKit (not served): what the app adds to every chat screen of a kind: its
// chat actions, shown as buttons.
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.ArrayList;

public class SessionCustomization {
    public ArrayList<BaseAction> actions;
}

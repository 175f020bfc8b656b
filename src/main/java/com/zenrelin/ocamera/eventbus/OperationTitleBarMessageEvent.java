/*
 * Event describing title bar state: flags for showing the left, right and fast-switch controls,
 * plus title text; the no-argument constructor leaves every flag false and the text null.
 */
package com.zenrelin.ocamera.eventbus;

public class OperationTitleBarMessageEvent {

    public boolean isShowLeft;
    public boolean isShowRight;
    public boolean isShowFastSwitch;
    public String titleText;


    public OperationTitleBarMessageEvent(){
    }
    public OperationTitleBarMessageEvent(boolean isShowLeft, boolean isShowRight, boolean isShowFastSwitch, String titleText){
        this.isShowLeft = isShowLeft;
        this.isShowRight = isShowRight;
        this.isShowFastSwitch = isShowFastSwitch;
        this.titleText = titleText;
    }
}

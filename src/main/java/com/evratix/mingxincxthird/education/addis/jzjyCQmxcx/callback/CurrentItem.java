package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.callback;

/**
 * TimorFragmentActivity reports the 1-based number of the question being shown.
 */
public interface CurrentItem {
    void CallBack(int number);
}

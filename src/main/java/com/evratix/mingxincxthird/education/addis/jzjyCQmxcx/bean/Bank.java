/*
 * A mutable row holding a bank name and a numeric id. The no-argument constructor and the setters
 * let a database mapper fill it.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean;

/**
 * 功能：银行名称（FinalDb 表）
 */
public class Bank {
    private int id;
    //银行名称
    private String bank;

    public Bank() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}

/*
 * Plain holder for one counted entry: a numeric amount, a name and a description, with getters and
 * setters, plus the Activity_checkNum it was created for.
 */
package com.pribelix.qdhd.ui.taskinput;

class CheckNumItem {
    final Activity_checkNum checkNum;

    private double num;

    private String name;
    private String describe;

    CheckNumItem(Activity_checkNum activity_checkNum) {
        checkNum = activity_checkNum;
    }

    public String getDescribe() {
        return describe;
    }

    public String getName() {

        return name;
    }

    public double getNum() {
        return num;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(double num) {
        this.num = num;
    }
}

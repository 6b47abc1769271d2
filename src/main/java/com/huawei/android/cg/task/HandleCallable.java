package com.huawei.android.cg.task;

/**
 * Callback that receives a task's result; the stored o is used only by toString.
 */
public abstract class HandleCallable {
    private Object o = null;

    /**
     * 构造函数
     * @param o Object
     */
    public HandleCallable(Object o) {
        this.o = o;
    }

    /**
     * 抽象方法
     * @param o Object
     */
    public abstract void handle(Object o);

    @Override
    public String toString() {
        return "HandleCallable [o=" + o + "]";
    }
}
